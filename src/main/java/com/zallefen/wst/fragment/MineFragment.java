package com.zallefen.wst.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.BaseFragment;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.R;
import com.zallefen.wst.activity.AccountBalanceActivity;
import com.zallefen.wst.activity.ActivitiesListActivity;
import com.zallefen.wst.activity.AddressListActivity;
import com.zallefen.wst.activity.BarcodeActivity;
import com.zallefen.wst.activity.BoxListActivity;
import com.zallefen.wst.activity.CommentListActivity;
import com.zallefen.wst.activity.CouponListActivity;
import com.zallefen.wst.activity.EarnBalanceActivity;
import com.zallefen.wst.activity.FavoriteGoodsActivity;
import com.zallefen.wst.activity.FollowListActivity;
import com.zallefen.wst.activity.GoodsRecordsActivity;
import com.zallefen.wst.activity.GroupListActivity;
import com.zallefen.wst.activity.IntegrationHelpActivity;
import com.zallefen.wst.activity.InviteCodeActivity;
import com.zallefen.wst.activity.MessageActivity;
import com.zallefen.wst.activity.OrderListActivity;
import com.zallefen.wst.activity.OrderRefundListActivity;
import com.zallefen.wst.activity.PersonalHomeActivity;
import com.zallefen.wst.activity.SettingActivity;
import com.zallefen.wst.activity.SubscribeListActivity;
import com.zallefen.wst.activity.TeamListActivity;
import com.zallefen.wst.activity.TipPopActivity;
import com.zallefen.wst.activity.VIPRightsActivity;
import com.zallefen.wst.activity.WebViewActivity;
import com.zallefen.wst.adapter.MineRecyclerViewAdapter;
import com.zallefen.wst.bean.GoodsData;
import com.zallefen.wst.bean.InitBean;
import com.zallefen.wst.bean.TitleBean;
import com.zallefen.wst.bean.ToolsBean;
import com.zallefen.wst.bean.UserData;
import com.zallefen.wst.callback.NoDoubleClickListener;
import com.zallefen.wst.comment.InitPresenter;
import com.zallefen.wst.detail.GoodsDetailActivity;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.event.LoginStateEvent;
import com.zallefen.wst.event.NoticeCountEvent;
import com.zallefen.wst.event.ConversationUnreadEvent;
import com.zallefen.wst.event.UserInfoChangedEvent;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.ImageLoader;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.util.PreferenceStore;
import com.zallefen.wst.view.PtrDefaultFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The "mine" tab. It builds its tools and header from cached user and init data, refreshes through
 * InitPresenter, and animates the header as the list scrolls.
 */
public class MineFragment extends BaseFragment implements InitPresenter.InitListener {

    private PtrDefaultFrameLayout ptrFrameLayout;
    private RecyclerView recyclerView;

    private ArrayList<ToolsBean> toolsList;
    private MineRecyclerViewAdapter toolsAdapter;

    private View headerView;
    private SimpleDraweeView vipImage;
    private View titleLayout;
    private View settingLayout;
    private ImageView barcodeView;
    private ImageView settingButton;
    private View messageLayout;
    private TextView noticeBadge;
    private FrameLayout headLayout;
    private SimpleDraweeView headImage;
    private ImageView levelImage;
    private TextView nameText;
    private TextView distributionCodeText;
    private TextView favoriteCountText;
    private TextView followCountText;
    private TextView postCountText;
    private View favoriteCountLayout;
    private View followCountLayout;
    private View postCountLayout;
    private View allOrdersLayout;
    private TextView unpaidOrdersText;
    private TextView pendingShipmentText;
    private TextView pendingReceiptText;
    private TextView commentText;
    private TextView refundText;
    private TextView couponCountText;
    private TextView accountBalanceText;
    private TextView integralText;
    private View couponLayout;
    private View accountBalanceLayout;
    private View integralLayout;
    private TextView unpaidBadge;
    private TextView unsendGoodsBadge;
    private TextView uncollectedGoodsBadge;
    private TextView commentBadge;
    private TextView integralMoreText;
    private View inviteLayout;
    private TextView inviteRewardsText;
    private TextView inviteRewardsTitleText;

