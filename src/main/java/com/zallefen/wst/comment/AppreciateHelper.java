/*
 * Sends "setAppreciate" and "cancelAppreciate" requests to the community API and reports the
 * outcome to a single listener. Each call shows a loading dialog, posts the caller's arguments
 * unchanged and dismisses the dialog in both the failure and the success callback. On success the
 * body is parsed into a BaseBean. When its error value passes CommonUtils.isZero, raw fields of
 * the response go to the listener; otherwise the error code and message go to
 * CommonUtils.handleErrorCode.
 */
package com.zallefen.wst.comment;

import android.content.Context;

import com.alibaba.fastjson.JSONException;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.BaseBean;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;

public class AppreciateHelper {
    /**
     * Used to show the loading dialog, read string resources and report errors and toasts in both
     * callbacks.
     */
    private Context context;

    /**
     * Callbacks for a successful request only; failures are reported to the user here and never
     * reach the listener.
     */
    public interface AppreciateListener {
        void onAppreciated(String data, String showText);
        void onCancelled(String data);
    }

    public void setListener(AppreciateListener listener) {
        this.listener = listener;
    }

    /**
     * Read when the response arrives, not when the request is sent, so a listener set between the
     * two still receives the result. While it is null a successful result is dropped.
     */
    private AppreciateListener listener;

    public AppreciateHelper(Context context) {
        this.context = context;
    }

    /**
     * The varargs are forwarded as-is to the server method, so their order and meaning are set by
     * "setAppreciate", not by this class.
     */
    public void appreciate(Object... args) {
        LoadingDialogUtil.showLoading(context, true);
        ApiClient.post(ApiConstants.COMMUNITY_URL, "setAppreciate", args, new ApiClient.ApiCallback() {

            @Override
            public void onFailure(String result, Throwable t) {
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(context, t);
            }

            @Override
            public void onSuccess(String result, Object[] args) {
                LoadingDialogUtil.dismissLoading();
                try {
                    // A body that is not JSON throws JSONException here, which the first catch
                    // turns into the not_json toast.
                    BaseBean bean = JsonUtils2.fromJson(result, BaseBean.class);
                    if (CommonUtils.isZero(bean.error)) {
                        // Both values are read as strings straight from the top level of the
                        // response, independent of the BaseBean fields.
                        String data = JsonUtils2.getValue(result, "data");
                        String showText = JsonUtils2.getValue(result, "showText");
                        if (listener != null) {
                            listener.onAppreciated(data, showText);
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

    /**
     * Same flow as appreciate, but posts "cancelAppreciate" and passes only the "data" field to
     * onCancelled.
     */
    public void cancel(Object... args) {
        LoadingDialogUtil.showLoading(context, true);
        ApiClient.post(ApiConstants.COMMUNITY_URL, "cancelAppreciate", args, new ApiClient.ApiCallback() {

            @Override
            public void onFailure(String result, Throwable t) {
                CommonUtils.handleRequestError(context, t);
                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onSuccess(String result, Object[] args) {
                LoadingDialogUtil.dismissLoading();
                try {
                    BaseBean bean = JsonUtils2.fromJson(result, BaseBean.class);
                    if (CommonUtils.isZero(bean.error)) {
                        String data = JsonUtils2.getValue(result, "data");
                        if (listener != null) {
                            listener.onCancelled(data);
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
