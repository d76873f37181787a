/*
 * Drives the account jobs through the real screens against the stub ShopServer that AppTestBase
 * starts. It covers registering with the SMS code the server reveals, logging in and out, token
 * handling in the page bridge, wrong password and code, profile edits, a pay password and the
 * address book. Each step opens MainActivity, taps the Mine tab, and uses follow to start the
 * screen that was asked for. The helpers type into EditTexts and tap, and back hands a finished
 * screen's result to its parent. The main field is set by loginScreen, and later steps in the same
 * test tap tabs on it.
 */
package com.zallefen.wst.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.zallefen.wst.AppTestBase;
import com.zallefen.wst.R;
import com.zallefen.wst.activity.AddressListActivity;
import com.zallefen.wst.activity.LoginActivity;
import com.zallefen.wst.activity.MainActivity;
import com.zallefen.wst.activity.WebViewActivity;
import com.zallefen.wst.fragment.WebViewFragment;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.util.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs against the stub server: register, log in and out, profile, pay password, addresses. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppTestBase {
    /**
     * Set only by loginScreen, so any test that uses main must reach it through loginScreen, login
     * or settings.
     */
    private MainActivity main;

    @Test
    public void aNewUserRegistersWithTheCodeTheServerSent() {
        Activity login = loginScreen();
        tapText(login.getWindow().getDecorView(), "注册");
        Activity register = follow(login);
        type(register, R.id.etPhone, "13800000099");
        tap(register.findViewById(R.id.tvBtnVerificationCode));
        // The stub server exposes the code it sent, so the test types exactly that code.
        type(register, R.id.etVerificationCode, server.smsCode("13800000099"));
        type(register, R.id.etPassword, "pass99");
        type(register, R.id.etPasswordConfirm, "pass99");
        tap(register.findViewById(R.id.tvBtnRegister));
        // The login screen is expected to close once it gets the register screen's result.
        back(register, login);
        assertTrue(login.isFinishing());
        tap(main.findViewById(R.id.tabMine));
        String mine = visibleText(main.getWindow().getDecorView());
        // The expected name ends with the last four digits of the phone: 0099 from 13800000099.
        assertTrue(mine, mine.contains("用户0099"));
    }

    @Test
    public void aUserLogsInWithPhoneAndPasswordAndLogsOutInTheSettings() {
        login("13800000001", "abc123");
        tap(main.findViewById(R.id.tabMine));
        String mine = visibleText(main.getWindow().getDecorView());
        // The name and the balance the stub server holds for this account.
        assertTrue(mine, mine.contains("小明") && mine.contains("100.00"));
        tap(main.findViewById(R.id.ivBtnSetting));
        Activity setting = follow(main);
        tap(setting.findViewById(R.id.tvBtnLogout));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogRight));
        // Logging out starts the login screen and clears the logged-in state.
        assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertFalse(PreferenceStore.isLoggedIn());
        tap(main.findViewById(R.id.tabMine));
        // After logout, the Mine tab again sends a visitor to the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlyTheShopsOwnPagesGetTheTokenAndTheStoredDataFromThePageBridge() {
        login("13800000001", "abc123");
        // A page on the app's own host, built with ApiClient.url; the bridge is looked up under
        // the name the page uses.
        Activity page = open(WebViewActivity.class, new Intent().putExtra("extra_web_view_url", ApiClient.url("h5/help_center.html")));
        WebView web = page.findViewById(R.id.webview);
        WebViewFragment.JsBridge bridge = (WebViewFragment.JsBridge) shadowOf(web).getJavascriptInterface("androidJSBridge");
        String token = PreferenceStore.getUserToken();
        assertTrue(bridge.getClientInfo(), bridge.getClientInfo().contains(token));

        // Completes the first load, so the navigation below counts as leaving the shop's page.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        web.loadUrl("https://other.example/page.html"); // a link on the page leads to another site
        settle();
        assertFalse(bridge.getClientInfo(), bridge.getClientInfo().contains(token));
        // Once on another site the bridge reads no stored data, and its write below leaves the
        // stored token unchanged.
        assertEquals("", bridge.getCacheData("user_token"));
        bridge.putCacheData("user_token", "forged");
        assertEquals(token, PreferenceStore.getUserToken());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        Activity login = loginScreen();
        type(login, R.id.etPhone, "13800000001");
        type(login, R.id.etPassword, "wrong1");
        tap(login.findViewById(R.id.tvBtnLoginPwd));
        // The toast shows the server's own message text.
        assertEquals("密码错误", toast());
        assertFalse(login.isFinishing());
        assertFalse(PreferenceStore.isLoggedIn());
    }

    /** The register screen compares the code with the one the server sent before it calls the server. */
    @Test
    public void aWrongCodeIsRefusedOnTheRegisterScreen() {
        Activity login = loginScreen();
        tapText(login.getWindow().getDecorView(), "注册");
        Activity register = follow(login);
        type(register, R.id.etPhone, "13800000099");
        tap(register.findViewById(R.id.tvBtnVerificationCode));
        String code = server.smsCode("13800000099");
        // Always types a code that differs from the real one: 111111 if the server sent 000000,
        // otherwise 000000.
        type(register, R.id.etVerificationCode, code.equals("000000") ? "111111" : "000000");
        type(register, R.id.etPassword, "pass99");
        type(register, R.id.etPasswordConfirm, "pass99");
        tap(register.findViewById(R.id.tvBtnRegister));
        assertEquals("验证码错误", toast());
        assertFalse(register.isFinishing());
        assertEquals(code, server.smsCode("13800000099")); // the code is still unused
    }

    @Test
    public void theUserRenamesThemselfAndWritesASignature() {
        Activity setting = settings("13800000001", "abc123");
        tap(setting.findViewById(R.id.layoutPersonalData));
        Activity personal = follow(setting);
        assertEquals("小明", ((TextView) personal.findViewById(R.id.tvName)).getText().toString());

        tap(personal.findViewById(R.id.layoutName));
        // The name input dialog that the tap just opened.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.etName)).setText("大明");
        tap(input.findViewById(R.id.btnDialogRight));
        assertEquals("大明", ((TextView) personal.findViewById(R.id.tvName)).getText().toString());

        tap(personal.findViewById(R.id.layoutSignature));
        Activity signature = follow(personal);
        type(signature, R.id.etContent, "每天进步一点");
        tapText(signature.getWindow().getDecorView(), "保存");
        back(signature, personal);
        assertEquals("每天进步一点", ((TextView) personal.findViewById(R.id.tvSignature)).getText().toString());
    }

    @Test
    public void theUserSetsAPayPasswordWithTheCodeSentToTheirPhone() {
        Activity setting = settings("13800000001", "abc123");
        tap(setting.findViewById(R.id.layoutPayPassword));
        Activity pay = follow(setting);
        type(pay, R.id.etPhone, "13800000001");
        tap(pay.findViewById(R.id.tvBtnVerificationCode));
        type(pay, R.id.etVerificationCode, server.smsCode("13800000001"));
        type(pay, R.id.etPassword, "654321");
        type(pay, R.id.etPasswordConfirm, "654321");
        tap(pay.findViewById(R.id.tvBtnConfirm));
        assertEquals("设置成功", toast());
        assertTrue(pay.isFinishing());
        // A null code afterwards shows the server consumed it.
        assertNull(server.smsCode("13800000001")); // the server used the code
    }

    @Test
    public void theUserKeepsAnAddressBook() {
        login("13800000001", "abc123");
        tap(main.findViewById(R.id.tabMine));
        // The address entry may not be in the view tree until the lists have been scrolled down.
        scrollTo(main.getWindow().getDecorView(), "地址管理");
        tapText(main.getWindow().getDecorView(), "地址管理");
        AddressListActivity list = (AddressListActivity) follow(main);
        addAddress(list, "张三", "13900000001", "建国路1号");
        addAddress(list, "李四", "13900000002", "文三路2号");
        assertEquals(2, rows(list).size());
        View second = rows(list).get(1);
        // The first address added is expected to be the default.
        assertTrue(rows(list).get(0).findViewById(R.id.tvBtnDefault).isSelected());
        // A row shows name and phone, then the region picked in addAddress followed by the street.
        assertTrue(visibleText(second), visibleText(second).contains("李四 13900000002\n北京市北京市东城区文三路2号"));

        tap(second.findViewById(R.id.tvBtnDefault));
        // Making the second row default takes the mark off the first.
        assertFalse(rows(list).get(0).findViewById(R.id.tvBtnDefault).isSelected());
        assertTrue(rows(list).get(1).findViewById(R.id.tvBtnDefault).isSelected());

        tap(rows(list).get(0).findViewById(R.id.tvBtnDel));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogRight));
        // The first row is deleted after the dialog is confirmed, leaving only the second address.
        assertEquals(1, rows(list).size());
        assertTrue(visibleText(list.getWindow().getDecorView()).contains("李四 13900000002"));
    }

    /**
     * Fills in the editor, confirms the region picker without changing its choice, saves, and
     * hands the result back to the list.
     */
    private void addAddress(Activity list, String name, String phone, String street) {
        tap(list.findViewById(R.id.tvBtnAdd));
        Activity edit = follow(list);
        type(edit, R.id.etName, name);
        type(edit, R.id.etPhone, phone);
        tap(edit.findViewById(R.id.tvBtnCity));
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        type(edit, R.id.etDes, street);
        tap(edit.findViewById(R.id.tvBtnAdd));
        back(edit, list);
    }

    /** The address rows the list shows. */
    private static java.util.List<View> rows(Activity list) {
        // Only the children the RecyclerView has laid out are checked; those without a delete
        // button, such as other item types, are skipped.
        RecyclerView recycler = (RecyclerView) list.findViewById(R.id.recyclerView);
        java.util.List<View> rows = new java.util.ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            if (recycler.getChildAt(i).findViewById(R.id.tvBtnDel) != null) {
                rows.add(recycler.getChildAt(i));
            }
        }
        return rows;
    }

    /** The login screen the Mine tab opens for a visitor. */
    private Activity loginScreen() {
        // A fresh MainActivity for each call, stored in main.
        main = open(MainActivity.class, new Intent());
        tap(main.findViewById(R.id.tabMine));
        return follow(main);
    }

    private void login(String phone, String password) {
        Activity login = loginScreen();
        type(login, R.id.etPhone, phone);
        type(login, R.id.etPassword, password);
        tap(login.findViewById(R.id.tvBtnLoginPwd));
        // The login screen is expected to finish only after a successful login.
        assertTrue(login.isFinishing());
    }

    /** Logs in, and opens the settings from the Mine tab. */
    private Activity settings(String phone, String password) {
        login(phone, password);
        tap(main.findViewById(R.id.tabMine));
        tap(main.findViewById(R.id.ivBtnSetting));
        return follow(main);
    }

    /**
     * Sets the text directly, without key events.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Hands a finished screen's result to the screen that started it, as the system does. */
    private static void back(Activity from, Activity to) {
        // Precondition: the finished screen must already be finishing.
        assertTrue(from.isFinishing());
        // The finished screen's own intent identifies the request, so the parent's
        // onActivityResult gets the request code it used to start it.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        // Lets any calls started by onActivityResult come back.
        settle();
    }

    /** The text of the last toast, which the app shows in its own view. */
    private static String toast() {
        // The app shows its toasts in a custom view, so the text is read from tvToast.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToast)).getText().toString();
    }

    /** Taps what a person taps to hit the text: the text itself or the row holding it. */
    private static void tapText(View root, String text) {
        View view = withText(root, text);
        assertTrue(text + " not in\n" + visibleText(root), view != null);
        // Climbs to the nearest clickable ancestor, as a tap on a row would.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        tap(view);
    }

    /** Scrolls the shown lists down, as a person does, until the text is in sight. */
    private static void scrollTo(View root, String text) {
        // Up to 20 passes of 300 px each, so at most 6000 px per list.
        for (int i = 0; i < 20 && withText(root, text) == null; i++) {
            scrollDown(root);
        }
    }

    private static void scrollDown(View view) {
        // Hidden subtrees are not scrolled.
        if (view.getVisibility() != View.VISIBLE) return;
        // Every visible RecyclerView scrolls, nested ones included.
        if (view instanceof RecyclerView) ((RecyclerView) view).scrollBy(0, 300);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) scrollDown(((ViewGroup) view).getChildAt(i));
        }
    }

    private static View withText(View root, String text) {
        // The match must be exact, and it compares character content whatever the spans; unlike
        // visibleText, this search does not check visibility.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
