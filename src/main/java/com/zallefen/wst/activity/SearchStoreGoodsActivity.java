/*
 * Runs the in-store goods search screen. It shows the user's saved search keywords and a list of
 * recommended keywords fetched from the server, and it opens the results screen for one store id.
 * The store id and an optional prefilled keyword arrive as arguments. Typing a keyword, tapping a
 * history tag and tapping a recommended tag all open SearchStoreGoodsListActivity with that same
 * store id. Submitting typed text saves it and posts a SearchHistoryEvent over EventBus, which
 * this activity also receives so it can reload its own history tags. A scan button asks for the
 * permissions in ApiConstants.SCAN_PERMISSIONS before it opens the capture screen scoped to the
 * store.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.SearchHotData;
import com.zallefen.wst.bean.SearchHotResult;
import com.zallefen.wst.search.SearchHistoryManager;
import com.zallefen.wst.database.db.SearchSave;
import com.zallefen.wst.dialog.ConfirmDialog;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.dialog.SimpleCallback;
import com.zallefen.wst.event.SearchHistoryEvent;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.permission.PermissionRequest;
import com.zallefen.wst.permission.callback.PermissionCallback;
import com.zallefen.wst.statusbar.StatusBarUtils;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchStoreGoodsActivity extends BaseActivity {
    private String keyWords;
    /**
     * Starts empty and is overwritten by handleArguments, then forwarded unchanged as "extra_id"
     * to every screen this activity opens.
     */
    private String storeId = "";
    /**
     * Shared keyword store: submitSearch and recommended-tag clicks write to it, the background
     * task reads from it, and the clear dialog deletes from it.
     */
    private SearchHistoryManager searchSaveManager = new SearchHistoryManager();
    private EditText searchInput;
    /**
     * History category key. The same value filters what loadByType returns and what deleteByType
     * removes, so the clear button wipes only the entries this screen lists.
     */
    private int searchType;
    private TextView searchButton;
    private TagFlowLayout localTagLayout;
    private TagFlowLayout hotTagLayout;
    private ImageView backButton;
    private ImageView scanButton;
    private TextView localEmptyView;
    private ImageView clearButton;
    /**
     * Container of the recommended-keyword section, hidden whenever the request yields no items to
     * show.
     */
    private View hotLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_store_goods;
    }

    /**
     * Opens the scanner, asking for permission at runtime on Android 6.0 (API 23) and later; below
     * that, permissions are granted at install time, so the capture screen opens directly.
     */
    private void requestScanPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            new PermissionRequest(this).request(ApiConstants.SCAN_PERMISSIONS, new PermissionCallback() {
                @Override
                public void onGranted() {
                    openCaptureScreen();
                }

                // Denied this time: explains why, and offers to open the system settings page
                // where the user can grant the permission by hand.
                @Override
                public void onDenied(List<String> denials) {
                    ConfirmDialog dialog = new ConfirmDialog(SearchStoreGoodsActivity.this);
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
                            // A "package:" URI carrying this app's package name makes the settings
                            // intent open the details page for this app rather than a general
                            // list.
                            Uri packageURI = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(Settings
                                    .ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            startActivity(intent);
                        }
                    });
                    dialog.show();
                }

                // Permanently denied: the system will no longer show its prompt, so the settings
                // page is the only way left, and the dialog matches the one in onDenied.
                @Override
                public void onNeverAskAgain(List<String> neverAsk) {
                    ConfirmDialog dialog = new ConfirmDialog(SearchStoreGoodsActivity.this);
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
                            // 跳转系统设置页
                            Uri packageURI = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(Settings
                                    .ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            startActivity(intent);
                        }
                    });
                    dialog.show();
                }
            });
        } else {
            // 已有权限
            openCaptureScreen();
        }
    }

    /**
     * Requests recommended keywords through the "recommendedList" method with an empty argument
     * array, showing a loading dialog while the call is in flight.
     */
    private void loadHotKeywords() {
        LoadingDialogUtil.showLoading(this, true);
        Object[] args = {};
        ApiClient.request(ApiConstants.SEARCH_URL, "recommendedList",
                args, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String response, Throwable e) {
                // The loading dialog is dismissed first on both the failure and the success path,
                // so it never outlives the request.
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(SearchStoreGoodsActivity.this, e);
            }

            @Override
            public void onSuccess(String response, Object[] args) {
                LoadingDialogUtil.dismissLoading();
                try {
                    SearchHotResult result = JsonUtils2.parseObject(response, SearchHotResult.class);
                    if (result != null) {
                        // Items are shown only when isZero accepts result.error; any other value,
                        // or a null parse result, hides the whole section.
                        if (CommonUtils.isZero(result.error)) {
                            ArrayList<SearchHotData> data = result.getData();
                            showHotKeywords(data);
                        } else {
                            hotLayout.setVisibility(View.GONE);
                        }
                    } else {
                        hotLayout.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    showToast(getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns true when a search was launched and false when the input was blank. The editor
     * action listener returns this value, so a blank submit does not consume the keyboard's search
     * action.
     */
    private boolean submitSearch() {
        InputMethodManager inputManger = (InputMethodManager) getSystemService(Context
                .INPUT_METHOD_SERVICE);
        if (inputManger.isActive()) {
            // Hides the keyboard before validation, so it closes even when the input turns out to
            // be empty.
            inputManger.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        // Trimming first makes spaces-only input count as empty; for example "  tea " is saved and
        // searched as "tea".
        if (!TextUtils.isEmpty(searchInput.getText().toString().trim())) {
            String keyWords = searchInput.getText().toString().trim();
            SearchSave save = new SearchSave();
            save.setName(keyWords);
            // The keyword is saved before navigating, so it is already stored when the history
            // reload triggered by the event below reads the store.
            searchSaveManager.saveSearch(save);
            Bundle bundle = new Bundle();
            bundle.putString("extra_id", storeId);
            bundle.putString("extra_key_words", keyWords);
            navigateTo(SearchStoreGoodsListActivity.class, bundle);
            if (searchInput != null) {
                // Emptying the box means returning to this screen shows a fresh input rather than
                // the last query.
                searchInput.getText().clear();
            }
            SearchHistoryEvent flagBean = new SearchHistoryEvent();
            flagBean.flag = true;
            // This activity is itself registered, so this post reaches onMessageEvent and reloads
            // its own history; any other registered subscriber receives it too.
            EventBus.getDefault().post(flagBean);
            return true;
        } else {
            showToast(getString(R.string.please_input_search_content));
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews; without it EventBus would keep a reference to
        // the destroyed activity and go on delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers any posted object to this subscriber. Only a SearchHistoryEvent with flag set to
     * true reloads the history. submitSearch posts such an event after saving a keyword, so this
     * screen picks up its own new entry.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object obj) {
        if (obj instanceof SearchHistoryEvent) {
            SearchHistoryEvent flagBean = (SearchHistoryEvent) obj;
            if (flagBean.flag) {
                loadSearchHistory();
            }
        }
    }

    @Override
    public void widgetClick(View v) {
        // Dispatches by view id; the four ids handled here belong to the views that initData gives
        // this activity as their click listener.
        switch (v.getId()) {
            case R.id.ivClear:
                final ConfirmDialog dialog = new ConfirmDialog(this);
                dialog.setContent(getString(R.string.clear_search_history));
                dialog.setLeftText(getString(R.string.cancel));
                dialog.setOnLeftClickListener(new SimpleCallback() {
                    @Override
                    public void onDone() {
                        dialog.dismiss();
                    }
                });
                dialog.setRightText(getString(R.string.sure));
                dialog.setOnRightClickListener(new SimpleCallback() {
                    @Override
                    public void onDone() {
                        // Deletes only entries of the current searchType, then reloads so the tags
                        // and the empty-state text reflect the cleared store.
                        searchSaveManager.deleteByType(searchType);
                        loadSearchHistory();
                    }
                });
                dialog.show();
                break;
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvBtnSearch:
                submitSearch();
                break;
            case R.id.ivScan:
                requestScanPermission();
                break;
            default:
                break;
        }
    }

    /**
     * The two flags mark this capture launch as a store-scoped search rather than the general one,
     * and the store id is passed along with it.
     */
    private void openCaptureScreen() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_is_search", false);
        bundle.putBoolean("extra_is_store_search", true);
        bundle.putString("extra_id", storeId);
        navigateTo(CaptureActivity.class, bundle);
    }

    @Override
    public void initData() {
        clearButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        // The keyboard's search key behaves like the search button; any other IME action returns
        // false and is left to default handling.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    return submitSearch();
                }
                return false;
            }
        });
    }

    /**
     * Refreshes the history tags. Each call starts a new task whose result replaces the tags when
     * it completes.
     */
    public void loadSearchHistory() {
        new LoadSearchHistoryTask().execute();
    }

    @Override
    public void handleArguments(Bundle arguments) {
        // When arguments exist, both fields take whatever the bundle holds, so a missing
        // "extra_id" key turns storeId from "" into null.
        if (arguments != null) {
            storeId = arguments.getString("extra_id");
            keyWords = arguments.getString("extra_key_words");
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        // Registering before any load lets this screen receive the history events posted after a
        // submit; onDestroy undoes it.
        EventBus.getDefault().register(this);
        StatusBarUtils.setLightMode(this, true);
        StatusBarUtils.setColor(this, getResources().getColor(R.color.white));
        searchButton = (TextView) findView(R.id.tvBtnSearch);
        searchInput = (EditText) findView(R.id.etSearch);
        scanButton = (ImageView) findView(R.id.ivScan);
        backButton = (ImageView) findView(R.id.ivBack);
        localTagLayout = (TagFlowLayout) findView(R.id.flowLayoutLocal);
        hotTagLayout = (TagFlowLayout) findView(R.id.flowLayoutHot);
        clearButton = (ImageView) findView(R.id.ivClear);
        localEmptyView = (TextView) findView(R.id.tvLocalEmpty);
        hotLayout = findView(R.id.layoutHot);
    }

    @Override
    public void prepareContext(Context context) {
        // Reads keyWords and searchInput, so it relies on handleArguments and initViews having
        // run. The cursor is placed after the prefilled text, for example at index 4 for "milk".
        if (!TextUtils.isEmpty(keyWords)) {
            searchInput.setText(keyWords);
            searchInput.setSelection(keyWords.length());
        }
        loadSearchHistory();
        loadHotKeywords();
    }

    private void showSearchHistory(final List<SearchSave> searchSaves) {
        // Skips rendering when the views are not yet bound, for instance if a history task
        // completes before initViews.
        if (clearButton == null) {
            return;
        }
        // Switches between the clear button and the empty text. The adapter is still set for an
        // empty list, so earlier tags are removed.
        if (!CollectionUtils.isEmpty(searchSaves)) {
            clearButton.setVisibility(View.VISIBLE);
            localEmptyView.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.GONE);
            localEmptyView.setVisibility(View.VISIBLE);
        }
        localTagLayout.setAdapter(new TagAdapter<SearchSave>(searchSaves) {
            @Override
            public View getView(FlowLayout parent, int position, SearchSave o) {
                TextView tv = (TextView) LayoutInflater.from(SearchStoreGoodsActivity.this)
                        .inflate(R.layout.item_face_tag,
                        localTagLayout, false);
                tv.setBackgroundResource(R.drawable.round_div_div_bg);
                tv.setText(o.getName());
                return tv;
            }
        });

        // Tapping a history tag searches that keyword again. It indexes the same list the adapter
        // rendered, so positions match, and unlike submitSearch it does not save the keyword
        // again.
        localTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                Bundle bundle = new Bundle();
                bundle.putString("extra_id", storeId);
                bundle.putString("extra_key_words", searchSaves.get(position).getName());
                navigateTo(SearchStoreGoodsListActivity.class, bundle);
                return true;
            }
        });
    }

    private void showHotKeywords(final ArrayList<SearchHotData> hotKeywords) {
        // The section is shown only when there is at least one entry; the adapter is still
        // replaced in both cases.
        if (!CollectionUtils.isEmpty(hotKeywords)) {
            hotLayout.setVisibility(View.VISIBLE);
        } else {
            hotLayout.setVisibility(View.GONE);
        }
        hotTagLayout.setAdapter(new TagAdapter<SearchHotData>(hotKeywords) {
            @Override
            public View getView(FlowLayout parent, int position, SearchHotData o) {
                // Entries with a null object or a blank keyword get no tag view.
                if (o != null && !TextUtils.isEmpty(o.getKeywords())) {
                    TextView tv = (TextView) LayoutInflater.from(SearchStoreGoodsActivity.this)
                            .inflate(R.layout.item_hote_search, hotTagLayout, false);
                    tv.setBackgroundResource(R.drawable.round_div_div_bg);
                    tv.setText(o.getKeywords());
                    return tv;
                }
                return null;
            }
        });

        hotTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                Bundle bundle = new Bundle();
                bundle.putString("extra_id", storeId);
                bundle.putString("extra_key_words", hotKeywords.get(position).getKeywords());
                // Recommended tags also pass the item's id as "extra_search_id", which history
                // tags and typed searches do not send.
                bundle.putString("extra_search_id", hotKeywords.get(position).getId());
                navigateTo(SearchStoreGoodsListActivity.class, bundle);
                // A tapped recommended keyword is also added to history, and the tags are reloaded
                // directly instead of through the EventBus round trip that submitSearch uses.
                SearchSave save = new SearchSave();
                save.setName(hotKeywords.get(position).getKeywords());
                searchSaveManager.saveSearch(save);
                loadSearchHistory();
                return true;
            }
        });
    }

    /**
     * Loads the stored history off the main thread; onPostExecute runs on the main thread, so the
     * tags can be rebuilt there. Each call to loadSearchHistory starts a new task.
     */
    private class LoadSearchHistoryTask extends AsyncTask<Void, Void, List<SearchSave>> {
        @Override
        protected List<SearchSave> doInBackground(Void... params) {
            // Runs on a worker thread, so reading the store does not block the UI thread.
            return searchSaveManager.loadByType(searchType);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(List<SearchSave> searchSaves) {
            super.onPostExecute(searchSaves);
            showSearchHistory(searchSaves);
        }
    }
}
