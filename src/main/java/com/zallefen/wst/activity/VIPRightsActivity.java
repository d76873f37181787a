/*
 * Shows the VIP benefits for the level passed in the arguments, loads them from the server and
 * lets the user either go on to an opening confirmation or share, depending on the pay status the
 * server returns. handleArguments reads the level, the distinguish value and the distribution id.
 * initViews builds the title bar, the list and the button style from the level, so the arguments
 * must be handled first. Each successful loadVipRights fills the adapter and replaces payStatus,
 * the two code URLs, distributionId, distinguish and shareBean, which later clicks read. The
 * confirm page is opened with request code 1022, and an OK result or a LoginStateEvent reloads the
 * data. A floating index ball appears once the list scrolls past its fourth item, and
 * jumpToPosition moves a chosen item to the top, finishing in the scroll callback when needed.
 */
package com.zallefen.wst.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.adapter.VipRightsAdapter;
import com.zallefen.wst.bean.ShareBean;
import com.zallefen.wst.bean.VipGiftData;
import com.zallefen.wst.bean.VipRightsData;
import com.zallefen.wst.bean.VipRightsDetailData;
import com.zallefen.wst.bean.VipRightsResult;
import com.zallefen.wst.callback.NoDoubleClickListener;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.dialog.ShareDialog2;
import com.zallefen.wst.dialog.ShareDialog2.ShareItem;
import com.zallefen.wst.event.LoginStateEvent;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.statusbar.StatusBarUtils;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * VIP特权界面
 */
