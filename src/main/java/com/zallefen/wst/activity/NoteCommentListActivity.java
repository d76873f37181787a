/*
 * Lists the comments of one post, whose id arrives as extra_id, with pull-to-refresh, load more
 * and a bottom input dialog for new comments and replies. loadComments fetches the page for the
 * current pageNum; on page 1 it groups hot and newest comments under TitleBean headers, and
 * showComments replaces or appends them and advances pageNum. Tapping your own comment or reply
 * opens a delete menu whose DeleteClickListener and DeleteConfirmCallback read selectedComment,
 * selectedReply and the two presenters. The presenters report back through onCommentAdded,
 * onReplyAdded, onCommentDeleted and onReplyDeleted, which update the adapter and the count in the
 * title.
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
import com.zallefen.wst.adapter.NoteCommentListAdapter;
import com.zallefen.wst.bean.CommentBean;
import com.zallefen.wst.bean.CommentNoteData;
import com.zallefen.wst.bean.CommentNoteListResult;
import com.zallefen.wst.bean.ReplyBean;
import com.zallefen.wst.bean.ReplyData;
import com.zallefen.wst.bean.TitleBean;
import com.zallefen.wst.bean.UserData;
import com.zallefen.wst.comment.CommentPresenter;
import com.zallefen.wst.comment.ReplyHelper;
import com.zallefen.wst.dialog.InputBottomDialog;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.dialog.MultiChoiceDialog;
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
import java.util.Map;

/**
 * 帖子评论列表页
 */

