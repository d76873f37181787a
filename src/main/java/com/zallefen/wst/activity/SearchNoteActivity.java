/*
 * Runs note searches from one edit field, whose hint can carry a recommended keyword from the
 * stored init data. A recommendation fragment is shown first, and a results fragment is added to
 * the same container on the first search. Both fragments use the tag "local". A search starts from
 * the keyboard's search key or the search button. It uses the typed text, or, when the field is
 * empty, the recommended hint keyword together with the recommendation's id. saveAndSearch stores
 * the keyword as type-2 history, hands the keyword and id to the results fragment and has the
 * recommendation fragment reload its history.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.zallefen.wst.bean.InitBean;
import com.zallefen.wst.bean.SearchHotData;
import com.zallefen.wst.search.SearchHistoryManager;
import com.zallefen.wst.database.db.SearchSave;
import com.zallefen.wst.fragment.CommunityChildFragment;
import com.zallefen.wst.fragment.SearchLocalFragment;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.PreferenceStore;

/**
 * @Description:速记搜索界面
 */

public class SearchNoteActivity extends BaseActivity {

    private EditText searchEdit;
    private ImageView backButton, cleanButton;
    /**
     * Both fragments are created once with the activity and reused, and each search replaces
     * resultFragment's arguments.
     */
    private SearchLocalFragment recommendFragment = new SearchLocalFragment();
    private CommunityChildFragment resultFragment = new CommunityChildFragment();
    private SearchHistoryManager searchHistoryDao = new SearchHistoryManager();
    private TextView searchButton;
    /**
     * Null for typed searches, and the recommendation's id when the hint keyword is searched. It
     * is sent along with the keyword.
     */
    private String searchId;

    /**
     * 提交搜索
     *
     * @return true表示拦截事件，false不拦截
     */
    private boolean submitSearch() {
        // The keyboard is hidden before any outcome, even for empty input.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        // The text is trimmed, so input made only of spaces counts as empty. A typed search clears
        // any id left by an earlier hint search.
        if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
            searchId = null;
            saveAndSearch(searchEdit.getText().toString().trim());
            return true;
        } else if (!searchEdit.getHint().equals(getResources().getString(R.string.search_note))) {
            String hintKeyword = searchEdit.getHint().toString().trim();
            InitBean initBean = PreferenceStore.getInitBean();
            if (initBean != null) {
                SearchHotData noteRecommend = initBean.getNoteRecommend();
                if (noteRecommend != null) {
                    searchId = noteRecommend.getId();
                }
            }
            searchEdit.setText(hintKeyword);
            searchEdit.setSelection(hintKeyword.length());
            saveAndSearch(hintKeyword);
            return true;
        }
        // Returning false leaves the keyboard action unconsumed.
        showToast(getString(R.string.please_input_search_content));
        return false;
    }

    /**
     * 填充关键字
     *
     * @param keyword 关键字
     */
    public void fillKeyword(String keyword) {
        // Empty or null keywords are ignored, and a filled keyword is not searched until
        // submitted.
        if (!TextUtils.isEmpty(keyword)) {
            searchEdit.setText(keyword);
            searchEdit.setSelection(keyword.length());
        }
    }

    @Override
    public void initData() {
        searchButton.setOnClickListener(this);
        cleanButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled, and submitSearch's result says whether it was
                // consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    return submitSearch();
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button stays visible while there is any text.
                if (s.length() > 0) {
                    cleanButton.setVisibility(View.VISIBLE);
                } else {
                    // Emptying the text calls hideResultFragment, which acts only while the fragment
                    // tagged "local" is the results fragment.
                    hideResultFragment();
                    cleanButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void hideResultFragment() {
        Fragment local = getSupportFragmentManager().findFragmentByTag("local");
        if (local instanceof CommunityChildFragment) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.hide(resultFragment);
            ft.commit();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_note;
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                CommonUtils.hideKeyboardIfActive(this);
                finish();
                break;
            case R.id.ivClean:
                // Clearing the text triggers onTextChanged with empty text, which hides the
                // results and the clear button.
                searchEdit.getText().clear();
                CommonUtils.hideKeyboardIfActive(this);
                break;
            case R.id.tvBtnSearch:
                submitSearch();
                break;
        }
    }

    @Override
    public void handleArguments(Bundle arguments) {
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        searchEdit = (EditText) findView(R.id.etSearch);
        backButton = (ImageView) findView(R.id.ivBack);
        cleanButton = (ImageView) findView(R.id.ivClean);
        searchButton = (TextView) findView(R.id.tvBtnSearch);
    }

    /**
     * 显示搜索结果
     *
     * @param bundle 参数
     */
    public void showResultFragment(Bundle bundle) {
        // Arguments are set before showing or adding, so the fragment sees the new keyword on
        // refresh or on creation.
        resultFragment.setArguments(bundle);
        // An already-added results fragment gets the new bundle and has its refresh called.
        // The first search adds it under the tag "local".
        if (resultFragment.isAdded()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.show(resultFragment);
            ft.commit();
            resultFragment.refresh();
        } else {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Added to the same container as the recommendation fragment, which stays underneath.
            ft.add(R.id.fragment, resultFragment, "local");
            ft.commit();
        }
    }

    /**
     * 保存并搜索
     *
     * @param keyword 关键字
     */
    private void saveAndSearch(String keyword) {
        // Type 2 keeps note searches apart from the type-0 entries of product search. The entry is
        // saved before the results are shown.
        SearchSave save = new SearchSave();
        save.setName(keyword);
        save.setType(2);
        searchHistoryDao.saveSearch(save);

        Bundle bundle = new Bundle();
        bundle.putString("extra_key_words", keyword);
        bundle.putString("extra_search_id", searchId);
        showResultFragment(bundle);
        // Reloading lets the new entry appear in the recommendation fragment's history.
        if (recommendFragment != null) {
            recommendFragment.loadSearchHistory();
        }
    }

    @Override
    public void prepareContext(Context context) {
        // The recommendation fragment is told to use type 2, the type saveAndSearch stores.
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        recommendFragment.setArguments(bundle);

        InitBean initBean = PreferenceStore.getInitBean();
        if (initBean != null) {
            SearchHotData noteRecommend = initBean.getNoteRecommend();
            // Only a non-empty recommended keyword replaces the hint, and that change is what lets
            // submitSearch tell a recommendation from the default text.
            if (noteRecommend != null && !TextUtils.isEmpty(noteRecommend.getKeywords())) {
                searchEdit.setHint(noteRecommend.getKeywords());
            }
        }
        // The recommendation fragment is added once here under the tag "local".
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.fragment, recommendFragment, "local");
        ft.commit();
        CommonUtils.hideKeyboardIfActive(this);
    }
}
