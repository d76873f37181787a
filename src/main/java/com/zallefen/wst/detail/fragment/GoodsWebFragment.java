/*
 * Shows a product's detail page in a WebView set up for JavaScript, DOM storage and a web cache
 * inside the app's files directory. initView builds and configures the WebView; initData then
 * reads the GoodsData argument and loads ApiConstants.goodsDetailWebUrl. Page scripts can call
 * back through the androidJSBridge object, whose getHTMLInfo returns the goods description from
 * that argument. Navigations are loaded again with the same requestHeaders map, and the clients
 * record the last finished URL and each received page title.
 */
package com.zallefen.wst.detail.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseFragment;
import com.zallefen.wst.MyApplication;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.GoodsData;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.DeviceInfo;

import java.io.File;
import java.util.ArrayList;

public class GoodsWebFragment extends BaseFragment {
    private WebView webView;
    private WebSettings webSettings;
    private GoodsData goodsData;
    /**
     * Set to the start URL in initData and then to each URL that finishes loading.
     */
    private String currentUrl = "";
    /**
     * Grows by one entry per received title and is never trimmed in this class.
     */
    private ArrayList<String> pageTitles = new ArrayList<>();
    /**
     * Sent with the first load and with every navigation caught by shouldOverrideUrlLoading.
     */
    final ArrayMap<String, String> requestHeaders = new ArrayMap<>();

    @Override
    public void initView(View view) {
        webView = (WebView) findView(R.id.webViewDetail);
        // initWebView needs webView assigned first, and initData's loadUrl needs the configured
        // view.
        initWebView();
    }

    private void initWebView() {
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Network images stay blocked until onPageFinished clears this flag.
        webSettings.setBlockNetworkImage(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        // Connectivity then decides the final cache mode: always the network when connected, cache
        // first when offline.
        if (CommonUtils.isNetworkConnected(getActivity())) {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        String userAgent = webSettings.getUserAgentString();
        String appVersion = CommonUtils.getAppVersionName();
        String NetType = DeviceInfo.getNetType();
        // The app version and network type are appended after the default agent, separated by
        // spaces.
        webSettings.setUserAgentString(userAgent + " wst/" + appVersion + " NetType/" + NetType);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setSavePassword(false);
        String dbPath = "";
        // Both branches place the cache in a webcache folder under the app's internal files
        // directory; the storage state only changes how the separator is written.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dbPath = MyApplication.getInstance().getFilesDir()
                    .getAbsolutePath()
                    + File.separator + "webcache";
        } else {
            dbPath = MyApplication.getInstance().getFilesDir()
                    .getAbsolutePath()
                    + "/webcache";
        }

        webSettings.setDatabasePath(dbPath);
        webSettings.setAppCachePath(dbPath);
        // Mixed-content mode exists from Lollipop on; older versions skip this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setAppCacheEnabled(true);
        // Exposes WebJsBridge to page scripts as androidJSBridge; on API 17 and up only its
        // @JavascriptInterface methods are callable.
        webView.addJavascriptInterface(new WebJsBridge(getActivity()), "androidJSBridge");

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Lifts the image block set during configuration once a page finishes.
                webSettings.setBlockNetworkImage(false);
                currentUrl = url;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps every link inside this WebView and resends requestHeaders; returning true
                // stops the default handling.
                view.loadUrl(url, requestHeaders);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Each title is appended, so navigating back and forth adds repeats.
                pageTitles.add(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            @Deprecated
            public void onExceededDatabaseQuota(String url, String databaseIdentifier,
                                                long currentQuota,
                                                long estimatedDatabaseSize, long totalUsedQuota,
                                                WebStorage.QuotaUpdater quotaUpdater) {
                // Grants double the estimate, e.g. a 5 MB estimate yields a 10 MB quota; this
                // callback is deprecated and newer WebViews no longer call it.
                quotaUpdater.updateQuota(estimatedDatabaseSize * 2);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                // The alert is confirmed here before the default handling runs.
                result.confirm();
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                                       JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url,
                                      String message, String defaultValue, JsPromptResult result) {

                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });
        // Removes interfaces that some older system WebViews add by themselves, leaving
        // androidJSBridge as the bridge added here.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.removeJavascriptInterface("accessibility");
    }

    @Override
    public void initData(Context context) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing argument leaves goodsData null, and getHTMLInfo then returns an empty
            // string.
            goodsData = (GoodsData) bundle.getSerializable("extra_goods_data");
        }
        // The start URL always comes from ApiConstants, never from the arguments.
        this.currentUrl = ApiConstants.goodsDetailWebUrl;
        if (!TextUtils.isEmpty(currentUrl)) {
            webView.loadUrl(currentUrl, requestHeaders);
        } else {
            // With no URL nothing is loaded and the user is told to leave and retry.
            showToast("请求地址异常，请退出重试");
        }
    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_item_detail_web;
    }

    /**
     * Inner class, so each call from a page reads the fragment's current goodsData.
     */
    public class WebJsBridge {
        /**
         * The context argument is not kept.
         */
        WebJsBridge(Context context) {

        }

        @JavascriptInterface
        public String getHTMLInfo() {
            // Returns the description text, or an empty string while goodsData is null.
            if (goodsData != null) {
                return goodsData.getGoodsDesc();
            }
            return "";
        }
    }
}
