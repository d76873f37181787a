/*
 * Lists one of three kinds of message, picked by the integer extra "extra_messageType" (0 post
 * notes, 1 system notices, any other value official messages), in a paged RecyclerView with
 * pull-to-refresh and a load-more footer. The first load, the pull handler and onLoadMore all go
 * through loadNotices. Its response goes to showList, which replaces or appends adapter items and
 * advances the shared pageNum. Taps on items come back through the adapter's listener and open
 * other screens with Bundle extras. Tapping an official message runs its JSON action and, if that
 * reports success, marks it read on the server through checkNotice. messageType drives the title,
 * empty text, request method and parsed bean class, so handleArguments has to set it before those
 * run.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.adapter.MessageAdapter;
import com.zallefen.wst.bean.BaseBean;
import com.zallefen.wst.bean.MessageNoteBean;
import com.zallefen.wst.bean.MessageNoticeBean;
import com.zallefen.wst.bean.MessageWSTBean;
import com.zallefen.wst.detail.GoodsDetailActivity;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.recyclerview.wrapper.LoadMoreWrapper;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.view.PtrDefaultFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 消息提示
 */
public class MessageNoteActivity extends BaseActivity implements LoadMoreWrapper.LoadMoreListener{

    private RecyclerView recyclerView;
    private MessageAdapter adapter;
    private PtrDefaultFrameLayout refreshLayout;

    /**
     * Stays 0 when there are no extras or the key is missing, since getInt then returns 0, so the
     * post-notes list is the default.
     */
    private int messageType;
    /**
     * Footer that showList attaches while more pages may follow and removes with addFooter(null)
     * once a page comes back empty.
     */
    private View loadingView;
    private View emptyView;
    /**
     * The official message tapped most recently, set even when the tapped item is null;
     * checkNotice reads it when it sends the read request.
     */
    private MessageWSTBean currentMessage;

    @Override
    public void prepareContext(Context context) {
        // The first load is a refresh, so it asks for page 1 and shows the loading dialog until a
        // callback closes it.
        refreshNotices();
    }

    @Override
    public void initData() {
        // Needs the adapter that initViews builds; each handler passes the tapped id to its target
        // screen under an extra key.
        adapter.setOnMessageActionListener(new MessageAdapter.MessageActionListener() {
            @Override
            public void onUserClick(String userId) {
                Bundle bundle = new Bundle();
                bundle.putString("extra_id", userId);
                navigateTo(PersonalHomeActivity.class, bundle);
            }

            @Override
            public void onCommentClick(String commentId) {
                Bundle bundle = new Bundle();
                bundle.putString("extra_id", commentId);
                navigateTo(NoteReplyListActivity.class, bundle);
            }

            @Override
            public void onPostClick(String postId) {
                Bundle bundle = new Bundle();
                bundle.putString("extra_id", postId);
                navigateTo(NoteDetailActivity.class, bundle);
            }

            @Override
            public void onOrderClick(String orderId) {
                Bundle bundle = new Bundle();
                bundle.putString("extra_order_id", orderId);
                bundle.putString("extra_order_buy_status", "buy");
                navigateTo(OrderDetailActivity.class, bundle);
            }

            @Override
            public void onGeneralNoticeClick() {
                // 跳转优惠券
                navigateTo(CouponListActivity.class);
            }

            @Override
            public void onGoodsClick(String goodsId, String fieldId, String subwebId) {
                Bundle bundle = new Bundle();
                bundle.putString("extra_goods_id", goodsId);
                bundle.putString("extra_field_id", fieldId);
                // The subweb id is optional, so when it is empty the goods screen gets no key at
                // all rather than an empty string.
                if (!TextUtils.isEmpty(subwebId)){
                    bundle.putString("extra_subweb_id", subwebId);
                }
                navigateTo(GoodsDetailActivity.class, bundle);
            }

            @Override
            public void onWstMessageClick(MessageWSTBean itemValue) {
                // currentMessage is replaced before the null and action checks, so tapping a null
                // item clears it.
                currentMessage = itemValue;
                if (itemValue == null) {
                    return;
                }
                String action = itemValue.getAction();
                if (TextUtils.isEmpty(action)){
                    return;
                }
                // navigateByJson both navigates and returns a status string; only "200" goes on to
                // the read check.
                String jumpStatus = CommonUtils.navigateByJson(MessageNoteActivity.this, action);
                if ("200".equals(jumpStatus)){
                    // 判断消息是否已读，已读的不用请求服务器
                    if (itemValue.getIsCheck() == 0 && !TextUtils.isEmpty(itemValue.getId())) {
                        checkNotice(itemValue.getId());
                    }
                }
            }
        });
    }

