/*
 * Drives the shop's screens under Robolectric and checks their visible text against fixed goods
 * names, prices and messages. Most tests start at the main activity, open the search screen from
 * its search bar and follow each screen the last one started, so the helpers must be called in
 * screen order. searchFor returns the result list, list and open(RecyclerView, int) step from a
 * result row into its detail, and cart finds the cart tab's view. The coupon test binds a
 * CouponAdapter by hand without any screen.
 */
package com.zallefen.wst.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zallefen.wst.AppTestBase;
import com.zallefen.wst.R;
import com.zallefen.wst.activity.FavoriteGoodsActivity;
import com.zallefen.wst.activity.MainActivity;
import com.zallefen.wst.activity.SearchListActivity;
import com.zallefen.wst.activity.SearchStoreGoodsActivity;
import com.zallefen.wst.adapter.CouponAdapter;
import com.zallefen.wst.bean.CouponBean;
import com.zallefen.wst.bean.GoodsData;
import com.zallefen.wst.detail.GoodsDetailActivity;
import com.zallefen.wst.fragment.CartFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The shop's jobs through its screens: categories, search, goods detail, cart and favourites. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingJobsTest extends AppTestBase {
    @Test
    public void theCategoriesShowTheDataFilesTreeAndOpenALeafsGoods() {
        Activity search = searchScreen(open(MainActivity.class, new Intent()));
        // Tapping the 分类 label switches the search screen to its two category lists; withText
        // gives null if no view shows that text.
        tap(withText(search.getWindow().getDecorView(), "分类"));
        ListView tops = (ListView) search.findViewById(R.id.listViewFirst);
        View sons = search.findViewById(R.id.listViewSon);
        assertEquals("水果生鲜\n休闲零食\n", visibleText(tops));
        // The expected strings hold one line for each visible text, so the lower list starts with
        // the first top category's group heading followed by its leaves.
        assertEquals("新鲜水果\n苹果\n香蕉\n樱桃\n", visibleText(sons));

        // Position 1 picks the second top category, 休闲零食, which refills the lower list below.
        tops.performItemClick(tops.getChildAt(1), 1, 1);
        settle();
        assertEquals("坚果炒货\n碧根果\n混合坚果\n", visibleText(sons));

        // The tap goes to the row that holds the 碧根果 label rather than to the label itself.
        tap((View) withText(sons, "碧根果").getParent());
        String goods = visibleText(list(follow(search)));
        // The leaf's list has only its own goods, so 每日坚果礼盒, which a 坚果 search does find, must be
        // absent.
        assertTrue(goods, goods.contains("原味碧根果") && !goods.contains("每日坚果礼盒"));
    }

    @Test
    public void aSearchFindsTheGoodsOfItsWordAndNoneForAWordThatMatchesNothing() {
        Activity found = searchFor(open(MainActivity.class, new Intent()), "坚果");
        String goods = visibleText(list(found));
        assertTrue(goods, goods.contains("原味碧根果") && goods.contains("每日坚果礼盒") && !goods.contains("红富士苹果"));

        // From a result list a new search screen is started, so the next searchFor follows it
        // instead of opening one from home.
        tap(found.findViewById(R.id.tvSearch));
        Activity none = searchFor(found, "榴莲");
        assertEquals("没有找到“榴莲”相关结果\n", visibleText(list(none)));
    }

    @Test
    public void aFoundGoodsOpensItsDetail() {
        // Row 0 of the 碧根果 results is the goods whose detail is checked.
        Activity detail = open(list(searchFor(open(MainActivity.class, new Intent()), "碧根果")), 0);
        String shown = visibleText(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("北京仓原味碧根果") && shown.contains("¥36.00") && shown.contains("250g，1件")
                && shown.contains("加入购物车"));
    }

    @Test
    public void twoGoodsAddedToTheCartShowTheirCountAndTotal() {
        MainActivity main = cartWithTwoGoods();
        // Select-all runs before the reads below, which expect both rows counted in the title, the
        // settlement button and the money.
        tap(cart(main).findViewById(R.id.tvBtnAllSelect));
        assertEquals("购物车（2）", text(cart(main), R.id.tvTitleText));
        assertEquals("结算（2）", text(cart(main), R.id.tvSettlement));
        assertEquals("¥135.00", text(cart(main), R.id.tvMoney)); // 36.00 + 99.00
    }

    @Test
    public void aGoodsRemovedFromTheCartLeavesTheOther() {
        MainActivity main = cartWithTwoGoods();
        tap(cart(main).findViewById(R.id.tvTitleRight)); // 管理
        RecyclerView rows = (RecyclerView) cart(main).findViewById(R.id.recyclerView);
        // Finds the first on-screen row whose text holds 每日坚果礼盒, the goods added second; if no row
        // matches, newest stays null and the next tap fails.
        View newest = null;
        for (int i = 0; newest == null && i < rows.getChildCount(); i++) {
            newest = visibleText(rows.getChildAt(i)).contains("每日坚果礼盒") ? rows.getChildAt(i) : null;
        }
        tap(newest.findViewById(R.id.cbSelect));
        tap(cart(main).findViewById(R.id.tvBtnDel));
        // Deletion waits for the confirm dialog's right button.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogRight));

        assertEquals("删除成功", toast());
        assertEquals("购物车（1）", text(cart(main), R.id.tvTitleText));
        String cart = visibleText(cart(main).findViewById(R.id.recyclerView));
        assertTrue(cart, cart.contains("原味碧根果") && !cart.contains("每日坚果礼盒"));
    }

    /** An opened coupon row keeps one "more" tile however often it is bound, and shows no goods strip for a coupon without goods. */
    @Test
    public void anOpenedCouponRowShowsItsOwnGoodsEachTimeItIsBound() {
        CouponAdapter adapter = new CouponAdapter(RuntimeEnvironment.getApplication());
        CouponBean withGoods = openedCoupon(new GoodsData());
        CouponBean withoutGoods = openedCoupon();
        adapter.setCoupons(java.util.Arrays.asList(withGoods, withoutGoods));
        // The FrameLayout is only a parent to inflate the row into; 0 is the view type.
        CouponAdapter.CouponViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(row, 0);
        // Binding the same row twice for position 0 checks that the coupon's goods list still
        // holds its single entry afterwards.
        adapter.onBindViewHolder(row, 0);
        assertEquals(1, withGoods.getAvaiableGoods().size());
        assertEquals(View.VISIBLE, row.expandLayout.getVisibility());
        // Rebinding the same holder to the coupon without goods must hide the strip, so a reused
        // row does not keep the previous coupon's goods.
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.GONE, row.expandLayout.getVisibility());
    }

    private static CouponBean openedCoupon(GoodsData... goods) {
        CouponBean coupon = new CouponBean();
        coupon.setExpand(true);
        coupon.setHaveMore(1);
        // The goods are copied into an ArrayList so the list can grow or shrink, which the
        // fixed-size view from Arrays.asList can't.
        coupon.setAvaiableGoods(new java.util.ArrayList<>(java.util.Arrays.asList(goods)));
        return coupon;
    }

    @Test
    public void aCollectedGoodsIsFoundUnderTheFavourites() {
        logIn("13800000001", "abc123");
        MainActivity main = open(MainActivity.class, new Intent());
        Activity detail = open(list(searchFor(main, "碧根果")), 0);
        // cbCollection is the detail screen's collect toggle; its toast confirms the request.
        tap(detail.findViewById(R.id.cbCollection));
        assertEquals("收藏成功", toast());

        tap(main.findViewById(R.id.tabMine));
        // The favourite count on the mine tab starts the favourites screen that follow reads.
        tap(main.findViewById(R.id.layoutFavoriteCount));
        Activity favourites = follow(main);
        assertTrue(favourites instanceof FavoriteGoodsActivity);
        String shown = visibleText(favourites.getWindow().getDecorView());
        assertTrue(shown, shown.contains("原味碧根果") && !shown.contains("每日坚果礼盒"));
    }

    /** Logs in, adds 原味碧根果 (36.00) and then 每日坚果礼盒 (99.00) from their details, and opens the cart tab. */
    private MainActivity cartWithTwoGoods() {
        logIn("13800000001", "abc123");
        MainActivity main = open(MainActivity.class, new Intent());
        Activity found = searchFor(main, "坚果");
        for (int i = 0; i < 2; i++) {
            // The same 坚果 result list serves both rounds: row 0 holds 原味碧根果 and row 1 holds
            // 每日坚果礼盒.
            Activity detail = open(list(found), i);
            tap(detail.findViewById(R.id.tvBtnCartAdd));
            // Adding takes a second tap in the dialog the cart button opens, before the success
            // toast.
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvBtnAddCart));
            assertEquals("加入购物车成功", toast());
        }
        // The cart tab is opened last, so cart(main) can find its fragment.
        tap(main.findViewById(R.id.tabCart));
        return main;
    }


    /** A word searched in a store is kept in the store search's history, and the user can clear that history. */
    @Test
    public void aStoresSearchHistoryIsClearedAfterTheUserConfirms() {
        // extra_id names the store whose goods are searched.
        Activity search = open(SearchStoreGoodsActivity.class, new Intent().putExtra("extra_id", "1"));
        ((EditText) search.findViewById(R.id.etSearch)).setText("坚果");
        tap(search.findViewById(R.id.tvBtnSearch));
        assertEquals("坚果\n", visibleText(search.findViewById(R.id.flowLayoutLocal)));

        tap(search.findViewById(R.id.ivClear));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogRight));
        assertEquals("", visibleText(search.findViewById(R.id.flowLayoutLocal)));
        // Once the history is cleared, the empty label is shown in its place.
        assertEquals(View.VISIBLE, search.findViewById(R.id.tvLocalEmpty).getVisibility());
    }

    /**
     * Looks through the main activity's fragments for the CartFragment and returns its root view;
     * instanceof skips null entries, and an AssertionError is thrown when the cart tab was never
     * opened.
     */
    private static View cart(MainActivity main) {
        for (android.support.v4.app.Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof CartFragment) {
                return tab.getView();
            }
        }
        throw new AssertionError("no cart tab");
    }

    private static Activity searchScreen(Activity main) {
        // The home screen's search bar starts the search screen, which is returned.
        tap(main.findViewById(R.id.layoutSearch));
        return follow(main);
    }

    /** Types the word in the search screen that the given screen opened (or opens from the home tab), and searches. */
    private static Activity searchFor(Activity from, String word) {
        // Only a MainActivity opens the search screen here; any other caller must already have
        // started one, as the tap on tvSearch in the search test does.
        Activity search = from instanceof MainActivity ? searchScreen(from) : follow(from);
        ((EditText) search.findViewById(R.id.etSearch)).setText(word);
        tap(search.findViewById(R.id.tvBtnSearch));
        Activity list = follow(search);
        assertTrue(list instanceof SearchListActivity);
        return list;
    }

    /**
     * The search list, a category leaf's list and the cart all use the id recyclerView, so the
     * screen passed in decides which list is returned.
     */
    private static RecyclerView list(Activity screen) {
        return (RecyclerView) screen.findViewById(R.id.recyclerView);
    }

    /** Taps the goods at a place in a search list and opens its detail. */
    private static Activity open(RecyclerView goods, int index) {
        // getChildAt counts on-screen rows rather than adapter positions, and gives null when
        // fewer rows are laid out.
        tap(goods.getChildAt(index));
        // The list's context is taken as the activity that shows it, so follow can read what the
        // tap started.
        Activity detail = follow((Activity) goods.getContext());
        assertTrue(detail instanceof GoodsDetailActivity);
        return detail;
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String toast() {
        // The app's toasts use a custom view with tvToast; if no toast was shown, getLatestToast
        // gives null and this throws.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToast)).getText().toString();
    }

    /**
     * Searches depth-first in child order and returns the first TextView whose text has exactly
     * these characters, or null when none does; contentEquals compares characters, so styling
     * spans make no difference.
     */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
