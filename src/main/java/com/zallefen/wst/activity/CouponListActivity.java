/*
 * Shows the user's coupons in two swipeable tabs, one for usable and one for unusable coupons,
 * each backed by its own CouponListFragment. initViews builds both fragments and binds the shared
 * fragments and tabTitles lists to the pager adapter. prepareContext then calls loadCoupons, which
 * sends the cart, goods and address values read in handleArguments to the coupon service. The
 * reply is split by coupon status and handed to the two fragments. When couponType is "1", the
 * usable tab is dropped or restored to match the result, and the tab strip hides when only one tab
 * is left.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONException;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.adapter.TitledFragmentAdapter;
import com.zallefen.wst.bean.CouponBean;
import com.zallefen.wst.bean.CouponResult;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.fragment.CouponListFragment;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.scrollablelayoutlib.PagerSlidingTabStrip;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/****
 * 优惠券
 */
public class CouponListActivity extends BaseActivity {
    /**
     * Created in initViews; the success callback of loadCoupons dereferences both, so the request
     * must not complete before initViews has run.
     */
    private CouponListFragment usableFragment;
    private CouponListFragment unusableFragment;

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;

    private TitledFragmentAdapter pagerAdapter;

    /**
     * This is the same list instance the pager adapter was built with, so adding or removing
     * fragments here and then calling notifyDataSetChanged changes the pages shown.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Kept in step with fragments by index; when the usable title is present it is always at index
     * 0.
     */
    private List<String> tabTitles;
    /**
     * Updated by the page listener, and used to index fragments in scrollToTop and to reselect a
     * page after the tabs change.
     */
    private int currentPage;

    private String cartIds;
    private String goodsId;
    private String goodsNum;
    private String couponType;
    private String addressType;
    private String active;
    private String subwebId;

