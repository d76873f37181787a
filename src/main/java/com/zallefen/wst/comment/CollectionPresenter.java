/*
 * Sends add-to-collection and remove-from-collection requests to the community endpoint and
 * reports results to one optional listener. Each call shows a loading dialog on the given context,
 * and both callbacks dismiss it first. A reply whose error counts as zero passes its data field on
 * as a count string. Other error codes go to the shared error handler, and a reply that is not
 * JSON gives a toast. The listener is read when each reply arrives, so setting or clearing it
 * between request and reply still takes effect.
 */
package com.zallefen.wst.comment;

import android.content.Context;

import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.BaseBean;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;

import java.util.ArrayList;
import java.util.HashMap;

public class CollectionPresenter {
    private Context context;

    public CollectionPresenter(Context context) {
        this.context = context;
    }

    public void setCollection(HashMap<String, String> map) {
        LoadingDialogUtil.showLoading(context, true);

        // The whole map is the single positional argument of the remote setCollection method.
        Object[] params = new Object[]{map};
        ApiClient.request(ApiConstants.COMMUNITY_URL, "setCollection", params, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String response, Throwable exception) {
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(context, exception);
            }

            @Override
            public void onSuccess(String data, Object[] params) {
                LoadingDialogUtil.dismissLoading();
                try {
                    BaseBean baseBean = JsonUtils2.parseObject(data, BaseBean.class);
                    if (CommonUtils.isZero(baseBean.error)) {// 没有错误
                        // The "data" field of a successful reply is passed on as the new
                        // collection count, and may be null.
                        String collectionCount = JsonUtils2.getString(data, "data");
                        if (listener != null) {
                            listener.onSetCollectionSuccess(collectionCount);
                        }
                    } else {
                        // A non-zero code skips the listener; the dialog has already been
                        // dismissed by this point.
                        CommonUtils.handleErrorCode(context, baseBean.error, baseBean.err_msg);
                    }
                } catch (com.alibaba.fastjson.JSONException e) {
                    // Reached when the reply is not valid JSON. The fastjson handler must stay
                    // ahead of the general Exception handler, which only prints.
                    CommonUtils.showToast(context, context.getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Sends the id list and the type string as two positional arguments to cancelCollection. On
     * success the listener gets the reply's data field as the count.
     */
    public void cancelCollection(ArrayList<String> list, String type) {
        LoadingDialogUtil.showLoading(context, true);
        Object[] params = new Object[]{list, type};
        ApiClient.request(ApiConstants.COMMUNITY_URL, "cancelCollection",
                params, new ApiClient.ApiCallback() {

                    @Override
                    public void onFailure(String response, Throwable exception) {
                        // The error is shown before the dialog is dismissed here, the reverse of
                        // setCollection; both end in the same state.
                        CommonUtils.handleRequestError(context, exception);
                        LoadingDialogUtil.dismissLoading();
                    }

                    @Override
                    public void onSuccess(String data, Object[] params) {
                        LoadingDialogUtil.dismissLoading();
                        try {
                            BaseBean baseBean = JsonUtils2.parseObject(data, BaseBean.class);
                            if (CommonUtils.isZero(baseBean.error)) {// 没有错误
                                String collectionCount = JsonUtils2.getString(data, "data");
                                if (listener != null) {
                                    listener.onCancelCollectionSuccess(collectionCount);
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
     * Shared by both requests; when null, successful replies are handled without any callback.
     */
    private CollectionListener listener;

    public void setListener(CollectionListener listener) {
        this.listener = listener;
    }

    /**
     * Both methods receive the reply's data field as a raw string, not a parsed number.
     */
    public interface CollectionListener {
        void onCancelCollectionSuccess(String collectionCount);

        void onSetCollectionSuccess(String collectionCount);
    }
}