public class VIPRightsActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private VipRightsAdapter adapter;
    /**
     * Level from the "type" argument; 2 and 3 choose the title, the button style and the goodsId
     * sent to CheckSpecial, while any other value gets an empty title and the layout's default
     * button style.
     */
    private int vipType;
    private TextView openVipButton;
    /**
     * Floating button that jumps the list back to the first item; it slides in and out from below
     * the screen as the list scrolls.
     */
    private ImageView indexBall;
    //支付状态
    private int payStatus = -1;
    /**
     * Code image URLs from the last successful load; each non-empty one adds its own extra item to
     * the share dialog.
     */
    private String qrCode;
    private String wxCode;
    /**
     * Stays null until a load returns share data, and may become null again on a reload; while
     * null, the share dialog is replaced by a toast.
     */
    private ShareBean shareBean;
    //分销商id
    private int distributionId = -1;
    /** 唯一标识  */
    private String distinguish;

    /**
     * Set when the target item was below the visible range; the next onScrolled clears it and
     * scrolls targetPosition to the top.
     */
    private boolean scrollPending = false;
    /**
     * The ball stays VISIBLE until the hide animation ends, so this flag stops every further
     * scroll event from starting another hide animation meanwhile.
     */
    private boolean ballHiding = false;
    private int targetPosition = 0;

    /**
     * Reports RESULT_OK to the caller on every exit, including the title bar back button.
     */
    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
    }

    /**
     * 1022 is the request code used for the confirm page; reloading makes the list, pay status and
     * button match the new state. Results other than RESULT_OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1022:
                    loadVipRights();
                    break;
            }
        }
    }

    /**
     * Balances the EventBus registration made in initViews.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * This subscribes to every posted object, but only LoginStateEvent triggers a reload. It runs on the
     * main thread because the reload touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object object) {
        if (object instanceof LoginStateEvent) {
            //收到事件后重新刷新界面
            loadVipRights();
        }
    }

    @Override
    public void widgetClick(View v) {
        // payStatus 0 runs the check and then opens confirmation, 1 opens sharing; -1, the value
        // before any load, and any other value do nothing.
        switch (v.getId()) {
            case R.id.indexBall:
                recyclerView.scrollToPosition(0);
                break;
            case R.id.tvBtnOpenVip:
                if (payStatus == 0) {
                    checkSpecialAndConfirm();
                } else if (payStatus == 1){
                    showShareDialog();
                }
                break;
        }
    }

    /**
     * Slides the ball from its place down by one screen height over 500 ms, then sets it GONE. It
     * is called on every scroll event while the first visible item is below 4, so the visibility
     * check and ballHiding keep it to one animation.
     */
    private void hideIndexBall() {
        if (indexBall.getVisibility() == View.VISIBLE && !ballHiding) {
            ballHiding = true;
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(indexBall, View.TRANSLATION_Y, 0, CommonUtils.getScreenHeight());
            objectAnimator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // GONE here is what lets showIndexBall run again later; its translation is
                    // left at screen height, which is where the show animation starts anyway.
                    indexBall.setVisibility(View.GONE);
                    ballHiding = false;

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
            objectAnimator.setDuration(500);
            objectAnimator.start();
        }

    }

    //校验通过后进入开通确认页
    private void checkSpecialAndConfirm() {
        // The loading dialog shown here is dismissed in both callbacks before anything else.
        LoadingDialogUtil.showLoading(this, true);
        Map<String, String> map = new HashMap<>();
        // Level 2 sends goodsId -1 and level 3 sends -2; any other level sends an empty map.
        if (vipType == 2 ) {
            map.put("goodsId", "-1");
        } else if (vipType == 3) {
            map.put("goodsId", "-2");
        }
        Object[] params = new Object[]{map};

        ApiClient.request(ApiConstants.SPECIAL_URL, "CheckSpecial",  params, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String url, Throwable error) {
                LoadingDialogUtil.dismissLoading();
                //数据请求失败
                CommonUtils.handleRequestError(VIPRightsActivity.this, error);
            }

            @Override
            public void onSuccess(String result, Object[] params) {
                LoadingDialogUtil.dismissLoading();
                try {
                    VipRightsResult data = JsonUtils2.parseObject(result, VipRightsResult.class);
                    // A zero error code means the check passed; any other code is handed to
                    // handleErrorCode with the server message.
                    if (CommonUtils.isZero(data.error)) {
                        //无错误
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", vipType);
                        bundle.putInt("extra_id", distributionId);
                        bundle.putString("extra_distinguish", distinguish);
                        // The selected gift is optional; with none, the confirm page gets no gift
                        // id and no position.
                        VipGiftData vipGiftData = adapter.getSelectedGift();
                        if (vipGiftData != null) {
                            bundle.putString("extra_gift_id", vipGiftData.getGiftId());
                            bundle.putInt("position", vipGiftData.getIndex());
                        }
                        // Request code 1022 matches onActivityResult, which reloads this screen
                        // when the confirm page returns RESULT_OK.
                        navigateForResult(VIPRightsConfirmActivity.class, bundle, 1022);
                    } else {
                        //数据请求失败
                        CommonUtils.handleErrorCode(VIPRightsActivity.this, data.error, data.err_msg);
                    }
                } catch (JSONException e) {
                    // Unparseable JSON shows the not_json toast; other exceptions are only
                    // printed, with no message to the user.
                    CommonUtils.showToast(VIPRightsActivity.this, getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取Vip权益
     */
    private void loadVipRights() {
        // Always sends the level; distributionId is sent only when above zero and distinguish only
        // when non-empty, so the initial -1 leaves it out. The response overwrites both, so later
        // reloads and the confirm page use the values the server returned.
        LoadingDialogUtil.showLoading(this, true);
        Map<String, String> map = new HashMap<>();
        map.put("level", String.valueOf(vipType));
        if (distributionId > 0) {
            map.put("distributionId", String.valueOf(distributionId));
        }
        if (!TextUtils.isEmpty(distinguish)) {
            map.put("distinguish", distinguish);
        }
        Object[] params = new Object[]{map};

        ApiClient.request(ApiConstants.VIP_URL, "GetVipInterests",  params, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String url, Throwable error) {
                LoadingDialogUtil.dismissLoading();
                //数据请求失败
                CommonUtils.handleRequestError(VIPRightsActivity.this, error);
            }

            @Override
            public void onSuccess(String result, Object[] params) {
                LoadingDialogUtil.dismissLoading();
                try {
                    VipRightsResult data = JsonUtils2.parseObject(result, VipRightsResult.class);
                    if (CommonUtils.isZero(data.error)) {
                        //无错误
                        if (data != null) {
                            VipRightsData vipRightsData = data.getData();
                            if (vipRightsData != null) {
                                List<VipRightsDetailData> list  = vipRightsData.getVipRights();
                                // The whole list is handed to the adapter, replacing what the
                                // previous load showed.
                                adapter.setRightsList(list);
                                //保存支付状态
                                payStatus = vipRightsData.getIsPay();
                                qrCode = vipRightsData.getQrCode();
                                wxCode = vipRightsData.getWxCode();
                                //设置礼品的模式
                                adapter.setGiftIndexMode(payStatus);
                                // The button is shown only when the server sends text; when GONE
                                // it cannot be clicked, so widgetClick never runs for it.
                                if (!TextUtils.isEmpty(vipRightsData.getButtonText())) {
                                    openVipButton.setVisibility(View.VISIBLE);
                                    openVipButton.setText(vipRightsData.getButtonText());
                                } else {
                                    openVipButton.setVisibility(View.GONE);
                                }
                                //保存分销商id
                                distributionId = vipRightsData.getDistributionId();
                                distinguish = vipRightsData.getDistinguish();
                                // Replaced on every successful load, even with null, so the share
                                // dialog always uses the latest data.
                                shareBean = vipRightsData.getShare();
                            }
                        }

                    } else {
                        //数据请求失败
                        CommonUtils.handleErrorCode(VIPRightsActivity.this, data.error, data.err_msg);
                    }
                } catch (JSONException e) {
                    CommonUtils.showToast(VIPRightsActivity.this, getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs only when the ball is GONE, so it does nothing while a hide animation is still playing.
     * It sets VISIBLE before starting so the ball is drawn while it slides from one screen height
     * below back to its place.
     */
    private void showIndexBall() {
        if (indexBall.getVisibility() == View.GONE) {
            //从屏幕下方移入
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(indexBall, View.TRANSLATION_Y, CommonUtils.getScreenHeight(), 0);
            objectAnimator.setDuration(500);
            objectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    indexBall.setVisibility(View.VISIBLE);

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
            indexBall.setVisibility(View.VISIBLE);
            objectAnimator.start();
        }

    }

    @Override
    public void initData() {
        // Registers the activity as click listener for both views; widgetClick tells them apart by
        // id.
        openVipButton.setOnClickListener(this);
        indexBall.setOnClickListener(this);
    }

    /**
     * Called from the title bar share button and from the open button when payStatus is 1. The
     * share type is set to "Special" on the shared bean itself, and the extra code items and their
     * listener are added only when at least one code URL exists.
     */
    public void showShareDialog() {
        //需要打开分享的dialog
        if (shareBean == null) {
            showToast(getString(R.string.share_content_error));
        } else {
            shareBean.setType("Special");
            ShareDialog2 dialog = new ShareDialog2(this, shareBean);
            dialog.setColumns(4);
            List<ShareItem> items = new ArrayList<>();
            if (!TextUtils.isEmpty(wxCode)) {
                items.add(new ShareItem(R.mipmap.share_applet, R.string.applet_code));
            }
            if (!TextUtils.isEmpty(qrCode)) {
                items.add(new ShareItem(R.mipmap.share_micro_mall, R.string.micro_mall_code));
            }
            if (!CollectionUtils.isEmpty(items)) {
                dialog.addExtraItems(items);
                //设置额外按钮监听事件
                dialog.setOnShareListener(new ShareDialog2.OnShareListener() {
                    @Override
                    public void onShare(ShareDialog2.ShareItem item) {
                        // Items are told apart by icon resource; each opens TipPopActivity with
                        // its code image shown square and downloadable, and nothing happens if the
                        // URL has become empty.
                        if (item == null) return;
                        int iconResId = item.getIconRes();
                        if (iconResId == R.mipmap.share_applet) {
                            if (!TextUtils.isEmpty(wxCode)) {
                                Bundle bundle = new Bundle();
                                bundle.putString("extra_tip_url", wxCode);
                                //图片设置为正方形
                                bundle.putFloat("extra_ratio", 1.0F);
                                bundle.putBoolean("extra_download", true);
                                navigateTo(TipPopActivity.class, bundle,false);
                            }
                        } else if (iconResId == R.mipmap.share_micro_mall) {
                            if (!TextUtils.isEmpty(qrCode)) {
                                Bundle bundle = new Bundle();
                                bundle.putString("extra_tip_url", qrCode);
                                //图片设置为正方形
                                bundle.putFloat("extra_ratio", 1.0F);
                                bundle.putBoolean("extra_download", true);
                                navigateTo(TipPopActivity.class, bundle, false);
                            }
                        }
                    }
                });
            }
            dialog.show();
        }
    }

    /**
     * Moves an item to the top of the list in one of three ways. Example with items 3 to 7
     * visible: position 2 or 3 uses scrollToPosition; position 5 is child 5 - 3 = 2, scrolled up
     * by its top offset; position 10 is first brought into view and then finished in onScrolled
     * through scrollPending.
     */
    private void scrollToPosition(int position) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // 第一个可见位置
        int firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
        // 最后一个可见位置
        int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
        if (position <= firstVisiblePosition) {
            // 如果跳转位置在firstItem之前(滑出屏幕的情况)，就滚动到该位置
            recyclerView.scrollToPosition(position);

        } else if (position <= lastVisiblePosition) {
            // 跳转位置在firstItem之后，lastItem之间（显示在当前屏幕），用scrollBy来滚动到指定位置
            int movePosition = position - firstVisiblePosition;
            // getChildAt counts only attached children starting at the first visible one, which is
            // why the adapter position is turned into a child index first.
            int top = recyclerView.getChildAt(movePosition).getTop();
            recyclerView.scrollBy(0, top);

        } else {
            // 如果要跳转的位置在lastItem之后，则先将要跳转的位置滚动到可见位置
            // 再在滚动回调中把该位置移到顶部
            recyclerView.scrollToPosition(position);
            scrollPending = true;
        }
    }

    /**
     * Accepts only 1 to itemCount - 1; for 10 items, 9 is accepted while 0 and 10 are ignored. The
     * target is stored before scrolling because the far-below case finishes later in onScrolled.
     */
    public void jumpToPosition(int position) {
        //判断position
        int itemCount = adapter.getItemCount();
        if (position > 0 && position < itemCount) {
            targetPosition = position;
            scrollToPosition(position);
        }
    }

    @Override
    public void handleArguments(Bundle bundle) {
        // Without arguments the fields keep their defaults: level 0, no distinguish and
        // distributionId -1.
        if (bundle != null) {
            //获取vipType
             vipType = bundle.getInt("type");
             distinguish = bundle.getString("extra_distinguish");
            String dis = bundle.getString("extra_distribution");
            // "extra_distribution" arrives as a string; a non-numeric value throws
            // NumberFormatException from Integer.valueOf, which is not caught here.
            if (!TextUtils.isEmpty(dis)) distributionId = Integer.valueOf(dis);
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState, View rootView) {
        // Registered here and unregistered in onDestroy, so login events reload the data for as
        // long as this screen exists.
        EventBus.getDefault().register(this);
        StatusBarUtils.setLightStatusBar(this, true);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.white));
        contentContainer.setFitsSystemWindows(true);
        getTitleBar().setLeftButton(R.mipmap.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        getTitleBar().setLocalBackgroundColor(getResources().getColor(R.color.white));
        if (vipType == 2) {
            getTitleBar().setTitleText(getString(R.string.vip_agent), getResources().getColor(R.color.text_main_color));
        } else if (vipType == 3) {
            getTitleBar().setTitleText(getString(R.string.vip_super), getResources().getColor(R.color.text_main_color));
        } else {
            setTitle("");
        }
        getTitleBar().setRightButton(R.mipmap.icon_share_black, new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                //需要打开分享的dialog
                showShareDialog();
            }
        });
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        openVipButton = (TextView) findView(R.id.tvBtnOpenVip);
        // setBackgroundResource can replace the view's padding with the drawable's own padding, so
        // the original padding is saved here and put back after the style is chosen.
        int paddingTop = openVipButton.getPaddingTop();
        int paddingBottom = openVipButton.getPaddingBottom();
        int paddingLeft = openVipButton.getPaddingLeft();
        int paddingRight = openVipButton.getPaddingRight();
        if (vipType == 2) {
            openVipButton.setBackgroundResource(R.drawable.rectangle_distribution_bg);
            openVipButton.setTextColor(getResources().getColor(R.color.distribution_text));
        } else if (vipType == 3) {
            openVipButton.setBackgroundResource(R.drawable.rectangle_super_bg);
            openVipButton.setTextColor(getResources().getColor(R.color.super_text));
        }
        openVipButton.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        //设置indexBall
        indexBall = (ImageView) findView(R.id.indexBall);
        //初始化Adapter
        adapter = new VipRightsAdapter(this);
        recyclerView.setAdapter(adapter.getAdapter());
        // Each scroll event first finishes a pending jump and then decides whether the index ball
        // is shown.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The flag is cleared before scrollBy because that call fires onScrolled again.
                // Example: jumping to 10 leaves 6 as the first visible item, so child 4 is
                // scrolled to the top; an index outside the attached children is skipped.
                if (scrollPending) {
                    scrollPending = false;
                    int firstVisiblePosition = linearManager.findFirstVisibleItemPosition();
                    int movePosition = targetPosition - firstVisiblePosition;
                    if (movePosition >= 0 && movePosition < recyclerView.getChildCount()) {
                        int top = recyclerView.getChildAt(movePosition).getTop();
                        recyclerView.scrollBy(0, top);
                    }
                }
                // The ball shows once the first visible item is index 4 or later and hides above
                // that; both methods check the current state, so repeated events start no extra
                // animations.
                if (linearManager.findFirstVisibleItemPosition() >= 4) {
                    //显示indexBall
                    showIndexBall();
                } else {
                    hideIndexBall();
                }
            }

        });
    }

    @Override
    public void prepareContext(Context context) {
        // This is the first load. Later loads come from the confirm result or a LoginStateEvent.
        loadVipRights();
    }

    @Override
    public int getLayoutId() {
        // The layout must contain the recyclerView, tvBtnOpenVip and indexBall ids that initViews
        // looks up.
        return R.layout.activity_vip_rights;
    }

}
