/*
 * Runs a search screen with a query box and three tabbed pages (search, classify, brand) in a
 * pager. Submitting typed text, or the recommended keyword shown as the hint, saves it to history,
 * opens the result list with the query, clears the box and posts a history event. handleArguments
 * must run before initViews and prepareContext, since they read the initial tab, the preset
 * product name and the search id it stores. initViews must bind the views before initData and
 * prepareContext touch them. The scan button goes through a runtime camera permission check before
 * opening the capture screen.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.adapter.FragmentTabAdapter;
import com.zallefen.wst.bean.InitBean;
import com.zallefen.wst.bean.SearchHotData;
import com.zallefen.wst.search.SearchHistoryManager;
import com.zallefen.wst.database.db.SearchSave;
import com.zallefen.wst.dialog.ConfirmDialog;
import com.zallefen.wst.dialog.SimpleCallback;
import com.zallefen.wst.event.SearchHistoryEvent;
import com.zallefen.wst.fragment.BrandListFragment;
import com.zallefen.wst.fragment.SearchLocalFragment;
import com.zallefen.wst.fragment.TypeFragment;
import com.zallefen.wst.permission.PermissionRequest;
import com.zallefen.wst.permission.callback.PermissionCallback;
import com.zallefen.wst.scrollablelayoutlib.PagerSlidingTabStrip;
import com.zallefen.wst.statusbar.StatusBarUtils;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.PreferenceStore;
import com.zallefen.wst.view.SViewPager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the click listener for the back, scan and search buttons in initData;
 * widgetClick then picks the action by view id.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tab titles; their order must match the order of the fragments list, since the adapter pairs
     * them by index.
     */
    private List<String> titles;
    private PagerSlidingTabStrip tabStrip;
    private SViewPager viewPager;
    /**
     * Initial tab index, taken from the "position" extra and defaulting to 0 because getInt
     * returns 0 for a missing key; onPageSelected keeps it current afterwards.
     */
    private int currentPosition;
    private ImageView scanButton;
    private TextView searchButton;
    private EditText searchEditText;
    private ImageView backButton;
    /**
     * All three pages are created when the activity is constructed; adding them to the list in
     * this order makes them tabs 0, 1 and 2.
     */
    private SearchLocalFragment searchFragment = new SearchLocalFragment();
    private TypeFragment classifyFragment = new TypeFragment();
    private BrandListFragment brandFragment = new BrandListFragment();
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Preset query from the launching extras; it prefills the box and decides, together with the
     * hint, whether searchId is forwarded.
     */
    private String productName;
    /**
     * Id sent with the result request only for the preset name or the recommended keyword;
     * performSearch overwrites it when the hint is searched.
     */
    private String searchId;
    private SearchHistoryManager searchHistoryRepository = new SearchHistoryManager();

    @Override
    public void initData() {
        backButton.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Returning performSearch's result means the IME search action is consumed
                    // only when a search actually started.
                    return performSearch();
                }
                return false;
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations after super.finish removes the closing transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                // The keyboard is hidden before finishing so it does not linger over the previous
                // screen.
                CommonUtils.hideKeyboard(this);
                finish();
                break;
            case R.id.tvBtnSearch:
                performSearch();
                break;
            case R.id.ivScan:
                requestCameraPermission();
                break;
        }
    }

    /**
     * Saves the query to history first, then builds the extras for SearchListActivity.
     */
    private void search(String name) {
        SearchSave history = new SearchSave();
        history.setName(name);
        searchHistoryRepository.saveSearch(history);
        Bundle bundle = new Bundle();
        // The search id only applies to the preset product name or the recommended hint keyword
        if (!TextUtils.isEmpty(searchId) && (name.equals(productName) || name.equals(searchEditText.getHint().toString()))) {
            // Example: with productName "tea" and a searchId set, searching "tea" sends the id,
            // but searching "teapot" sends only the name.
            bundle.putString("extra_search_id", searchId);
        }
        bundle.putString("extra_product_name", name);
        navigateTo(SearchListActivity.class, bundle);

        // Clearing after navigation means the box is empty when the user comes back to this
        // screen.
        if (searchEditText != null) {
            this.searchEditText.getText().clear();
        }
        SearchHistoryEvent searchHistoryEvent = new SearchHistoryEvent();
        // The true flag is sent on the default bus so any subscriber can refresh its history list
        // after a new entry is saved.
        searchHistoryEvent.flag = true;
        EventBus.getDefault().post(searchHistoryEvent);
    }

    @Override
    public void handleArguments(Bundle bundle) {
        // With no bundle, productName and searchId stay null and the pager opens on tab 0.
        if (bundle != null) {
            this.productName = bundle.getString("extra_product_name");
            this.currentPosition = bundle.getInt("position");
            this.searchId = bundle.getString("extra_search_id");
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        StatusBarUtils.setLightMode(this, true);
        StatusBarUtils.setColor(this, getResources().getColor(R.color.white));
        // These views must be bound here because initData and prepareContext use them without null
        // checks.
        scanButton = (ImageView) findView(R.id.ivScan);
        searchButton = (TextView) findView(R.id.tvBtnSearch);
        searchEditText = (EditText) findView(R.id.etSearch);
        backButton = (ImageView) findView(R.id.ivBack);
        tabStrip = (PagerSlidingTabStrip) findView(R.id.pagerStrip);
        viewPager = (SViewPager) findView(R.id.mHeaderPager);

        this.titles = new ArrayList<>();
        titles.add(getString(R.string.search));
        titles.add(getString(R.string.classify));
        titles.add(getString(R.string.brand));

        if (CollectionUtils.isEmpty(titles)) {
            return;
        }
        this.fragments.add(this.searchFragment);
        this.fragments.add(this.classifyFragment);
        this.fragments.add(this.brandFragment);
        FragmentTabAdapter pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count (3) keeps every page alive, so switching tabs does not
        // rebuild them.
        viewPager.setOffscreenPageLimit(titles.size());
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the index is recorded; scroll callbacks are ignored.
                currentPosition = position;
            }
        });
        // Called after the adapter and strip are attached so the strip highlights the initial tab;
        // ViewPager clamps an index beyond the last page.
        viewPager.setCurrentItem(currentPosition);
    }

    @Override
    public void prepareContext(Context context) {
        // Scan visibility is decided before the query box is filled.
        updateScanVisibility();
        if (!TextUtils.isEmpty(productName)) {
            this.searchEditText.setText(productName);
            // Putting the cursor at the end of the prefilled name lets the user keep typing after
            // it.
            this.searchEditText.setSelection(productName.length());
        } else {
            // Without a preset name, the hint is replaced by the cached recommended keyword; if
            // the bean, the recommendation or its keywords are missing, the layout's hint stays.
            InitBean initBean = PreferenceStore.getInitBean();
            if (initBean != null) {
                SearchHotData searchHotData = initBean.getGoodsRecommend();
                if (searchHotData != null) {
                    if (!TextUtils.isEmpty(searchHotData.getKeywords())) {
                        this.searchEditText.setHint(searchHotData.getKeywords());
                    }
                }
            }
        }
        CommonUtils.showKeyboardIfActive(this);
    }

    private void requestCameraPermission() {
        // On API 23 and above the camera permission is asked at runtime; older versions grant it
        // at install, so the capture screen opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            new PermissionRequest(this).request(ApiConstants.SCAN_PERMISSIONS, new PermissionCallback() {
                @Override
                public void onGranted() {
                    openCaptureScreen();
                }

                @Override
                public void onDenied(List<String> permissions) {
                    // On denial, the dialog's left button dismisses it, and the right button opens
                    // this app's system details page through a "package:" URI so the permission
                    // can be turned on there.
                    final ConfirmDialog dialog = new ConfirmDialog(SearchActivity.this);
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
                            Uri packageURI = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            startActivity(intent);
                        }
                    });
                    dialog.show();
                }

                @Override
                public void onNeverAskAgain(List<String> permissions) {
                    // Builds the same dialog as onDenied, because once the system stops asking,
                    // settings is the only way to grant the permission.
                    final ConfirmDialog dialog = new ConfirmDialog(SearchActivity.this);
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
                            Uri packageURI = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            startActivity(intent);
                        }
                    });
                    dialog.show();
                }
            });
        }else{
            openCaptureScreen();
        }
    }

    private void openCaptureScreen() {
        Bundle bd = new Bundle();
        // The false flag is passed to CaptureActivity under "extra_is_search".
        bd.putBoolean("extra_is_search", false);
        navigateTo(CaptureActivity.class, bd);
    }

    /**
     * Hides the keyboard, then searches the trimmed text, or else a recommended hint, or else
     * shows a prompt; true means a search started.
     */
    private boolean performSearch() {
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        // Text of only spaces trims to empty and falls through to the hint check.
        if (!TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
            search(searchEditText.getText().toString().trim());
            return true;
        } else if (!this.searchEditText.getHint().equals(getResources().getString(R.string.search_hint_goods))) {
            String val = this.searchEditText.getHint().toString().trim();
            InitBean initBean = PreferenceStore.getInitBean();
            if (initBean != null) {
                SearchHotData searchHotData = initBean.getGoodsRecommend();
                if (searchHotData != null) {
                    // The id is re-read from the cache here because it belongs to the hint's
                    // recommendation, not to any preset passed in the extras.
                    this.searchId = searchHotData.getId();
                }
            }
            search(val);
            return true;
        } else {
            // Nothing typed and no recommended hint, so the please-input prompt string is passed
            // to showToast and no search starts.
            showToast(this.getString(R.string.please_input_search_content));
            return false;
        }
    }

    private void updateScanVisibility() {
        boolean isStoreUser;
        // The store-user check comes from CommonUtils and is read each time this runs.
        isStoreUser = CommonUtils.isStoreUser();
        // The scan button is hidden whenever CommonUtils.isStoreUser reports true and shown
        // otherwise.
        if (isStoreUser) {
            this.scanButton.setVisibility(View.GONE);
        } else {
            this.scanButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        // Layout that must contain every view id bound in initViews.
        return R.layout.activity_search;
    }
}
