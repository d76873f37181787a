/*
 * Shows one root note comment as a header above a paged, pull-to-refresh list of its replies, and
 * handles replying, liking and deleting. prepareContext calls refreshReplies, which resets pageNum
 * to 1 and calls loadReplies. Each successful response stores commentData, rebinds the header and
 * hands the replies to showReplies, which replaces or appends them and advances pageNum. One
 * InputBottomDialog serves both kinds of reply: the replyType field decides whether sendComment or
 * sendReplyToReply builds the request for ReplyHelper, and ReplyHelper's callbacks update the
 * adapter and the count shown in the title. Deletion runs through MultiChoiceDialog, and
 * DeleteConfirmListener reads commentData, selectedReply and both presenters directly, so those
 * fields are package-visible.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.adapter.ReplyAdapter;
import com.zallefen.wst.bean.CommentBean;
import com.zallefen.wst.bean.CommentNoteData;
import com.zallefen.wst.bean.CommentNoteReplyDetail;
import com.zallefen.wst.bean.ReplyBean;
import com.zallefen.wst.bean.ReplyData;
import com.zallefen.wst.bean.UserData;
import com.zallefen.wst.comment.AppreciateHelper;
import com.zallefen.wst.comment.CommentPresenter;
import com.zallefen.wst.comment.ReplyHelper;
import com.zallefen.wst.dialog.InputBottomDialog;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.dialog.MultiChoiceDialog;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.recyclerview.wrapper.LoadMoreWrapper;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.ImageLoader;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.view.PtrDefaultFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 笔记系统-评论详情(根评论回复列表)
 */
public class NoteReplyListActivity extends BaseActivity implements LoadMoreWrapper.LoadMoreListener, ReplyHelper.ReplyListener, CommentPresenter.CommentListener {

    private View headerView;
    private ReplyAdapter replyAdapter;
    private LinearLayout clickLayout;
    private SimpleDraweeView headImage;
    private TextView nameView;
    private TextView replyButton, addReplyView;
    private TextView contentView;
    private TextView createTimeView;
    private TextView likeCountView;
    private View loadMoreView;
    /**
     * Filled from R.string.author in initViews. bindComment appends it to an author's name and
     * then covers those characters with the author icon.
     */
    private String authorLabel = "";
    private PtrDefaultFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private AppreciateHelper likePresenter;
    private InputBottomDialog replyDialog;
    /**
     * Read from extra_show_keyboard in handleArguments. When true, onAttachedToWindow opens the
     * reply dialog at once.
     */
    private boolean showKeyboard;

    // 1: reply to the comment, 2: reply to a reply
    private int replyType;

    /**
     * commentReplyPresenter, selectedReply, commentData and commentDeletePresenter have package
     * access so that DeleteConfirmListener can read them.
     */
    ReplyHelper commentReplyPresenter;
    /**
     * Set by onReplyClick and onItemClick. It is the target of a reply-to-reply or of a reply
     * deletion.
     */
    ReplyData selectedReply;
    /**
     * Null until the first successful load and replaced on each later one. Most click handlers
     * return early while it is null.
     */
    CommentNoteData commentData;
    CommentPresenter commentDeletePresenter;
    /**
     * Taken from extra_id. It is sent as the first request value of every page load.
     */
    private String commentId;
    /**
     * Seeded from the server count on each load, then adjusted locally by onReplyAdded and
     * onReplyDeleted to keep the title current without a reload.
     */
    private int replyCount;

    /**
     * A reply dialog that is still showing is dismissed before finishing, including when
     * onCommentDeleted closes the page.
     */
    @Override
    public void finish() {
        if (replyDialog != null) {
            if (replyDialog.isVisible()) {
                replyDialog.dismiss();
            }
        }
        super.finish();
    }

