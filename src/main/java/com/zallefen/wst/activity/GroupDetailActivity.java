/*
 * Shows the detail page of one group-buy order: the product header, a countdown, the members who
 * joined, other open groups in a flipper, the pickup store, and a two-column list of suggested
 * items below. handleArguments reads the launch extras, initViews and initData build and wire the
 * views, and prepareContext calls reload. reload picks the collage or the community endpoint by
 * type, and its success callback stores groupData, fills the header through refreshView and then
 * fills the list. groupData, groupId, pageNum and countDownTimer are shared by the callbacks. When
 * the countdown ends, sendTimedTask calls the server and then reloads.
 */
package com.zallefen.wst.activity;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.R;
import com.zallefen.wst.adapter.CrowdGroupAdapter;
import com.zallefen.wst.adapter.GuessRecyclerViewAdapter;
import com.zallefen.wst.bean.BaseBean;
import com.zallefen.wst.bean.GoodsData;
import com.zallefen.wst.bean.GroupBean;
import com.zallefen.wst.bean.GroupData;
import com.zallefen.wst.bean.GroupJoinListBean;
import com.zallefen.wst.bean.GroupPerson;
import com.zallefen.wst.bean.GroupTip;
import com.zallefen.wst.bean.ShareBean;
import com.zallefen.wst.bean.StoreAddressBean;
import com.zallefen.wst.bean.TipCouponResult;
import com.zallefen.wst.bean.UserData;
import com.zallefen.wst.bean.VoteData;
import com.zallefen.wst.detail.GoodsDetailActivity;
import com.zallefen.wst.dialog.GroupPayShareDialog;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.dialog.ShareDialog2;
import com.zallefen.wst.event.LoginStateEvent;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.recyclerview.wrapper.LoadMoreWrapper.LoadMoreListener;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.ImageLoader;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.util.NumberFormatUtil;
import com.zallefen.wst.util.PreferenceStore;
import com.zallefen.wst.util.TimeUtil;
import com.zallefen.wst.view.PriceTextView;
import com.zallefen.wst.view.PtrDefaultFrameLayout;
import com.zallefen.wst.view.RoundBackgroundSpan;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementing LoadMoreListener lets the adapter's load-more wrapper call onLoadMore, but
 * initViews registers this activity as the listener only when type is 1.
 */
public class GroupDetailActivity extends BaseActivity implements LoadMoreListener {
   
    //启动参数
    private String orderId;
    /**
     * Sent as smallActiveId in every detail request; refreshView overwrites it with the id the
     * server returns, so later reloads and sendTimedTask use that value.
     */
    private String groupId;
    /**
     * Only the value "orderPayActivity" changes behaviour: it enables the one-time share dialog
     * and the coupon check in maybeSendCoupon.
     */
    private String startFrom;

    private LinearLayout joinPersonLayout;//参与人布局
    private View tipLayout;//提示布局
    private TextView tipText;
    private View groupJoinCountLayout;//更多拼团入口布局
    private TextView groupJoinCountText;
    private LinearLayout groupListLayout;//拼团列表布局
    private View goodsLayout;//商品信息布局
    private AdapterViewFlipper flipper;//滚动布局
    private View storeLayout;//门店信息布局
    private TextView storeNameText;
    private TextView storeAddressText;
    private TextView storeMobileText;
    private TextView orderDetailButton;//查看订单详情按钮
    private TextView guessLikeText;//猜你喜欢文字
    private View wantMoreLayout;//想要再多一点布局
    private ImageView voteRuleButton;

    private TextView homeButton;//拼团之家
    private TextView groupListButton;//拼团列表
    private TextView inviteJoinButton;//邀请好友拼单

    private SimpleDraweeView picView;//商品图片
    private TextView groupCountText;//成功拼团数量
    private TextView nameText;//商品名字
    private PriceTextView priceText;//商品价格
    private TextView titleText;//商品描述
    private TextView contentText; //商品副描述（倒计时）
    /**
     * At most one timer exists at a time: refreshView creates it only when this is null, and
     * clears it when the group leaves status 0 or the activity is destroyed.
     */
    private CountDownTimer countDownTimer;//倒数计时器
   
    private PtrDefaultFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private GuessRecyclerViewAdapter adapter;
    private View headerView;
    private View loadingView;
  
    /**
     * Feeds the flipper of other open groups; refreshView swaps its groups and onDestroy cancels
     * its timers.
     */
    private CrowdGroupAdapter flipAdapter;//跑马灯数据适配器

    /**
     * Null until a detail request succeeds, and set back to null if a later response has no data;
     * every click handler checks it before reading it.
     */
    private GroupData groupData;

    /**
     * The detail success path runs again on each reload, so this flag keeps the post-payment share
     * dialog to at most one showing per activity instance.
     */
    private boolean shareDialogShown = false;

    /**
     * Value 1 uses the active API with a paged suggestion list; value 2 uses the community API
     * with an unpaged list. With any other value reload sends no request.
     */
    private int type = 1;//拼团
  
	/**
	 * When the bundle is null, all fields keep their defaults. When the bundle lacks "type",
	 * getInt returns 0, which replaces the default of 1.
	 */
	@Override
	public void handleArguments(Bundle bundle) {
		if (bundle != null) {
			orderId = bundle.getString("extra_order_id");
			groupId=bundle.getString("extra_group_id");
			startFrom=bundle.getString("extra_startFrom");
			type = bundle.getInt("type");
		}
	}
   
