/*
 * Drives a store's home screen. loadStoreHome fetches the store named by storeId, fills the header
 * with the store's name, address, picture and agency id, flattens its showcase sections into one
 * mixed list of title, note and goods items, and hands that list to showStoreList. Loading runs
 * each time the fragment becomes visible and on pull-to-refresh. initView builds the adapter,
 * header, footer and empty view that these callbacks use, and initData reads storeId and
 * fromActivity from the arguments. The list's scroll offset and the header image height go to a
 * parent StoreDetailFragment, and EventBus events switch the VIP button on or off.
 */
package com.zallefen.wst.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseFragment;
import com.zallefen.wst.R;
import com.zallefen.wst.activity.MainActivity;
import com.zallefen.wst.activity.NoteDetailActivity;
import com.zallefen.wst.activity.SearchStoreGoodsListActivity;
import com.zallefen.wst.activity.StoreMapActivity;
import com.zallefen.wst.activity.VIPRightsActivity;
import com.zallefen.wst.adapter.StoreHomeAdapter;
import com.zallefen.wst.bean.BaseBean;
import com.zallefen.wst.bean.GoodsData;
import com.zallefen.wst.bean.StoreAddressBean;
import com.zallefen.wst.bean.StoreHomeData;
import com.zallefen.wst.bean.StoreHomeResult;
import com.zallefen.wst.bean.StoreTitleData;
import com.zallefen.wst.bean.StoreTitleGoodsData;
import com.zallefen.wst.bean.SubjectListNoteData;
import com.zallefen.wst.bean.TitleBean;
import com.zallefen.wst.bean.UserData;
import com.zallefen.wst.callback.StringCallback;
import com.zallefen.wst.cart.CartApi;
import com.zallefen.wst.detail.GoodsDetailActivity;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.event.UserInfoChangedEvent;
import com.zallefen.wst.event.LogoutEvent;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.ImageLoader;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.util.PreferenceStore;
import com.zallefen.wst.view.PtrDefaultFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**************************************************************************************************
 * 门店模式的首页
 *************************************************************************************************/

public class StoreHomeFragment extends BaseFragment {

