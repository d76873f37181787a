/*
 * Runs the start-up exchange: sends the stored ad, user and menu versions to InitApp and applies
 * what the server returns. The listener hears success as soon as any reply arrives, before
 * parsing. An error-free reply may carry a splash ad, user data, a menu and guessed-like goods.
 * Each part that is present is saved to PreferenceStore with its new version. Three EventBus
 * events are then posted so listeners elsewhere can refresh. No loading dialog is shown here.
 */
package com.zallefen.wst.comment;

import android.content.Context;
import android.text.TextUtils;

import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.BaseBean;
import com.zallefen.wst.bean.InitBean;
import com.zallefen.wst.bean.InitResult;
import com.zallefen.wst.bean.SplashScreen;
import com.zallefen.wst.bean.UserData;
import com.zallefen.wst.event.CartCountEvent;
import com.zallefen.wst.event.ConversationUnreadEvent;
import com.zallefen.wst.event.UserInfoChangedEvent;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.util.AnalyticsUtil;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.util.PreferenceStore;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

public class InitPresenter {
    private Context context;

    public InitPresenter(Context context) {
        this.context = context;
    }

    public void init() {
        // The three stored versions are the only arguments. Each is updated below only when its
        // matching part is actually saved.
        HashMap hashMap = new HashMap();
        hashMap.put("adVersion", PreferenceStore.getAdVersion());
        hashMap.put("userVersion", PreferenceStore.getUserVersion());
        hashMap.put("menuVersion", PreferenceStore.getMenuVersion());

        Object[] params = new Object[]{hashMap};
        ApiClient.request(ApiConstants.INIT_URL, "InitApp",
                params, new ApiClient.ApiCallback() {

                    @Override
                    public void onFailure(String response, Throwable exception) {
                        // On transport failure the error is shown and the listener told; no stored
                        // data or version changes.
                        CommonUtils.handleRequestError(context, exception);
                        if (listener != null) {
                            listener.onInitFailed();
                        }
                    }

                    @Override
                    public void onSuccess(String data, Object[] params) {

                        // 获取成功后回调
                        if (listener != null) {
                            // Called before the body is checked, so it fires even for replies with
                            // an error code or invalid JSON.
                            listener.onInitSuccess();
                        }

                        try {
                            BaseBean baseBean = JsonUtils2.parseObject(data, BaseBean.class);
                            if (CommonUtils.isZero(baseBean.error)) {// 没有错误
                                String str = JsonUtils2.getString(data, "data");
                                // A null parse result is replaced by an empty InitResult, so the
                                // getters below can run without null checks.
                                InitResult initResult = JsonUtils2.parseObject(str, InitResult.class);
                                if(initResult == null){
                                    initResult = new InitResult();
                                }
                                UserData userData = initResult.getUser();
                                InitBean initBean = initResult.getMenu();
                                SplashScreen splashScreen = initResult.getAd();
                                String userVersion = initResult.getUserVersion();
                                String menuVersion = initResult.getMenuVersion();
                                // final because the download callback reads it after this method
                                // returns.
                                final String adVersion = initResult.getAdVersion();
                                // The ad is stored before its image downloads, but adVersion is
                                // saved only in onAdDownloaded. If the ad is rejected or the
                                // download fails, the old version stays and is sent again on the
                                // next init.
                                if(splashScreen != null){// 有广告
                                    PreferenceStore.setSplashScreen(splashScreen);
                                    SplashAdLoader loader = new SplashAdLoader(context);
                                    loader.setListener(new SplashAdLoader.AdListener() {
                                        @Override
                                        public void onAdDownloaded() {
                                            PreferenceStore.setAdVersion(adVersion);
                                        }

                                        @Override
                                        public void onAdUnavailable() {
                                            // 广告无效
                                        }
                                    });
                                    loader.downloadAd(splashScreen);
                                }
                                // User data and its version are saved together; with no user part,
                                // the stored version is left as it was.
                                if(userData != null){
                                    PreferenceStore.saveUserData(userData);
                                    PreferenceStore.setUserVersion(userVersion);
                                }
                                if(initBean != null){
                                    PreferenceStore.saveInitBean(initBean);
                                    PreferenceStore.setMenuVersion(menuVersion);
                                }
                                // guessLikeGoods is read from the raw data string, not from
                                // InitResult. It is saved only when non-empty, so an empty value
                                // keeps the previous one.
                                String likeData = JsonUtils2.getString(str, "guessLikeGoods");
                                if(!TextUtils.isEmpty(likeData)){
                                    PreferenceStore.setGuessLike(likeData);
                                }
                                // All three events are posted on every error-free reply, whether
                                // or not any part changed, each with flag set to true.
                                UserInfoChangedEvent userInfoEvent = new UserInfoChangedEvent();
                                userInfoEvent.flag = true;
                                EventBus.getDefault().post(userInfoEvent);

                                CartCountEvent cartCountEvent = new CartCountEvent();
                                cartCountEvent.flag = true;
                                EventBus.getDefault().post(cartCountEvent);

                                ConversationUnreadEvent unreadEvent = new ConversationUnreadEvent();
                                unreadEvent.flag = true;
                                EventBus.getDefault().post(unreadEvent);

                                // Runs after the user data is saved, so analytics gets the same
                                // name and id as the stored user.
                                if(userData != null){
                                    AnalyticsUtil.updateAccount(userData.getName(),userData.getId());
                                }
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
     * Optional; read when the reply or failure arrives.
     */
    private InitListener listener;

    public void setListener(InitListener listener) {
        this.listener = listener;
    }

    public interface InitListener {
        void onInitSuccess();
        void onInitFailed();
    }
}