   /**
    * Requests the collage detail for groupId and orderId. On success it stores groupData, redraws
    * the header, and then either shows wantMore directly or starts the paged suggestion request.
    */
   private void loadCollageInfo() {
       LoadingDialogUtil.showLoading(this, true);
       Map<String, String> infoParams = new HashMap<>();
       infoParams.put("smallActiveId", groupId);
       infoParams.put("orderId", orderId);
       // The API takes positional arguments, so the single map is wrapped in an array.
       Object[] requestParams = new Object[]{infoParams};
       ApiClient.request(ApiConstants.ACTIVE_API, "getCollageInfo", requestParams, new ApiClient.ApiCallback() {
           @Override
           public void onError(String responseString, Throwable error) {
               // Both callbacks end the pull-to-refresh state and the loading dialog first, so
               // neither stays on screen whatever the outcome.
               refreshLayout.refreshComplete();
               LoadingDialogUtil.dismissLoading();
               CommonUtils.handleRequestError(GroupDetailActivity.this, error);
           }

           @Override
           public void onSuccess(String data, Object[] params) {
               refreshLayout.refreshComplete();
               LoadingDialogUtil.dismissLoading();
               try {
                   BaseBean base = JsonUtils2.parseObject(data, BaseBean.class);
                   // A non-zero error code stops here, so groupData and the views keep their
                   // previous contents.
                   if (!CommonUtils.isZero(base.error)) {
                       CommonUtils.handleErrorCode(GroupDetailActivity.this, base.error, base.err_msg);
                       return;
                   }
                   // The coupon check runs before the payload is parsed, so it still fires when
                   // the data part is empty.
                   maybeSendCoupon();

                   String dataString = JsonUtils2.getValue(data, "data");
                   GroupData groupData = JsonUtils2.parseObject(dataString, GroupData.class);
                   // Assigned before the null check, so an empty payload clears groupData and the
                   // click handlers then do nothing.
                   GroupDetailActivity.this.groupData = groupData;
                   if (groupData == null) {
                       return;
                   }
                   refreshView();
                   final ShareBean share = groupData.getShare();
                   // The dialog needs share data, group info, a launch from the payment screen,
                   // and no earlier showing; it then appears only while the group is in progress
                   // (status 0).
                   if (share != null && groupData.getGroupInfo() != null && !shareDialogShown && "orderPayActivity".equals(startFrom)) {
                       if (groupData.getGroupInfo().getStatus() == 0) {
                           //支付之后
                           new GroupPayShareDialog(GroupDetailActivity.this, share).show();
                           shareDialogShown = true;
                       }
                   }

                   // An empty wantMore list hands the list over to loadGuessLike, which needs the
                   // groupData just stored. Otherwise the wantMore items are shown with a null
                   // footer instead of loadingView, and no further page is requested.
                   if (CollectionUtils.isEmpty(groupData.getWantMore())) {
                       loadGuessLike("refresh");
                   } else {
                       List<Object> guesses = new ArrayList<>();
                       guesses.addAll(groupData.getWantMore());
                       adapter.addFooter(null);
                       adapter.setItems(guesses);
                   }
               } catch (Exception e) {
                   e.printStackTrace();
               }
           }
       });
   }
   
   /**
    * The community variant of loadCollageInfo. It differs only in the endpoint and in how the list
    * is filled: the list is never paged and is filled from this one response.
    */
   private void loadCommunityCollageInfo() {
       LoadingDialogUtil.showLoading(this, true);
       Map<String, String> infoParams = new HashMap<>();
       infoParams.put("smallActiveId", groupId);
       infoParams.put("orderId", orderId);
       Object[] requestParams = new Object[]{infoParams};
       ApiClient.request(ApiConstants.COMMUNITY_API, "getCommunityCollageInfo", requestParams, new ApiClient.ApiCallback() {
           @Override
           public void onError(String responseString, Throwable error) {
               refreshLayout.refreshComplete();
               LoadingDialogUtil.dismissLoading();
               CommonUtils.handleRequestError(GroupDetailActivity.this, error);
           }

           @Override
           public void onSuccess(String data, Object[] params) {
               refreshLayout.refreshComplete();
               LoadingDialogUtil.dismissLoading();
               try {
                   BaseBean base = JsonUtils2.parseObject(data, BaseBean.class);
                   if (!CommonUtils.isZero(base.error)) {
                       CommonUtils.handleErrorCode(GroupDetailActivity.this, base.error, base.err_msg);
                       return;
                   }
                   maybeSendCoupon();

                   String dataString = JsonUtils2.getValue(data, "data");
                   GroupData groupData = JsonUtils2.parseObject(dataString, GroupData.class);
                   GroupDetailActivity.this.groupData = groupData;
                   if (groupData == null) {
                       return;
                   }
                   refreshView();
                   final ShareBean share = groupData.getShare();
                   if (share != null && groupData.getGroupInfo() != null && !shareDialogShown && "orderPayActivity".equals(startFrom)) {
                       if (groupData.getGroupInfo().getStatus() == 0) {
                           //支付之后
                           new GroupPayShareDialog(GroupDetailActivity.this, share).show();
                           shareDialogShown = true;
                       }
                   }

                   // Chooses wantMore when present, falls back to goodsLike, and ends up with an
                   // empty list when both are empty; the list is replaced in every case.
                   List<Object> guesses = new ArrayList<>();
                   if (CollectionUtils.isEmpty(groupData.getWantMore())) {
                       if (!CollectionUtils.isEmpty(groupData.getGoodsLike())) {
                           guesses.addAll(groupData.getGoodsLike());
                       }
                   } else {
                       guesses.addAll(groupData.getWantMore());
                   }
                   adapter.addFooter(null);
                   adapter.setItems(guesses);
               } catch (Exception e) {
                   e.printStackTrace();
               }
           }
       });
   }