    /**
     * 消息，点击更新消息状态为已读
     */
    private void checkNotice(String messageId) {

        // The "official" method together with the single message id is the read request for that
        // one message.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("method", "official");
        paramsMap.put("id", messageId);
        Object[] params = new Object[]{paramsMap};
        final MessageWSTBean message = currentMessage;

        // Only error == 0 counts as success. The message marked read is the one currentMessage
        // held when the request was sent.
        ApiClient.request(ApiConstants.MESSAGE_MODULE, "CheckNotice", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String httpResult, Object[] para) {
                try {
                    BaseBean bean = JsonUtils2.parseObject(httpResult, BaseBean.class);
                    if (bean != null) {
                        if (CommonUtils.isZero(bean.error)) {
                            if (message != null) {
                                message.setIsCheck(1);
                                adapter.notifyDataChanged();
                            }
                            // RESULT_OK is set even when message is null, so the caller sees a
                            // change whenever the server accepts the request.
                            setResult(RESULT_OK);
                        } else {
                            // A non-zero error goes to the shared handler and leaves isCheck and
                            // the activity result unchanged.
                            CommonUtils.handleErrorCode(MessageNoteActivity.this, bean.error, bean.err_msg);
                        }
                    }
                } catch (JSONException e) {
                    // A response that is not JSON shows the not_json toast; any other exception is
                    // only printed.
                    showToast(getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String message, Throwable t) {
                CommonUtils.handleRequestError(MessageNoteActivity.this, t);
            }
        });
    }

    /**
     * Clicks on this screen arrive through the adapter listener set in initData, so nothing is
     * handled here.
     */
    @Override
    public void widgetClick(View v) {

    }

    /**
     * Reloads the first page as "refresh", so the adapter items are replaced, not appended.
     * Paging resets to the first page once the response is shown.
     */
    private void refreshNotices() {
        loadNotices("refresh");
    }

