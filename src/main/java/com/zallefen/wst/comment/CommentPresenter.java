/*
 * Adds and deletes comments through the community endpoint, showing a loading dialog while each
 * request runs. Successful results go to one optional listener. addComment forwards caller-built
 * arguments unchanged and hands the parsed comment and the reply's count field to the listener.
 * deleteComment builds its arguments from the comment it is given and passes that same object back
 * when the server reports no error. Request failures go to handleRequestError, error codes to
 * handleErrorCode, and non-JSON replies to a toast.
 */
package com.zallefen.wst.comment;

import android.content.Context;

import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.BaseBean;
import com.zallefen.wst.bean.CommentBean;
import com.zallefen.wst.bean.CommentNoteData;
import com.zallefen.wst.bean.CommentNoteResult;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;

import java.util.ArrayList;

public class CommentPresenter {
    private Context context;

    public CommentPresenter(Context context) {
        this.context = context;
    }

    public void setListener(CommentListener listener) {
        this.listener = listener;
    }

    /**
     * params is sent as-is, so its order and contents must match what the remote addComment method
     * takes.
     */
    public void addComment(final Object[] params) {
        LoadingDialogUtil.showLoading(context, true);
        ApiClient.request(ApiConstants.COMMUNITY_URL, "addComment", params, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String response, Throwable exception) {
                CommonUtils.handleRequestError(context, exception);
                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onSuccess(String data, Object[] params) {
                LoadingDialogUtil.dismissLoading();
                try {
                    CommentNoteResult result = JsonUtils2.parseObject(data, CommentNoteResult.class);
                    // count is read from the top level of the reply, next to error and data, not
                    // from inside data.
                    String count = JsonUtils2.getString(data, "count");
                    // A null result ends quietly: the dialog is already dismissed and no listener
                    // is called.
                    if (result == null) {
                        return;
                    }
                    if (CommonUtils.isZero(result.error)) {
                        // A success without a data object calls no listener, so the caller gets no
                        // signal in that case.
                        CommentNoteData commentNoteData = result.getData();
                        if (commentNoteData != null) {
                            if (listener != null) {
                                listener.onCommentAdded(commentNoteData, count);
                            }
                        }
                    } else {
                        CommonUtils.handleErrorCode(context, result.error, result.err_msg);
                    }
                } catch (com.alibaba.fastjson.JSONException e) {
                    CommonUtils.showToast(context, context.getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * data must not be null, because getCommtent runs before any check. A comment without its
     * inner bean returns before the dialog is shown.
     */
    public void deleteComment(final CommentNoteData data) {
        CommentBean commtent = data.getCommtent();
        if(commtent == null){
            return;
        }
        ArrayList<String> ids = new ArrayList<>();
        ids.add(commtent.getId());
        // The server gets a one-element id list, the fixed string "1" and the post id, in that
        // order.
        final Object[] params = new Object[]{ids, "1", commtent.getPostsId()};
        LoadingDialogUtil.showLoading(context, true);
        ApiClient.request(ApiConstants.COMMUNITY_URL, "delPostsOrReply",
                params, new ApiClient.ApiCallback() {

                    @Override
                    public void onFailure(String response, Throwable exception) {
                        LoadingDialogUtil.dismissLoading();
                        CommonUtils.handleRequestError(context, exception);
                    }

                    @Override
                    public void onSuccess(String response, Object[] realParams) {
                        LoadingDialogUtil.dismissLoading();
                        try {
                            BaseBean baseBean = JsonUtils2.parseObject(response, BaseBean.class);
                            if (CommonUtils.isZero(baseBean.error)) {// 没有错误
                                // These tests read the locally built params, not realParams. Since
                                // params always has three elements with a String at index 1, the
                                // listener is called whenever the reply has no error.
                                if (listener != null && params != null && params.length > 2) {
                                    if (params[1] instanceof String) {
                                        listener.onCommentDeleted(data);
                                    }
                                }
                            } else {
                                CommonUtils.handleErrorCode(context, baseBean.error, baseBean.err_msg);
                            }
                        } catch (com.alibaba.fastjson.JSONException e) {
                            CommonUtils.showToast(context, context.getString(R.string.not_json));
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Read when each reply arrives; when null, results are dropped after the dialog closes.
     */
    private CommentListener listener;

    /**
     * onCommentAdded gets the reply's count as sumCount; onCommentDeleted gets back the object
     * passed to deleteComment.
     */
    public interface CommentListener {
        void onCommentDeleted(CommentNoteData data);

        void onCommentAdded(CommentNoteData data, String sumCount);
    }
}
