/*
 * Hosts the app's bottom-tab shell: six tab views switch among fragments created once per instance
 * in a single container, with switchFragment swapping the fragment and selectTab syncing the
 * selected state of tabs and labels. Startup runs from prepareContext into initialize, which
 * connects the chat client, applies a deep link from saved state or the clipboard, opens a pending
 * push message, checks the app version and may then show a pop-up ad. onNewIntent clears and
 * rereads the same extras and runs initialize again, so both entry paths share one sequence.
 * EventBus events delivered on the main thread keep the cart badge, login-driven data loading and
 * the home tab in step; registration in initViews is paired with unregistration in onDestroy.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.umeng.analytics.MobclickAgent;
import com.zallefen.wst.ActivityStack;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.AdData;
import com.zallefen.wst.bean.CheckBean;
import com.zallefen.wst.bean.CheckResult;
import com.zallefen.wst.bean.QRBean;
import com.zallefen.wst.bean.UserData;
import com.zallefen.wst.bean.VersonData;
import com.zallefen.wst.comment.InitPresenter;
import com.zallefen.wst.event.CartCountEvent;
import com.zallefen.wst.event.CartUpdateEvent;
import com.zallefen.wst.event.LoginStateEvent;
import com.zallefen.wst.event.LogoutEvent;
import com.zallefen.wst.event.TextFlagBean;
import com.zallefen.wst.fragment.CartFragment;
import com.zallefen.wst.fragment.HomeFragment;
import com.zallefen.wst.fragment.HomePageFragment;
import com.zallefen.wst.fragment.MineFragment;
import com.zallefen.wst.fragment.QrCodeFragment;
import com.zallefen.wst.fragment.StoreFragment;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.receiver.PushMessageReceiver;
import com.zallefen.wst.rong.RongEventHelper;
import com.zallefen.wst.statusbar.StatusBarUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.util.JumpUtils;
import com.zallefen.wst.util.NotificationHelper;
import com.zallefen.wst.util.PreferenceStore;
import com.zallefen.wst.util.StringUtil;

import io.rong.imkit.RongIM;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {

    private String webAction; // 网站跳转
    private String mapPushMessage; // 推送信息
    /**
     * Only the value "IM" is checked; it makes initialize open the conversation list instead of
     * connecting.
     */
    private String mainJump; //跳转类型

    /**
     * Each tab fragment is built once and reused; switchFragment compares by identity, so these
     * references must not be swapped for new instances.
     */
    private HomePageFragment homeFragment = new HomePageFragment();

    private HomeFragment noteFragment = new HomeFragment();

    private StoreFragment operationFragment = new StoreFragment();

    private QrCodeFragment qrFragment = new QrCodeFragment();

    private CartFragment cartFragment = new CartFragment();

    private MineFragment mineFragment = new MineFragment();

    private View cartTab;
    private View homeTab;
    private View qrTab;
    private View mineTab;
    private View noteTab;
    private View storeTab;

    private TextView homeTabText;
    private TextView operationTabText;
    private TextView mineTabText;
    private TextView noteTabText;

    private TextView storeTabText;

    private TextView cartBadge;
    private TextView cartTabText; // 购物车tab文字

    /**
     * Null until the first switchFragment call, which then takes the first-add path that clears
     * restored fragments.
     */
    private Fragment currentFragment; // 当前显示的Fragment

    /**
     * The tab view last passed to selectTab; its selected flag is cleared before the next tab is
     * marked.
     */
    private View currentTab;

    /**
     * Time of the last back press that opened the exit window, in milliseconds; starting at zero
     * makes the first press always open the window.
     */
    private long lastBackTime = 0;

    /**
     * Created in prepareContext and used by InitTask and by the login and cart-update events to
     * run init again.
     */
    private InitPresenter dataLoader;

    /**
     * Limits the pop-up ad to once per activity instance, on top of the time gap stored in
     * preferences.
     */
    private boolean adShown;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void handleArguments(Bundle savedInstanceState) {
        // Without saved state the three fields stay null, which initialize treats as no deep link,
        // no push message and no IM jump.
        if (null != savedInstanceState) {
            webAction = savedInstanceState.getString("extra_web_action");
            mapPushMessage = savedInstanceState.getString("extra_map_push_message");
            mainJump = savedInstanceState.getString("extra_main_jump");
        }
    }

    @Override
    public void widgetClick(View v) {
        // Cart and mine need a login and the QR tab needs stored QR info; when a check fails the
        // method returns before selectTab, so the previous tab stays highlighted.
        switch (v.getId()) {
            case R.id.tabCart:
                if (!PreferenceStore.isLoggedIn()) {
                    CommonUtils.showLoginTip(this);
                    return;
                }
                switchFragment(cartFragment);
                break;
            case R.id.tabHome:
                switchFragment(homeFragment);
                break;
            case R.id.tabMine:
                if (!PreferenceStore.isLoggedIn()) {
                    CommonUtils.showLoginTip(this);
                    return;
                }
                switchFragment(mineFragment);
                break;
            case R.id.tabNote:
                switchFragment(noteFragment);
                break;
            case R.id.tabQR:
                // Missing QR info sends the user to SetCodeActivity instead of showing the QR
                // fragment.
                QRBean qrBean = PreferenceStore.getObject("qr_info", QRBean.class);
                if (null == qrBean) {
                    navigateTo(SetCodeActivity.class);
                    return;
                }
                switchFragment(qrFragment);
                break;
            case R.id.tabStore:
                // selectStoreTab already selects the tab; the selectTab call below repeats it with
                // the same view and leaves the same state.
                selectStoreTab();
                break;
        }

        selectTab(v);
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        // Registered here and unregistered in onDestroy; onMessageEvent receives every posted
        // object and filters by type.
        EventBus.getDefault().register(this);
        // Marks the stored isFirst flag false as soon as this screen builds its views.
        PreferenceStore.setBoolean("isFirst", false);

        homeTab = findViewById(R.id.tabHome);
        qrTab = findViewById(R.id.tabQR);
        cartTab = findViewById(R.id.tabCart);
        mineTab = findViewById(R.id.tabMine);
        cartBadge = (TextView) findViewById(R.id.tvCartUnRead);
        TextView noticeBadge = (TextView) findViewById(R.id.tvNoticeUnRead);

        noteTab = findViewById(R.id.tabNote);
        storeTab = findView(R.id.tabStore);
        //底部tab选中
        homeTabText = (TextView) findViewById(R.id.tvTabHome);
        operationTabText = (TextView) findViewById(R.id.tvTabOperation);
        cartTabText = (TextView) findViewById(R.id.tvTabCart);
        mineTabText = (TextView) findViewById(R.id.tvTabMine);
        noteTabText = (TextView) findViewById(R.id.tvTabNote);

        storeTabText = (TextView) findView(R.id.tvTabStore);
    }

    @Override
    public void initData() {
        homeTab.setOnClickListener(this);
        qrTab.setOnClickListener(this);
        cartTab.setOnClickListener(this);
        mineTab.setOnClickListener(this);
        noteTab.setOnClickListener(this);
        storeTab.setOnClickListener(this);

    }

    @Override
    public void prepareContext(Context context) {

        // Home is made current before initialize because showAd, reached from the version
        // response, requires the home fragment to be current.
        selectHomeTab();
        // Must exist before initialize, whose InitTask calls dataLoader.init on a background
        // thread.
        dataLoader = new InitPresenter(this);
        initialize();

    }

    private void initialize() {
        // With the IM extra the conversation list opens and connect is skipped; otherwise only a
        // logged-in user is connected.
        if (RongIM.getInstance() != null) {
            if (RongEventHelper.getInstance() != null && "IM".equals(mainJump)) {
                RongEventHelper.getInstance().openConversationList(this);
            } else {
                if (PreferenceStore.isLoggedIn()) {
                    RongEventHelper.getInstance().connect(this);
                }
            }
        }

        updateTabVisibility();
        // Deep-link handling runs before the push message and version check, so any navigation it
        // starts is launched first.
        loadStoredWebAction();
        if (!TextUtils.isEmpty(mapPushMessage)) {
            JumpUtils.openMessage(this, mapPushMessage);
        }
        // The reply arrives asynchronously and chooses between the download screen and the ad.
        checkAppVersion();
        updateCartBadge();
        // Posts the notification PushMessageReceiver builds for argument 0 under the receiver's
        // shared notification id.
        NotificationHelper.show(this, PushMessageReceiver.buildNotification(this, 0), PushMessageReceiver.notificationId);
        // A new InitTask is created on each call because an AsyncTask instance can execute only
        // once.
        new InitTask().execute();

        //城市选择初始化工作
        CityPickerView.getInstance().init(this);
    }

    /**
     * 上传deviceId
     */
    private void uploadDeviceId() {
        // The stored push token is the only parameter; the login handler checks that it is
        // non-empty and the user is logged in before calling.
        Object[] params = new Object[]{PreferenceStore.getAliPushToken()};
        ApiClient.request(ApiConstants.APP_SERVICE, "AddDeviceId", params, new ApiClient.ApiCallback() {
            @Override
            public void onError(String method, Throwable ex) {
                CommonUtils.handleRequestError(MainActivity.this, ex);
            }

            @Override
            public void onSuccess(String response, Object[] result) {

            }
        });
    }

    /**
     * 检查版本信息
     */
    private void checkAppVersion() {

        // Sends no parameters; the server's reply drives both the update prompts and the ad.
        ApiClient.request(ApiConstants.APP_SERVICE, "checkVersion", null, new ApiClient.ApiCallback() {
            @Override
            public void onError(String method, Throwable ex) {
                CommonUtils.handleRequestError(MainActivity.this, ex);
            }

            @Override
            public void onSuccess(String response, Object[] result) {
                try {
                    CheckResult bean = JsonUtils2.parse(response, CheckResult.class);
                    // A response whose error code is not zero, or that has no data, is
                    // dropped without any message.
                    if (bean != null && CommonUtils.isZero(bean.error)) {
                        CheckBean checkBean = bean.getData();
                        if (null != checkBean) {
                            VersonData versonData = checkBean.getVersonData();
                            AdData adData = checkBean.getAd();
                            if (null != versonData) {
                                //0不需要升级
                                int upDateLevel = versonData.getLevel();
                                if (upDateLevel == 0) {
                                    showAd(adData);
                                } else if (upDateLevel == 1) {
                                    //1提醒升级，2强制升级
                                    //当前系统时间
                                    long currentTimeMillis = System.currentTimeMillis();
                                    //PreferenceStore.getShowDownloadTime上次显示升级对话框的系统时间
                                    if (currentTimeMillis - PreferenceStore.getShowDownloadTime() > 7200000L && !TextUtils.isEmpty(versonData.getUrl())) {
                                        // Reached at level 1 when more than 7,200,000 ms (two
                                        // hours) have passed since the stored last prompt and a
                                        // URL exists; a prompt shown 90 minutes ago is skipped in
                                        // favour of the ad, one shown 121 minutes ago repeats.
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("extra_app_level", versonData.getLevel());
                                        bundle.putString("extra_app_url", versonData.getUrl());
                                        bundle.putString("extra_app_tip", versonData.getContent());
                                        bundle.putString("extra_verson", versonData.getVersion());
                                        navigateTo(DownloadActivity.class, bundle, false);
                                        // Saving the time starts the two-hour quiet period; level
                                        // 2 never writes it, so a forced update opens on every
                                        // check.
                                        PreferenceStore.setShowDownloadTime(currentTimeMillis);
                                    } else {
                                        showAd(adData);
                                    }
                                } else if (upDateLevel == 2 && !TextUtils.isEmpty(versonData.getUrl())) {
                                    // Level 2 with a URL opens the download screen and never the
                                    // ad; level 2 with an empty URL, like any other level, falls
                                    // through to the ad.
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("extra_app_level", versonData.getLevel());
                                    bundle.putString("extra_app_url", versonData.getUrl());
                                    bundle.putString("extra_app_tip", versonData.getContent());
                                    bundle.putString("extra_verson", versonData.getVersion());
                                    navigateTo(DownloadActivity.class, bundle, false);
                                } else {
                                    showAd(adData);
                                }
                            } else {
                                // With no version data the ad is still offered.
                                showAd(adData);
                            }
                        }
                    }

                } catch (JSONException e) {
                    // Malformed JSON gets a toast; any other exception, including one thrown while
                    // navigating, is only printed.
                    showToast(getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void updateTabVisibility() {
        // Store users get the QR tab instead of cart and mine; the home, note and store tabs are
        // not touched here.
        if (CommonUtils.isStoreUser()) {
            cartTab.setVisibility(View.GONE);
            mineTab.setVisibility(View.GONE);
            qrTab.setVisibility(View.VISIBLE);
        } else {
            cartTab.setVisibility(View.VISIBLE);
            mineTab.setVisibility(View.VISIBLE);
            qrTab.setVisibility(View.GONE);
        }
    }

    /**
     * 从剪切板获取打开app参数
     */
    private void loadStoredWebAction() {
        // A webAction from saved state or the new intent takes priority and the clipboard is then
        // not read at all.
        if (TextUtils.isEmpty(webAction)) {
            webAction = CommonUtils.getClipboardText(this);
            try {
                // Clipboard text must be valid Base64; invalid input makes decode throw
                // IllegalArgumentException, which clears webAction.
                webAction = new String(Base64.decode(webAction, Base64.DEFAULT));
                // Only decoded text starting with "wst" is treated as an app link; other text
                // stays in webAction without navigation.
                if (!TextUtils.isEmpty(webAction) && webAction.startsWith("wst")) {
                    webAction = StringUtil.decrypt(webAction, "wst");
                    CommonUtils.navigateByJson(this, webAction);
                    // Overwriting the clipboard stops the same link from firing again on the next
                    // initialize.
                    CommonUtils.copyToClipboard("", this);
                }
            } catch (IllegalArgumentException ex) {
                webAction = "";
            }
        } else {
            CommonUtils.navigateByJson(this, webAction);
        }
    }

    private void updateCartBadge() {
        // Returns quietly if the badge view has not been found yet.
        if (cartBadge == null) {
            return;
        }
        if (PreferenceStore.isLoggedIn()) {
            UserData userData = PreferenceStore.getUserData();
            // A missing stored user falls back to a new UserData so its count can still be read.
            if (userData == null) {
                userData = new UserData();
            }
            int cartCount = userData.getCartCount();
            // Counts above 99 are capped in the label, so 150 shows "99" and 7 shows "7"; zero or
            // a negative count hides the badge.
            if (cartCount > 0) {
                cartBadge.setVisibility(View.VISIBLE);
                if (cartCount > 99) {
                    cartBadge.setText("99");
                } else {
                    cartBadge.setText(String.valueOf(cartCount));
                }
            } else {
                cartBadge.setVisibility(View.GONE);
            }
        } else {
            cartBadge.setVisibility(View.GONE);
        }
    }

    /**
     * 连击事件
     */
    public void exitOnDoubleBack() {

        // The first press records the time and shows a toast; a second press within 2000 ms, say
        // at 1.5 s, disconnects chat, reports to analytics, calls ActivityStack.finishAll and ends
        // the process, while one at 2.5 s only restarts the window.
        if (System.currentTimeMillis() - lastBackTime > 2000) {
            CommonUtils.showToast(this, getString(R.string.press_again_exit));
            lastBackTime = System.currentTimeMillis();
        } else {
            RongIM.getInstance().disconnect();
            MobclickAgent.onKillProcess(this);
            ActivityStack.finishAll();
            System.exit(0);
        }

    }

    @Override
    public void onBackPressed() {
        exitOnDoubleBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering events to the destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object object) {
        if (object instanceof CartCountEvent) {
            boolean flag = ((CartCountEvent) object).flag;
            // A false flag hides the badge without reading stored data.
            if (flag) {
                updateCartBadge();
            } else if (cartBadge != null) {
                cartBadge.setVisibility(View.GONE);
            }
        } else if (object instanceof LoginStateEvent) {
            boolean flag = ((LoginStateEvent) object).flag;
            if (flag) {
                // On login: run init again, upload the push token if there is one, then connect
                // chat.
                dataLoader.init();
                if (PreferenceStore.isLoggedIn() && !TextUtils.isEmpty(PreferenceStore.getAliPushToken())) {
                    uploadDeviceId();
                }
                RongEventHelper.getInstance().connect(this);
            }
        } else if (object instanceof CartUpdateEvent) {
            // The user data comes again with the cart count; its CartCountEvent updates the badges.
            dataLoader.init();
        } else if (object instanceof LogoutEvent) {
            boolean flag = ((LogoutEvent) object).flag;
            // Logout returns to the home tab, the one tab that needs no login and no QR info.
            if (flag) {
                selectHomeTab();
            }
        } else if (object instanceof TextFlagBean) {
            TextFlagBean flagBean = (TextFlagBean) object;
            boolean flag = flagBean.flag;
            String str = flagBean.text;
            // Only a true flag with non-empty text opens the message.
            if (flag && !TextUtils.isEmpty(str)) {
                JumpUtils.openMessage(this, str);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Clearing these first stops initialize from replaying the previous intent's values when
        // the new one lacks them; mainJump is not cleared, so an earlier value stays unless the
        // new intent brings one.
        webAction = "";
        mapPushMessage = "";
        if (homeFragment != null) {
            homeFragment.refresh();
        }
        if (noteFragment != null) {
            noteFragment.refresh();
        }
        if (qrFragment != null) {
            qrFragment.loadQrCode();
        }
        if (intent != null) {
            if (intent.hasExtra("extra_select_fragment")) {
                // A missing index defaults to 1 (home); values outside 1 to 5 leave the current
                // tab as it is.
                int fragmentIndex = intent.getIntExtra("extra_select_fragment", 1);
                switch (fragmentIndex) {
                    case 1:
                        selectHomeTab();
                        break;
                    case 2:
                        selectNoteTab();
                        break;
                    case 3:
                        selectCartTab();
                        break;
                    case 4:
                        selectMineTab();
                        break;
                    case 5:
                        selectStoreTab();
                        break;
                }
            }
            if (intent.hasExtra("extra_web_action")) {
                webAction = intent.getStringExtra("extra_web_action");
            }
            if (intent.hasExtra("extra_map_push_message")) {
                mapPushMessage = intent.getStringExtra("extra_map_push_message");
            }
            if (intent.hasExtra("extra_main_jump")) {
                mainJump = intent.getStringExtra("extra_main_jump");
            }
        }
        // Reruns the whole startup sequence with the new extras, including another version check
        // and a fresh InitTask.
        initialize();
    }

    private void switchFragment(Fragment targetFragment) {
        // Identity check, so tapping the current tab again neither refreshes nor reapplies the
        // status bar.
        if (currentFragment == targetFragment) {
            return;
        }
        // Status bar mode is set for the target before the transaction: light mode on for home,
        // store and note, off for cart, reset for mine; store, cart and mine also refresh their
        // data.
        if (targetFragment instanceof HomePageFragment) {
            StatusBarUtils.setLightMode(this, true);
        }
        if (targetFragment instanceof StoreFragment) {
            StatusBarUtils.setLightMode(this, true);
            operationFragment.refresh();
        }
        if (targetFragment instanceof HomeFragment) {
            StatusBarUtils.setLightMode(this, true);
        }
        if (targetFragment instanceof CartFragment) {
            StatusBarUtils.setLightMode(this, false);
            cartFragment.refreshCart();
        }
        if (targetFragment instanceof MineFragment) {
            StatusBarUtils.resetStatusBar(this);
            mineFragment.refresh();
        }
        // The first switch adds and commits; later switches hide the current fragment and show or
        // add the target with commitAllowingStateLoss, so a switch after state has been saved does
        // not throw.
        if (currentFragment == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // Fragments the manager restored into the container are replaced by this instance's own.
            if (getSupportFragmentManager().getFragments() != null) {
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    if (fragment != null && fragment.getId() == R.id.fragmentContainer) {
                        fragmentTransaction.remove(fragment);
                    }
                }
            }
            fragmentTransaction.add(R.id.fragmentContainer, targetFragment);
            fragmentTransaction.commit();
            currentFragment = targetFragment;
        } else if (currentFragment != targetFragment) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // Once added, a fragment stays added; later visits only toggle visibility, so its view
            // state is kept.
            if (!targetFragment.isAdded()) {
                fragmentTransaction.hide(currentFragment);
                fragmentTransaction.add(R.id.fragmentContainer, targetFragment);
                fragmentTransaction.commitAllowingStateLoss();
            } else {
                fragmentTransaction.hide(currentFragment);
                fragmentTransaction.show(targetFragment);
                fragmentTransaction.commitAllowingStateLoss();
            }
            currentFragment = targetFragment;
        }
    }

    private void selectTab(View targetTab) {
        // For each known tab one label is selected and the other five cleared; qrTab selects
        // operationTabText, which has no tab field of its own.
        if (currentTab != null) {
            currentTab.setSelected(false);
        }
        targetTab.setSelected(true);
        currentTab = targetTab;
        if (currentTab == homeTab) {
            homeTabText.setSelected(true);
            noteTabText.setSelected(false);
            operationTabText.setSelected(false);
            cartTabText.setSelected(false);
            mineTabText.setSelected(false);
            storeTabText.setSelected(false);
        } else if (currentTab == qrTab) {
            homeTabText.setSelected(false);
            noteTabText.setSelected(false);
            operationTabText.setSelected(true);
            cartTabText.setSelected(false);
            mineTabText.setSelected(false);
            storeTabText.setSelected(false);
        } else if (currentTab == cartTab) {
            homeTabText.setSelected(false);
            noteTabText.setSelected(false);
            operationTabText.setSelected(false);
            cartTabText.setSelected(true);
            mineTabText.setSelected(false);
            storeTabText.setSelected(false);
        } else if (currentTab == mineTab) {
            homeTabText.setSelected(false);
            noteTabText.setSelected(false);
            operationTabText.setSelected(false);
            cartTabText.setSelected(false);
            mineTabText.setSelected(true);
            storeTabText.setSelected(false);
        } else if (currentTab == noteTab) {
            homeTabText.setSelected(false);
            noteTabText.setSelected(true);
            operationTabText.setSelected(false);
            cartTabText.setSelected(false);
            mineTabText.setSelected(false);
            storeTabText.setSelected(false);
        } else if (currentTab == storeTab) {
            homeTabText.setSelected(false);
            noteTabText.setSelected(false);
            operationTabText.setSelected(false);
            cartTabText.setSelected(false);
            mineTabText.setSelected(false);
            storeTabText.setSelected(true);
        }
    }

    /**
     * These pair switchFragment with selectTab without the login or QR checks that widgetClick
     * applies; onNewIntent and the logout event use them.
     */
    public void selectCartTab() {
        switchFragment(cartFragment);
        selectTab(cartTab);
    }

    public void selectMineTab() {
        switchFragment(mineFragment);
        selectTab(mineTab);
    }

    public void selectNoteTab() {
        switchFragment(noteFragment);
        selectTab(noteTab);
    }

    public void selectStoreTab() {
        switchFragment(operationFragment);
        selectTab(storeTab);
    }

    public void selectHomeTab() {
        switchFragment(homeFragment);
        selectTab(homeTab);
    }

    public void showAd(AdData adData) {
        // No ad data means no pop-up.
        if (adData == null) {
            return;
        }
        long currentMillis = System.currentTimeMillis();
        long lastAdMillis = PreferenceStore.getShowMainAdTime();
        // All four must hold: an image URL, more than duration seconds since the stored last ad
        // time, the home fragment current, and no ad yet this instance; duration 3600 needs more
        // than 3,600,000 ms since the last one.
        if (!TextUtils.isEmpty(adData.getImg())
                && currentMillis - lastAdMillis > (adData.getDuration() * 1000L)
                && currentFragment == homeFragment
                && !adShown) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_action", adData.getAction());
            bundle.putString("extra_img", adData.getImg());
            navigateTo(PopAdActivity.class, bundle, false);
            // The time is persisted across launches, while adShown resets with each new activity
            // instance.
            PreferenceStore.setShowMainAdTime(currentMillis);
            adShown = true;
        }
    }

    /**
     * Runs dataLoader.init off the main thread; the pre and post hooks only call super.
     */
    private class InitTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The result is discarded; completion is not reported back to the activity.
            dataLoader.init();
            return null;
        }

        @Override
        protected void onPostExecute(final Void success) {
            super.onPostExecute(success);
        }
    }
}
