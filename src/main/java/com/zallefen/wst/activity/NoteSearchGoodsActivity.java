/*
 * Searches goods by keyword while showing search history. prepareContext adds the history fragment
 * to R.id.fragment under the tag "local". submitSearch then saves a non-empty trimmed keyword as a
 * SearchSave of type 0, hands it to the goods fragment through showResults, and reloads the
 * history list. Clearing the text field calls hideResults, which hides the goods fragment and
 * leaves the history beneath it visible.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.database.db.SearchSave;
import com.zallefen.wst.fragment.GoodsSearchFragment;
import com.zallefen.wst.fragment.SearchLocalFragment;
import com.zallefen.wst.search.SearchHistoryManager;
import com.zallefen.wst.util.CommonUtils;

/**
 * 笔记系统-搜索商品
 */
public class NoteSearchGoodsActivity extends BaseActivity {
    
    private EditText searchEdit;
    private ImageView cleanView;
    private TextView searchButton;
    private ImageView backView;
    /**
     * Both fragments are added to R.id.fragment under the tag "local", and hideResults looks up
     * by that tag.
     */
    private SearchLocalFragment historyFragment = new SearchLocalFragment();
    private GoodsSearchFragment goodsFragment = new GoodsSearchFragment();
    /**
     * Writes each submitted keyword, then historyFragment reloads to show it.
     */
    private SearchHistoryManager historyDao = new SearchHistoryManager();

    
    /**
     * Returns true only when a search actually ran. The editor listener passes this value back, so
     * the keyboard's search key is consumed only for a valid keyword.
     */
    private boolean submitSearch() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(this.getCurrentFocus()
                    .getWindowToken(), 0);
        }
        
        // Text made only of whitespace counts as empty: it shows a prompt, saves nothing and
        // returns false.
        if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
            String key = searchEdit.getText().toString().trim();
            SearchSave his = new SearchSave();
            his.setName(key);
            his.setType(0);
            historyDao.saveSearch(his);
            Bundle bundle = new Bundle();
            bundle.putString("extra_product_name", key);
            showResults(bundle);
            if (historyFragment != null) {
                historyFragment.loadSearchHistory();
            }
            return true;
        } else {
            showToast(getString(R.string.please_input_search_content));
            return false;
        }
    }
    
    /**
     * Empty or null keywords are ignored. Setting the text fires the text watcher, which shows the
     * clean button, and the cursor is placed at the end.
     */
    public void setKeyword(String keyword){
        if (!TextUtils.isEmpty(keyword)) {
            searchEdit.setText(keyword);
            searchEdit.setSelection(keyword.length());
        }
    }

    
    @Override
    public void initData() {
        searchButton.setOnClickListener(this);
        cleanView.setOnClickListener(this);
        backView.setOnClickListener(this);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
                // Only the IME search action submits. Other editor actions are left unhandled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    return submitSearch();
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Clearing the field to empty runs hideResults.
                if (s.length() > 0) {
                    cleanView.setVisibility(View.VISIBLE);
                } else {
                    hideResults();
                    cleanView.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * With two fragments sharing the tag "local", the goods fragment is hidden only when the tag
     * lookup yields a GoodsSearchFragment. Nothing is hidden before the first search.
     */
    public void hideResults() {
        if (getSupportFragmentManager().findFragmentByTag("local") instanceof GoodsSearchFragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(goodsFragment);
            transaction.commit();
        }
    }
    
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {

            case R.id.tvBtnSearch:
                submitSearch();
                break;
            case R.id.ivClean:
                // Clearing the text fires onTextChanged with an empty value, which in turn calls
                // hideResults.
                searchEdit.getText().clear();
                CommonUtils.hideKeyboardIfActive(NoteSearchGoodsActivity.this);
                break;
            case R.id.ivBack:
                CommonUtils.hideKeyboardIfActive(this);
                finish();
                break;
            default:
                break;
        }
    }
    
    @Override
    public void initViews(Bundle savedInstanceState, View view) {
        searchEdit = (EditText) findView(R.id.etSearch);
        cleanView = (ImageView) findView(R.id.ivClean);
        searchButton = (TextView) findView(R.id.tvBtnSearch);
        backView = (ImageView) findView(R.id.ivBack);
    }

    /**
     * Arguments are replaced on every search. The first call adds the fragment under "local";
     * later calls reuse the same instance and call its refresh.
     */
    public void showResults(Bundle bundle) {
        goodsFragment.setArguments(bundle);
        if (!goodsFragment.isAdded()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment, goodsFragment, "local");
            transaction.commit();
        } else {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.show(goodsFragment);
            transaction.commit();
            goodsFragment.refresh();
        }
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.activity_note_search_goods;
    }
    
    @Override
    public void handleArguments(Bundle bundle) {
    }
    
    @Override
    public void prepareContext(Context mContext) {
        // Adds the history fragment first, under the same tag that showResults later gives the
        // goods fragment.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment, historyFragment, "local");
        transaction.commit();
        CommonUtils.hideKeyboardIfActive(this);
    }
}