    /**
     * Needs groupData with group info, so it works only after a detail load has succeeded;
     * otherwise it returns without showing the loading dialog.
     */
    private void loadGuessLike(final String action) {
        if (groupData == null) {
            return;
        }
        GroupBean group = groupData.getGroupInfo();
        if (group == null) {
            return;
        }
        LoadingDialogUtil.showLoading(this, true);
        //参数1
        Map<String, String> infoParams = new HashMap<>();
        infoParams.put("activeId", group.getActiveId());
        infoParams.put("smallActiveId", group.getId());

        //参数2
        Map<String, String> pageParams = new HashMap<>();
        // Pages are requested 10 items at a time, starting from pageNum. reload sets pageNum
        // back to 1, and showGuessList advances it after each page.
        pageParams.put("page", String.valueOf(pageNum));
        pageParams.put("limit", "10");
        // The page map goes first and the ids second, matching the positional order the endpoint
        // expects.
        Object[] params = new Object[]{pageParams, infoParams};
        ApiClient.request(ApiConstants.ACTIVE_API, "guessLikePro", params, new ApiClient.ApiCallback() {
            @Override
            public void onError(String responseString, Throwable error) {
                refreshLayout.refreshComplete();
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(GroupDetailActivity.this, error);
            }

            @Override
            public void onSuccess(String response, Object[] params) {
                refreshLayout.refreshComplete();
                LoadingDialogUtil.dismissLoading();
                try {
                    BaseBean base = JsonUtils2.parseObject(response, BaseBean.class);
                    if (!CommonUtils.isZero(base.error)) {
                        CommonUtils.handleErrorCode(GroupDetailActivity.this, base.error, base.err_msg);
                        return;
                    }
                    String json = JsonUtils2.getValue(response, "data");
                    // A missing or empty list becomes an empty list, never null, so showGuessList
                    // treats it as a page with no items.
                    List<GroupBean> items = JsonUtils2.parseList(json, GroupBean.class);

                    List<Object> guesses = new ArrayList<>();
                    if (!CollectionUtils.isEmpty(items)) {
                        guesses.addAll(items);
                    }
                    // "refresh" replaces the list; any other action, such as "load_more", appends
                    // to it.
                    showGuessList(guesses, action);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only type 1 pages its suggestions; for the community type the list comes complete with the
     * detail response.
     */
    @Override
    public void onLoadMore() {
        if (type == 1) {
            loadGuessLike("load_more");
        }
    }

	@Override
	public int getLayoutId() {
		return R.layout.activity_group_detail;
	}

	@Override
	public void initViews(Bundle savedInstanceState, View contentView) {
		// Example: if the list is scrolled so its first child sits at position 0 with top -20,
		// viewCan is false and pulling does not start a refresh.
		showTitle(getString(R.string.mine_group_detail));
		refreshLayout=(PtrDefaultFrameLayout) findView(R.id.ptrFrameLayout);
		recyclerView=(RecyclerView) findView(R.id.recyclerView);
		refreshLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				//处理滑动时的逻辑
                boolean dataCan= PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
				// Pull to refresh is allowed only when the list is empty, or when the first
				// visible position from findFirstVisibleItemPosition() is 0 and its top edge is at 0. The library's own
				// content check must also pass.
				int position = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                View view = recyclerView.getChildAt(0);
                boolean viewCan = view == null || (position == 0 && view.getTop() == 0);
                return viewCan && dataCan;
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A pull restarts from page 1 through reload, which also re-fetches the header
				// data.
				reload();
			}
		});
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        // Used as the list footer while more pages may follow; showGuessList swaps it for a null
        // footer when a page comes back empty.
        loadingView = LayoutInflater.from(this).inflate(R.layout.load_layout, recyclerView, false);
        adapter = new GuessRecyclerViewAdapter(this);
        headerView = LayoutInflater.from(this).inflate(R.layout.header_group_detail, recyclerView, false);
        // The header is added before the wrapped adapter is attached, so it is part of the adapter
        // the RecyclerView receives.
        adapter.addHeader(headerView);
        if (type == 1) {
            adapter.setOnLoadListener(this);
        } else {
            adapter.setOnLoadListener(null);
        }
        // The RecyclerView receives the wrapper, not the adapter itself; item changes still go
        // through adapter.
        recyclerView.setAdapter(adapter.getWrappedAdapter());
        picView = (SimpleDraweeView) headerView.findViewById(R.id.ivPic);
        groupCountText = (TextView) headerView.findViewById(R.id.tvGroupCount);
        nameText = (TextView) headerView.findViewById(R.id.tvName);
        priceText = (PriceTextView) headerView.findViewById(R.id.tvPrice);
        titleText = (TextView) headerView.findViewById(R.id.tvTitle);
        contentText = (TextView) headerView.findViewById(R.id.tvContent);
        inviteJoinButton = (TextView) headerView.findViewById(R.id.tvBtnInviteJoin);
        joinPersonLayout = (LinearLayout) headerView.findViewById(R.id.layoutJoinPerson);
        tipLayout = headerView.findViewById(R.id.layoutTip);
        tipText = (TextView) headerView.findViewById(R.id.tvTip);
        groupJoinCountLayout = headerView.findViewById(R.id.layoutGroupJoinCount);
        groupJoinCountText = (TextView) headerView.findViewById(R.id.tvGroupJoinCount);
        groupListLayout = (LinearLayout) headerView.findViewById(R.id.layoutGroupList);
        goodsLayout = headerView.findViewById(R.id.layoutGoods);
        flipper = (AdapterViewFlipper) headerView.findViewById(R.id.viewFlipper);
        storeLayout = headerView.findViewById(R.id.layoutStore);
        storeNameText = (TextView) headerView.findViewById(R.id.tvStoreName);
        storeAddressText = (TextView) headerView.findViewById(R.id.tvStoreAddress);
        storeMobileText = (TextView) headerView.findViewById(R.id.tvStoreMobile);
        orderDetailButton = (TextView) headerView.findViewById(R.id.tvBtnOrderDetail);
        guessLikeText = (TextView) headerView.findViewById(R.id.tvGuessLike);
        wantMoreLayout = headerView.findViewById(R.id.layoutWantMore);
        voteRuleButton = (ImageView) headerView.findViewById(R.id.ivVoteRule);
        flipAdapter = new CrowdGroupAdapter(this);
        // The incoming item slides up from 300 px below while fading in, and the outgoing item
        // slides up 300 px while fading out; each takes 1000 ms.
        PropertyValuesHolder translationYHolder = PropertyValuesHolder.ofFloat("translationY", 300, 0);
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        ObjectAnimator inAnimator = ObjectAnimator.ofPropertyValuesHolder(headerView, alphaHolder, translationYHolder);
        inAnimator.setDuration(1000);
        flipper.setInAnimation(inAnimator);
        PropertyValuesHolder translationYHolder1 = PropertyValuesHolder.ofFloat("translationY", 0, -300);
        PropertyValuesHolder alphaHolder1 = PropertyValuesHolder.ofFloat("alpha", 1, 0);
        ObjectAnimator outAnimator = ObjectAnimator.ofPropertyValuesHolder(headerView, alphaHolder1, translationYHolder1);
        outAnimator.setDuration(1000);
        flipper.setOutAnimation(outAnimator);
        flipper.setAdapter(flipAdapter);
        flipAdapter.setOnItemClickListener(new CrowdGroupAdapter.OnGroupClickListener() {
            @Override
            public void onGroupClick(GroupBean group) {
                if (group == null) {
                    return;
                }
                // Only groups with time left open GroupJoinActivity. Flipping stops while it is
                // open, and onActivityResult restarts it on an OK result for request 1017.
                if (group.getRealLessTime() > 0L) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("extra_groupJoinBean", group);
                    navigateForResult(GroupJoinActivity.class, bundle, 1017, false);
                    flipper.stopFlipping();
                } else {
                    showToast(getString(R.string.choose_other_group));
                }
            }
        });
        homeButton = (TextView) headerView.findViewById(R.id.tvBtnGroupHome);
        groupListButton = (TextView) headerView.findViewById(R.id.tvBtnGroupList);
        // The bottom-left button opens the group home page for type 1 and the shop tab for other
        // types; widgetClick makes the same split.
        if (type == 1) {
            homeButton.setText(getString(R.string.home_group));
        } else {
            homeButton.setText(getString(R.string.home_shop));
        }
	}

    /**
     * Sends the vote id. On success it marks the same VoteData object that the adapter passed to
     * the click as voted (status 1) and redraws the list, without reloading.
     */
    private void operateVote(final VoteData vote) {
        if (vote == null) {
            return;
        }
        // Without an id there is nothing to vote on, so no request is sent.
        if (TextUtils.isEmpty(vote.getId())) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("id", vote.getId());
        Object[] infoParams = new Object[]{params};
        ApiClient.request(ApiConstants.VOTE_API, "operationVote", infoParams, new ApiClient.ApiCallback() {
            @Override
            public void onError(String responseString, Throwable error) {
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(GroupDetailActivity.this, error);
            }

            @Override
            public void onSuccess(String data, Object[] params) {
                LoadingDialogUtil.dismissLoading();
                try {
                    BaseBean base = JsonUtils2.parseObject(data, BaseBean.class);
                    if (!CommonUtils.isZero(base.error)) {
                        CommonUtils.handleErrorCode(GroupDetailActivity.this, base.error, base.err_msg);
                        return;
                    }
                    //投票成功
                    showToast("+1");
                    vote.setStatus(1);
                    adapter.notifyDataChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
	
	@Override
	public void initData() {
		// These header views use this activity as their click listener; widgetClick then
		// dispatches by view id.
		inviteJoinButton.setOnClickListener(this);
        groupJoinCountLayout.setOnClickListener(this);
        tipLayout.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        groupListButton.setOnClickListener(this);
       
        adapter.setOnItemClickListener(new GuessRecyclerViewAdapter.OnGuessItemClickListener() {
            @Override
            public void onGroupClick(GroupBean group) {
                // Items without a goods id are ignored, so tapping them does nothing.
                if (group != null && !TextUtils.isEmpty(group.getGoodsId())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_goods_id", group.getGoodsId());
                    navigateTo(GoodsDetailActivity.class, bundle);
                }
            }

            @Override
            public void onGoodsClick(GoodsData goods) {
                if (goods != null && !TextUtils.isEmpty(goods.getId())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_goods_id", goods.getId());
                    navigateTo(GoodsDetailActivity.class, bundle);
                }
            }

            @Override
            public void onVoteDataClick(VoteData vote) {
                if (vote == null) {
                    return;
                }
                if (!TextUtils.isEmpty(vote.getAction())) {
                    // Opened with request code 1026, so an OK result reloads the page in
                    // onActivityResult.
                    CommonUtils.navigateByJsonForResult(GroupDetailActivity.this, vote.getAction(), 1026);
                }
            }

            @Override
            public void onVoteClick(VoteData vote, int position) {
                operateVote(vote);
            }
        });
        goodsLayout.setOnClickListener(this);
        orderDetailButton.setOnClickListener(this);
        voteRuleButton.setOnClickListener(this);
	}
	
	@Override
	public void prepareContext(Context context) {
		// The first load happens here, not in initViews, so all views and listeners are already
		// set up when the callbacks use them.
		reload();
	}
	
	/**
	 * Resets paging before the request, because a refresh that uses loadGuessLike must start again
	 * from page 1.
	 */
	private void reload() {
        pageNum = 1;
        if (type == 1) {
            loadCollageInfo();
        } else if (type == 2) {
            loadCommunityCollageInfo();
        }
	}
	
    /**
     * Example: a refresh returning 10 items replaces the list, shows loadingView as the footer and
     * moves pageNum from 1 to 2. A later "load_more" returning 0 items appends nothing and clears
     * the footer, yet still moves pageNum to 3.
     */
    public void showGuessList(List<Object> items, String action) {
        // If the first page arrives as null, the list is cleared and pageNum is not advanced.
        if (pageNum == 1 && items == null) {
            List<Object> empties = new ArrayList<>();
            adapter.setItems(empties);
            return;
        }
        // A page with no items clears the loading footer; a non-empty page keeps it so the wrapper
        // can ask for the next page.
        if (CollectionUtils.isEmpty(items)) {
            adapter.addFooter(null);
        } else {
            adapter.addFooter(loadingView);
        }
        if ("refresh".equals(action)) {
            adapter.setItems(items);
        } else {
            adapter.addItems(items);
        }
        // pageNum only advances here, after a page has been shown, so a failed request retries
        // the same page.
        pageNum++;
    }
   
    /**
     * Runs only for launches from the payment screen, and only when a stored user exists whose
     * sendCouponPay is "0".
     */
    private void maybeSendCoupon() {
        if ("orderPayActivity".equals(startFrom)) {
            UserData user = PreferenceStore.getUserData();
            if (user == null) {
                return;
            }
            if ("0".equals(user.getSendCouponPay())) {
                requestTipCoupon();
            }
        }
    }

    /**
     * Sends two positional arguments to the coupon endpoint. A result with a tip image opens a
     * pop-up; a result without one shows nothing.
     */
    private void requestTipCoupon() {
        LoadingDialogUtil.showLoading(this, true);
        Object[] params = new Object[]{"", "3"};
        ApiClient.request(ApiConstants.COUPON_API, "SendCouponForSimple", params, new ApiClient.ApiCallback() {
            @Override
            public void onError(String responseString, Throwable error) {
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(GroupDetailActivity.this, error);
            }

            @Override
            public void onSuccess(String data, Object[] params) {
                LoadingDialogUtil.dismissLoading();
                try {
                    // Parsed as TipCouponResult rather than BaseBean, because the tip image field
                    // is read from the same object.
                    TipCouponResult base = JsonUtils2.parseObject(data, TipCouponResult.class);
                    if (!CommonUtils.isZero(base.error)) {
                        CommonUtils.handleErrorCode(GroupDetailActivity.this, base.error, base.err_msg);
                        return;
                    }
                    String imgUrl = base.getTipImg();
                    if (!TextUtils.isEmpty(imgUrl)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("extra_tip_url", imgUrl);
                        // The pop-up is opened without a transition. A LoginStateEvent with flag true is
                        // then posted to every EventBus subscriber.
                        bundle.putFloat("extra_ratio", 0.78f);
                        bundle.putBoolean("extra_download", false);
                        navigateTo(TipPopActivity.class, bundle);
                        overridePendingTransition(0, 0);
                        LoginStateEvent bean = new LoginStateEvent();
                        bean.flag = true;
                        EventBus.getDefault().post(bean);
                    }
                } catch (JSONException e) {
                    showToast(getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Callers invoke this only after checking that groupData is non-null, and it reads groupData
     * without checking again. It fills the header from groupData piece by piece, and each section
     * with no data is either hidden or left unchanged.
     */
    private void refreshView() {
        GroupBean group = groupData.getGroupInfo();
        if (group != null) {
            groupId=group.getId();
            ImageLoader.with(this).load(picView, group.getImg(), R.mipmap.default_pic, R.mipmap.default_pic);
            if (!TextUtils.isEmpty(group.getName())) {
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(group.getName());
                String warehouseName = group.getWarehouseName();
                if (!TextUtils.isEmpty(warehouseName)) {
                    // Both tags are inserted at index 0, so the final order is the member-count
                    // tag, then the warehouse name, then the product name. For collageNum "3",
                    // warehouse "W" and name "N", the text becomes "3" + group_person + "W" + "N".
                    // The earlier span moves right along with its text.
                    stringBuilder.insert(0, warehouseName);
                    RoundBackgroundSpan span = new RoundBackgroundSpan(this);
                    span.setBackgroundRes(R.drawable.round_theme_theme3_bg);
                    stringBuilder.setSpan(span, 0, warehouseName.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                String collageNum = group.getCollageNum();
                // A count of "0" or an empty count adds no tag.
                if (!TextUtils.isEmpty(collageNum) && !"0".equals(collageNum)) {
                    String text = collageNum + getString(R.string.group_person);
                    stringBuilder.insert(0, text);
                    RoundBackgroundSpan tagSpan = new RoundBackgroundSpan(this);
                    tagSpan.setTextColor(getResources().getColor(R.color.white));
                    tagSpan.setBackgroundRes(R.drawable.round_theme_bg_group);
                    stringBuilder.setSpan(tagSpan, 0, text.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                nameText.setText(stringBuilder);
            }
            priceText.setPrice(group.getCollagePrice());
            // A zero success count hides the line instead of showing a zero.
            if (group.getGroupCount() > 0) {
                groupCountText.setVisibility(View.VISIBLE);
                groupCountText.setText(getString(R.string.success_group) + group.getGroupCount() + getString(R.string.number));
            } else {
                groupCountText.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(group.getContentHtml())) {
                titleText.setText(Html.fromHtml(group.getContentHtml()));
            }
            // Status 0 means in progress and shows a countdown; statuses 1 and 2 show the server's
            // content text instead.
            if (group.getStatus() == 0) {//进行中
                if (group.getSurplusTime() > 0) {
                    // The remaining time is in seconds, so 90 becomes 90000 ms, and ticks arrive
                    // once per second.
                    long countTime = group.getSurplusTime() * 1000L;
                    // An existing timer is kept across reloads, so a refresh during the countdown
                    // does not restart it from the new remaining time.
                    if (countDownTimer == null) {
                        countDownTimer = new CountDownTimer(countTime, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                SpannableStringBuilder countDownSpan = TimeUtil.buildCountDownSpan(GroupDetailActivity.this, millisUntilFinished);
                                if (countDownSpan != null) {
                                    contentText.setText(countDownSpan.insert(0, getString(R.string.less)));
                                }
                            }

                            @Override
                            public void onFinish() {
                                contentText.setText(getResources().getString(R.string.have_finished));
                                // After showing the finished text, it asks the server to settle
                                // the group; the success path of that request reloads the page to
                                // show the new status.
                                sendTimedTask();
                            }
                        }.start();
                    }
                } else {
                    contentText.setText(getResources().getString(R.string.have_finished));
                }
                contentText.setTextColor(getResources().getColor(R.color.text_main_color));
            } else if (group.getStatus() == 1 || group.getStatus() == 2) {
                // Stops ticks that would otherwise overwrite the final content text.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                if (!TextUtils.isEmpty(group.getContent())) {
                    contentText.setText(group.getContent());
                    contentText.setTextColor(getResources().getColor(R.color.text_weaken_color));
                }
            }

            // Example: collageNum "5" with 3 members gives p = 2, so the invite button shows
            // less_than + "2" + invite text and a placeholder slot is added. A non-numeric count
            // throws and ends up in the caller's catch.
            int limitNum = !TextUtils.isEmpty(group.getCollageNum()) ? Integer.parseInt(group.getCollageNum()) : 0;
            int joinNum = CollectionUtils.isEmpty(group.getGroupPersonal()) ? 0 : group.getGroupPersonal().size();
            int p = limitNum - joinNum;

            // For status 0 with p at 0 or below, the button stays visible but its text is not set
            // here. Status 1 switches the button to viewing the order; other statuses hide it.
            if (group.getStatus() == 0) {
                inviteJoinButton.setVisibility(View.VISIBLE);
                if (p > 0) {
                    inviteJoinButton.setText(getString(R.string.less_than) + NumberFormatUtil.formatNumber(p) + getString(R.string.invite_other_join_group));
                }
            } else if (group.getStatus() == 1) {
                inviteJoinButton.setVisibility(View.VISIBLE);
                inviteJoinButton.setText(getString(R.string.look_for_order));
            } else {
                inviteJoinButton.setVisibility(View.GONE);
            }

            List<GroupPerson> groupPersonal = group.getGroupPersonal();
            if (CollectionUtils.isEmpty(groupPersonal)) {
                joinPersonLayout.setVisibility(View.GONE);
            } else {
                // The placeholder is marked by setting its image to the add_button string; the
                // loop below recognises it by that value.
                if (p > 0) {
                    GroupPerson emptyPerson = new GroupPerson();
                    emptyPerson.setImg(getString(R.string.add_button));
                    groupPersonal.add(emptyPerson);
                }
                joinPersonLayout.removeAllViews();
                LinearLayout itemLayout = null;
                for (int i = 0; i < groupPersonal.size(); i++) {
                    // Starts a new horizontal row every five entries; for example, 7 entries give
                    // rows of 5 and 2.
                    if (i == 0 || i % 5 == 0) {
                        itemLayout = new LinearLayout(this);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(0, CommonUtils.dpToPx(10.0f), 0, 0);
                        itemLayout.setLayoutParams(layoutParams);
                        itemLayout.setOrientation(LinearLayout.HORIZONTAL);
                        joinPersonLayout.addView(itemLayout);
                    }
                    GroupPerson person = groupPersonal.get(i);
                    // A null entry still counts toward the row split, but no view is added for it.
                    if (person == null) {
                        continue;
                    }
                    View itemView = LayoutInflater.from(this).inflate(R.layout.item_group_join_person, null, false);
                    SimpleDraweeView ivHead = (SimpleDraweeView) itemView.findViewById(R.id.ivHead);
                    TextView tvLeader = (TextView) itemView.findViewById(R.id.tvLeader);
                    // The placeholder shows the join icon and opens the share dialog only while
                    // the group is still in progress.
                    if (getString(R.string.add_button).equals(person.getImg())) {
                        ivHead.setImageResource(R.mipmap.icon_join_group);
                        tvLeader.setVisibility(View.GONE);
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (groupData == null) {
                                    return;
                                }
                                GroupBean group = groupData.getGroupInfo();
                                if (group == null) {
                                    return;
                                }
                                if (group.getStatus() == 0) {
                                    ShareBean share = groupData.getShare();
                                    if (share == null) {
                                        showToast(getString(R.string.share_error));
                                        return;
                                    }
                                    new ShareDialog2(GroupDetailActivity.this, share).show();
                                }
                            }
                        });
                    } else {
                        itemView.setOnClickListener(null);
                        ImageLoader.with(this).load(ivHead, person.getImg(), R.mipmap.icon_personal_default, R.mipmap.icon_personal_default);
                        // The leader gets a visible tag and a circular head with a thin
                        // theme-coloured border; other members keep the default look.
                        if (person.getIsColonel() == 0) {
                            tvLeader.setVisibility(View.GONE);
                        } else {
                            tvLeader.setVisibility(View.VISIBLE);
                            RoundingParams roundingParams = new RoundingParams();
                            roundingParams.setBorderColor(getResources().getColor(R.color.theme_main_color));
                            roundingParams.setBorderWidth((float) CommonUtils.dpToPx(0.5f));
                            roundingParams.setRoundAsCircle(true);
                            ivHead.getHierarchy().setRoundingParams(roundingParams);
                        }
                    }
                    itemLayout.addView(itemView);
                }
            }
        }
        GroupTip tip = groupData.getTip();
        // With no tip, the tip text keeps its previous value.
        if (tip != null) {
            tipText.setText(tip.getTitle());
        }

        GroupJoinListBean groupList = groupData.getGroupList();
        // When groupList itself is null, the section's visibility is left unchanged.
        if (groupList != null) {
            List<GroupBean> groups = groupList.getList();
            if (CollectionUtils.isEmpty(groups)) {
                groupListLayout.setVisibility(View.GONE);
            } else {
                groupListLayout.setVisibility(View.VISIBLE);
                groupJoinCountText.setText(groupList.getTitle());
                flipAdapter.setGroups(groups);
                ViewGroup.LayoutParams layoutParams = flipper.getLayoutParams();
                if (flipAdapter == null) {
                    return;
                }
                // Measures the first item with both measure specs unspecified (0) and writes its
                // height into the flipper's existing layout params, so the flipper is one item
                // tall.
                View view = flipAdapter.getView(0, null, flipper);
                view.measure(0, 0);
                layoutParams.height = view.getMeasuredHeight();
            }
        }
        
        StoreAddressBean store = groupData.getStore();
        // The store block is shown only when the response includes a store; otherwise it is
        // hidden.
        if (store != null) {
            storeNameText.setText(store.getName());
            storeMobileText.setText(store.getMobile());
            storeAddressText.setText(getString(R.string.pick_up_address) + store.getAddress());
            storeLayout.setVisibility(View.VISIBLE);
        } else {
            storeLayout.setVisibility(View.GONE);
        }
        // Exactly one list heading is shown: the want-more block when wantMore has items, the
        // guess-like text otherwise. This matches what the load methods put into the list.
        if (!CollectionUtils.isEmpty(groupData.getWantMore())) {
            wantMoreLayout.setVisibility(View.VISIBLE);
            guessLikeText.setVisibility(View.GONE);
        } else {
            wantMoreLayout.setVisibility(View.GONE);
            guessLikeText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses groupId, which refreshView may already have replaced with the server's id. A blank id
     * sends nothing.
     */
    private void sendTimedTask() {
        String smallActiveId = groupId;
        if (TextUtils.isEmpty(smallActiveId)) {
            return;
        }
        Object[] param1 = new Object[]{smallActiveId};
        ApiClient.request(ApiConstants.ACTIVE_API, "timedTaskForCollageActive", param1, new ApiClient.ApiCallback() {
            @Override
            public void onError(String responseString, Throwable error) {
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(GroupDetailActivity.this, error);
            }

            @Override
            public void onSuccess(String data, Object[] params) {
                LoadingDialogUtil.dismissLoading();
                try {
                    BaseBean base = JsonUtils2.parseObject(data, BaseBean.class);
                    if (!CommonUtils.isZero(base.error)) {
                        CommonUtils.handleErrorCode(GroupDetailActivity.this, base.error, base.err_msg);
                        return;
                    }
                    //请求成功重新拉取数据
                    reload();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        // One bundle is created per click and only the chosen case fills it.
        GroupBean group;
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            // Status 0 opens sharing and status 1 opens the order detail; for other statuses this
            // button is hidden by refreshView, and a tap does nothing.
            case R.id.tvBtnInviteJoin:
                if (groupData == null) {
                    return;
                }
                group = groupData.getGroupInfo();
                if (group == null) {
                    return;
                }
                int status = group.getStatus();
                if (status == 0) {
                    ShareBean share = groupData.getShare();
                    if (share == null) {
                        showToast(getString(R.string.share_error));
                        return;
                    }
                    new ShareDialog2(GroupDetailActivity.this, share).show();
                } else if (status == 1) {
                    bundle.putString("extra_order_id", group.getOrderId());
                    bundle.putString("extra_order_buy_status", "buy");
                    navigateTo(OrderDetailActivity.class, bundle);
                }
                break;
            case R.id.layoutGroupJoinCount:
                if (groupData == null) {
                    return;
                }
                
                GroupJoinListBean groupList = groupData.getGroupList();
                // Opens the full list only when there is at least one other group, and passes the
                // whole list bean on to the next screen.
                if (groupList == null || CollectionUtils.isEmpty(groupList.getList())) {
                    return;
                }
                bundle.putSerializable("groupJoinList", groupList);
                navigateTo(GroupMoreActivity.class, bundle,false);
                break;
            case R.id.layoutTip:
                if (groupData != null) {
                    GroupTip tip = groupData.getTip();
                    if (tip != null && !TextUtils.isEmpty(tip.getUrl())) {
                        bundle.putString("extra_web_view_url", tip.getUrl());
                        navigateTo(WebViewActivity.class, bundle);
                    }
                }
                break;
            case R.id.tvBtnOrderDetail://查看订单详情
                if (groupData == null) {
                    return;
                }
                group = groupData.getGroupInfo();
                if (group == null) {
                    return;
                }
                // A missing order id shows a data error instead of opening an empty order page.
                if (TextUtils.isEmpty(group.getOrderId())) {
                    showToast(getString(R.string.data_error));
                    return;
                }
                bundle.putString("extra_order_id", group.getOrderId());
                bundle.putString("extra_order_buy_status", "buy");
                navigateTo(OrderDetailActivity.class, bundle);
                break;
            case R.id.ivVoteRule:
                bundle.putString("extra_web_view_url", ApiConstants.VOTE_RULE_URL);
                navigateTo(WebViewActivity.class, bundle);
                break;
            case R.id.layoutGoods:
                if (groupData == null) {
                    return;
                }
                // Only type 1 opens the goods detail from the header; community groups ignore the
                // tap.
                if (type == 1) {
                    group = groupData.getGroupInfo();
                    if (group == null) {
                        return;
                    }
                    if (TextUtils.isEmpty(group.getGoodsId())) {
                        return;
                    }
                    bundle.putString("extra_goods_id", group.getGoodsId());
                    navigateTo(GoodsDetailActivity.class, bundle);
                }
                break;
            case R.id.tvBtnGroupList:
            	navigateTo(GroupListActivity.class);
                break;
            case R.id.tvBtnGroupHome:
            	if (groupData == null) {
                     return;
                 }
                 // Type 1 opens the group's own web page when it has a url; other types open
                 // MainActivity with fragment index 1 selected.
                 if (type == 1) {
                     group = groupData.getGroupInfo();
                     if (group == null) {
                         return;
                     }
                     if (TextUtils.isEmpty(group.getUrl())) {
                         return;
                     }
                     bundle.putString("extra_web_view_url", group.getUrl());
                     navigateTo(WebViewActivity.class, bundle);
                 } else {
                     bundle.putInt("extra_select_fragment", 1);
                     navigateTo(MainActivity.class, bundle);
                 }
                break;
            default:
                break;
        }
    }
   
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results act: 1017 restarts the flipper stopped by a group tap, and 1026 reloads
        // after a vote item's page returns. A cancelled 1017 result leaves the flipper stopped.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1017) {
                if (flipper != null && !flipper.isFlipping()) {
                    flipper.startFlipping();
                }
            } else if (requestCode == 1026) {
                reload();
            }
        }
    }
    
    
    /**
     * Cancels the flip adapter's timers and the countdown, so no tick or onFinish runs against
     * this activity's views after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (flipAdapter != null) {
            flipAdapter.cancelTimers();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