    private PtrDefaultFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private StoreHomeAdapter adapter;
    private View headerView, footerView;
    private TextView emptyText, emptyButton, moreButton, storeName, addressText;
    private SimpleDraweeView storePic;
    private ImageView vipButton, storeTopImage, emptyImage;
    private View storeInfoLayout, emptyView;
    /**
     * Set by each successful load; it stays null until then, or when the response has no store,
     * and a null value keeps the address tap from opening the map.
     */
    private StoreAddressBean storeAddress; //门店地址信息
    /**
     * agencyId comes from the loaded store and is passed to the VIP page; storeId comes from the
     * "extra_id" argument and is used for the request, the cart, goods details and the "more"
     * page.
     */
    private String agencyId, storeId;
    /**
     * Running sum of the list's vertical scroll deltas, reported to a parent StoreDetailFragment;
     * it changes only by adding each dy.
     */
    private int scrollOffset = 0;
    private CartApi cartApi = new CartApi();
    /**
     * Read from the "extra_is_from_activity" argument; when true, the closed-store view hides its
     * choose-store button.
     */
    private boolean fromActivity = false; //是否来自活动

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so events stop reaching this fragment once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Takes every posted object on the main thread and acts only on the two event types below.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event) {
        if (event instanceof UserInfoChangedEvent) {
            //刷新vip按钮的显示
            refreshVipVisibility();
        } else if (event instanceof LogoutEvent) {
            LogoutEvent flag = (LogoutEvent) event;
            // Only a logout event whose flag is true shows the VIP button; a false flag leaves the
            // button as it is.
            if (flag.flag) {
                vipButton.setVisibility(View.VISIBLE);
            }
        }
    }

    //加载门店首页数据
    private void loadStoreHome() {
        // Both callbacks dismiss this dialog and end the pull-to-refresh before doing anything
        // else, so neither stays up after a reply or a failure.
        LoadingDialogUtil.showLoading(getActivity(), true);
        Map<String, String> param = new HashMap<>();
        param.put("id", storeId);

        ApiClient.request(ApiConstants.STORE_SERVICE, "getStoreHome", new Object[]{param}, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String response, Throwable exception) {
                LoadingDialogUtil.dismissLoading();
                refreshLayout.refreshComplete();
                CommonUtils.handleRequestError(getActivity(), exception);
            }

            @SuppressWarnings({"unchecked"})
            @Override
            public void onSuccess(String response, Object[] data) {
                LoadingDialogUtil.dismissLoading();
                refreshLayout.refreshComplete();
                try {
                    StoreHomeResult result = JsonUtils2.parse(response, StoreHomeResult.class);
                    if (result != null) {
                        // Only a zero error code saves the store id under "select_store" and fills
                        // the screen; any other code goes to the shared error handler, and the
                        // list keeps its previous content.
                        if (CommonUtils.isZero(result.error)) {
                            //保存当前选中的门店的id
                            PreferenceStore.putString("select_store", storeId);
                            StoreHomeData homeData = result.getData();
                            // Defaults to open (1); only a store object in the response can change
                            // it, so a response without a store still shows the list.
                            int openStore = 1;
                            if (homeData != null) {
                                //列表数据
                                List<Object> storeData = new ArrayList<>();

                                //门店信息
                                storeAddress = homeData.getStore();
                                if (storeAddress != null) {
                                    //显示门店信息
                                    storeInfoLayout.setVisibility(View.VISIBLE);
                                    //显示门店信息
                                    storeName.setText(storeAddress.getName());
                                    addressText.setText(storeAddress.getAddress());
                                    ImageLoader.with(getActivity()).load(storePic, storeAddress.getImg());
                                    //经销商id
                                    agencyId = storeAddress.getAgencyId();
                                    openStore = storeAddress.getOpenStore();
                                } else {
                                    //隐藏门店信息
                                    storeInfoLayout.setVisibility(View.GONE);
                                }

                                //展示区数据
                                List<StoreTitleGoodsData> storeTitleData = homeData.getList();
                                if (!CollectionUtils.isEmpty(storeTitleData)) {
                                    for (int i = 0; i < storeTitleData.size(); i++) {
                                        StoreTitleGoodsData titleData = storeTitleData.get(i);
                                        // A null section returns from onSuccess altogether, so
                                        // showStoreList is not called and the list keeps its
                                        // previous content.
                                        if (titleData == null) return;

                                        List<SubjectListNoteData> noteData = titleData.getNote();
                                        // A section with notes becomes a plain TitleBean followed
                                        // by its notes, and its goods are not added. A section
                                        // without notes becomes a StoreTitleData carrying its id,
                                        // action and title, followed by its goods. For example, a
                                        // section with notes n1 and n2 followed by a section with
                                        // goods g1 gives TitleBean, n1, n2, StoreTitleData, g1.
                                        if (!CollectionUtils.isEmpty(noteData)) {
                                            //添加标题
                                            storeData.add(new TitleBean());
                                            //添加笔记
                                            storeData.addAll(noteData);
                                        } else {
                                            //添加标题
                                            StoreTitleData title = new StoreTitleData();
                                            title.setId(titleData.getId());
                                            title.setAction(titleData.getAction());
                                            title.setTitle(titleData.getTitle());
                                            storeData.add(title);

                                            //添加商品
                                            List<GoodsData> goods = titleData.getGoods();
                                            if (!CollectionUtils.isEmpty(goods)) {
                                                storeData.addAll(goods);
                                            }
                                        }
                                    }
                                }
                                // openStore is still 1 here unless a store object was present, and
                                // it decides between the closed view and the list.
                                showStoreList(storeData, openStore);
                            } else {
                                // A response with no data is treated as an open store with no
                                // items, which shows the empty view.
                                showStoreList(null, 1);
                            }
                        } else {
                            CommonUtils.handleErrorCode(getActivity(), result.error, result.err_msg);
                        }
                    }
                } catch (JSONException je) {
                    // A JSON error shows the not-json toast; any other exception is only printed.
                    showToast(getString(R.string.not_json));
                    je.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //重新加载门店首页数据
    private void reloadStoreHome() {
        // onVisible and pull-to-refresh both come through here, so each of them shows the loading
        // dialog and sends a fresh request.
        loadStoreHome();
    }

    //可见的时候执行
    @Override
    protected void onVisible() {
        //重新加载门店首页数据
        reloadStoreHome();
    }

    //设置点击、滚动和测量的监听
    public void bindListeners() {
        //初始化按钮的点击事件
        vipButton.setOnClickListener(this);
        // These taps all go to onViewClick. bindListeners runs at the end of initView, after the
        // adapter and the header and footer views it uses have been created.
        moreButton.setOnClickListener(this);
        addressText.setOnClickListener(this);

        //设置监听器
        adapter.setListener(new StoreHomeAdapter.OnStoreHomeClickListener() {
            @Override
            public void onTitleClick(StoreTitleData titleData) {
                //跳转页面
                if (titleData == null) return;
                String action = titleData.getAction();
                // An empty action leaves the title tap without effect; otherwise the action string
                // is handed to the JSON-based navigation.
                if (!TextUtils.isEmpty(action)) {
                    CommonUtils.navigateByJson(getActivity(), action);
                }
            }

            @Override
            public void onAddCartClick(GoodsData goods) {
                // Adding to the cart needs a login; without one only the login tip is shown and no
                // request is sent.
                if (!PreferenceStore.isLoggedIn()) {
                    CommonUtils.showLoginTip(getActivity());
                    return;
                }

                if (goods != null) {
                    LoadingDialogUtil.showLoading(getActivity(), true);
                    // Adds a quantity of "1" of this goods for the current storeId.
                    cartApi.addGoodToCartWithSku(goods.getId(), "1", storeId, new StringCallback() {
                        @Override
                        public void onSuccess(String response) {
                            LoadingDialogUtil.dismissLoading();
                            try {
                                BaseBean result = JsonUtils2.parse(response, BaseBean.class);
                                // Only a zero error code counts as success; any parse exception,
                                // of either kind, ends in the same not-json toast.
                                if (CommonUtils.isZero(result.error)) {
                                    //添加购物车成功
                                    CommonUtils.showToast(getActivity(), getString(R.string.add_cart_success));
                                } else {
                                    CommonUtils.handleErrorCode(getActivity(), result.error, result.err_msg);
                                }
                            } catch (JSONException je) {
                                CommonUtils.showToast(getActivity(), getString(R.string.not_json));
                                je.printStackTrace();
                            } catch (Exception e) {
                                CommonUtils.showToast(getActivity(), getString(R.string.not_json));
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(String response, Throwable exception) {
                            // The failure path also dismisses the dialog before reporting the
                            // error.
                            LoadingDialogUtil.dismissLoading();
                            CommonUtils.handleRequestError(getActivity(), exception);
                        }
                    });
                }
            }

            @Override
            public void onGoodsClick(GoodsData goods) {
                if (goods != null) {
                    //跳转到商品详情页面
                    Bundle bundle = new Bundle();
                    // The goods id and the current storeId both go to the detail page.
                    bundle.putString("extra_goods_id", goods.getId());
                    bundle.putString("extra_subweb_id", storeId);
                    openPage(GoodsDetailActivity.class, bundle);
                }
            }

            @Override
            public void onNoteClick(String noteId) {
                Bundle bundle = new Bundle();
                bundle.putString("extra_id", noteId);
                openPage(NoteDetailActivity.class, bundle);
            }

            @Override
            public void onNoteTitleClick() {
                Bundle bundle = new Bundle();
                // Opens MainActivity with "extra_select_fragment" set to 2.
                bundle.putInt("extra_select_fragment", 2);
                openPage(MainActivity.class, bundle);
            }
        });

        //滚动监听器
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Each scroll adds its dy to the total before it is reported; for example, scrolls
                // of 30 and then -10 report 30 and then 20.
                scrollOffset += dy;
                Fragment fragment = getParentFragment();
                // Scroll and range reports reach the parent only when it is a StoreDetailFragment.
                if (fragment instanceof StoreDetailFragment) {
                    ((StoreDetailFragment) fragment).onScrollChanged(scrollOffset);
                }
            }
        });

        //监听测量
        storeTopImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //移除监听器
                storeTopImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                Fragment fragment = getParentFragment();
                if (fragment instanceof StoreDetailFragment) {
                    ((StoreDetailFragment) fragment).setScrollRange(storeTopImage.getHeight());
                }
            }
        });
    }

    //刷新vip按钮的显示
    public void refreshVipVisibility() {
        UserData userData = PreferenceStore.getUserData();
        // The VIP button hides only for a logged-in user whose stored level is not 0; when logged
        // out, with no stored user data, or at level 0, it shows.
        if (PreferenceStore.isLoggedIn() && userData != null && userData.getLevel() != 0) {
            vipButton.setVisibility(View.GONE);
        } else {
            vipButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewClick(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.tvAddress://门店地址
                // The map opens only for a loaded store with non-zero longitude and latitude;
                // otherwise the tap does nothing.
                if (storeAddress != null && storeAddress.getgLng() != 0 && storeAddress.getgLat() != 0) {
                    bundle.putSerializable("extra_address", storeAddress);
                    openPage(StoreMapActivity.class, bundle);
                }
                break;
            case R.id.tvBtnMore://查看更多
                bundle.putString("extra_id", storeId);
                openPage(SearchStoreGoodsListActivity.class, bundle);
                break;
            case R.id.ivBtnVip://领取或续费vip
                if (!PreferenceStore.isLoggedIn()) {
                    CommonUtils.showLoginTip(getActivity());
                    // Returns before the bundle is used, so no page opens without a login.
                    return;
                }
                // The agency id comes from the last loaded store and goes to the VIP page with
                // type 3.
                bundle.putString("extra_distribution", agencyId);
                bundle.putInt("type", 3);
                openPage(VIPRightsActivity.class, bundle);
                break;
            // The empty view's choose-store button asks a parent StoreDetailFragment to open store
            // search.
            case R.id.tvBtnEmpty:
                Fragment fragment = getParentFragment();
                if (fragment instanceof StoreDetailFragment) {
                    ((StoreDetailFragment) fragment).showStoreSearch();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The arguments should carry "extra_id", and may carry "extra_is_from_activity"; initData
     * reads both.
     */
    public static StoreHomeFragment newInstance(Bundle args) {
        StoreHomeFragment fragment = new StoreHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView(View parentView) {
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);

        refreshLayout = (PtrDefaultFrameLayout) findView(R.id.ptrFrameLayout);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when the default pull-down check passes and the first
                // item sits at position 0 with its top at 0; a list with no child views counts as
                // being at the top.
                boolean canDoRefresh = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                int firstPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                boolean firstItemVisible = true;
                View firstChild = recyclerView.getChildAt(0);
                if (firstChild != null) {
                    firstItemVisible = firstPosition == 0 && firstChild.getTop() == 0;
                }
                return firstItemVisible && canDoRefresh;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout refreshView) {
                reloadStoreHome();
            }
        });

        recyclerView = (RecyclerView) findView(R.id.recyclerView);

        // GridLayoutManager extends LinearLayoutManager, so the cast in the refresh check holds
        // for this two-column grid.
        LinearLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        //头部
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_store_home, recyclerView, false);
        //尾部
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_store_home, recyclerView, false);

        //初始化适配器
        adapter = new StoreHomeAdapter(getActivity());
        //添加头部
        adapter.addHeader(headerView);

        //初始化空页面
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.view_empty, recyclerView, false);
        // The empty view starts with the open-store empty text and image; showStoreList swaps them
        // for the closed-store ones when needed.
        emptyText = (TextView) emptyView.findViewById(R.id.tvEmpty);
        emptyText.setText(getString(R.string.empty_store_home));
        emptyImage = (ImageView) emptyView.findViewById(R.id.ivEmpty);
        emptyImage.setImageResource(R.mipmap.empty_store_home);
        //空页面按钮
        emptyButton = (TextView) emptyView.findViewById(R.id.tvBtnEmpty);
        emptyButton.setText(getString(R.string.choose_store));
        emptyButton.setOnClickListener(this);

        adapter.setEmptyView(emptyView);
        // The RecyclerView gets the adapter's wrapped adapter, not StoreHomeAdapter itself.
        recyclerView.setAdapter(adapter.getWrappedAdapter());

        //门店信息
        storeInfoLayout = headerView.findViewById(R.id.layoutStore);
        storeTopImage = (ImageView) headerView.findViewById(R.id.ivTop);
        storePic = (SimpleDraweeView) headerView.findViewById(R.id.ivPic);
        storeName = (TextView) headerView.findViewById(R.id.tvStoreName);
        addressText = (TextView) headerView.findViewById(R.id.tvAddress);

        //领取或续费vip
        vipButton = (ImageView) headerView.findViewById(R.id.ivBtnVip);

        // The "more" button lives in the footer, which is attached only when the list has items.
        moreButton = (TextView) footerView.findViewById(R.id.tvBtnMore);

        bindListeners();
    }

    @Override
    public void initData(Context context) {
        //刷新vip按钮的显示
        refreshVipVisibility();

        // Without arguments, storeId stays null and fromActivity stays false.
        if (getArguments() != null) {
            storeId = getArguments().getString("extra_id");
            fromActivity = getArguments().getBoolean("extra_is_from_activity");
        }
    }

    //展示门店列表
    private void showStoreList(List<Object> storeData, int openStore) {
        // An openStore of 0 means the store is resting: closed-store text and image, store info
        // hidden, no footer and no items, whatever storeData holds.
        if (openStore == 0) {
            //门店休息中
            emptyText.setText(getString(R.string.empty_store_close));
            emptyImage.setImageResource(R.mipmap.empty_store_close);
            if (fromActivity) {
                emptyButton.setVisibility(View.GONE);
            } else {
                emptyButton.setVisibility(View.VISIBLE);
            }
            emptyView.setVisibility(View.VISIBLE);
            storeInfoLayout.setVisibility(View.GONE);
            adapter.addFooter(null);
            adapter.setItems(null);
        } else {
            if (CollectionUtils.isEmpty(storeData)) {
                //空页面
                emptyText.setText(getString(R.string.empty_store_home));
                emptyImage.setImageResource(R.mipmap.empty_store_home);
                // On an open store with no items the choose-store button is hidden. The footer
                // with "more" is shown only when there are items.
                emptyButton.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);

                // Clearing and then re-adding keeps headerView from being added again on each
                // reload.
                adapter.clearHeaders();
                adapter.addHeader(headerView);
                adapter.addFooter(null);
                adapter.setItems(storeData);
            } else {
                //清除其他头部数据
                adapter.clearHeaders();
                adapter.addHeader(headerView);
                //添加底部查看更多
                adapter.addFooter(footerView);
                adapter.setItems(storeData);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_store_home;
    }
}