    /**
     * The dialog is opened only once the window is attached. showReplyDialog does nothing if
     * initReplyDialog has not run yet.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(showKeyboard) {
            showReplyDialog();
        }
    }

    /**
     * Header clicks and tvAddReply arrive here. ivHead opens the comment author's profile,
     * layoutClick offers deletion to the comment's own author, and tvCommentLikeCount toggles the
     * like.
     */
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            // Same steps as showReplyDialog: replyType 1 makes onInput reply to the root comment,
            // with input capped at 150 characters.
            case R.id.tvAddReply:
                replyType = 1;
                replyDialog.setMaxLength(150);
                replyDialog.show(getFragmentManager(), InputBottomDialog.TAG);
                CommonUtils.hideKeyboardIfActive(this);
                break;
            case R.id.tvBtnReply:
                showReplyDialog();
                break;
            case R.id.ivHead:{
                if(commentData == null){
                    return;
                }
                UserData user = commentData.getUser();
                if(user == null || TextUtils.isEmpty(user.getId())){
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("extra_id", user.getId());
                navigateTo(PersonalHomeActivity.class,bundle);
                break;
            }
            // Only the comment's own author reaches the dialog. R.id.tvContent is passed as the
            // view id so that the confirm step deletes the comment rather than a reply.
            case R.id.layoutClick:
                if(commentData == null){
                    return;
                }
                CommentBean comment = commentData.getCommtent();
                UserData user = commentData.getUser();
                if(user == null || comment == null){
                    return;
                }
                if (!CommonUtils.isSelfUser(user)) {
                    return;
                }
                String[] deleteType = {getString(R.string.delete)};
                showConfirmDialog(getString(R.string.comment_note) + comment.getContent(),
                        deleteType, getString(R.string.sure_delte_comment), R.id.tvContent);
                break;
            case R.id.tvCommentLikeCount:
                if(commentData == null){
                    return;
                }
                CommentBean commentBean = commentData.getCommtent();
                if (commentBean == null) {
                    return;
                }
                // isAppreciate 0 sends an appreciate request with status, id and postsId. Any
                // other value sends a cancel with a one-item id list, "1" and postsId. The outcome
                // arrives in the listener set up in bindHeaderView.
                if (commentBean.getIsAppreciate() == 0) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("status", "1");
                    params.put("id", commentBean.getId());
                    params.put("postsId", commentBean.getPostsId());
                    likePresenter.appreciate(new Object[]{params});
                } else {
                    ArrayList<String> commentIds = new ArrayList<>();
                    commentIds.add(commentBean.getId());
                    likePresenter.cancel(new Object[]{commentIds, "1", commentBean.getPostsId()});
                }
                break;
            default:
                break;
        }
    }

    /**
     * viewId travels inside the ForReply listener, and DeleteConfirmListener later switches on it
     * to choose between deleting the comment and deleting the reply.
     */
    private void showConfirmDialog(String title, String[] showList, String confirmContent, int viewId) {
        MultiChoiceDialog dialog = new MultiChoiceDialog(this,
                title,
                showList,
                new DeleteClickListener.ForReply(this,confirmContent,viewId));
        dialog.show();
    }

    /**
     * Page number comes from pageNum and page size is 8. The action "refresh" replaces the list;
     * any other value appends.
     */
    private void loadReplies(final String action) {
        LoadingDialogUtil.showLoading(this, false);
        // Values are passed by position as comment id, page, size. For example, pageNum 2 sends
        // {commentId, "2", "8"}.
        Object[] values = new Object[]{commentId,String.valueOf(pageNum),"8"};
        ApiClient.request(ApiConstants.COMMUNITY_URL, "getPostCommentReply", values, new ApiClient.ApiCallback() {

            @Override
            public void onFailure(String errorMsg, Throwable error) {
                // Both callbacks stop the loading dialog and the pull-to-refresh first, so neither
                // stays on screen when the request fails or the parse below throws.
                LoadingDialogUtil.dismissLoading();
                refreshLayout.refreshComplete();
                CommonUtils.handleRequestError(NoteReplyListActivity.this, error);
            }

            @Override
            public void onSuccess(String response, Object[] objects) {
                LoadingDialogUtil.dismissLoading();
                refreshLayout.refreshComplete();
                try {
                    CommentNoteReplyDetail detail = JsonUtils2.fromJson(response, CommentNoteReplyDetail.class);
                    // The count is read before the error code is checked. A count that is not
                    // numeric makes Integer.valueOf throw, the generic catch swallows it, and the
                    // rest of the update is skipped. For example, "12" sets replyCount to 12 and
                    // the title to together + "12" + reply_number.
                    if(!TextUtils.isEmpty(detail.getCount())){
                        replyCount = Integer.valueOf(detail.getCount());
                        showTitle(getString(R.string.together) + detail.getCount() + getString(R.string.reply_number));
                    }
                    
                    // A non-zero error code is handed to handleErrorCode and leaves the list and
                    // header unchanged.
                    if (!CommonUtils.isZero(detail.error)) {
                        CommonUtils.handleErrorCode(NoteReplyListActivity.this, detail.error, detail.err_msg);
                        return;
                    }
                    CommentNoteData comment = detail.getData();
                    if (comment == null) {
                        return;
                    }
                    commentData = comment;
                    // Old footers are cleared because showReplies adds a fresh one. The header is
                    // inserted only if absent, so it appears once however many pages load.
                    replyAdapter.clearFooters();
                    replyAdapter.addHeaderIfAbsent(headerView);
                    bindComment(comment);

                    CommentBean commentBean = comment.getCommtent();
                    if (commentBean == null) {
                        return;
                    }
                    ArrayList<ReplyData> replies = commentBean.getReplys();
                    showReplies(replies, action);
                } catch (JSONException e) {
                    // A response that cannot be parsed as JSON shows the not_json message through
                    // showToast.
                    showToast(getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * A single dialog instance serves both reply kinds. replyType at the moment of input picks the
     * request, and any value other than 1 or 2, such as the initial 0, ignores the input.
     */
    private void initReplyDialog() {
        replyDialog = new InputBottomDialog();
        replyDialog.setOnInputListener(new InputBottomDialog.OnInputListener() {
            @Override
            public void onInput(String input) {
                if (replyType == 1) {
                    sendComment(commentData, input);
                } else if (replyType == 2) {
                    sendReplyToReply(selectedReply, input);
                }
            }
        });
    }

    /**
     * pageNum must be reset before loading, because showReplies treats page 1 specially and the
     * action "refresh" makes it replace the list instead of appending.
     */
    private void refreshReplies() {
        pageNum = 1;
        loadReplies("refresh");
    }

    private void showReplyDialog() {
        if (replyDialog != null) {
            replyType = 1;
            replyDialog.setMaxLength(150);
            replyDialog.show(getFragmentManager(), InputBottomDialog.TAG);
            CommonUtils.hideKeyboardIfActive(this);
        }
    }

    /**
     * Only the bottom reply view is wired here. The header views get their click listener in
     * bindHeaderView.
     */
    @Override
    public void initData() {
        addReplyView.setOnClickListener(this);
    }

    /**
     * Requests the page held in pageNum, which the previous showReplies has already advanced.
     */
    @Override
    public void onLoadMore() {
        loadReplies("load_more");
    }

    /**
     * Returns without touching the views when the user or comment part is missing, so the header
     * keeps what it showed before.
     */
    private void bindComment(CommentNoteData comment) {
        if(comment == null){
            return;
        }
        UserData user = comment.getUser();
        CommentBean commentBean = comment.getCommtent();
        if (user == null || commentBean == null) {
            return;
        }
        // Hides both reply entry points on the user's own comment, so only other people's comments
        // can be replied to from here.
        if (CommonUtils.isSelfUser(user)) {
            replyButton.setVisibility(View.GONE);
            addReplyView.setVisibility(View.GONE);
        } else {
            replyButton.setVisibility(View.VISIBLE);
            addReplyView.setVisibility(View.VISIBLE);
        }
        ImageLoader.with(this).display(headImage, user.getImg(), R.mipmap.icon_personal_default, R.mipmap.icon_personal_default);

        // highlightStart marks where authorLabel begins. For example, a name of 4 characters
        // followed by a label of 2 puts the image span over positions 4 to 6, replacing the label
        // text with the author icon.
        int highlightStart = 0;
        String name = user.getName() == null ? "" : user.getName();
        if (!TextUtils.isEmpty(name)) {
            highlightStart = name.length();
        }
        if (user.getIsAuthor() == 1) {
            name = name + authorLabel;
        }
        SpannableString spannable = new SpannableString(name);
        if (user.getIsAuthor() == 1) {
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_comment_author);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            spannable.setSpan(new ImageSpan(drawable), highlightStart, highlightStart + authorLabel.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            nameView.setTextColor(getResources().getColor(R.color.theme_main_color));
        } else {
            nameView.setTextColor(getResources().getColor(R.color.text_main_color));
        }
        nameView.setText(spannable);
        // A null field leaves the view's previous text in place rather than clearing it.
        if (commentBean.getContent() != null) {
            contentView.setText(commentBean.getContent());
        }
        if (commentBean.getCreateTime() != null) {
            createTimeView.setText(commentBean.getCreateTime());
        }
        if (commentBean.getAppreciate() != null) {
            likeCountView.setText(commentBean.getAppreciate());
        }
        // Only isAppreciate 0 shows the normal like icon. Any other value shows the selected icon.
        if (commentBean.getIsAppreciate() == 0) {
            Drawable leftDrawable = getResources().getDrawable(R.mipmap.icon_comment_like_normal);
            likeCountView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
        } else {
            Drawable leftDrawable = getResources().getDrawable(R.mipmap.icon_comment_like_select);
            likeCountView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
        }
    }

    @Override
    public void handleArguments(Bundle bundle) {
        // Without a bundle, commentId stays null and showKeyboard stays false.
        if (bundle == null) {
            return;
        }
        commentId = bundle.getString("extra_id");
        showKeyboard = bundle.getBoolean("extra_show_keyboard");
    }

    @Override
    public void initViews(Bundle savedInstanceState, View view) {
        // A blank title stands until loadReplies sets the reply count.
        showTitle(" ");
        authorLabel = getString(R.string.author);
        refreshLayout = (PtrDefaultFrameLayout) findView(R.id.ptrFrameLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        // 添加下拉刷新
        refreshLayout.setPtrHandler(new PtrHandler() {

            // Pull-to-refresh starts only when the library check passes and the list is at its
            // very top: either it has no children, or item 0 is first visible with its top edge at
            // 0.
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                boolean canRefresh = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                // The cast relies on the LinearLayoutManager set on the RecyclerView further down
                // in this method.
                LinearLayoutManager manager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                int findFirstVisibleItemPosition = manager.findFirstVisibleItemPosition();
                View firstChild = recyclerView.getChildAt(0);
                boolean isTop = firstChild == null
                        || (findFirstVisibleItemPosition == 0 && firstChild.getTop() == 0);
                return isTop && canRefresh;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshReplies();
            }
        });


        // 设置RecyclerView
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        addReplyView = (TextView) findView(R.id.tvAddReply);
        replyAdapter = new ReplyAdapter(this);
        // Inflated without being attached. showReplies adds it as the footer after a non-empty
        // page.
        loadMoreView = LayoutInflater.from(this).inflate(R.layout.load_layout, recyclerView, false);
        replyAdapter.setOnLoadListener(this);
        // The RecyclerView gets the adapter's wrapped adapter, and setOnLoadListener(this) routes
        // load-more requests to onLoadMore.
        recyclerView.setAdapter(replyAdapter.getWrappedAdapter());
        replyAdapter.setOnReplyActionListener(new ReplyAdapter.OnReplyActionListener() {
            @Override
            public void onReplyClick(ReplyData replyData) {
                if(replyData == null){
                    return;
                }
                UserData user = replyData.getUser();
                if(user == null){
                    return;
                }
                if(!TextUtils.isEmpty(user.getName())) {
                    // The hint changes only when the reply's user has a name. Otherwise the dialog
                    // keeps whatever hint it showed last.
                    replyDialog.setHint(getString(R.string.reply_note) + user.getName());
                }
                // selectedReply and replyType 2 are set before the dialog opens, because onInput
                // reads both when the text is submitted.
                selectedReply = replyData;
                replyType = 2;
                replyDialog.setMaxLength(150);
                replyDialog.show(getFragmentManager(), InputBottomDialog.TAG);
                CommonUtils.hideKeyboardIfActive(NoteReplyListActivity.this);
            }

            @Override
            public void onItemClick(ReplyData replyData) {
                if(replyData == null){
                    return;
                }
                UserData user = replyData.getUser();
                ReplyBean reply = replyData.getReply();
                if(user == null || reply == null){
                    return;
                }
                // selectedReply is updated even for other users' replies, but the delete dialog
                // appears only for the current user's own reply, tagged with R.id.tvReplyContent.
                selectedReply = replyData;
                String[] deleteTypes = new String[]{
                       getString(R.string.delete)
                };
                if (CommonUtils.isSelfUser(user)) {
                    showConfirmDialog(getString(R.string.reply_note) + reply.getContent(),
                            deleteTypes, getString(R.string.sure_delte_reply), R.id.tvReplyContent);
                }
            }

            @Override
            public void onAvatarClick(ReplyData replyData) {
                if(replyData == null){
                    return;
                }
                UserData user = replyData.getUser();
                if(user == null || TextUtils.isEmpty(user.getId())){
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("extra_id", user.getId());
                navigateTo(PersonalHomeActivity.class, bundle);
            }
        });
        likePresenter = new AppreciateHelper(this);

        // Inflated once here. loadReplies adds it to the adapter on the first successful response.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_note_comment_reply_list, recyclerView, false);
        bindHeaderView(headerView);

        // The dialog and both presenters are created here, so the click and input handlers above
        // must not fire before initViews finishes.
        initReplyDialog();
        commentReplyPresenter = new ReplyHelper(this);
        commentReplyPresenter.setListener(this);

        commentDeletePresenter = new CommentPresenter(this);
        commentDeletePresenter.setListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_note_reply_list;
    }

    @Override
    public void prepareContext(Context mContext) {
        refreshReplies();
    }

    /**
     * The views are found inside the header rather than the activity layout. All four clickable
     * views report to widgetClick.
     */
    private void bindHeaderView(View headerView) {
        headerView.setBackgroundColor(Color.WHITE);
        clickLayout = (LinearLayout) headerView.findViewById(R.id.layoutClick);
        headImage = (SimpleDraweeView) headerView.findViewById(R.id.ivHead);
        nameView = (TextView) headerView.findViewById(R.id.tvName);
        contentView = (TextView) headerView.findViewById(R.id.tvContent);
        createTimeView = (TextView) headerView.findViewById(R.id.tvCreateTime);
        replyButton = (TextView) headerView.findViewById(R.id.tvBtnReply);
        likeCountView = (TextView) headerView.findViewById(R.id.tvCommentLikeCount);

        // The instance stored here, together with its listener, is the one the like click in
        // widgetClick uses.
        likePresenter = new AppreciateHelper(this);
        likePresenter.setListener(new AppreciateHelper.AppreciateListener() {
            @Override
            public void onAppreciated(String appreciateResult, String status) {
                if (commentData != null) {
                    CommentBean commentBean = commentData.getCommtent();
                    if (commentBean != null) {
                        // Updating commentData as well as the view means the next click on the
                        // like count sends a cancel instead of another appreciate.
                        commentBean.setIsAppreciate(1);
                        commentBean.setAppreciate(appreciateResult);
                    }
                }
                Drawable leftDrawable = getResources().getDrawable(R.mipmap.icon_comment_like_select);
                likeCountView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
                likeCountView.setText(appreciateResult);
            }

            @Override
            public void onCancelled(String appreciateResult) {
                if (commentData != null) {
                    CommentBean commentBean = commentData.getCommtent();
                    if (commentBean != null) {
                        // Resetting isAppreciate to 0 makes the next like click send an appreciate
                        // again.
                        commentBean.setIsAppreciate(0);
                        commentBean.setAppreciate(appreciateResult);
                    }
                }
                Drawable leftDrawable = getResources().getDrawable(R.mipmap.icon_comment_like_normal);
                likeCountView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
                likeCountView.setText(appreciateResult);
            }
        });
        headImage.setOnClickListener(this);
        replyButton.setOnClickListener(this);
        likeCountView.setOnClickListener(this);
        clickLayout.setOnClickListener(this);
    }

    /**
     * Replies to the root comment: pid is the comment's id and postsId is taken from the comment.
     * A null content returns without sending.
     */
    private void sendComment(CommentNoteData comment, String content) {
        if(comment == null){
            return;
        }
        UserData user = comment.getUser();
        CommentBean commentBean = comment.getCommtent();
        if (user == null || commentBean == null || content == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("postsId", commentBean.getPostsId());
        params.put("content", content);
        params.put("pid", commentBean.getId());
        commentReplyPresenter.addReply(new Object[]{params});
    }

    /**
     * Adds the new reply to the adapter without reloading and bumps the local count. For example,
     * a title showing 12 then shows 13.
     */
    @Override
    public void onReplyAdded(ReplyData replyData) {
        if (replyData != null) {
            replyAdapter.addReply(replyData);
            replyCount++;
            showTitle(getString(R.string.together) + replyCount + getString(R.string.reply_number));
        }
    }

    /**
     * A null first page clears the adapter and returns, leaving pageNum at 1 and no footer. An
     * empty page sets a null footer, a non-empty one the load-more view. pageNum advances after
     * every accepted page. Example: refresh sets 1, and a first page with items moves it to 2.
     */
    private void showReplies(ArrayList<ReplyData> replys, String action) {
        if(pageNum == 1 && replys == null){
            ArrayList<ReplyData> data = new ArrayList<>();
            replyAdapter.setReplies(data);
            return;
        }
        // The footer is chosen before the rows change. It is the load-more view only when this
        // page returned items.
        if (CollectionUtils.isEmpty(replys)) {
            replyAdapter.addFooter(null);
        } else {
            replyAdapter.addFooter(loadMoreView);
        }
        if ("refresh".equals(action)) {
            replyAdapter.setReplies(replys);
        } else {
            replyAdapter.appendReplies(replys);
        }
        pageNum++;
    }

    /**
     * Replies to a reply: pid stays the root comment's id, while toUserId and replyId name the
     * reply being answered and postsId comes from the reply.
     */
    private void sendReplyToReply(ReplyData replyData, String content) {
        if(replyData == null){
            return;
        }
        UserData user = replyData.getUser();
        ReplyBean reply = replyData.getReply();
        if (user == null || reply == null) {
            return;
        }
        // The root comment must already be loaded, since its id is required as pid.
        if(commentData ==  null){
            return;
        }
        CommentBean comment = commentData.getCommtent();
        if(comment ==  null){
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("postsId", reply.getPostsId());
        params.put("content", content);
        params.put("pid", comment.getId());
        params.put("toUserId", user.getId());
        params.put("replyId", reply.getId());
        commentReplyPresenter.addReply(new Object[]{params});
    }

    /**
     * Removes the reply locally. The count stops at 0, so a count already at 0 is left unchanged
     * and the title is not rewritten.
     */
    @Override
    public void onReplyDeleted(ReplyData replyData) {
        if (replyData != null) {
            replyAdapter.removeReply(replyData);
            if(replyCount >= 1){
                replyCount--;
                showTitle(getString(R.string.together) + replyCount + getString(R.string.reply_number));
            }
        }
    }

    @Override
    public void onCommentAdded(CommentNoteData comment, String praise) {

    }

    /**
     * Once the root comment is deleted the page has nothing to show, so it closes.
     */
    @Override
    public void onCommentDeleted(CommentNoteData comment) {
        finish();
    }

}
