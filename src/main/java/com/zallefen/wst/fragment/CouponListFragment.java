/*
 * Shows one category of coupons in a pull-to-refresh list with an empty view, and fetches no data
 * itself. Pull-to-refresh, and an OK result for request code 4369, call loadCoupons on the hosting
 * CouponListActivity. The coupons are then displayed through showCoupons. initData reads the
 * coupon type and the use mode. Together they decide whether tapping a coupon returns it to the
 * caller. Other taps open a search list by template id or a goods detail page.
 */
package com.zallefen.wst.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallefen.wst.BaseFragment;
import com.zallefen.wst.R;
import com.zallefen.wst.activity.CouponListActivity;
import com.zallefen.wst.activity.SearchListActivity;
import com.zallefen.wst.adapter.CouponAdapter;
import com.zallefen.wst.bean.CouponBean;
import com.zallefen.wst.detail.GoodsDetailActivity;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.view.PtrDefaultFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class CouponListFragment extends BaseFragment{

    /**
     * Public, so code outside the fragment can reach the header, the list and the adapter.
     */
    public PtrDefaultFrameLayout ptrLayout;
    public RecyclerView recyclerView;
    private View emptyView;
    public CouponAdapter couponAdapter;
    private String couponType;
    /**
     * Read from extra_coupon_use_type. It is false when the bundle lacks that key.
     */
    private boolean useMode;

    private List<CouponBean> couponList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order_list;
    }

    /**
     * The fragment must be hosted by a CouponListActivity; any other host makes this cast throw
     * ClassCastException.
     */
    private void loadCoupons(){
        ((CouponListActivity)getActivity()).loadCoupons();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result for request code 4369 starts the header's automatic refresh, which calls
        // loadCoupons.
        if (resultCode == Activity.RESULT_OK && requestCode == 4369){
            ptrLayout.autoRefresh();
        }
    }

    public static CouponListFragment newInstance(Bundle bundle){
        CouponListFragment couponListFragment = new CouponListFragment();
        couponListFragment.setArguments(bundle);
        return couponListFragment;
    }
    public void showCoupons(List<CouponBean> couponBeans){
        // Both branches pass the list to the adapter. Only the empty or null case also shows the
        // empty view, and nothing in this class hides it again.
        if (CollectionUtils.isEmpty(couponBeans)){
            emptyView.setVisibility(View.VISIBLE);
            couponAdapter.setCoupons(couponBeans);
        }else{
            couponAdapter.setCoupons(couponBeans);
        }
    }

    @Override
    public void initView(View view) {
        ptrLayout = (PtrDefaultFrameLayout) findView(R.id.ptrFrameLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        ptrLayout.configure(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the list is at its very top: no child views, or
                // position 0 with its top edge at 0.
                boolean canDoRefresh = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                int visiblePosition =
                        ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                View firstVisibleView =  recyclerView.getChildAt(0);
                boolean isFirst= firstVisibleView == null ||
                        (visiblePosition == 0 && firstVisibleView.getTop() == 0);
                return isFirst && canDoRefresh;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadCoupons();
            }
        });
        // With false, the refresh starts when the user releases instead of when the pull passes
        // the threshold.
        ptrLayout.setPullToRefresh(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        couponAdapter = new CouponAdapter(getActivity());
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.view_empty,recyclerView,false);
        ImageView imageView = (ImageView) emptyView.findViewById(R.id.ivEmpty);
        TextView textView = (TextView) emptyView.findViewById(R.id.tvEmpty);
        imageView.setImageResource(R.mipmap.empty_coupon);
        textView.setText(getResources().getString(R.string.empty_coupon));

        // The empty view is registered before the wrapped adapter is attached to the list.
        couponAdapter.setEmptyView(emptyView);
        recyclerView.setAdapter(couponAdapter.getWrappedAdapter());
        couponAdapter.setListener(new CouponAdapter.OnCouponActionListener() {
            @Override
            public void onCouponClick(CouponBean bean) {
                // Only for coupon type "1" in use mode does a tap return the coupon as
                // extra_coupon with RESULT_OK and close the activity. In every other case the tap
                // does nothing.
                if (!TextUtils.isEmpty(couponType) && couponType.equals("1") && useMode){
                    Intent data = new Intent();
                    data.putExtra("extra_coupon",bean);
                    getActivity().setResult(Activity.RESULT_OK,data);
                    getActivity().finish();
                }
            }

            // Opens the search list filtered by the coupon template id.
            @Override
            public void onMoreClick(String couponTemplateId) {
                Bundle bundle = new Bundle();
                bundle.putString("extra_coupon_template_id",couponTemplateId);
                openPage(SearchListActivity.class,bundle);
            }

            @Override
            public void onGoodsClick(String goodsId) {
                // An empty or null goods id is ignored.
                if (TextUtils.isEmpty(goodsId)){
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("extra_goods_id",goodsId);
                openPage(GoodsDetailActivity.class,bundle);
            }
        });
    }

    @Override
    public void initData(Context context) {
        // With no arguments, couponType stays null and useMode stays false, so coupon taps never
        // return a result.
        Bundle bundle = getArguments();
        if (bundle != null){
            couponType = bundle.getString("extra_coupon_type");
            useMode = bundle.getBoolean("extra_coupon_use_type");
        }
    }

    @Override
    public void onViewClick(View v) {

    }
}
