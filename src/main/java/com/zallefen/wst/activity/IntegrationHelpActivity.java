/*
 * Shows a list of ways to earn points, fetched from the integral-strategy service each time the
 * screen starts, and routes a tapped entry to the screen or action that matches its type.
 * initViews builds the RecyclerView, adapter and footer view. loadIntegralStrategy fills the
 * adapter and stores the QR code and share data that later taps read. initData sets the click
 * listener, which compares the item's type string against the adapter's Type names. Most types
 * open MainActivity with a tab index, and the post type goes through a runtime permission check
 * before the note editor opens.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSONException;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.adapter.IntegrationHelpAdapter;
import com.zallefen.wst.bean.IntegrationHelpData;
import com.zallefen.wst.bean.IntegrationHelpResult;
import com.zallefen.wst.bean.ShareBean;
import com.zallefen.wst.dialog.ConfirmDialog;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.dialog.ShareDialog2;
import com.zallefen.wst.dialog.SimpleCallback;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.permission.PermissionRequest;
import com.zallefen.wst.permission.callback.PermissionCallback;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;

import java.util.List;

public class IntegrationHelpActivity extends BaseActivity {

    /**
     * QR code value from the last successful load, handed to PublicAccountActivity for the
     * follow-us entry; it is null until a load succeeds.
     */
    private String qrCode;
    /**
     * Inflated once in initViews and attached to the adapter only after the first successful load.
     */
    private View footerView;
    /**
     * Share payload from the last successful load; the invite entry shows no dialog while this is
     * null.
     */
    private ShareBean share;
    private RecyclerView recyclerView;
    private IntegrationHelpAdapter adapter;


    //打开笔记编辑页
    private void openNoteEditor() {
        Bundle bundle = new Bundle();
        // Passed to NoteEditActivity under max_album_count with the value 9.
        bundle.putInt("max_album_count", 9);
        navigateTo(NoteEditActivity.class, bundle);
    }

    //获取info
    private void loadIntegralStrategy() {
        LoadingDialogUtil.showLoading(this, true);
        // Calls getIntegralStrategy with no arguments; the loading dialog shown above is dismissed
        // on both the failure and the success path.
        ApiClient.request(ApiConstants.INTEGRAL_URL, "getIntegralStrategy", new Object[]{}, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String s, Throwable throwable) {
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(IntegrationHelpActivity.this, throwable);
            }

            @Override
            public void onSuccess(String s, Object[] objects) {
                try {
                    LoadingDialogUtil.dismissLoading();
                    IntegrationHelpResult result = JsonUtils2.parseObject(s, IntegrationHelpResult.class);
                    // A null parse result is ignored without any message, and the list stays as it
                    // was.
                    if (result != null) {
                        // Error code zero means success; any other code goes to the shared error
                        // handler along with the server's message.
                        if (CommonUtils.isZero(result.error)) {
                            qrCode = result.getQrCode();
                            share = result.getShare();
                            adapter.setItems(result.getData());
                            // onStart reloads on every return to the screen, so the footer is
                            // added only when none is attached yet; without this check
                            // addFooterView would run again on each reload.
                            if (adapter.getFooterCount() == 0)
                                adapter.addFooterView(footerView);
                        } else {
                            CommonUtils.handleErrorCode(IntegrationHelpActivity.this, result.error, result.err_msg);
                        }
                    }
                } catch (Exception e) {
                    // Only JSON parse failures show the not-json toast; other exceptions are just
                    // printed.
                    if (e instanceof JSONException) showToast(getString(R.string.not_json));
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void prepareContext(Context context) {

    }

    @Override
    public void handleArguments(Bundle arguments) {

    }

    @Override
    public void initData() {
        // An item whose type string matches none of the Type names below does nothing when tapped,
        // and a null item is skipped.
        adapter.setOnHelpItemClickListener(new IntegrationHelpAdapter.HelpItemClickListener() {
            @Override
            public void onHelpItemClick(IntegrationHelpData data) {
                if (data != null) {
                    String type = data.getType();
                    Bundle bundle = new Bundle();
                    if (IntegrationHelpAdapter.Type.day_signed.name().equals(type)) {//每日签到
                        bundle.putString("extra_web_view_url", ApiConstants.SIGN_IN_URL);
                        navigateTo(WebViewActivity.class, bundle);
                    } else if (IntegrationHelpAdapter.Type.share_every.name().equals(type)) {//每日分享
                        // extra_select_fragment picks the MainActivity tab: 1 for the share,
                        // collect and shopping entries, and 2 for the forwarding and comment
                        // entries.
                        bundle.putInt("extra_select_fragment", 1);
                        navigateTo(MainActivity.class, bundle);
                    } else if (IntegrationHelpAdapter.Type.forwarding_donuts.name().equals(type)) {//转发甜圈
                        bundle.putInt("extra_select_fragment", 2);
                        navigateTo(MainActivity.class, bundle);
                    } else if (IntegrationHelpAdapter.Type.auth_post.name().equals(type)) {
                        // The editor opens only through the granted path or on pre-M devices,
                        // never straight from this tap.
                        requestPermissions(ApiConstants.ALBUM_PERMISSIONS);
                    } else if (IntegrationHelpAdapter.Type.comments_donuts.name().equals(type)) {//评论甜圈
                        bundle.putInt("extra_select_fragment", 2);
                        navigateTo(MainActivity.class, bundle);
                    } else if (IntegrationHelpAdapter.Type.collection_goods.name().equals(type)) {//收藏商品
                        bundle.putInt("extra_select_fragment", 1);
                        navigateTo(MainActivity.class, bundle);
                    } else if (IntegrationHelpAdapter.Type.day_shopping.name().equals(type)) {//每日购物
                        bundle.putInt("extra_select_fragment", 1);
                        navigateTo(MainActivity.class, bundle);
                    } else if (IntegrationHelpAdapter.Type.invite_user.name().equals(type)) {//成功邀请用户
                        // Does nothing until a load has supplied share data.
                        if (share != null) new ShareDialog2(IntegrationHelpActivity.this, share).show();
                    } else if (IntegrationHelpAdapter.Type.public_account.name().equals(type)) {//关注我们
                        // qrCode is still null if no load has succeeded; the item's point count
                        // goes along as extra_count.
                        bundle.putString("extra_url", qrCode);
                        bundle.putInt("extra_count", data.getPoints());
                        navigateTo(PublicAccountActivity.class, bundle);
                    }
                }
            }
        });
    }

    @Override
    public void widgetClick(View view) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including returns from the screens opened above, so the list is
        // fetched again each time.
        loadIntegralStrategy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_integration_help;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View rootView) {
        showTitle(getString(R.string.integration_help));
        recyclerView = findView(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new IntegrationHelpAdapter(this);
        // The RecyclerView is given the wrapped adapter, not adapter itself; items and the footer
        // are still set through adapter.
        recyclerView.setAdapter(adapter.getWrappedAdapter());
        // Inflated against recyclerView for its layout params but not attached (false); the
        // adapter attaches it after a load.
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_integration_help, recyclerView, false);
    }


    //获取本体权限
    private void requestPermissions(String[] p) {
        // Runtime permissions exist only from Android M (API 23); on older versions they are
        // granted at install, so the editor opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            new PermissionRequest(IntegrationHelpActivity.this).request(p, new PermissionCallback() {
                @Override
                public void onGranted() {
                    openNoteEditor();
                }

                @Override
                public void onNeverAskAgain(List<String> list) {
                    // Cancel only dismisses the dialog; settings opens this app's system details
                    // page, where the permissions can be granted by hand.
                    ConfirmDialog dialog = new ConfirmDialog(IntegrationHelpActivity.this);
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
                            // The package: URI with this app's own package name points the
                            // settings screen at this app.
                            Uri uri = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                            startActivity(intent);
                        }
                    });
                    dialog.show();
                }

                @Override
                public void onDenied(List<String> list) {
                    // Shows the same dialog as the never-ask-again case, so a plain denial also
                    // offers the settings page.
                    ConfirmDialog dialog = new ConfirmDialog(IntegrationHelpActivity.this);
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
                            Uri uri = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                            startActivity(intent);
                        }
                    });
                    dialog.show();
                }
            });
        } else {
            openNoteEditor();
        }
    }

}
