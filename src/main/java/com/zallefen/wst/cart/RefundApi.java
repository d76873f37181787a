/*
 * Asks the order service, through remote method "drawbackCloseOrder", to close an order ahead of a
 * refund, and relays the raw response or failure to the caller unchanged.
 */
package com.zallefen.wst.cart;

import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.callback.StringCallback;
import com.zallefen.wst.http.ApiClient;

public class RefundApi {

	/**
	 * 关闭订单以申请退款
	 */
	public void closeOrderForRefund(final String order_id,final StringCallback callback) {
		// The order id is followed by a fixed integer 1 as the second positional argument.
		Object[] args = {order_id, 1};
		ApiClient.request(ApiConstants.ORDER_SERVICE, "drawbackCloseOrder", args, new
				ApiClient.ApiCallback() {
					@Override
					public void onFailure(String response, Throwable e) {
						callback.onFailure(response,e);
					}

					@Override
					public void onSuccess(String t, Object[] args) {
						callback.onSuccess(t);
					}
				});
	}
}
