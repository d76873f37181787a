/*
 * Shows two tag clouds for a search screen: past searches read from SearchHistoryManager, and hot
 * searches fetched from the server's recommendedList call. The integer type from the arguments
 * scopes both sources, so history is loaded, saved and cleared per type, and the server filter is
 * sent only for a non-zero type. History loads run on an AsyncTask and are started again after a
 * clear, after a hot tag tap, and on a true SearchHistoryEvent received through EventBus. Tapping
 * a tag routes the keyword according to which search activity hosts the fragment.
 */
package com.zallefen.wst.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseFragment;
import com.zallefen.wst.R;
import com.zallefen.wst.activity.NoteSearchGoodsActivity;
import com.zallefen.wst.activity.SearchActivity;
import com.zallefen.wst.activity.SearchListActivity;
import com.zallefen.wst.activity.SearchNoteActivity;
import com.zallefen.wst.bean.SearchHotData;
import com.zallefen.wst.bean.SearchHotResult;
import com.zallefen.wst.search.SearchHistoryManager;
import com.zallefen.wst.database.db.SearchSave;
import com.zallefen.wst.dialog.ConfirmDialog;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.dialog.SimpleCallback;
import com.zallefen.wst.event.SearchHistoryEvent;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchLocalFragment extends BaseFragment implements View.OnClickListener {

    private TagFlowLayout localTagLayout;
    private TagFlowLayout hotTagLayout;
    private ImageView clearButton;
    private TextView emptyLocalView;
    private View hotLayout;
    /**
     * Persists SearchSave rows; every read, save and delete here passes the current type, so each
     * type keeps its own history.
     */
    private SearchHistoryManager searchDao = new SearchHistoryManager();
    /**
     * Defaults to 0 when no arguments are given; 0 also means the server request carries no type
     * filter.
     */
    private int type;

    /**
     * Cleared only by requestRecommendedList, so loadIfNeeded does its work once per instance even
     * if initData runs again.
     */
    private boolean needLoad = true;

    /**
     * Later history refreshes do not come through here; they call loadSearchHistory directly, so
     * the needLoad guard only limits the first combined load.
     */
    private void loadIfNeeded() {
        if (this.needLoad) {
            loadSearchHistory();
            requestRecommendedList();
        }
    }

    private void requestRecommendedList() {
        // The flag is cleared before the request is sent, so a failed request is not retried
        // through loadIfNeeded.
        this.needLoad = false;
        LoadingDialogUtil.showLoading(getActivity(), true);
        // 查询热门搜索
        Map<String, String> params = new HashMap<>();
        // With type 0 the map stays empty, and the server receives an empty parameter object.
        if (type != 0) {
            params.put("type", String.valueOf(type));
        }
        ApiClient.request(ApiConstants.SEARCH_SERVICE, "recommendedList", new Object[]{params}, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String t, Throwable error) {
                LoadingDialogUtil.dismissLoading();
                // A network failure leaves the hot section's visibility as it was.
                CommonUtils.handleRequestError(getActivity(), error);
            }

            @Override
            public void onSuccess(String res, Object[] e) {
                LoadingDialogUtil.dismissLoading();
                try {
                    SearchHotResult resultBean = JsonUtils2.parse(res, SearchHotResult.class);
                    if (resultBean != null) {
                        // A zero error code means success; a parsed result with a non-zero code,
                        // or a null parse, hides the whole hot section.
                        if (CommonUtils.isZero(resultBean.error)) {
                            showHotSearch(resultBean.getData());
                        } else {
                            hotLayout.setVisibility(View.GONE);
                        }
                    } else {
                        hotLayout.setVisibility(View.GONE);
                    }
                } catch (JSONException e1) {
                    showToast(getString(R.string.not_json));
                    e1.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onVisible() {
        super.onVisible();
    }

    @Override
    public void initView(View rootView) {
        // Registered here and unregistered in onDestroy, so history events reach the fragment for
        // as long as it exists.
        EventBus.getDefault().register(this);

        localTagLayout = (TagFlowLayout) findView(R.id.flowLayoutLocal);
        hotTagLayout = (TagFlowLayout) findView(R.id.flowLayoutHot);
        clearButton = (ImageView) findView(R.id.ivClear);
        emptyLocalView = (TextView) findView(R.id.tvLocalEmpty);
        hotLayout = findView(R.id.layoutHot);

        clearButton.setOnClickListener(this);
    }

    @Override
    public void initData(Context mContext) {

        // Without arguments, type keeps its default 0.
        if (getArguments() != null) {
            type = getArguments().getInt("type", 0);
        }
        loadIfNeeded();
    }


    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.ivClear:
                final ConfirmDialog dialog = new ConfirmDialog(getActivity());
                dialog.setContent(getString(R.string.clear_search_history));
                dialog.setLeftText(getString(R.string.cancel));
                dialog.setOnLeftClickListener(new SimpleCallback() {
                    @Override
                    public void onDone() {
                        dialog.dismiss();
                    }
                });
                dialog.setRightText(getString(R.string.sure));
                // Confirming deletes only the history of the current type, then reloads it so the
                // empty state appears.
                dialog.setOnRightClickListener(new SimpleCallback() {
                    @Override
                    public void onDone() {
                        searchDao.deleteByType(type);
                        loadSearchHistory();
                    }
                });
                dialog.show();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The isAdded check avoids starting a query whose result could not be shown; each call starts
     * a fresh task, so rapid calls can overlap.
     */
    public void loadSearchHistory() {
        if (isAdded()) {
            new LoadLocalHistoryTask().execute();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_local;
    }

    /**
     * ThreadMode.MAIN keeps loadSearchHistory on the main thread, where AsyncTask.execute must be
     * called.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event) {
        // Every posted object arrives here. Only a SearchHistoryEvent whose flag is true reloads the
        // history.
        if (event instanceof SearchHistoryEvent && ((SearchHistoryEvent) event).flag) {
            loadSearchHistory();
        }
    }

    // 加载历史搜索记录
    private class LoadLocalHistoryTask extends AsyncTask<Void, Void, List<SearchSave>> {

        @Override
        protected List<SearchSave> doInBackground(Void[] objects) {
            // Runs off the main thread and reads type when the task runs, not when it was created.
            return searchDao.loadByType(type);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(List<SearchSave> searchSaves) {
            super.onPostExecute(searchSaves);
            // The fragment can be detached while the query runs, so isAdded is checked again
            // before touching views.
            if (!isAdded()) {
                return;
            }
            showLocalHistory(searchSaves);
        }
    }

    private void showLocalHistory(final List<SearchSave> list) {
        // A null clearButton means initView has not run, so there are no views to fill.
        if (clearButton == null) {
            return;
        }
        if (!CollectionUtils.isEmpty(list)) {
            clearButton.setVisibility(View.VISIBLE);
            emptyLocalView.setVisibility(View.GONE);
            // Each history entry becomes a tag inflated from item_face_tag with the entry's name
            // as its text.
            localTagLayout.setAdapter(new TagAdapter<SearchSave>(list) {
                @Override
                public View getView(FlowLayout parent, int position, SearchSave s) {
                    TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_face_tag, localTagLayout, false);
                    tv.setBackgroundResource(R.drawable.round_div_div_bg);
                    tv.setText(s.getName());
                    return tv;
                }

            });
            // The listener captures this list, so index i refers to the same entries that are
            // currently shown.
            localTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int i, FlowLayout parent) {
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_product_name", list.get(i).getName());
                    // SearchActivity opens SearchListActivity; NoteSearchGoodsActivity and
                    // SearchNoteActivity fill their search box and show results in place, and
                    // SearchNoteActivity also gets extra_key_words. Under any other host no page
                    // opens, but the keyboard call below still runs.
                    if (getActivity() instanceof SearchActivity) {
                        //关键字搜索
                        openPage(SearchListActivity.class, bundle);
                    } else if (getActivity() instanceof NoteSearchGoodsActivity) {
                        NoteSearchGoodsActivity goodsActivity = (NoteSearchGoodsActivity) getActivity();
                        goodsActivity.setKeyword(list.get(i).getName());
                        goodsActivity.showResults(bundle);
                    } else if (getActivity() instanceof SearchNoteActivity) {
                        bundle.putString("extra_key_words", list.get(i).getName());
                        SearchNoteActivity noteActivity = (SearchNoteActivity) getActivity();
                        noteActivity.fillKeyword(list.get(i).getName());
                        noteActivity.showResultFragment(bundle);
                    }
                    CommonUtils.showKeyboardIfActive(getActivity());
                    return true;
                }
            });

        } else {
            // An empty adapter replaces the old tags so they disappear after a clear; getView is
            // never called for zero items, so returning null is not reached.
            localTagLayout.setAdapter(new TagAdapter<SearchSave>(new ArrayList<SearchSave>()) {
                @Override
                public View getView(FlowLayout parent, int position, SearchSave s) {
                    return null;
                }
            });
            clearButton.setVisibility(View.GONE);
            emptyLocalView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The section is shown only when the list has items, but the adapter and click listener are
     * set in both cases.
     */
    private void showHotSearch(final ArrayList<SearchHotData> list) {
        if (!CollectionUtils.isEmpty(list)) {
            hotLayout.setVisibility(View.VISIBLE);
        } else {
            hotLayout.setVisibility(View.GONE);
        }
        hotTagLayout.setAdapter(new TagAdapter<SearchHotData>(list) {
            @Override
            public View getView(FlowLayout parent, int position, SearchHotData s) {
                // A null entry in the server list produces no view for its slot.
                if (s == null) {
                    return null;
                }
                TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_hote_search, hotTagLayout, false);
                tv.setBackgroundResource(R.drawable.round_div_div_bg);
                tv.setText(s.getKeywords());
                return tv;
            }

        });
        hotTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int i, FlowLayout parent) {
                Bundle b = new Bundle();
                b.putString("extra_product_name", list.get(i).getKeywords());
                // Unlike a history tap, a hot tag tap also passes the server's search id.
                b.putString("extra_search_id", list.get(i).getId());
                if (getActivity() instanceof SearchActivity) {
                    //热门搜索
                    openPage(SearchListActivity.class, b);
                } else if (getActivity() instanceof NoteSearchGoodsActivity) {
                    NoteSearchGoodsActivity goodsActivity = (NoteSearchGoodsActivity) getActivity();
                    goodsActivity.setKeyword(list.get(i).getKeywords());
                    goodsActivity.showResults(b);
                } else if (getActivity() instanceof SearchNoteActivity) {
                    b.putString("extra_key_words", list.get(i).getKeywords());
                    SearchNoteActivity noteActivity = (SearchNoteActivity) getActivity();
                    noteActivity.fillKeyword(list.get(i).getKeywords());
                    noteActivity.showResultFragment(b);
                }
                // A tapped hot keyword is saved to the history for the current type and the
                // history is reloaded, so it appears among past searches at once; tapping a
                // history tag saves nothing.
                SearchSave save = new SearchSave();
                save.setType(type);
                save.setName(list.get(i).getKeywords());
                searchDao.saveSearch(save);
                loadSearchHistory();
                CommonUtils.showKeyboardIfActive(getActivity());
                return true;
            }
        });
    }
}
