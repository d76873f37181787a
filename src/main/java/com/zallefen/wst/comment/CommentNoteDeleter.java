/*
 * Deletes a post or reply through the community "delPostsOrReply" method and, on success, tells a
 * listener, handing back the row and note objects the caller supplied so it can update its own
 * views. A loading dialog is shown for the request and dismissed in both callbacks. Server errors
 * go to CommonUtils.handleErrorCode, non-JSON bodies raise a toast, and other exceptions are only
 * printed.
 */
package com.zallefen.wst.comment;

import android.content.Context;

import com.alibaba.fastjson.JSONException;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.BaseBean;
import com.zallefen.wst.bean.CommentNoteData;
import com.zallefen.wst.bean.CommentNoteDetailResult;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;

public class CommentNoteDeleter {

    private Context context;

    public interface DeleteListener {
        void onDeleted(String type, CommentNoteDetailResult rowData, CommentNoteData noteBean);
    }

    public void setListener(DeleteListener listener) {
        this.listener = listener;
    }

    /**
     * Read when the response arrives; while null, a successful delete is not reported.
     */
    private DeleteListener listener;

    public CommentNoteDeleter(Context context) {
        this.context = context;
    }

    /**
     * Only params are sent. rowData and noteBean are captured for the callback and are passed back
     * unchanged.
     */
    public void delete(final Object[] params, final CommentNoteDetailResult rowData, final CommentNoteData noteBean) {
        LoadingDialogUtil.showLoading(context, true);
        ApiClient.post(ApiConstants.COMMUNITY_URL, "delPostsOrReply", params, new ApiClient.ApiCallback() {

            @Override
            public void onFailure(String result, Throwable t) {
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(context, t);
            }

            @Override
            public void onSuccess(final String result, Object[] args) {
                LoadingDialogUtil.dismissLoading();
                try {
                    BaseBean bean = JsonUtils2.fromJson(result, BaseBean.class);
                    if (CommonUtils.isZero(bean.error)) {
                        // The listener fires only when params has at least three elements and
                        // params[1] is a String, which becomes the type argument. ReplyHelper
                        // builds {idList, "2", postsId} for this server method, so a call of that
                        // shape would report type "2". Any other shape makes a success silent.
                        if (listener != null && params != null && params.length > 2 && (params[1] instanceof String)) {
                            listener.onDeleted((String) params[1], rowData, noteBean);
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