    private InitPresenter presenter;

    /**
     * Unread private conversation count from the last successful fetch. It is added to noticeCount
     * for the badge.
     */
    private int unreadMessageCount;
    private int noticeCount;

    private int scrollOffset;//recyclerView当前滑动的距离
    /**
     * Y of the last ACTION_DOWN, used on ACTION_UP to measure the drag.
     */
    private float touchStartY;

    private ImageView integrationView;
    private ImageView earnBalanceView;


    /**
     * Every event type arrives here on the main thread. Each type is acted on only when its flag
     * is true, and other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event) {
        if (event instanceof UserInfoChangedEvent) {
            UserInfoChangedEvent eventBean = (UserInfoChangedEvent) event;
            if (eventBean.flag) {
                refreshUserInfo();
            }
        } else if(event instanceof ConversationUnreadEvent){
            ConversationUnreadEvent eventBean = (ConversationUnreadEvent) event;
            if (eventBean.flag) {
                fetchUnreadCount();
            }
        } else if(event instanceof NoticeCountEvent){
            NoticeCountEvent eventBean = (NoticeCountEvent) event;
            if (eventBean.flag) {
                refreshNoticeBadge();
            }
        }
    }

    /**
     * Asks for unread private conversation counts. On error the badge is still refreshed with the
     * previous unread count, so notice counts still show.
     */
    private void fetchUnreadCount() {
        RongIM.getInstance().getUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                unreadMessageCount = integer;
                refreshNoticeBadge();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                refreshNoticeBadge();
            }
        }, Conversation.ConversationType.PRIVATE);
    }

    /**
     * Rebuilds the tool grid and the header from cached user and init data. It returns early when
     * the fragment is detached, because getString and getResources need a context. A missing bean
     * is replaced by an empty one, so views fall back to defaults.
     */
    private void refreshUserInfo() {
        if (!isAdded()) {
            return;
        }
        UserData userData = PreferenceStore.getUserData();
        InitBean initBean = PreferenceStore.getInitBean();
        if (userData == null) {
            userData = new UserData();
        }
        if (initBean == null) {
            initBean = new InitBean();
        }
        if (TextUtils.isEmpty(userData.getCardNo())) {
            barcodeView.setVisibility(View.GONE);
        } else {
            barcodeView.setVisibility(View.VISIBLE);
        }
        // The order of the adds below is the order of the grid. Team, distribution rights, invite
        // and share tools appear only when their init flag is exactly 1.
        toolsList = new ArrayList<>();
        ToolsBean bean = null;
        // 收货地址
        bean = new ToolsBean();
        bean.setName(getString(R.string.mine_address_manage));
        bean.setImgRes(R.mipmap.icon_mine_address);
        toolsList.add(bean);
        // 预约箱
        bean = new ToolsBean();
        bean.setName(getString(R.string.mine_appointment));
        bean.setImgRes(R.mipmap.icon_mine_appointment);
        toolsList.add(bean);
        // 商品记录
        bean = new ToolsBean();
        bean.setName(getString(R.string.mine_goods_records));
        bean.setImgRes(R.mipmap.icon_mine_goods_records);
        toolsList.add(bean);
        // 订阅
        bean = new ToolsBean();
        bean.setName(getString(R.string.mine_subscribe));
        bean.setImgRes(R.mipmap.icon_mine_subscribe);
        toolsList.add(bean);
        // 拼购
        bean = new ToolsBean();
        bean.setName(getString(R.string.mine_group));
        bean.setImgRes(R.mipmap.icon_mine_group);
        toolsList.add(bean);
        // 我的团队
        if (initBean.getShowTeam() == 1) {
            bean = new ToolsBean();
            bean.setName(getString(R.string.mine_team));
            bean.setImgRes(R.mipmap.icon_team);
            toolsList.add(bean);
        }

        // 分销权益
        if (initBean.getShowDistributionRights() == 1) {
            bean = new ToolsBean();
            bean.setName(getString(R.string.mine_distribution_rights));
            bean.setImgRes(R.mipmap.icon_mine_distribution_rights);
            toolsList.add(bean);
        }
        // 帮助中心
        bean = new ToolsBean();
        bean.setName(getString(R.string.help_center));
        bean.setImgRes(R.mipmap.icon_mine_help_center);
        toolsList.add(bean);
        // 邀请好友
        if (initBean.getShowJoin() == 1) {
            bean = new ToolsBean();
            bean.setName(getString(R.string.mine_invite_friend));
            bean.setImgRes(R.mipmap.icon_mine_join);
            toolsList.add(bean);
        }

        if (initBean.getShowShareForMakeMoney() == 1) {
            // 赚钱分享
            bean = new ToolsBean();
            bean.setName(getString(R.string.share_make_money));
            bean.setImgRes(R.mipmap.icon_share_make_money);
            toolsList.add(bean);
        }

        // The invite row shows for any positive flag. With no bound code it is an entry prompt and
        // always clickable. With a bound code it is clickable only when isAmend is not 0.
        if (initBean.getShowInviteCode() > 0) {
            inviteLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(userData.getInviteCode())) {// 输入邀请码
                Drawable drawable = getResources().getDrawable(R.mipmap.btn_enter);
                inviteRewardsText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                inviteRewardsText.setText(userData.getInviteCodeRemark());
                drawable = getResources().getDrawable(R.mipmap.icon_mine_invite_code);
                inviteRewardsTitleText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                inviteRewardsTitleText.setText(getString(R.string.please_input_invite_code));
                inviteLayout.setOnClickListener(this);
            } else {// 已绑定邀请码，允许修改时才可点击
                inviteRewardsText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                inviteRewardsText.setText(userData.getInviteCode());
                inviteRewardsTitleText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                inviteRewardsTitleText.setText(getString(R.string.have_bind_invite_code));
                if (userData.getIsAmend() == 0) {
                    inviteLayout.setOnClickListener(null);
                } else {
                    inviteLayout.setOnClickListener(this);
                }
            }
        } else {
            inviteLayout.setVisibility(View.GONE);
        }

        ImageLoader.with(getActivity()).loadImage(
                headImage,
                userData.getImg(),
                R.mipmap.icon_personal_default_home,
                R.mipmap.icon_personal_default_home);

        // Levels 1 to 3 have their own icons. Any other value, including 0 and an empty bean, gets
        // the normal icon.
        switch (userData.getLevel()) {
            case 1:
                levelImage.setImageResource(R.mipmap.icon_level_server);
                break;
            case 2:
                levelImage.setImageResource(R.mipmap.icon_level_agent);
                break;
            case 3:
                levelImage.setImageResource(R.mipmap.icon_level_vip);
                break;
            default:
                levelImage.setImageResource(R.mipmap.icon_level_normal);
                break;
        }
        ImageLoader.with(getActivity()).loadImage(
                vipImage,
                userData.getVipImg(),
                R.mipmap.default_pic,
                R.mipmap.default_pic);
        nameText.setText(userData.getName());

        // INVISIBLE rather than GONE keeps the code's space in the header.
        if (TextUtils.isEmpty(userData.getDistributionCode()) || "0".equals(userData.getDistributionCode())) {// 没有或0，不可见
            distributionCodeText.setVisibility(View.INVISIBLE);
        } else  {// 有则显示
            distributionCodeText.setText(getString(R.string.mine_invite_code) + userData.getDistributionCode());
            distributionCodeText.setVisibility(View.VISIBLE);
        }

        favoriteCountText.setText(userData.getProCollectionCount());
        followCountText.setText(userData.getFollowCount());
        postCountText.setText(userData.getPostsCount());
        couponCountText.setText(userData.getCouponCount());
        accountBalanceText.setText(userData.getAccountBalance());
        integralText.setText(userData.getIntegral());

        // Adapter items are the tools first, then the title, then the cached guess-like goods. If
        // that cache is empty, only the title follows the tools.
        List<Object> items = new ArrayList<>();
        items.addAll(toolsList);
        TitleBean titleBean = new TitleBean();
        titleBean.setTitle(getString(R.string.guess_like));
        items.add(titleBean);

        List<GoodsData> guessLikeList = JsonUtils2.parseList(PreferenceStore.getGuessLike(), GoodsData.class);
        if (!CollectionUtils.isEmpty(guessLikeList)) {
            items.addAll(guessLikeList);
        }

        toolsAdapter.setItems(items);

        if (userData.getShowIntegralMore() == 0) {
            integralMoreText.setVisibility(View.GONE);
        } else {
            integralMoreText.setVisibility(View.VISIBLE);
        }

        // An empty count leaves the badge in whatever state it had before. Only an explicit count
        // of 0 or less hides it.
        String value = userData.getCommentCount();
        if (!TextUtils.isEmpty(value)) {
            if (Integer.parseInt(value) > 0) {
                commentBadge.setVisibility(View.VISIBLE);
                commentBadge.setText(value);
            } else {
                commentBadge.setVisibility(View.GONE);
            }
        }

        value = userData.getUnpaidCount();
        if (!TextUtils.isEmpty(value)) {
            if (Integer.parseInt(value) > 0) {
                unpaidBadge.setVisibility(View.VISIBLE);
                unpaidBadge.setText(value);
            } else {
                unpaidBadge.setVisibility(View.GONE);
            }
        }

        value = userData.getUnsendGoodsCount();
        if (!TextUtils.isEmpty(value)) {
            if (Integer.parseInt(value) > 0) {
                unsendGoodsBadge.setVisibility(View.VISIBLE);
                unsendGoodsBadge.setText(value);
            } else {
                unsendGoodsBadge.setVisibility(View.GONE);
            }
        }

        value = userData.getUncollectedGoodsCount();
        if (!TextUtils.isEmpty(value)) {
            if (Integer.parseInt(value) > 0) {
                uncollectedGoodsBadge.setVisibility(View.VISIBLE);
                uncollectedGoodsBadge.setText(value);
            } else {
                uncollectedGoodsBadge.setVisibility(View.GONE);
            }
        }

 }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the integral page started with code 1016 builds an
        // LoginStateEvent with its flag set.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1016) {
                LoginStateEvent bean = new LoginStateEvent();
                bean.flag = true;
                EventBus.getDefault().post(bean);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void bindListeners() {
        vipImage.setOnClickListener(this);
        headImage.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        favoriteCountLayout.setOnClickListener(this);
        followCountLayout.setOnClickListener(this);
        postCountLayout.setOnClickListener(this);
        allOrdersLayout.setOnClickListener(this);
        unpaidOrdersText.setOnClickListener(this);
        pendingShipmentText.setOnClickListener(this);
        pendingReceiptText.setOnClickListener(this);
        commentText.setOnClickListener(this);
        refundText.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        accountBalanceLayout.setOnClickListener(this);
        integralLayout.setOnClickListener(this);
        inviteLayout.setOnClickListener(this);
        integrationView.setOnClickListener(this);
        earnBalanceView.setOnClickListener(this);

        // Tool taps are dispatched by comparing the shown name with string resources. Two tools
        // with the same text would open the same page, and a tool whose name matches no branch
        // does nothing.
        toolsAdapter.setOnItemClickListener(new MineRecyclerViewAdapter.ItemClickListener() {
            @Override
            public void onToolsClick(ToolsBean item) {
                if (item == null) {
                    return;
                }
                String itemName = item.getName();
                if (TextUtils.isEmpty(itemName)) {
                    return;
                }
                if (itemName.equals(getString(R.string.mine_address_manage))) {
                    openPage(AddressListActivity.class);
                } else if (itemName.equals(getString(R.string.mine_invite_friend))) {
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_web_view_url", ApiConstants.INVITE_FRIEND_URL);
                    openPage(WebViewActivity.class, bundle);
                } else if (itemName.equals(getString(R.string.mine_team))) {
                    openPage(TeamListActivity.class);
                } else if (itemName.equals(getString(R.string.mine_share_reward))) {
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_order_buy_status", "sell");
                    openPage(OrderListActivity.class, bundle);
                } else if (itemName.equals(getString(R.string.help_center))) {
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_web_view_url", ApiConstants.HELP_CENTER_URL);
                    openPage(WebViewActivity.class, bundle);
                } else if (itemName.equals(getString(R.string.mine_group))) {
                    openPage(GroupListActivity.class);
                } else if (itemName.equals(getString(R.string.mine_goods_records))) {
                    openPage(GoodsRecordsActivity.class);
                } else if (itemName.equals(getString(R.string.mine_appointment))) {
                    openPage(BoxListActivity.class);
                } else if (itemName.equals(getString(R.string.mine_distribution_rights))) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 2);
                    openPage(VIPRightsActivity.class, bundle);
                } else if (itemName.equals(getString(R.string.share_make_money))) {
                    openPage(ActivitiesListActivity.class);
                } else if (itemName.equals(getString(R.string.mine_subscribe))) {
                    openPage(SubscribeListActivity.class);
                }

            }

            @Override
            public void onGoodsClick(GoodsData item) {
                if (item != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_goods_id", item.getId());
                    openPage(GoodsDetailActivity.class, bundle);
                }
            }
        });

        toolsAdapter.addHeaderIfAbsent(headerView);

        // User data is read again at click time, so the barcode opened is the current cached one,
        // not the one that was rendered.
        barcodeView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                UserData userData = PreferenceStore.getUserData();
                if (userData != null) {
                    if (!TextUtils.isEmpty(userData.getCardNo())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("extra_barcode", userData.getCardNo());
                        openPage(BarcodeActivity.class, bundle, false);
                    }
                }
            }
        });

        // This uses the same extras as the tvDistributionCode case in onViewClick.
        distributionCodeText.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                UserData userData = PreferenceStore.getUserData();
                if (userData != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_tip_url", userData.getQrCode());
                    bundle.putFloat("extra_ratio", 1F);
                    bundle.putBoolean("extra_download", true);
                    openPage(TipPopActivity.class, bundle, false);
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // scrollOffset adds up every dy since the list was set up, so it tracks the
                // distance from the top only while no scroll happens outside this listener. All
                // header effects below come from alpha = scrollOffset / title height, clamped to
                // 0..1.
                scrollOffset += dy;
                int maxOffset = titleLayout.getMeasuredHeight();
                // Before the title is measured its height is 0. This guard avoids dividing by zero
                // and keeps the title transparent.
                if (maxOffset > 0) {
                    // Worked example with a 200 px title and 100 px scrolled: alpha 0.5, head top
                    // margin 50dp*0.5 = 25dp, head scale 1-0.5/3 ≈ 0.83, name margin 130dp*0.5 =
                    // 65dp, name alpha 1-2*0.5 = 0.
                    float alpha = 1F * scrollOffset / maxOffset;
                    if (alpha > 1) {
                        alpha = 1;
                    } else if (alpha < 0) {
                        alpha = 0;
                    }
                    titleLayout.setAlpha(alpha);

                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) headLayout.getLayoutParams();
                    float scale = 1 - alpha;
                    // The floor keeps the head at least 50dp*0.25 = 12.5dp from the top once alpha
                    // passes 0.75.
                    if (scale < 0.25F) {
                        scale = 0.25F;
                    }
                    params.topMargin = (int) (CommonUtils.dp2px(50) * scale);
                    headLayout.setLayoutParams(params);

                    scale = 1 - alpha / 3;
                    // The head image scale falls from 1 to 2/3 as alpha goes 0..1. The floor stops
                    // it at 0.76, which is reached once alpha passes 0.72.
                    if (scale < 0.76F) {
                        scale = 0.76F;
                    }
                    headImage.setScaleX(scale);
                    headImage.setScaleY(scale);

                    scale = 1 - alpha;
                    if (scale < 0.25F) {
                        scale = 0.25F;
                    }
                    FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams)nameText.getLayoutParams();
                    params1.topMargin  = (int) (CommonUtils.dp2px(130) * scale);
                    nameText.setLayoutParams(params1);

                    // The name and level fade twice as fast as the title appears, so they are
                    // fully transparent at half the title height.
                    float nameAlpha = 1 - 2 * alpha;
                    if (nameAlpha < 0) {
                        nameAlpha = 0;
                    }
                    nameText.setAlpha(nameAlpha);
                    // 名字和等级的缩放不设下限
                    scale = 1 - alpha;
                    nameText.setScaleX(scale);
                    nameText.setScaleY(scale);

                    levelImage.setAlpha(nameAlpha);
                    levelImage.setScaleX(scale);
                    levelImage.setScaleY(scale);
                } else {// 标题栏尚未测量
                    titleLayout.setAlpha(0);
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchStartY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        float dis = event.getY() - touchStartY;
                        int titleHeight = titleLayout.getMeasuredHeight();
                        // On release after an upward drag, if the list is still within the title
                        // height and half the drag is shorter than the title, the list scrolls
                        // back to the top. Example: title 150 px, drag 200 px up, offset 80: 100 <
                        // 150, so it scrolls by -80.
                        if (scrollOffset < titleHeight && dis < 0 && Math.abs(dis) / 2 < titleHeight) {
                            recyclerView.scrollBy(0, -scrollOffset);
                        }
                        break;
                }
                // Returning false leaves the touch to RecyclerView, so normal scrolling still
                // works.
                return false;
            }
        });

    }

    /**
     * The badge shows init notices plus unread private messages, capped as "99+" above 99. For
     * example, 3 notices and 120 messages show "99+". It is always hidden when logged out.
     */
    private void refreshNoticeBadge() {
        if (!PreferenceStore.isLoggedIn()) {
            noticeBadge.setVisibility(View.GONE);
            return;
        }
        InitBean initBean = PreferenceStore.getInitBean();
        if (initBean == null) {
            initBean = new InitBean();
        }
        // The notice count is re-read from the cached init bean on each call, while
        // unreadMessageCount keeps its last fetched value.
        noticeCount = initBean.getHaveNotice();
        int sum = noticeCount + unreadMessageCount;
        if (sum > 0) {
            noticeBadge.setVisibility(View.VISIBLE);
            if (sum <= 99) {
                noticeBadge.setText(String.valueOf(sum));
            } else {
                noticeBadge.setText("99+");
            }
        } else {
            noticeBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Success and failure end the same way, so a finished init never leaves the loading dialog
     * open.
     */
    @Override
    public void onInitSuccess() {
        ptrFrameLayout.refreshComplete();
        LoadingDialogUtil.dismissLoading();
    }

    @Override
    public void onInitFailed() {
        ptrFrameLayout.refreshComplete();
        LoadingDialogUtil.dismissLoading();
    }

    /**
     * Shows a blocking loading dialog and starts the init request. The dialog is dismissed in
     * onInitSuccess or onInitFailed. This does nothing while the fragment is detached.
     */
    public void refresh() {
        if (!isAdded()) {
            return;
        }
        LoadingDialogUtil.showLoading(getActivity(), true);
        presenter.init();
    }

    @Override
    public void onViewClick(View v) {
        // One bundle is shared by all cases, and each case fills only the keys its page reads.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.ivBtnSetting:
                // Settings is the only entry here that checks login before opening.
                if (!PreferenceStore.isLoggedIn()){
                    CommonUtils.showLoginTip(getActivity());
                    return;
                }
                openPage(SettingActivity.class);
                break;
            case R.id.layoutMessage:// 消息
                openPage(MessageActivity.class);
                break;
            case R.id.layoutFavoriteCount:// 收藏商品
                openPage(FavoriteGoodsActivity.class);
                break;
            case R.id.layoutFollowCount:// 跟随
                UserData userData = PreferenceStore.getUserData();
                if (userData != null) {
                    bundle.putString("extra_id", userData.getId());
                    openPage(FollowListActivity.class, bundle);
                }
                break;
            case R.id.layoutPostCount:// 文章
                userData = PreferenceStore.getUserData();
                if (userData != null) {
                    bundle.putString("extra_id", userData.getId());
                    openPage(PersonalHomeActivity.class, bundle);
                }
                break;
            case R.id.layoutAll:// 全部订单
                bundle.putString("extra_order_buy_status", "buy");
                openPage(OrderListActivity.class, bundle);
                break;
            case R.id.tvDFK:// 待付款
                bundle.putString("extra_order_buy_status", "buy");
                bundle.putString("extra_orders_list", getString(R.string.order_status_1));
                openPage(OrderListActivity.class, bundle);
                break;
            case R.id.tvDFH:// 待发货
                bundle.putString("extra_order_buy_status", "buy");
                bundle.putString("extra_orders_list", getString(R.string.order_status_2));
                openPage(OrderListActivity.class, bundle);
                break;
            case R.id.tvDSH:// 待收货
                bundle.putString("extra_order_buy_status", "buy");
                bundle.putString("extra_orders_list", getString(R.string.order_status_3));
                openPage(OrderListActivity.class, bundle);
                break;
            case R.id.tvComment:// 待评论
                openPage(CommentListActivity.class, bundle);
                break;
            case R.id.tvARH:// 售后
                openPage(OrderRefundListActivity.class);
                break;
            case R.id.layoutCouponCount:// 优惠券
                openPage(CouponListActivity.class);
                break;
            // A level 0 user opens the balance page only with a balance other than empty, "0" or
            // "0.00". Every other level, or missing user data, always opens it.
            case R.id.layoutAccountBalance:// 余额明细
                userData = PreferenceStore.getUserData();
                if (userData != null && userData.getLevel() == 0) {
                    if (!TextUtils.isEmpty(userData.getAccountBalance()) && !"0".equals(userData.getAccountBalance()) && !"0.00".equals(userData.getAccountBalance())) {
                        openPage(AccountBalanceActivity.class);
                    }
                } else {
                    openPage(AccountBalanceActivity.class);
                }
                break;
            // Request code 1016 must match the check in onActivityResult.
            case R.id.layoutIntegralCount:// 积分明细

                bundle.putString("extra_web_view_url", ApiConstants.INTEGRAL_DETAIL_URL);
                openPageForResult(WebViewActivity.class, bundle, 1016);

                // The "more" marker is cleared and saved as soon as the page opens, not when it
                // returns.
                userData = PreferenceStore.getUserData();
                if (userData != null) {
                    userData.setShowIntegralMore(0);
                    PreferenceStore.saveUserData(userData);
                    integralMoreText.setVisibility(View.GONE);
                }
                break;
            case R.id.tvDistributionCode:// 分销码二维码
                userData = PreferenceStore.getUserData();
                if (userData != null) {
                    bundle.putString("extra_tip_url", userData.getQrCode());
                    bundle.putFloat("extra_ratio", 1F);
                    bundle.putBoolean("extra_download", true);
                    openPage(TipPopActivity.class, bundle, false);
                }
                break;
            case R.id.layoutInvite:// 邀请码
                openPage(InviteCodeActivity.class);
                break;

            case R.id.ivIntegration:// 积分说明
                openPage(IntegrationHelpActivity.class);
                break;
            case R.id.ivEarnBalance:// 赚取余额
                openPage(EarnBalanceActivity.class);
                break;

            // The header VIP image opens the rights page with type 3, while the distribution
            // rights tool uses type 2.
            case R.id.ivVip:// vip
                bundle.putInt("type", 3);
                openPage(VIPRightsActivity.class, bundle);
                break;
            default:
                break;

        }
    }

    @Override
    protected void initView(View view) {
        EventBus.getDefault().register(this);

        ptrFrameLayout = (PtrDefaultFrameLayout) findView(R.id.ptrFrameLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);

        // A pull refresh starts only when the default check passes and the first item sits at
        // position 0 with its top at 0. An empty list counts as being at the top.
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                boolean canDoRefresh = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                int firstVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                View topChildView = recyclerView.getChildAt(0);
                boolean atTop;
                if (topChildView != null) {
                    atTop = firstVisiblePosition == 0 && topChildView.getTop() == 0;
                } else {
                    atTop = true;
                }
                return atTop && canDoRefresh;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });

        // The grid has four columns. The adapter decides how many columns each item type spans.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The header is inflated against the RecyclerView for its layout params but not attached
        // to it.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_mine, recyclerView, false);
        vipImage = headerView.findViewById(R.id.ivVip);

        toolsAdapter = new MineRecyclerViewAdapter(getActivity());

        recyclerView.setAdapter(toolsAdapter.getWrappedAdapter());

        // These views and head, level and name are found with findView, not in headerView. They
        // are the views the scroll listener animates.
        titleLayout = findView(R.id.layoutMineTitle);
        settingLayout = findView(R.id.layoutSetting);
        barcodeView = (ImageView) findView(R.id.ivBarcode);
        settingButton = (ImageView) findView(R.id.ivBtnSetting);
        messageLayout = findView(R.id.layoutMessage);
        noticeBadge = (TextView) findView(R.id.tvNoticeUnRead);

        headerView.findViewById(R.id.layoutTop);


        headLayout = (FrameLayout) findView(R.id.layoutHead);
        headImage = (SimpleDraweeView) findView(R.id.ivHead);
        levelImage = (ImageView) findView(R.id.ivLevel);
        nameText = (TextView) findView(R.id.tvName);
        distributionCodeText = headerView.findViewById(R.id.tvDistributionCode);

        favoriteCountText = headerView.findViewById(R.id.tvFavoriteCount);
        followCountText = headerView.findViewById(R.id.tvFollowCount);
        postCountText = headerView.findViewById(R.id.tvPostCount);
        favoriteCountLayout = headerView.findViewById(R.id.layoutFavoriteCount);
        followCountLayout = headerView.findViewById(R.id.layoutFollowCount);
        postCountLayout = headerView.findViewById(R.id.layoutPostCount);
        allOrdersLayout = headerView.findViewById(R.id.layoutAll);
        unpaidOrdersText = headerView.findViewById(R.id.tvDFK);
        pendingShipmentText = headerView.findViewById(R.id.tvDFH);
        pendingReceiptText = headerView.findViewById(R.id.tvDSH);
        commentText = headerView.findViewById(R.id.tvComment);
        refundText = headerView.findViewById(R.id.tvARH);
        couponCountText = headerView.findViewById(R.id.tvCouponCount);
        accountBalanceText = headerView.findViewById(R.id.tvAccountBalance);
        integralText = headerView.findViewById(R.id.tvIntegralCount);

        couponLayout = headerView.findViewById(R.id.layoutCouponCount);
        accountBalanceLayout = headerView.findViewById(R.id.layoutAccountBalance);
        integralLayout = headerView.findViewById(R.id.layoutIntegralCount);

        unpaidBadge = headerView.findViewById(R.id.tvDFKRead);
        unsendGoodsBadge = headerView.findViewById(R.id.tvDFHRead);
        uncollectedGoodsBadge = headerView.findViewById(R.id.tvDSHRead);
        commentBadge = headerView.findViewById(R.id.tvCommentRead);
        integralMoreText = headerView.findViewById(R.id.tvIntegralRead);
        inviteLayout = headerView.findViewById(R.id.layoutInvite);
        inviteRewardsText = headerView.findViewById(R.id.tvInviteRewards);
        inviteRewardsTitleText = headerView.findViewById(R.id.tvInviteRewardsTitle);

        integrationView = headerView.findViewById(R.id.ivIntegration);
        earnBalanceView = headerView.findViewById(R.id.ivEarnBalance);

        // Lollipop and later use a different title background and a 23dp top margin for the
        // settings row. Older versions use 8dp.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) settingLayout.getLayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            titleLayout.setBackgroundResource(R.mipmap.icon_mine_top_5);
            layoutParams.setMargins(0, CommonUtils.dp2px(23), 0, 0);
        } else {
            titleLayout.setBackgroundResource(R.mipmap.icon_mine_top_4);
            layoutParams.setMargins(0, CommonUtils.dp2px(8), 0, 0);
        }
        settingLayout.setLayoutParams(layoutParams);
        // Listeners are bound last because they need every view above and toolsAdapter.
        bindListeners();
    }

    @Override
    protected void initData(Context context) {
        // The presenter has to exist before refresh runs. A pull refresh before initData
        // would find it null.
        presenter = new InitPresenter(getActivity());
        presenter.setListener(this);
        refresh();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

}