    /**
     * Both callbacks dismiss the loading dialog and end the pull-to-refresh on each fragment whose
     * layout already exists, so a refresh spinner on either tab stops whatever the outcome.
     */
    public void loadCoupons() {
        LoadingDialogUtil.showLoading(this, true);
        // Any field that handleArguments left null goes into the map as a null value.
        Map<String, String> map = new HashMap<>();
        map.put("cartId", cartIds);
        map.put("goodsId", goodsId);
        map.put("goodsNumber", goodsNum);
        map.put("addressType", addressType);
        map.put("active", active);
        map.put("subwebId", subwebId);
        Object[] params = new Object[]{map};
        ApiClient.request(ApiConstants.COUPON_URL, "wapGetCouponListV2", params, new ApiClient.ApiCallback() {
            @Override
            public void onError(String response, Throwable e) {
                LoadingDialogUtil.dismissLoading();
                if (usableFragment != null && usableFragment.ptrLayout != null) {
                    usableFragment.ptrLayout.refreshComplete();
                }
                if (unusableFragment != null && unusableFragment.ptrLayout != null) {
                    unusableFragment.ptrLayout.refreshComplete();
                }
                CommonUtils.handleRequestError(CouponListActivity.this, e);
            }

            @Override
            public void onSuccess(String json, Object[] args) {
                LoadingDialogUtil.dismissLoading();
                if (usableFragment != null && usableFragment.ptrLayout != null) {
                    usableFragment.ptrLayout.refreshComplete();
                }
                if (unusableFragment != null && unusableFragment.ptrLayout != null) {
                    unusableFragment.ptrLayout.refreshComplete();
                }

                try {
                    CouponResult result = JsonUtils2.parse(json, CouponResult.class);
                    // A zero error code means success. A null result throws, and the catch-all at
                    // the end shows the not-JSON message.
                    if (CommonUtils.isZero(result.error)) {
                        List<CouponBean> validCoupons = new ArrayList<>();
                        List<CouponBean> unvalidCoupons = new ArrayList<>();

                        // A null data list makes the loop throw, and the catch-all below then
                        // shows the not-JSON message.
                        List<CouponBean> coupons = result.getData();
                        for (CouponBean data : coupons) {
                            // Status 0 means usable and any other value means unusable; for
                            // statuses 0, 2, 0 the usable list gets two coupons and the unusable
                            // list gets one.
                            if (data.getCouponStatus() == 0) {
                                validCoupons.add(data);
                            } else {
                                unvalidCoupons.add(data);
                            }
                        }

                        // Only couponType "1" reshapes the tabs; for any other type both tabs stay
                        // as built, even when one of the lists is empty.
                        if ("1".equals(couponType)) {
                            //可用时，列表根据具体情况保存可用
                            if (CollectionUtils.isEmpty(validCoupons)) {
                                // Removing by object and by title keeps fragments and tabTitles
                                // aligned; the unusable tab is never removed here, so at least one
                                // page always remains.
                                if (fragments.contains(usableFragment)) fragments.remove(usableFragment);
                                if (tabTitles.contains(getString(R.string.usable)))
                                    tabTitles.remove(getString(R.string.usable));
                            } else {
                                // Inserting at index 0 restores the original order when a later
                                // load finds usable coupons again.
                                if (!fragments.contains(usableFragment)) fragments.add(0, usableFragment);
                                if (!tabTitles.contains(getString(R.string.usable)))
                                    tabTitles.add(0, getString(R.string.usable));
                            }
                            // With the usable tab removed only one title is left and the strip is
                            // hidden; once both titles are back it is shown again.
                            if (tabTitles.size() < 2) {
                                tabStrip.setVisibility(View.GONE);
                            } else {
                                tabStrip.setVisibility(View.VISIBLE);
                            }
                            tabStrip.notifyDataSetChanged();
                            pagerAdapter.notifyDataSetChanged();
                            // Reselects the index held in currentPage after the page set has been
                            // rebuilt.
                            viewPager.setCurrentItem(currentPage);
                        }

                        // Both fragments receive their lists, even when the usable fragment is not
                        // currently in the pager.
                        usableFragment.showCoupons(validCoupons);
                        unusableFragment.showCoupons(unvalidCoupons);
                    } else {
                        CommonUtils.handleErrorCode(CouponListActivity.this, result.error, result.err_msg);
                    }
                } catch (JSONException e) {
                    // JSON errors and other exceptions both show the not-JSON message.
                    showToast(getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.not_json));
                }
            }
        });
    }

    @Override
    public void handleArguments(Bundle argument) {
        if (argument != null) {
            // Any key missing from the bundle leaves its field null.
            cartIds = argument.getString("extra_cart_ids");
            couponType = argument.getString("extra_coupon_type");
            goodsId = argument.getString("extra_goods_id");
            goodsNum = argument.getString("extra_goods_num");
            active = argument.getString("extra_active");
            addressType = argument.getString("extra_address_type");
            subwebId = argument.getString("extra_subweb_id");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_coupon_list;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        showTitle(getString(R.string.coupon));
        tabTitles = new ArrayList<>();
        tabTitles.add(getString(R.string.usable));
        tabTitles.add(getString(R.string.unusable));

        getTitleBar().bind(this);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerStrip);
        viewPager = (ViewPager) findViewById(R.id.pager);

        if (CollectionUtils.isEmpty(tabTitles)) return;

        // Each fragment gets its own bundle; the boolean selects the usable (true) or unusable
        // (false) list, and both fragments receive couponType.
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_coupon_type", couponType);
        bundle.putBoolean("extra_coupon_use_type", true);
        usableFragment = CouponListFragment.newInstance(bundle);

        bundle = new Bundle();
        bundle.putSerializable("extra_coupon_type", couponType);
        bundle.putBoolean("extra_coupon_use_type", false);
        unusableFragment = CouponListFragment.newInstance(bundle);

        fragments.add(usableFragment);
        fragments.add(unusableFragment);

        // The adapter holds fragments and tabTitles themselves, and loadCoupons later mutates
        // those same lists.
        pagerAdapter = new TitledFragmentAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        // With two titles the limit is 2, so neither page is torn down while the other is shown.
        viewPager.setOffscreenPageLimit(tabTitles.size());
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // This is the only place currentPage changes.
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setCurrentItem(currentPage);
    }

    @Override
    public void scrollToTop() {
        // Scrolls the selected tab's list back to its first item; it does nothing when the page is
        // not a CouponListFragment or its list view does not exist yet.
        if (CollectionUtils.isEmpty(fragments)) return;
        Fragment fragment = fragments.get(currentPage);
        if (fragment == null) return;
        if (fragment instanceof CouponListFragment) {
            CouponListFragment listFragment = (CouponListFragment) fragment;
            if (listFragment.recyclerView == null) return;
            listFragment.recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void prepareContext(Context context) {
        // loadCoupons relies on the fragments, tab strip and pager that initViews creates.
        loadCoupons();
    }

    @Override
    public void widgetClick(View v) {
    }
}
