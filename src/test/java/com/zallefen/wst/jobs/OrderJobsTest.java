/*
 * Checks the ordering path end to end as user 3: orders are built through the cart screens, paid
 * on the pay screen's number pad, then read both from screens and straight from the server. api
 * sends a request through ApiClient, runs pending work with settle and returns the parsed JSON,
 * and it fails the test unless error is 0. lastOrder and balance build on api to read the newest
 * order and the account balance. Each order scenario begins with orderFromTheCart or paidOrder,
 * which log in again and add an address every time. Toast texts are joined into one string so
 * assertions can print them.
 */
package com.zallefen.wst.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zallefen.wst.AppTestBase;
import com.zallefen.wst.R;
import com.zallefen.wst.activity.AccountBalanceActivity;
import com.zallefen.wst.activity.CartActivity;
import com.zallefen.wst.activity.CommentListActivity;
import com.zallefen.wst.activity.IdentificationListActivity;
import com.zallefen.wst.activity.OrderDetailActivity;
import com.zallefen.wst.activity.OrderListActivity;
import com.zallefen.wst.activity.OrderPayActivity;
import com.zallefen.wst.activity.PaySuccessActivity;
import com.zallefen.wst.adapter.OrderListAdapter;
import com.zallefen.wst.bean.IdentificationBean;
import com.zallefen.wst.bean.OrderBottomBean;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.receiver.PushMessageReceiver;
import com.zallefen.wst.view.XTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * The order's course through the app's screens, as the seed agent (user 3, pay password 123456,
 * balance 500.00): the cart settled into an order, paid from the balance, found in the order
 * list, received, commented on, a refund asked, and the balance page. The goods are put in the
 * cart and the delivery address added through the server, as those are other jobs.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest extends AppTestBase {
    /**
     * The phone number serves both to log in and as the delivery address's mobile.
     */
    private static final String AGENT = "13800000003";

    @Test
    public void theCartIsSettledIntoAnOrderThatOpensForPayment() {
        OrderPayActivity pay = orderFromTheCart("3", 1);
        JSONObject order = lastOrder();
        String screen = visibleText(pay.getWindow().getDecorView());
        // Status "1" is what the new order holds before payment.
        assertEquals("1", order.getString("status"));
        assertTrue(screen, screen.contains(order.getString("order_sn")) && screen.contains("46.00")); // 36.00 and 10.00 freight
        assertEquals("原味碧根果", order.getJSONArray("ordergoods").getJSONObject(0).getString("name"));
        // Settling leaves the cart empty.
        assertEquals(0, api("CartService", "getCarListV3", new Object[0], "0", "0").getIntValue("count"));
    }

    @Test
    public void theRightPayPasswordPaysFromTheBalance() {
        OrderPayActivity pay = orderFromTheCart("3", 1);
        payFromTheBalance(pay, "123456");
        // Success is judged by the next started activity, which must be the success screen.
        assertEquals(PaySuccessActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        assertEquals("3", lastOrder().getString("status")); // paid, and shipped at once by the stand-in warehouse
        // 500.00 - 46.00 = 454.00.
        assertEquals("454.00", balance());
    }

    @Test
    public void aWrongPayPasswordIsRefused() {
        OrderPayActivity pay = orderFromTheCart("3", 1);
        payFromTheBalance(pay, "654321");
        assertTrue(toasts(), toasts().contains("支付密码错误"));
        // With the password refused, no screen is started.
        assertEquals(null, shadowOf(pay).getNextStartedActivity());
        assertEquals("1", lastOrder().getString("status"));
        assertEquals("500.00", balance());
    }

    @Test
    public void tooSmallABalanceCannotPayTheWholeOrder() {
        // Six pieces at 99.00 make 594.00, more than the 500.00 balance.
        OrderPayActivity pay = orderFromTheCart("4", 6); // 594.00
        tap(pay.findViewById(R.id.cbSelectAB));
        tap(pay.findViewById(R.id.cbSelectWx)); // the balance alone
        String screen = visibleText(pay.getWindow().getDecorView());
        assertTrue(toasts(), toasts().contains("账户余额不足"));
        // The screen splits the total: 500.00 from the balance and 594.00 - 500.00 = 94.00 left
        // over.
        assertTrue(screen, screen.contains("余额支付：¥500.00") && screen.contains("¥94.00"));
        // Tapping pay then leaves the order unpaid and the balance untouched.
        tap(pay.findViewById(R.id.tvBtnPay));
        assertEquals("1", lastOrder().getString("status"));
        assertEquals("500.00", balance());
    }

    @Test
    public void thePaidOrderIsUnderTheWaitingForDeliveryTab() {
        String sn = paidOrder();
        OrderListActivity list = openOrderList();
        String waiting = visibleText(list.getWindow().getDecorView());
        assertTrue(waiting, waiting.contains(sn) && waiting.contains("确认收货"));
        // Switching tabs makes another tab fragment load beside the first.
        tap(withText(list.getWindow().getDecorView(), "待付款"));
        for (Fragment tab : list.getSupportFragmentManager().getFragments()) {
            String shown = visibleText(tab.getView());
            // Every fragment loaded so far is checked: the paid order's sn appears exactly in the
            // tab whose status argument is "3".
            assertEquals(shown, "3".equals(tab.getArguments().getString("extra_order_status")), shown.contains(sn));
        }
    }

    /** In a list of the invited users' orders the last row of an order shows its time and opens it, without buttons. */
    @Test
    public void anInvitedUsersOrderShowsItsTimeAndOpensFromItsLastRow() {
        // The adapter is built on the application context, with no activity.
        OrderListAdapter adapter = new OrderListAdapter(RuntimeEnvironment.getApplication());
        adapter.setOrderType("sell");
        // A one-element array lets the lambda store the clicked id.
        final String[] opened = {null};
        // A dynamic proxy implements the listener. It records the first argument of onOrderClick
        // and returns null for every call.
        adapter.setListener((OrderListAdapter.OnOrderActionListener) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{OrderListAdapter.OnOrderActionListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onOrderClick")) opened[0] = (String) args[0];
                    return null;
                }));
        OrderBottomBean order = new OrderBottomBean();
        order.setOrder_id("501");
        order.setStatus("2");
        order.setRefund_status("0");
        order.setPay_time("2024-03-01 10:00");
        adapter.setItems(new java.util.ArrayList<Object>(java.util.Arrays.asList(order)));
        // One holder is created for row 0's type and bound to the single order.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
        assertEquals("付款时间：2024-03-01 10:00", ((TextView) row.itemView.findViewById(R.id.tvTime)).getText().toString());
        // INVISIBLE rather than GONE, so the buttons' space stays in the row.
        assertEquals(View.INVISIBLE, row.itemView.findViewById(R.id.layoutBtn).getVisibility());
        // A click on the whole row must report the order id to the listener.
        row.itemView.performClick();
        assertEquals("501", opened[0]);
    }

    @Test
    public void receiptIsConfirmedFromTheOrderList() {
        String sn = paidOrder();
        OrderListActivity list = openOrderList();
        tap(withText(list.getWindow().getDecorView(), "确认收货"));
        // The latest dialog's exact 确定 label confirms the receipt.
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        assertTrue(toasts(), toasts().contains("确认收货成功"));
        assertEquals("4", lastOrder().getString("status"));
        // The received order leaves the waiting list.
        assertFalse(visibleText(list.getWindow().getDecorView()).contains(sn));
    }

    @Test
    public void aReceivedOrderIsCommentedOn() {
        paidOrder();
        // Receipt is confirmed through the server, skipping the screens.
        api("OrderService", "takeGoods", lastOrder().getString("order_id"));
        Activity comments = open(CommentListActivity.class, new Intent());
        tap(withText(comments.getWindow().getDecorView(), "评价"));
        Activity edit = follow(comments);
        ((RatingBar) edit.findViewById(R.id.ratingBar)).setRating(5);
        ((EditText) edit.findViewById(R.id.etContent)).setText("颗颗饱满，很好吃");
        tap(withText(edit.getWindow().getDecorView(), "提交"));
        assertTrue(toasts(), toasts().contains("操作成功"));
        assertTrue(edit.isFinishing());
        // Status "5" follows once every goods item has a comment.
        assertEquals("5", lastOrder().getString("status")); // all its goods commented
        JSONObject done = api("CommentService", "getGoodsForComment", "10", "1", "1");
        assertEquals("1", done.getJSONObject("count").getString("isComment"));
    }

    @Test
    public void aRefundIsAskedForAGoodsOfTheOrder() {
        paidOrder();
        // Same extras as the order list: the order id and the "buy" side.
        Intent detail = new Intent().putExtra("extra_order_id", lastOrder().getString("order_id")).putExtra("extra_order_buy_status", "buy");
        Activity order = open(OrderDetailActivity.class, detail);
        tap(withText(order.getWindow().getDecorView(), "申请售后"));
        Activity refund = follow(order);
        String screen = visibleText(refund.getWindow().getDecorView());
        assertTrue(screen, screen.contains("原味碧根果") && screen.contains("36.00"));
        tap(refund.findViewById(R.id.tvBtnPink));
        assertTrue(toasts(), toasts().contains("退款申请已提交"));
        JSONObject goods = lastOrder().getJSONArray("ordergoods").getJSONObject(0);
        assertEquals("2", goods.getString("goods_status")); // approved at once: to be sent back
        assertEquals("36.00", goods.getString("refund_amount"));
    }

    @Test
    public void thePickUpStoreIsFoundByCarAndByBusFromThePhone() {
        logIn(AGENT, "abc123");
        // The order is placed straight through the server with "pickUpGoods", not through the
        // cart.
        JSONObject buy = new JSONObject().fluentPut("goods_id", "3").fluentPut("NowBuyNum", "1");
        api("OrderService", "CreateOrderForWap", new JSONArray(), buy, "", "", "", "", "", "1", "pickUpGoods", ""); // at 朝阳门店
        Location here = new Location(LocationManager.GPS_PROVIDER); // the phone's position fix, southwest of the store
        here.setLatitude(39.88);
        here.setLongitude(116.4);
        // The fix and the permissions are set on the application before the order page opens, so
        // they are in place when the map opens.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Activity order = open(OrderDetailActivity.class, new Intent().putExtra("extra_order_id", lastOrder().getString("order_id")).putExtra("extra_order_buy_status", "buy"));
        tap(order.findViewById(R.id.tvAddressDes));
        Activity map = follow(order);
        String drive = visibleText(map.getWindow().getDecorView());
        assertTrue(drive, drive.contains("全程9公里") && drive.contains("15分钟")); // 5.8 km east, 3.2 km north
        // The tab at index 1 switches route modes.
        tap(((XTabLayout) map.findViewById(R.id.tabLayout)).getTabAt(1).getView());
        // The route row is the parent of the line's label, and tapping it opens the steps screen.
        tap((View) withText(map.getWindow().getDecorView(), "1路").getParent());
        String steps = visibleText(follow(map).getWindow().getDecorView());
        assertTrue(steps, steps.contains("步行407米") && steps.contains("第1站上车，第8站下车（7站）"));
    }

    @Test
    @Config(qualifiers = "h1200dp") // room for the records below the chart
    public void theBalancePageShowsThePayment() {
        paidOrder();
        Activity wallet = open(AccountBalanceActivity.class, new Intent());
        String screen = visibleText(wallet.getWindow().getDecorView());
        // The record shows the payment as -46.00 against the new balance.
        assertTrue(screen, screen.contains("454.00") && screen.contains("订单支付") && screen.contains("-46.00"));
    }

    // The path that the program takes to a payment, and what the tests read beside the screens.

    /** Settles the cart on the cart screen and confirms the order; the app then opens its payment. */

    @Test
    public void theRealNamePickedForAnOrderStaysPickedWhenOneAboveItIsDeleted() {
        logIn(AGENT, "abc123");
        // One three-byte image, Base64-encoded without line wraps, serves as both ID photos.
        String photo = android.util.Base64.encodeToString(new byte[]{1, 2, 3}, android.util.Base64.NO_WRAP);
        String[][] people = {{"张一", "110101199001010011"}, {"张二", "110101199001010022"}, {"张三", "110101199001010033"}};
        for (String[] person : people) {
            // An empty id makes each call create a new entry.
            api("IdentificationService", "operationIdentification", new JSONObject().fluentPut("id", "").fluentPut("name", person[0])
                    .fluentPut("IDNumber", person[1]).fluentPut("frontImg", photo).fluentPut("backImg", photo));
        }
        // Opened as from order confirmation, which passes the enum's ordinal.
        Activity list = open(IdentificationListActivity.class, new Intent()
                .putExtra("extra_startFrom", IdentificationListActivity.StartFrom.ORDERCONFIRM.ordinal()));
        View rows = list.findViewById(R.id.recyclerView);
        tap((View) withText(rows, "张二").getParent().getParent()); // the user picks the second
        tap(((View) withText(rows, "张一").getParent().getParent()).findViewById(R.id.tvDelete)); // and deletes the first
        // Here the left dialog button confirms the deletion.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogLeft));
        tap(list.findViewById(R.id.tvBtnChoose));
        // The result must still carry the picked person after the row above it was removed.
        Intent chosen = shadowOf(list).getResultIntent();
        assertNotNull(chosen);
        assertEquals("张二", ((IdentificationBean) chosen.getSerializableExtra("extra_identificationbean")).getName());
    }


    @Test
    public void anOrderShippedWhileItsPageIsOpenIsReceivedThere() {
        orderFromTheCart("3", 1);
        JSONObject order = lastOrder();
        // Pays through the server with the order's sn, id, amount and password, without opening
        // the pay screen.
        api("OrderService", "balancePayForWap", "8", order.getString("order_sn"), order.getString("order_id"), "0",
                order.getString("order_amount"), "", "123456", "1"); // paid, not yet shipped
        // The detail page is opened while the order is still unshipped.
        Activity detail = open(OrderDetailActivity.class, new Intent().putExtra("extra_order_id", order.getString("order_id")).putExtra("extra_order_buy_status", "buy"));
        api("OrderService", "payOkSetLock", order.getString("order_sn")); // the warehouse ships it
        Map<String, String> push = new HashMap<>();
        // The params value is a JSON string holding the order id under extra_order_id.
        push.put("params", "{\"extra_order_id\":\"" + order.getString("order_id") + "\"}");
        new PushMessageReceiver().onNotification(RuntimeEnvironment.getApplication(), "订单已发货", "", push);
        // settle lets the open page react to the push before the confirm button is looked up.
        settle();
        tap(withText(detail.getWindow().getDecorView(), "确认收货"));
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        assertEquals("4", lastOrder().getString("status"));
    }

    private static OrderPayActivity orderFromTheCart(String goodsId, int number) {
        logIn(AGENT, "abc123");
        JSONObject address = new JSONObject().fluentPut("consignee", "王代理").fluentPut("mobile", AGENT)
                .fluentPut("hd_area", "330000,330100,330106").fluentPut("address", "文三路100号");
        api("AddressService", "addAddress", address);
        // The quantity is sent as a string.
        api("CartService", "AddGoodtoCart", goodsId, String.valueOf(number), "", "", "", "", "", "");
        Activity cart = open(CartActivity.class, new Intent());
        // Everything in the cart is selected before settling.
        tap(cart.findViewById(R.id.tvBtnAllSelect));
        tap(cart.findViewById(R.id.tvSettlement));
        Activity confirm = follow(cart);
        tap(confirm.findViewById(R.id.tvBtnCommitOrder));
        // The screen after confirmation must be the pay screen, or the cast fails.
        return (OrderPayActivity) follow(confirm);
    }

    /** Ticks the balance, taps pay and types the password on the dialog's number pad. */
    private static void payFromTheBalance(OrderPayActivity pay, String password) {
        tap(pay.findViewById(R.id.cbSelectAB));
        tap(pay.findViewById(R.id.tvBtnPay));
        View pad = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (char digit : password.toCharArray()) {
            // Digit keys are matched by their exact label.
            tap(withText(pad, String.valueOf(digit)));
        }
    }

    /** An order of 36.00 and 10.00 freight, paid from the balance; its sn. */
    private static String paidOrder() {
        payFromTheBalance(orderFromTheCart("3", 1), "123456");
        return lastOrder().getString("order_sn");
    }

    private static OrderListActivity openOrderList() {
        // The second extra names the waiting-for-delivery tab to open on.
        Intent intent = new Intent().putExtra("extra_order_buy_status", "buy").putExtra("extra_orders_list", "待收货");
        return open(OrderListActivity.class, intent);
    }

    private static JSONObject lastOrder() {
        // Sorting by order_id descending puts the newest order first, and the first row of data is
        // returned.
        JSONObject sort = new JSONObject().fluentPut("value", "order_id").fluentPut("sc", "desc");
        return api("OrderService", "getOrderList", "", "", sort, "buy", "8", "1").getJSONArray("data").getJSONObject(0);
    }

    private static String balance() {
        return api("AccountService", "getUserAccountInfo").getJSONObject("data").getString("accountbalance");
    }

    /** Calls the server as the logged-in app does. */
    private static JSONObject api(String service, String method, Object... args) {
        // A one-element array lets the anonymous callback hand the response out.
        String[] answer = new String[1];
        // Only onSuccess is overridden.
        ApiClient.request(service, method, args, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response, Object[] sent) {
                answer[0] = response;
            }
        });
        // settle runs the queued request and its callback, so answer is filled by the time it is
        // read.
        settle();
        // A missing response fails with the service and method as its message.
        assertNotNull(service + "/" + method, answer[0]);
        JSONObject out = JSON.parseObject(answer[0]);
        // error must be 0, and the raw response is printed if it is not.
        assertEquals(answer[0], 0, out.getIntValue("error"));
        return out;
    }

    private static String toasts() {
        StringBuilder out = new StringBuilder();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // Each toast's visible text is followed by '|'. With no toasts the result is an empty
            // string.
            out.append(visibleText(toast.getView())).append('|');
        }
        return out.toString();
    }

    private static View withText(View root, String text) {
        // contentEquals compares the shown characters, whatever CharSequence type the TextView
        // holds.
        if (root.getVisibility() == View.VISIBLE && root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root.getVisibility() == View.VISIBLE && root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Only a call on a view that is its own root throws, so misses in nested calls return null
        // and the search goes on. A top-level miss on a screen's decor view fails with that
        // screen's text.
        if (root.getRootView() == root) {
            throw new AssertionError("no \"" + text + "\" on:\n" + visibleText(root));
        }
        return null;
    }
}
