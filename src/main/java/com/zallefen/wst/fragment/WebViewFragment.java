/*
 * Hosts a WebView page inside a fragment and gives that page a JavaScript bridge named
 * androidJSBridge for native actions: chat, dialogs, sharing, permissions, login, stored key/value
 * data and opening other screens. initView reads the start URL from the arguments, configures the
 * WebView through initWebView and then loads the page. The page callbacks keep the url field
 * pointing at the current page, and isOwnPage checks that field before the bridge hands out the
 * user token or stored data. Bridge calls that open another screen first store a return URL and a
 * request code; onActivityResult then reloads that URL or hands picked images back to the page's
 * file input.
 */
package com.zallefen.wst.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zallefen.wst.AppConfig;
import com.zallefen.wst.BaseFragment;
import com.zallefen.wst.MyApplication;
import com.zallefen.wst.R;
import com.zallefen.wst.activity.AlbumActivity;
import com.zallefen.wst.activity.CartActivity;
import com.zallefen.wst.activity.LoginActivity;
import com.zallefen.wst.bean.GoodsData;
import com.zallefen.wst.bean.ImageItem;
import com.zallefen.wst.bean.ShareBean;
import com.zallefen.wst.bean.StoreData;
import com.zallefen.wst.bean.UserData;
import com.zallefen.wst.detail.GoodsDetailActivity;
import com.zallefen.wst.dialog.ConfirmDialog;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.dialog.ShareDialog2;
import com.zallefen.wst.dialog.SimpleCallback;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.rong.RongEventHelper;
import com.zallefen.wst.permission.PermissionRequest;
import com.zallefen.wst.permission.PermissionCallbacks;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.DeviceInfo;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.util.LogUtils;
import com.zallefen.wst.util.PreferenceStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewFragment extends BaseFragment {
    /**
     * Created in initView from the layout; every bridge and client callback below uses it, so none
     * of them may run before initView.
     */
    private WebView webView;
    /**
     * Taken from the "extra_invoice_no" argument and given to the page only through
     * buildClientInfo.
     */
    private String invoiceNo;
    /**
     * Raw JSON from the "extra_goods_data_json" argument, returned unchanged to the page by
     * getProductDetailJsonAction.
     */
    private String productDetailJson;

    private ImageView leftButton;
    private TextView rightText;
    private TextView titleText;

    //登陆后，返回的url
    private String loginReturnUrl;
    //从其他页面返回后需要加载的url
    private String pendingResultUrl;
    /**
     * Volatile because the WebView callbacks write it on the UI thread, while bridge methods such
     * as getCacheData read it on the WebView's own JavaScript thread.
     */
    private volatile String url = "";
    /**
     * Kept as a field because onActivityResult must hand picked images to the file callbacks this
     * client stores.
     */
    private FileChooserChromeClient chromeClient;

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        // 把JS设置为可用
        webSettings.setJavaScriptEnabled(true);
        //设置webview优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setUseWideViewPort(true);// 设置加载进来的页面自适应手机屏幕
        webSettings.setLoadWithOverviewMode(true);


        // Online, pages always come fresh from the network; offline, cached copies are used when
        // present, so a page seen before can still open.
        if (CommonUtils.isNetworkConnected(getActivity())) {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // Adds app markers to the stock user agent, giving for example "... wst-Android/<version>
        // NetType/<type> app/<package>", so the page's scripts and server can tell they run inside
        // this app.
        webSettings.setUserAgentString(webSettings.getUserAgentString() +
                " wst-Android/" + CommonUtils.getAppVersionName() + " NetType/"+ DeviceInfo.getNetType() + " app/" + MyApplication.getInstance().getPackageName());
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setSavePassword(false);
        //缓存目录
        String cacheDirPath;
        // Either branch gives a "webcache" folder in the app's internal files directory, because
        // File.separator is "/" on Android.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheDirPath = MyApplication.getInstance().getFilesDir().getAbsolutePath() + File.separator + "webcache";
        } else {
            cacheDirPath = MyApplication.getInstance().getFilesDir().getAbsolutePath() + "/webcache";
        }
        webSettings.setDatabasePath(cacheDirPath);
        webSettings.setAppCachePath(cacheDirPath);
        // Below Lollipop this setting does not exist; from Lollipop on it lets an HTTPS page load
        // some HTTP content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //启动调试模式
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            // Remote inspection of page contents is switched on only in debug builds and only from
            // KitKat, where the API first exists.
            if (AppConfig.isDebug){
                 WebView.setWebContentsDebuggingEnabled(true);
            }
        }
        webSettings.setAppCacheEnabled(true);

        //增加js交互
        webView.addJavascriptInterface(new JsBridge(getActivity()), "androidJSBridge");

        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Set when a load starts as well as when it finishes, so bridge checks made while
                // a new page is still loading already see the new address.
                WebViewFragment.this.url = url;

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                WebViewFragment.this.url = url;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                try {
                    // A "bmtj:" link goes to whatever app handles it through ACTION_VIEW. If
                    // startActivity throws, for example because no app handles the link, returning
                    // false lets the WebView try to load it itself.
                    if (url.startsWith("bmtj:")) {
                        //bmtj:开头的链接交给系统处理
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    return false;
                }
                // Every other link is loaded in this same WebView, so it lands in the WebView
                // history that the back key walks through.
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
            }
        };

        webView.setWebViewClient(webViewClient);
        chromeClient = new FileChooserChromeClient();
        webView.setWebChromeClient(chromeClient);

        //移除系统注入的js接口，防止漏洞
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.removeJavascriptInterface("accessibility");

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up half of the back press is handled. The WebView steps back
                // through its own history, and only when there is none left does the hosting
                // activity close.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    //如果canGoBack为true，那么跳转上一个页面，如果为false，那么把当前页面finish
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        getActivity().finish();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Builds the JSON string the page reads through getClientInfo, with platform, version, token,
     * package and invoice_no, plus distribution_level when user data is stored.
     */
    public String buildClientInfo() {
        String versionName = CommonUtils.getAppVersionName();
        String token = PreferenceStore.getUserToken();
        // In debug builds a non-empty value stored under "special_token" replaces the real user
        // token.
        if (AppConfig.isDebug){
            String specialToken = PreferenceStore.getString("special_token","");
            if (!TextUtils.isEmpty(specialToken)){
                token = specialToken;
            }
        }
        UserData userData = PreferenceStore.getUserData();
        JSONObject object = new JSONObject();
        try {
            object.put("platform", "android");
            object.put("version", versionName);
            // Only pages for which isOwnPage is true receive the token; any other page gets an
            // empty string in its place.
            object.put("token", isOwnPage(url) ? token : "");
            object.put("app", MyApplication.getInstance().getPackageName());
            // org.json drops a key whose value is put as null, so when no invoice number was
            // passed the "invoice_no" key is simply missing.
            object.put("invoice_no",invoiceNo);
            if (userData != null){
                //分销等级
                object.put("distribution_level",userData.getLevel());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1000) {
                if (!TextUtils.isEmpty(pendingResultUrl)) {
                    webView.loadUrl(pendingResultUrl);
                }
            } else if (requestCode == 1001) {
                if (!TextUtils.isEmpty(loginReturnUrl)) {
                    webView.loadUrl(loginReturnUrl);
                }
            } else if (requestCode == 1003) {
                //在form表单上上传图片,单张图片
                ArrayList<ImageItem> arrayList = (ArrayList<ImageItem>) data.getSerializableExtra("extra_select_bitmap");
                if (!CollectionUtils.isEmpty(arrayList)) {
                    ImageItem imageItem = arrayList.get(0);
                    if (!TextUtils.isEmpty(imageItem.getImagePath())) {
                        Uri uri = Uri.parse("file:///" + imageItem.getImagePath());
                        chromeClient.onFileChosen(uri);
                    }
                }
                // After a URI has been delivered, fileCallback is already null and this call does
                // nothing. If no usable path came back, it sends null so the page's file input is
                // released.
                chromeClient.onFileChosen(null);
            } else if (requestCode == 1004) {
                //在form表单上上传图片,多张图片
                ArrayList<ImageItem> arrayList = (ArrayList<ImageItem>) data.getSerializableExtra("extra_select_bitmap");
                List<Uri> uriList = new ArrayList<>();

                if (!CollectionUtils.isEmpty(arrayList)) {
                    for (ImageItem imageItem : arrayList) {
                        if (!TextUtils.isEmpty(imageItem.getImagePath())) {
                            Uri uri = Uri.parse("file:///" + imageItem.getImagePath());
                            uriList.add(uri);
                        }
                    }
                }
                // May be a zero-length array when no path came back; it is still delivered, which
                // completes the page's pending file request.
                Uri[] uris = new Uri[uriList.size()];
                uriList.toArray(uris);
                chromeClient.onFilesChosen(uris);
            }
        } else {
            // When the picker is cancelled, null is sent so the WebView's pending file request
            // ends and a later file input can open the chooser again.
            if (requestCode == 1003) {
                //在form表单上上传图片
                chromeClient.onFileChosen(null);
            } else if (requestCode == 1004) {
                //在form表单上上传图片
                chromeClient.onFilesChosen(null);
            }
        }
    }


    /**
     * Connects the page's file inputs to the in-app album screen and its title to the title bar.
     * Only one callback of each kind is kept; a new chooser request replaces the one stored
     * before.
     */
    class FileChooserChromeClient extends WebChromeClient {
        private ValueCallback<Uri> fileCallback;
        private ValueCallback<Uri[]> fileCallbacks;

        /**
         * Stores the callback before starting the album screen, because the answer only comes
         * later through onActivityResult with code 1003.
         */
        private void launchFileChooser(ValueCallback<Uri> filePathCallback) {
            this.fileCallback = filePathCallback;
            Bundle bundle = new Bundle();
            bundle.putInt("max_album_count", 1);
            bundle.putSerializable("extra_select_bitmap", new ArrayList<ImageItem>());
            openPageForResult(AlbumActivity.class, bundle, 1003);
        }

        /**
         * Asks the album for at most one image, the same cap as the single chooser, but the answer
         * comes back through code 1004 as a URI array.
         */
        private void launchMultiFileChooser(ValueCallback<Uri[]> filePathCallback) {
            this.fileCallbacks = filePathCallback;
            Bundle bundle = new Bundle();
            bundle.putInt("max_album_count", 1);
            bundle.putSerializable("extra_select_bitmap", new ArrayList<ImageItem>());
            openPageForResult(AlbumActivity.class, bundle, 1004);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The title bar follows each page's document title; an empty title hides it.
            setTitleText(title);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // Returning true tells the WebView the app will call filePathCallback itself, which
            // onFilesChosen does once the album result comes back.
            launchMultiFileChooser(filePathCallback);
            return true;
        }

        /**
         * These openFileChooser overloads override nothing in the public API; older WebView
         * versions look them up by name for file inputs, so their signatures must not change.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            launchFileChooser(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            launchFileChooser(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                                    String capture) {
            launchFileChooser(uploadMsg);
        }

        /**
         * 单张图片选择
         */
        public void onFileChosen(Uri uri) {
            // Nothing is pending, either because no chooser was opened or because a result was
            // already delivered.
            if (null == fileCallback) {
                return;
            }
            fileCallback.onReceiveValue(uri);
            // Cleared after use because the WebView takes one answer per request; a later call
            // then does nothing.
            fileCallback = null;
        }

        /**
         * 多张图片选择
         */
        public void onFilesChosen(Uri[] uris) {
            if (null == fileCallbacks) {
                return;
            }
            fileCallbacks.onReceiveValue(uris);
            fileCallbacks = null;
        }
    }

    @Override
    public void initView(View view) {
        // Arguments are optional; without them url stays at its initial empty string and the check
        // below closes the screen.
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.url = bundle.getString("extra_web_view_url");
            this.invoiceNo = bundle.getString("extra_invoice_no");
            this.productDetailJson  = bundle.getString("extra_goods_data_json");
        }
        leftButton = (ImageView) findView(R.id.btnTitleBarLeft);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    getActivity().finish();
                } catch (Exception e) {
                    LogUtils.logError(pageName, "crash.." + e.getMessage());
                }
            }
        });
        titleText = (TextView) findView(R.id.tvTitleBarText);
        rightText = (TextView) findView(R.id.tvTitleBarRight);

        webView = (WebView) findView(R.id.webview);
        // Must run before trackWebView, which is given chromeClient, and chromeClient is only
        // created inside initWebView.
        initWebView();
        //用于百度统计H5页面统计
        StatService.trackWebView(getActivity(), webView, chromeClient);
        // A missing or empty start URL shows a toast and closes the hosting activity instead of
        // showing a blank page.
        if (TextUtils.isEmpty(url)) {
            showToast(getString(R.string.url_exception));
            getActivity().finish();
            return;
        }
        webView.loadUrl(url);
    }

    /**
     * 设置标题栏右侧文字
     */
    public void setRightText(CharSequence text, View.OnClickListener listener) {
        // Empty text hides the right-hand label and removes its listener, so a tap cannot fire an
        // action left over from an earlier page.
        if (!TextUtils.isEmpty(text)) {
            rightText.setVisibility(View.VISIBLE);
            rightText.setText(text);
            rightText.setOnClickListener(listener);
        } else {
            rightText.setVisibility(View.GONE);
            rightText.setText("");
            rightText.setOnClickListener(null);
        }
    }

    /**
     * 设置标题栏文字
     */
    public void setTitleText(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(text);
        } else {
            titleText.setVisibility(View.GONE);
            titleText.setText("");
        }
    }

    @Override
    public void initData(Context context) {

    }

    @Override
    public void onViewClick(View view) {

    }

    /**
     * Its methods are called from page JavaScript on the WebView's background thread. Anything
     * that touches views or the WebView is therefore posted with runOnUiThread, while the other
     * methods call helpers directly. The constructor ignores its context and every call uses
     * getActivity().
     */
    public class JsBridge {

        JsBridge(final Context context) {
        }

        /**
         * Android JS调用
         */
        @JavascriptInterface
        public void callServer(final String phone) {
            // Posted to the UI thread because the call-service helper is handed the activity and
            // may start UI from it.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CommonUtils.callCustomerService(getActivity(), phone);
                }
            });
        }

        /**
         * Android JS调用
         */
        @JavascriptInterface
        public void contactService(String img, String name, String marketPrice, String shopPrice, String url) {
            GoodsData goodsData = new GoodsData();
            goodsData.setImg(img);
            goodsData.setName(name);
            goodsData.setShopPrice(shopPrice);
            goodsData.setMarketPrice(marketPrice);
            // A missing url from the page becomes "" before it reaches the chat helper.
            if (url == null) {
                url = "";
            }
            CommonUtils.startCustomerChat(getActivity(), goodsData,url);
        }

        @JavascriptInterface
        public void contactServiceOnly() {
            CommonUtils.startCustomerChat(getActivity(), null, "");
        }


        @JavascriptInterface
        public void contactShopService(String storeData, String goodsData) {
            try {
                // With store JSON, a store that has an im value opens a conversation through
                // RongEventHelper, but only if the goods JSON also parses. A store with no im
                // value but a tel passes that tel to CommonUtils.isPackageInstalled on the UI
                // thread. Without store JSON, the goods JSON alone starts a customer chat with the
                // goods' own URL.
                if (!TextUtils.isEmpty(storeData)) {
                    final StoreData sd = JsonUtils2.fromJson(storeData, StoreData.class);
                    if (sd == null) {
                        return;
                    }
                    //有融云Id 进行融云聊天
                    if (!TextUtils.isEmpty(sd.getIm())) {
                        GoodsData gd;
                        if (!TextUtils.isEmpty(goodsData)) {
                            gd = JsonUtils2.fromJson(goodsData, GoodsData.class);
                        } else {
                            gd = null;
                        }
                        if (gd == null) {
                            return;
                        }
                        RongEventHelper.getInstance().startGoodsConversation(getActivity(), sd.getIm(), sd.getName(), gd, sd.getName(), sd.getTel());
                    } else if (!TextUtils.isEmpty(sd.getTel())) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CommonUtils.isPackageInstalled(getActivity(), sd.getTel());
                            }
                        });
                    }
                } else if (!TextUtils.isEmpty(goodsData)) {
                    GoodsData gd = JsonUtils2.fromJson(goodsData, GoodsData.class);
                    if (gd != null) {
                        CommonUtils.startCustomerChat(getActivity(), gd, gd.getUrl());
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        /**
         * 进行授权然后进行跳转
         */
        @JavascriptInterface
        public void initPermission(String permissionStr, final String url) {
            if (TextUtils.isEmpty(permissionStr)) {
                return;
            }
            try {
                // The page lists permissions separated by "/". For example
                // "android.permission.CAMERA/android.permission.RECORD_AUDIO" gives two entries,
                // and both are requested together.
                String[] permissions = permissionStr.split("/");
                if (CollectionUtils.isEmpty(permissions)) {
                    return;
                }
                // Before Marshmallow, permissions are granted at install time, so the URL is
                // loaded right away without asking.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    loadUrlOnUiThread(url);
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new PermissionRequest(getActivity())
                                    .request(permissions, new PermissionCallbacks.PermissionCallback() {
                                        @Override
                                        public void onGranted() {
                                            loadUrlOnUiThread(url);
                                        }

                                        @Override
                                        public void onDenied(List<String> deniedPermission) {
                                            final ConfirmDialog dialog = new ConfirmDialog(getActivity());
                                            dialog.setContent(R.string.notifyMsg);
                                            dialog.setLeftText(R.string.cancel);
                                            dialog.setOnLeftClickListener(new SimpleCallback() {
                                                @Override
                                                public void onDone() {
                                                    dialog.dismiss();
                                                }
                                            });
                                            dialog.setRightText(R.string.setting);
                                            dialog.setOnRightClickListener(new SimpleCallback() {
                                                @Override
                                                public void onDone() {
                                                    Uri packageURI = Uri.parse("package:" + getActivity().getPackageName());
                                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                                    startActivity(intent);
                                                }
                                            });
                                            dialog.show();
                                        }

                                        @Override
                                        public void onNeverAskAgain(List<String> neverAskAgainPermission) {
                                            final ConfirmDialog dialog = new ConfirmDialog(getActivity());
                                            dialog.setContent(R.string.notifyMsg);
                                            dialog.setLeftText(R.string.cancel);
                                            dialog.setOnLeftClickListener(new SimpleCallback() {
                                                @Override
                                                public void onDone() {
                                                    dialog.dismiss();
                                                }
                                            });
                                            dialog.setRightText(R.string.setting);
                                            dialog.setOnRightClickListener(new SimpleCallback() {
                                                @Override
                                                public void onDone() {
                                                    Uri packageURI = Uri.parse("package:" + getActivity().getPackageName());
                                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                                    startActivity(intent);
                                                }
                                            });
                                            dialog.show();
                                        }
                                    });
                        }
                    });

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public String getClientInfo() {
            // Returns buildClientInfo's JSON string to the page, so the token field depends on the
            // page currently shown.
            return buildClientInfo();
        }

        @JavascriptInterface
        public void refresh() {
            try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Posted because WebView methods may only be called on the UI thread, and
                        // bridge calls arrive on another thread.
                        webView.reload();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 展示dialog取消确定，两个按钮点击之后不处理
         *
         * @param title  弹框提示信息
         * @param cancel 取消按钮
         * @param sure   确定按钮
         */
        @JavascriptInterface
        public void showDialog(String title, String cancel, String sure) {
            // Passes empty URLs, so neither button loads anything when it is tapped.
            showDialog(title, cancel, "", sure, "");
        }


        /**
         * 展示dialog确定取消
         * 测试demo：window.androidJSBridge.showDialog("提示","取消","","确定","");
         * 两个按钮点击之后的事件,使用"" 可以不处理
         *
         * @param title    弹框提示信息
         * @param cancel   取消按钮
         * @param cancelUrl  取消按钮点击之后的事件
         * @param sure     确定按钮
         * @param sureUrl  确定按钮点击之后的事件
         */
        @JavascriptInterface
        public void showDialog(String title, String cancel, String cancelUrl, String sure, final String sureUrl) {
            final ConfirmDialog dialog = new ConfirmDialog(getActivity());
            dialog.setContent(title);
            // An empty cancel or sure text means that button gets no text and no listener from
            // here.
            if (!TextUtils.isEmpty(cancel)) {
                dialog.setLeftText(cancel);
                dialog.setOnLeftClickListener(new SimpleCallback() {
                    @Override
                    public void onDone() {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Button taps are posted to the UI thread before loading; an empty
                                // URL means a tap loads nothing.
                                if (!TextUtils.isEmpty(cancelUrl)) {
                                    webView.loadUrl(cancelUrl);
                                }
                            }
                        });
                    }
                });
            }

            if (!TextUtils.isEmpty(sure)) {
                dialog.setRightText(sure);
                dialog.setOnRightClickListener(new SimpleCallback() {
                    @Override
                    public void onDone() {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(sureUrl)) {
                                    webView.loadUrl(sureUrl);
                                }
                            }
                        });

                    }
                });
            }
            dialog.show();
        }

        @JavascriptInterface
        public void closeProgress() {
            // Closes the shared loading dialog opened by showProgress, so a page that calls
            // showProgress must call this afterwards.
            LoadingDialogUtil.dismissLoading();
        }

        @JavascriptInterface
        public void showProgress() {
            LoadingDialogUtil.showLoading(getActivity(), true);
        }

        @JavascriptInterface
        public void close() {
            getActivity().finish();
        }


        @JavascriptInterface
        public void showToastTip(String message) {
            // Shows the page's message as a native toast through the fragment's showToast.
            showToast(message);
        }

        /**
         * The return URL must be stored before LoginActivity opens, because onActivityResult
         * reloads it under code 1001 only when login reports RESULT_OK.
         */
        @JavascriptInterface
        public void login(String backUrl) {
            //先进行跳转
            loginReturnUrl = backUrl;
            openPageForResult(LoginActivity.class, 1001);
        }


        @JavascriptInterface
        public void showRightText(final String text, final String url) {
            try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Replaces any earlier right-hand action. Tapping the label loads the
                        // given URL in this WebView.
                        setRightText(text, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //进行点击处理,进行url的跳转
                                webView.loadUrl(url);
                            }
                        });
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void showShare(String json) {
            //做一层转化
            ShareBean shareBean = JsonUtils2.fromJson(json, ShareBean.class);
            new ShareDialog2(getActivity(), shareBean).show();
        }

        @JavascriptInterface
        public void showShareAndChoosePlatform(String json, String type) {
            //做一层转化
            ShareBean shareBean = JsonUtils2.fromJson(json, ShareBean.class);
            // JSON that does not parse still produces a share dialog, using an empty bean that
            // only has its platform set from type.
            if (shareBean == null) {
                shareBean = new ShareBean();
            }
            shareBean.setPlatform(type);
            new ShareDialog2(getActivity(), shareBean).show();

        }


        @JavascriptInterface
        public void putCacheData(String key, String value) {
            // Writes and removals happen only while an own page is shown; calls from any other
            // page are silently ignored.
            if (isOwnPage(url)) {
                PreferenceStore.putString(key, value);
            }
        }

        @JavascriptInterface
        public void removeCacheData(String key) {
            if (isOwnPage(url)) {
                PreferenceStore.remove(key);
            }
        }

        @JavascriptInterface
        public String getCacheData(String key) {
            // A page that fails the check gets "", the same value it would get for a key that was
            // never stored.
            return isOwnPage(url) ? PreferenceStore.getString(key, "") : "";
        }


        @JavascriptInterface
        public void openGoodsDetailForResult(String goodsId, String goodsFieldId, String url) {
            //先进行跳转
            pendingResultUrl = url;
            Bundle bundle = new Bundle();
            bundle.putString("extra_goods_id", goodsId);
            bundle.putString("extra_field_id", goodsFieldId);
            openPageForResult(GoodsDetailActivity.class, bundle, 1000);
        }

        @JavascriptInterface
        public String openWindow(String url) {
            // Passes the page's string to CommonUtils.navigateByJson and returns its result to the
            // page unchanged.
            return CommonUtils.navigateByJson(getActivity(), url);
        }

        /**
         *
         * @param url 第一个页面的地址
         * @param backUrl 中间跳转之后，应该返回的页面url
         */
        @JavascriptInterface
        public String openWindowForResult(String url,String backUrl) {
            pendingResultUrl = backUrl;
            // Same as openWindow, but the screen is started from this fragment with code 1000, so
            // backUrl is loaded on RESULT_OK.
            return CommonUtils.navigateByJsonWithCallback(WebViewFragment.this,url,1000);
        }


        @JavascriptInterface
        public void startCartActivityForResult(String url) {
            pendingResultUrl = url;
            Bundle bundle = new Bundle();
            // The bundle is empty; the cart screen gets no extras from here.
            openPageForResult(CartActivity.class, bundle, 1000);
        }


        @JavascriptInterface
        public String getProductDetailJsonAction() {
            // Null when the fragment was opened without the "extra_goods_data_json" argument.
            return productDetailJson;
        }
    }




    /** Only the app's own pages, on the API host, get the user's token and stored data from the bridge. */
    private static boolean isOwnPage(String pageUrl) {
        // A plain prefix match on the address: a page counts as its own only when its URL begins
        // with the string ApiClient.url("") returns, and a null URL never does.
        return pageUrl != null && pageUrl.startsWith(ApiClient.url(""));
    }

    /**
     * Used by initPermission, whose calls arrive off the UI thread; the load is posted to the UI
     * thread, and an empty URL is ignored there.
     */
    private void loadUrlOnUiThread(final String url) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(url)) {
                    webView.loadUrl(url);
                }
            }
        });
    }


    @Override
    public int getLayoutId() {
        // Layout that provides the webview and the three title-bar views that initView looks up.
        return R.layout.fragment_webview;
    }
}