public class NoteCommentListActivity extends BaseActivity implements LoadMoreWrapper.LoadMoreListener
        , ReplyHelper.ReplyListener, CommentPresenter.CommentListener {

    /**
     * refreshLayout and adapter are used inside request callbacks, so initViews must have set them
     * before any response arrives.
     */
    private PtrDefaultFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private NoteCommentListAdapter adapter;
    private View loadMoreView;
    private View emptyView;
    private TextView addCommentView;

    private String postId;
    /**
     * Set just before commentDialog is shown and read when text comes back: 1 sends postComment, 2
     * sends replyToComment, and any other value drops the input.
     */
    private int commentAction;//1评论 2回复
    /**
     * DeleteConfirmCallback reads this package-private field; it also names the comment a reply
     * goes to, so tapping a comment sets the target for both.
     */
    CommentNoteData selectedComment;//选中的评论
    /**
     * Set on every reply tap, null included, so a cleared selection makes the confirm step send
     * nothing.
     */
    ReplyData selectedReply;//选中的回复

    private InputBottomDialog commentDialog;
    ReplyHelper replyPresenter;
    /**
     * Besides deleting, deletePresenter also sends new comments through addComment.
     */
    CommentPresenter deletePresenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_note_comment_list;
    }

    @Override
    public void widgetClick(View v) {
        // Only the add comment view is handled here.
        if (v.getId() == R.id.tvAddComment) {
            commentAction = 1;
            // New comments are capped at 200 characters.
            commentDialog.setMaxLength(200);
            commentDialog.show(getFragmentManager(), InputBottomDialog.TAG);
            CommonUtils.hideKeyboardIfActive(this);
        }
    }

    @Override
    public void prepareContext(Context context) {
        // The first load uses pageNum as it stands and does not reset it. Only refreshComments
        // sets it to 1.
        loadComments("refresh");
    }

    @Override
    public void handleArguments(Bundle mBundle) {
        // Without a bundle postId stays null and is still sent with each request.
        if (mBundle != null) {
            postId = mBundle.getString("extra_id");
        }
    }

    @Override
    public void initData() {
        addCommentView.setOnClickListener(this);
    }

    @Override
    public void initViews(Bundle savedInstanceState, View rootView) {
        // A blank title until a response carries a comment count.
        showTitle(" ");
        refreshLayout = findView(R.id.ptrFrameLayout);
        recyclerView = findView(R.id.recyclerView);
        addCommentView = findView(R.id.tvAddComment);

        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                boolean defCanRefresh = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The pull is allowed only when item 0 is first and its top sits at 0; with no
                // child views the default check alone decides.
                int firstPosition = manager.findFirstVisibleItemPosition();
                View convertView = recyclerView.getChildAt(0);
                int top = 0;
                if (convertView != null) {
                    top = convertView.getTop();
                    if (firstPosition != 0
                            || top != 0) {
                        return false;
                    } else {
                        return true && defCanRefresh;
                    }
                }
                return true && defCanRefresh;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Pulling starts refreshComments, which resets pageNum to 1 before loading.
                refreshComments();
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new NoteCommentListAdapter(this);

        adapter.setListener(new NoteCommentListAdapter.OnCommentActionListener() {
            @Override
            public void onCommentReplyClick(CommentNoteData data) {
                // A null comment is ignored; a comment without a user is still selected but opens
                // no dialog.
                if (data == null)
                    return;
                selectedComment = data;
                UserData user = data.getUser();
                if (user == null)
                    return;
                commentAction = 2;
                if (user.getName() != null) {
                    commentDialog.setHint(getString(R.string.reply) + user.getName() + ":");
                }
                // Replies get a lower cap of 150 characters; the max length is set again on each
                // open.
                commentDialog.setMaxLength(150);
                commentDialog.show(getFragmentManager(), InputBottomDialog.TAG);
                CommonUtils.hideKeyboardIfActive(NoteCommentListActivity.this);
            }

            @Override
            public void onCommentClick(CommentNoteData data) {
                // selectedComment is replaced on every comment tap, even when no menu follows.
                selectedComment = data;
                UserData user = data.getUser();
                CommentBean commentBean = data.getCommtent();
                // The one-item delete menu opens for comments whose user passes
                // CommonUtils.isSelfUser and whose content is present.
                if (user != null && commentBean != null
                        && CommonUtils.isSelfUser(user)) {
                    if (CommonUtils.isSelfUser(user)) {
                        String[] items = {getString(R.string.delete)};
                        showDeleteDialog(getString(R.string.comment_note)
                                        + commentBean.getContent(), items,
                                getString(R.string.sure_delte_comment), R.id.tvContent);

                    }
                }
            }

            @Override
            public void onReplyClick(ReplyData data) {
                selectedReply = data;
                if (data == null)
                    return;
                UserData user = data.getUser();
                ReplyBean replyBean = data.getReply();
                if (user != null && replyBean != null) {
                    String[] items = {getString(R.string.delete)};
                    // As with comments, the delete menu opens only when CommonUtils.isSelfUser
                    // accepts the reply's user.
                    if (CommonUtils.isSelfUser(user)) {
                        showDeleteDialog(getString(R.string.reply_note)
                                        + replyBean.getContent(), items,
                                getString(R.string.sure_delte_reply), R.id.tvReplyContent);
                    }
                }
            }
        });
        loadMoreView = LayoutInflater.from(this).inflate(R.layout.load_layout, recyclerView, false);
        // Both views are inflated without attaching; emptyView is handed to the adapter and made
        // visible by showComments on an empty first page.
        emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty, recyclerView, false);
        ImageView imageView = emptyView.findViewById(R.id.ivEmpty);
        TextView contentView = emptyView.findViewById(R.id.tvEmpty);
        imageView.setImageResource(R.mipmap.empty_comment);
        contentView.setText(getResources().getString(R.string.empty_comment_note));
        adapter.setEmptyView(emptyView);
        adapter.setOnLoadListener(this);
        recyclerView.setAdapter(adapter.getWrappedAdapter());

        initCommentDialog();

        // Both presenters report back to this activity through the listener methods below.
        replyPresenter = new ReplyHelper(this);
        replyPresenter.setListener(this);
        deletePresenter = new CommentPresenter(this);
        deletePresenter.setListener(this);

    }

    private void refreshComments() {
        pageNum = 1;
        loadComments("refresh");
    }

    private void loadComments(final String action) {
        LoadingDialogUtil.showLoading(this, true);
        // getPostComments takes the post id, pageNum as a string and the string "8".
        Object[] args = new Object[]{
                postId,
                String.valueOf(pageNum),
                "8"
        };
        ApiClient.request(ApiConstants.COMMUNITY_URL, "getPostComments", args, new ApiClient.ApiCallback() {
            @Override
            public void onError(String err_msg, Throwable t) {
                LoadingDialogUtil.dismissLoading();
                refreshLayout.refreshComplete();
                CommonUtils.handleRequestError(NoteCommentListActivity.this, t);
            }

            @Override
            public void onSuccess(String responseString, Object[] result) {
                LoadingDialogUtil.dismissLoading();
                refreshLayout.refreshComplete();
                try {
                    CommentNoteListResult response = JsonUtils2.parse(responseString, CommentNoteListResult.class);
                    // A null response is ignored and a non-zero error code goes to
                    // handleErrorCode; parse errors show not_json, other exceptions are only
                    // printed.
                    if (response != null && CommonUtils.isZero(response.error)) {
                        if (!TextUtils.isEmpty(response.getCount())) {
                            // The title becomes the total from getCount, framed by the together
                            // and comment_number strings.
                            showTitle(getString(R.string.together) + response.getCount()
                                    + getString(R.string.comment_number));
                        }
                        ArrayList<Object> comments = new ArrayList<>();
                        // pageNum still holds the requested page here, since showComments advances
                        // it afterwards. Example for page 1 with 2 hot and 3 newest comments:
                        // header, 2 hot, header, 3 newest, 7 items in all; later pages get the
                        // newest list with no headers.
                        if (pageNum == 1) {
                            if (!CollectionUtils.isEmpty(response.getHot())) {
                                TitleBean titleBean = new TitleBean();
                                titleBean.setTitle(getString(R.string.hot_comment));
                                comments.add(titleBean);
                                comments.addAll(response.getHot());
                            }
                            if (!CollectionUtils.isEmpty(response.getData())) {
                                TitleBean titleBean = new TitleBean();
                                titleBean.setTitle(getString(R.string.newest_comment));
                                comments.add(titleBean);
                                comments.addAll(response.getData());
                            }
                        } else {
                            comments.addAll(response.getData());
                        }
                        showComments(comments, action);
                    } else if (response != null) {
                        CommonUtils.handleErrorCode(NoteCommentListActivity.this, response.error, response.err_msg);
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

    private void showComments(ArrayList<Object> datas, String action) {
        // On an empty page 1 the empty view is shown. Any empty page drops the footer and returns
        // before pageNum moves, so the next load asks for the same page.
        if (CollectionUtils.isEmpty(datas)) {
            if (pageNum == 1) {
                emptyView.setVisibility(View.VISIBLE);
            }
            adapter.addFooter(null);
            // This path calls neither setItems nor addItems, so the adapter is notified of the
            // footer change directly.
            adapter.notifyDataChanged();
            return;
        } else {
            adapter.addFooter(loadMoreView);
        }
        // Any action other than refresh appends.
        if ("refresh".equals(action)) {
            adapter.setItems(datas);
        } else {
            adapter.addItems(datas);
        }
        // Example: a refresh that shows page 1 leaves pageNum at 2 for the next load more.
        pageNum++;
    }

    @Override
    public void onLoadMore() {
        loadComments("load_more");
    }

    private void initCommentDialog() {
        commentDialog = new InputBottomDialog();
        // The same dialog serves comments and replies; commentAction picks where the text goes.
        commentDialog.setOnInputListener(new InputBottomDialog.OnInputListener() {
            @Override
            public void onInput(String content) {
                if (commentAction == 1) {
                    postComment(content);
                } else if (commentAction == 2) {
                    // Uses whichever comment was tapped last, set in onCommentReplyClick or
                    // onCommentClick.
                    replyToComment(selectedComment, content);
                }
            }
        });
    }

    private void postComment(String content) {
        // The new comment is tied to this page's postId and sent through deletePresenter.
        Map<String, String> postMap = new HashMap<>();
        postMap.put("postsId", postId);
        postMap.put("content", content);
        Object[] args = new Object[]{
                postMap
        };
        deletePresenter.addComment(args);
    }

    /**
     * Replies carry the comment's own postsId and its id as pid; a null comment, user, comment
     * body or text sends nothing.
     */
    public void replyToComment(CommentNoteData selectedComment, String content) {
        if (selectedComment == null)
            return;
        UserData user = selectedComment.getUser();
        CommentBean commentBean = selectedComment.getCommtent();
        if (user != null && commentBean != null && content != null) {
            Map<String, String> postMap = new HashMap<>();
            postMap.put("postsId", commentBean.getPostsId());
            postMap.put("content", content);
            postMap.put("pid", commentBean.getId());
            Object[] args = new Object[]{
                    postMap
            };
            replyPresenter.addReply(args);
        }
    }

    @Override
    public void onCommentAdded(CommentNoteData commentData, String commentCount) {
        // An empty count leaves the title as it was; a null commentData still lets the title
        // update but adds nothing.
        if (!TextUtils.isEmpty(commentCount)) {
            showTitle(getString(R.string.together) + commentCount
                    + getString(R.string.comment_number));
        }
        if (commentData != null) {
            adapter.addComment(commentData);
        }
    }

    @Override
    public void onCommentDeleted(CommentNoteData commentData) {
        adapter.removeComment(commentData);
    }

    @Override
    public void onReplyDeleted(ReplyData replyData) {
        adapter.removeReply(replyData);
    }

    @Override
    public void onReplyAdded(ReplyData replyDate) {
        // Reply additions and removals go straight to the adapter with the presenter's data.
        adapter.addReply(replyDate);
    }

    /**
     * items feeds the menu, whose single entry is position 0 in DeleteClickListener; message and
     * viewId are kept for the confirm step, where viewId picks comment or reply deletion.
     */
    private void showDeleteDialog(String title, final String[] items
            , final String message, int viewId) {
        MultiChoiceDialog dialog = new MultiChoiceDialog(this, title, items,
                new DeleteClickListener(this, message, viewId));
        dialog.show();
    }

}
