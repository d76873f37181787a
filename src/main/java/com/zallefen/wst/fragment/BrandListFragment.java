/*
 * Shows a vertical list of brands with section headers and a side index bar. The list is fetched
 * from the goods service the first time the fragment becomes visible. initView builds the
 * RecyclerView, adapter, item decoration and IndexBar. onVisible then calls loadIfNeeded, which
 * runs loadBrands only while needLoad is still true. loadBrands flattens the titled groups in the
 * response into brandList and passes that list to the adapter and the index bar.
 */
package com.zallefen.wst.fragment;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseFragment;
import com.zallefen.wst.R;
import com.zallefen.wst.adapter.BrandAdapter;
import com.zallefen.wst.bean.BrandBean;
import com.zallefen.wst.bean.BrandData;
import com.zallefen.wst.bean.BrandResult;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.view.BrandItemDecoration;
import com.zallefen.wst.view.IndexBar;

import java.util.ArrayList;
import java.util.List;

/**
 * @description：品牌列表界面
 */
public class BrandListFragment extends BaseFragment implements View.OnClickListener {

    /**
     * TextView passed to the IndexBar as its select view.
     */
    private TextView selectView;
    private IndexBar indexBar;
    private RecyclerView recyclerView;
    /**
     * Kept as a field because the same layout manager is given to both the RecyclerView and the
     * IndexBar.
     */
    private LinearLayoutManager layoutManager;

    private BrandAdapter brandAdapter;
    /**
     * One list object serves the whole life of the fragment. It is passed to the item decoration
     * in initView, and loadBrands clears and refills it in place instead of assigning a new list.
     */
    private List<BrandBean> brandList = new ArrayList<>();
    /**
     * True until the first request starts, so at most one brand request is ever made, even when
     * that request fails.
     */
    private boolean needLoad = true;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_brand;
    }

    private void loadIfNeeded(){
        if (needLoad){
            loadBrands();
        }
    }

    private void loadBrands(){
        // Cleared before the request is sent, so an onVisible call while the request is still
        // running does not start a second one.
        needLoad = false;
        LoadingDialogUtil.showLoading(getActivity(),true);
        ApiClient.request(ApiConstants.GOODS_SERVICE, "getBrandInfoV2", null, new ApiClient.ApiCallback() {

            @Override
            public void onComplete(String response, Object[] params) {
                LoadingDialogUtil.dismissLoading();
                try {
                    BrandResult brandResult = JsonUtils2.fromJson(response, BrandResult.class);
                    // A null parse result is ignored without any message.
                    if (null != brandResult){
                        // A response counts as success only when its error code passes
                        // CommonUtils.isZero. Any other code goes to handleErrorCode together with
                        // the server message.
                        if (CommonUtils.isZero(brandResult.error)){
                            ArrayList<BrandData> brandDatas = brandResult.getData();
                            // A missing or empty data array leaves the current brandList and the
                            // adapter unchanged.
                            if (!CollectionUtils.isEmpty(brandDatas)){
                                brandList.clear();
                                // Flattens the groups into one list and stamps each brand with its
                                // group title as its sort key. Example: group A with two brands
                                // and group B with one brand give three entries, sorted A, A, B.
                                for (BrandData brandData : brandDatas) {
                                    List<BrandBean> brands = brandData.getBrandList();
                                    String title = brandData.getTitle();
                                    if (!CollectionUtils.isEmpty(brands)){
                                        for (int i=0,len=brands.size();i<len;i++){
                                            BrandBean b = brands.get(i);
                                            b.setSort(title);
                                            brandList.add(b);
                                        }
                                    }
                                }
                                brandAdapter.setBrands(brandList);
                                // The adapter and the index bar receive the same list object, and
                                // the index bar is redrawn straight away.
                                indexBar.setData(brandList).invalidate();
                            }
                        }else{
                            CommonUtils.handleErrorCode(getActivity(),brandResult.error,brandResult.err_msg);
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON shows a toast. Any other exception is only printed.
                    showToast(getString(R.string.not_json));
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String response, Throwable t) {
                // The loading dialog is closed on both the error and the success path. needLoad
                // stays false, so later visits do not retry.
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(getActivity(),t);
            }
        });
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        loadIfNeeded();
    }

    @Override
    public void initView(View view) {
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        brandAdapter = new BrandAdapter(getActivity());
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(brandAdapter.getAdapter());
        // The decoration gets brandList before any data has arrived. It works because loadBrands
        // refills that same object.
        BrandItemDecoration itemDecoration = new BrandItemDecoration(getActivity(),brandList);
        itemDecoration.setBgColor(getResources().getColor(R.color.base_bg));
        itemDecoration.setTextColor(getResources().getColor(R.color.text_weaken_color));
        recyclerView.addItemDecoration(itemDecoration);
        indexBar = (IndexBar) findView(R.id.indexBar);
        selectView = (TextView) findView(R.id.tvSelect);
        // The overlay is turned off, and the index bar shares the list's layout manager.
        indexBar.setSelectView(selectView).setOverlayEnabled(false).setLayoutManager(layoutManager);
    }

    @Override
    public void initData(Context context) {

    }

    @Override
    public void onViewClick(View view) {

    }
}
