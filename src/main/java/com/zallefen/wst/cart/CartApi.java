/*
 * Sends add-to-cart requests to the cart service through ApiClient, always under the remote method
 * name "AddGoodtoCart". The three methods differ only in how they build the positional argument
 * array. They share the same response handling: the reply is parsed as a BaseBean, and when
 * CommonUtils.isZero accepts its error field, a CartUpdateEvent with flag set is posted on the
 * default EventBus. The raw response string is then handed to the caller's callback in every
 * success case. Failures go straight to callback.onFailure and post no event.
 */
package com.zallefen.wst.cart;

import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.bean.BaseBean;
import com.zallefen.wst.callback.StringCallback;
import com.zallefen.wst.event.CartUpdateEvent;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;

import org.greenrobot.eventbus.EventBus;

public class CartApi {

	public void addGoodToCart(String goodsId, String token, final StringCallback callback) {
		// Arguments are positional: the goods id first, then the token.
		Object[] args = {goodsId,token};
		ApiClient.request(ApiConstants.CART_SERVICE, "AddGoodtoCart", args, new
				ApiClient.ApiCallback() {
					@Override
					public void onFailure(String response, Throwable e) {
						callback.onFailure(response,e);
					}

					@Override
					public void onSuccess(String t, Object[] args) {
						BaseBean bean = com.zallefen.wst.util.JsonUtils2.fromJson(t, BaseBean
								.class);
						// The cart-changed event goes out only for a zero error code, and before
						// callback.onSuccess, so EventBus subscribers see the update before the
						// caller does. A non-zero error still reaches onSuccess with the raw
						// string.
						if (CommonUtils.isZero(bean.error)) {
							CartUpdateEvent cartUpdateEvent = new CartUpdateEvent();
							cartUpdateEvent.flag = true;
							EventBus.getDefault().post(cartUpdateEvent);
						}
						callback.onSuccess(t);
					}
				});
	}

    public void addGoodToCartWithSku(String goodsId, String num,String skuKey, final StringCallback callback) {
        // Seven-slot layout: goods id, quantity, four empty strings for positions this method
        // leaves unset, then the SKU key in the last slot. Unlike addGoodToCart, no token is sent.
        Object[] args = {goodsId,num,"","","","",skuKey};
        ApiClient.request(ApiConstants.CART_SERVICE, "AddGoodtoCart", args, new
                ApiClient.ApiCallback() {
                    @Override
                    public void onFailure(String response, Throwable e) {
                        callback.onFailure(response,e);
                    }

                    @Override
                    public void onSuccess(String t, Object[] args) {
                        BaseBean bean = com.zallefen.wst.util.JsonUtils2.fromJson(t, BaseBean
                                .class);
                        if (CommonUtils.isZero(bean.error)) {
                            CartUpdateEvent cartUpdateEvent = new CartUpdateEvent();
                            cartUpdateEvent.flag = true;
                            EventBus.getDefault().post(cartUpdateEvent);
                        }
                        callback.onSuccess(t);
                    }
                });
    }

    public void addGoodToCartRaw(Object[] args, final StringCallback callback) {
        // A null array returns without sending a request and without calling either callback
        // method, so the caller gets no reply at all.
        if (args == null)
            return;
        ApiClient.request(ApiConstants.CART_SERVICE, "AddGoodtoCart", args, new
                ApiClient.ApiCallback() {
                    @Override
                    public void onFailure(String response, Throwable e) {
                        callback.onFailure(response,e);
                    }

                    @Override
                    public void onSuccess(String t, Object[] args) {
                        BaseBean bean = com.zallefen.wst.util.JsonUtils2.fromJson(t, BaseBean
                                .class);
                        if (CommonUtils.isZero(bean.error)) {
                            CartUpdateEvent cartUpdateEvent = new CartUpdateEvent();
                            cartUpdateEvent.flag = true;
                            EventBus.getDefault().post(cartUpdateEvent);
                        }
                        callback.onSuccess(t);
                    }
                });
    }
}
