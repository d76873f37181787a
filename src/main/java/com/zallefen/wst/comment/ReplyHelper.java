/*
 * Adds and deletes replies through the community API and reports each success to a listener.
 * addReply posts the caller's arguments to "addReply", parses the body into a ReplyResult and
 * passes its ReplyData on. deleteReply builds its own "delPostsOrReply" arguments from the reply
 * and passes back the same ReplyData it was given. Both show a loading dialog, dismiss it in
 * either callback, and send server errors to CommonUtils.handleErrorCode.
 */
package com.zallefen.wst.comment;

import android.content.Context;

import com.alibaba.fastjson.JSONException;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.BaseBean;
import com.zallefen.wst.bean.ReplyBean;
import com.zallefen.wst.bean.ReplyData;
import com.zallefen.wst.bean.ReplyResult;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;

import java.util.ArrayList;

public class ReplyHelper {
    private Context context;

    public interface ReplyListener {
        void onReplyAdded(ReplyData replyBean);
        void onReplyDeleted(ReplyData replyBean);
    }

    /**
     * Read when each response arrives. deleteReply checks it for null before calling it.
     */
    private ReplyListener listener;

    public void setListener(ReplyListener listener) {
        this.listener = listener;
    }

    public ReplyHelper(Context context) {
        this.context = context;
    }

    /**
     * args are forwarded unchanged, so their layout is defined by the server's "addReply" method.
     */
    public void addReply(Object[] args) {
        LoadingDialogUtil.showLoading(context, true);
        ApiClient.post(ApiConstants.COMMUNITY_URL, "addReply", args, new ApiClient.ApiCallback() {

            @Override
            public void onFailure(String result, Throwable t) {
                CommonUtils.handleRequestError(context, t);
                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onSuccess(String result, Object[] args) {
                LoadingDialogUtil.dismissLoading();
                try {

                    // ReplyResult carries the error code, message and the new reply's data in one
                    // parse. A non-JSON body throws JSONException here.
                    ReplyResult replyResult = JsonUtils2.fromJson(result, ReplyResult.class);
                    JsonUtils2.getValue(result, "count");
                    // A null parse result ends the callback with no message; the dialog has
                    // already been dismissed above.
                    if (replyResult == null) {
                        return;
                    }
                    if (CommonUtils.isZero(replyResult.error)) {
                        ReplyData replyBean = replyResult.getData();
                        listener.onReplyAdded(replyBean);
                    } else {
                        CommonUtils.handleErrorCode(context, replyResult.error, replyResult.err_msg);
                    }
                } catch (JSONException e) {
                    CommonUtils.showToast(context, context.getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        });
    }

    /**
     * replyBean must not be null because getReply is called on it directly. Without an inner
     * reply, nothing is sent and no dialog is shown.
     */
    public void deleteReply(final ReplyData replyBean) {
        ReplyBean reply = replyBean.getReply();
        if (reply == null) {
            return;
        }
        // The request takes a list of ids, so even a single reply id is wrapped in a one-element
        // list.
        ArrayList<String> list = new ArrayList<>();
        list.add(reply.getId());
        // Arguments are the id list, the string "2" and the post id. This is the same
        // three-element shape, with a String at index 1, that CommentNoteDeleter checks for this
        // server method.
        final Object[] args = {list, "2", reply.getPostsId()};
        LoadingDialogUtil.showLoading(context, true);
        ApiClient.post(ApiConstants.COMMUNITY_URL, "delPostsOrReply", args, new ApiClient.ApiCallback() {

            @Override
            public void onFailure(String result, Throwable t) {
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(context, t);
            }

            @Override
            public void onSuccess(String result, Object[] callbackArgs) {
                LoadingDialogUtil.dismissLoading();
                try {
                    BaseBean bean = JsonUtils2.fromJson(result, BaseBean.class);
                    if (CommonUtils.isZero(bean.error)) {
                        if (listener != null && args != null && args.length > 2 && (args[1] instanceof String)) {
                            // The listener receives the caller's own replyBean, not data from the
                            // response.
                            listener.onReplyDeleted(replyBean);
                        }

                    } else {
                        CommonUtils.handleErrorCode(context, bean.error, bean.err_msg);
                    }
                } catch (JSONException e) {
                    CommonUtils.showToast(context, context.getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        });
    }
}