    /**
     * type is "refresh" or "load_more" and is passed through to showList. The page number is 1
     * for "refresh" and otherwise comes from pageNum, and each page asks for 8 items.
     */
    private void loadNotices(final String type){
        // Whichever callback runs closes this dialog and also calls refreshComplete, so the
        // pull-to-refresh header is released on success and on failure.
        LoadingDialogUtil.showLoading(this, true);
        HashMap<String, String> pagehMap = new HashMap<>();
        // Example: a refresh sends page "1" whatever pageNum holds; a load_more after two
        // non-empty pages sends page "3".
        pagehMap.put("page", String.valueOf("refresh".equals(type) ? 1 : pageNum));
        pagehMap.put("limit", "8");

        HashMap<String, String> methodMap = new HashMap<>();
        // Uses the same 0, 1, other mapping as the title and empty text in initViews, giving
        // "posts", "system" or "official".
        if (messageType == 0){
            methodMap.put("method", "posts");
        }else if (messageType == 1){
            methodMap.put("method", "system");
        }else{
            methodMap.put("method", "official");
        }
        // The page map comes first and the method map second among the request arguments.
        Object[] params = new Object[]{pagehMap, methodMap};

        ApiClient.request(ApiConstants.MESSAGE_MODULE, "GetNoticeList",
                params, new ApiClient.ApiCallback() {
                    @Override
                    public void onSuccess(String httpResult, Object[] para) {
                        LoadingDialogUtil.dismissLoading();
                        refreshLayout.refreshComplete();

                        try {
                            BaseBean bean = JsonUtils2.parseObject(httpResult, BaseBean.class);
                            if (bean != null) {
                                if (CommonUtils.isZero(bean.error)) {

                                    // The "data" array is parsed into the bean class that matches
                                    // messageType, so the adapter gets MessageNoteBean,
                                    // MessageNoticeBean or MessageWSTBean items.
                                    String dataJson = JsonUtils2.getString(httpResult, "data");
                                    // For types 0 and 1, a successful load is enough to set
                                    // RESULT_OK; for official messages the result is set only when
                                    // checkNotice succeeds.
                                    if (messageType == 0){
                                        setResult(RESULT_OK);
                                        List<MessageNoteBean> dataList = JsonUtils2.parseArray(dataJson, MessageNoteBean.class);
                                        List<Object> pageList = new ArrayList<>();
                                        // A null parse result becomes an empty list, which
                                        // showList treats as an empty page.
                                        if (dataList != null){
                                            pageList.addAll(dataList);
                                        }

                                        showList(pageList, type);
                                    }else if (messageType == 1){
                                        setResult(RESULT_OK);
                                        List<MessageNoticeBean> dataList = JsonUtils2.parseArray(dataJson, MessageNoticeBean.class);
                                        List<Object> pageList = new ArrayList<>();
                                        if (dataList != null){
                                            pageList.addAll(dataList);
                                        }

                                        showList(pageList, type);
                                    }else{
                                        List<MessageWSTBean> dataList = JsonUtils2.parseArray(dataJson, MessageWSTBean.class);
                                        List<Object> pageList = new ArrayList<>();
                                        if (dataList != null){
                                            pageList.addAll(dataList);
                                        }

                                        showList(pageList, type);
                                    }

                                } else {
                                    // On a non-zero error showList is not called, so pageNum,
                                    // items and footer keep their earlier state.
                                    CommonUtils.handleErrorCode(MessageNoteActivity.this, bean.error, bean.err_msg);
                                }
                            }
                        } catch (JSONException e) {
                            // A parse failure likewise leaves the list and pageNum untouched.
                            showToast(getString(R.string.not_json));
                            e.printStackTrace();
                        }catch (Exception e1){
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String message, Throwable t) {
                        // A network failure ends the dialog and the refresh animation without
                        // changing the list or pageNum.
                        LoadingDialogUtil.dismissLoading();
                        refreshLayout.refreshComplete();
                        CommonUtils.handleRequestError(MessageNoteActivity.this,t);
                    }
                });
    }

    @Override
    public void onLoadMore() {
        // This uses the pageNum that showList already advanced after the last non-empty page.
        loadNotices("load_more");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_message_note;
    }

    @Override
    public void handleArguments(Bundle extras) {
        if (extras != null){
            messageType = extras.getInt("extra_messageType");
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        if (messageType == 0){
            showTitle(getString(R.string.note_message));
        }else if (messageType == 1){
            showTitle(getString(R.string.notice_message));
        }else{
            showTitle(getString(R.string.wst_message));
        }

        refreshLayout = (PtrDefaultFrameLayout) findView(R.id.ptrFrameLayout);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // b is the library's own check that the content can be pulled down, and it must
                // hold as well.
                boolean b = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int position = layoutManager.findFirstVisibleItemPosition();
                boolean first = position == 0;
                // Example: first visible position 0 with its top at -12 px gives false, so the
                // list has to scroll up first; with no child at all, as in an empty list, a pull
                // depends only on b.
                View childAt = recyclerView.getChildAt(0);
                // 列表不在顶部时不允许下拉刷新
                if (childAt != null && (!first || childAt.getTop() != 0)) {
                    first = false;
                } else {
                    first = true;
                }
                return first && b;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull always reloads page 1 as a refresh.
                refreshNotices();
            }
        });
        // recyclerView is assigned after the handler above is set; the handler reads it only when
        // a pull is checked.
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(MessageNoteActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MessageAdapter(this);
        // With this activity as the load-more listener, reaching the footer calls onLoadMore.
        adapter.setLoadMoreListener(this);

        // Both views are inflated against recyclerView for layout params but not attached;
        // showList adds loadingView as the footer and emptyView is handed to the adapter below.
        loadingView = LayoutInflater.from(this).inflate(R.layout.load_layout, recyclerView, false);
        emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty, recyclerView, false);
        ImageView mImage = (ImageView) emptyView.findViewById(R.id.ivEmpty);
        mImage.setImageResource(R.mipmap.empty_message_note);
        TextView tvEmpty = (TextView) emptyView.findViewById(R.id.tvEmpty);
        tvEmpty.setVisibility(View.VISIBLE);
        if (messageType == 0){
            tvEmpty.setText(getString(R.string.empty_no_like_and_favorite_mnessage));
        }else if (messageType == 1){
            tvEmpty.setText(getString(R.string.empty_no_notice));
        }else{
            tvEmpty.setText(getString(R.string.empty_no_message));
        }
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter.getWrappedAdapter());
    }

    /**
     * An empty page shows the empty view only on page 1, drops the footer so loading stops, and
     * leaves pageNum unchanged. A non-empty page keeps the loading footer, replaces or appends
     * items, and advances pageNum. Example: a refresh returning 8 items moves pageNum from 1
     * to 2, so the next loadMore requests page 2. A refresh first resets pageNum to 1 and, when
     * empty, clears the items.
     */
    private void showList(List<Object> dataList, String type) {
        if ("refresh".equals(type)) {
            pageNum = 1;
        }
        if (CollectionUtils.isEmpty(dataList)) {
            // After a refresh pageNum is 1, so the empty view shows; an empty load_more after page
            // 1 leaves it hidden and keeps the items already listed.
            if (pageNum == 1) {
                emptyView.setVisibility(View.VISIBLE);
            }
            if ("refresh".equals(type)) {
                adapter.setItems(dataList);
            }

            adapter.addFooter(null);
            adapter.notifyDataChanged();
        } else {
            adapter.addFooter(loadingView);
            if ("refresh".equals(type)) {
                adapter.setItems(dataList);
            } else {
                adapter.addItems(dataList);
            }

            pageNum++;
        }
    }
}
