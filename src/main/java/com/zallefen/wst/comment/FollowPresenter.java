/*
 * Follows and unfollows through the follow endpoint. Each request sends one map of arguments and
 * shows a loading dialog that both callbacks dismiss. Replies are parsed as CommentListResult only
 * to read the error code and message. On success, follow passes the reply's status field, turned
 * into an int, to the listener, while unfollow only signals completion. Request failures go to
 * handleRequestError, error codes to handleErrorCode, and non-JSON replies to a toast.
 */
package com.zallefen.wst.comment;

import android.content.Context;

import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.CommentListResult;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;

import java.util.HashMap;

public class FollowPresenter {
    private Context context;

    public FollowPresenter(Context context) {
        this.context = context;
    }

    /**
     * The map is the only positional argument of addFollow, so its keys must be what that remote
     * method reads.
     */
    public void follow(HashMap<String, String> hashMap) {
        LoadingDialogUtil.showLoading(context, true);
        Object[] params = new Object[]{hashMap};
        ApiClient.request(ApiConstants.FOLLOW_URL, "addFollow",
                params, new ApiClient.ApiCallback() {

                    @Override
                    public void onFailure(String response, Throwable exception) {
                        CommonUtils.handleRequestError(context, exception);
                        LoadingDialogUtil.dismissLoading();
                    }

                    @Override
                    public void onSuccess(String data, Object[] params) {
                        LoadingDialogUtil.dismissLoading();
                        try {
                            CommentListResult result = JsonUtils2.parseObject(data, CommentListResult.class);
                            if (CommonUtils.isZero(result.error)) {// 没有错误
                                String status = JsonUtils2.getString(data, "status");
                                // Integer.valueOf throws NumberFormatException for a null or
                                // non-numeric status. The general catch prints it and the listener
                                // is not called. For "1" the listener gets 1.
                                int state = Integer.valueOf(status);
                                if (listener != null) {
                                    listener.onFollowed(state);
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
     * Same request shape as follow but calls cancelFollow; nothing in the reply beyond its error
     * fields is read.
     */
    public void unfollow(HashMap<String, String> hashMap) {
        LoadingDialogUtil.showLoading(context, true);
        Object[] params = new Object[]{hashMap};
        ApiClient.request(ApiConstants.FOLLOW_URL, "cancelFollow",
                params, new ApiClient.ApiCallback() {

                    @Override
                    public void onFailure(String response, Throwable exception) {
                        CommonUtils.handleRequestError(context, exception);
                        LoadingDialogUtil.dismissLoading();
                    }

                    @Override
                    public void onSuccess(String data, Object[] params) {
                        LoadingDialogUtil.dismissLoading();
                        try {
                            CommentListResult result = JsonUtils2.parseObject(data, CommentListResult.class);
                            if (CommonUtils.isZero(result.error)) {// 没有错误
                                if (listener != null) {
                                    listener.onUnfollowed();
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
     * Shared by both requests and read when each reply arrives; may be null.
     */
    private FollowListener listener;

    public void setListener(FollowListener listener) {
        this.listener = listener;
    }

    /**
     * onFollowed carries the numeric status from the server reply; onUnfollowed carries nothing.
     */
    public interface FollowListener {
        void onUnfollowed();

        void onFollowed(int status);
    }
}
