/*
 * Drives a two-pane category picker: a left list of top-level goods types and a right list of the
 * sub-types that belong to the selected one. The first time the fragment becomes visible, one
 * getAllGoodsType call fills both lists, and the parent code of the returned sub-types becomes the
 * selection. Clicking another top-level row marks it selected and shows its sub-types, taken from
 * sonTypeCache when present or otherwise fetched with getTypeSon and then cached under that code.
 * The ListViews and adapters built in initView must exist before either response arrives, since
 * both callbacks write to them.
 */
package com.zallefen.wst.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONException;
import com.zallefen.wst.BaseFragment;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.R;
import com.zallefen.wst.adapter.ClassFirstAdapter;
import com.zallefen.wst.adapter.ClassSecondAdapter;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.bean.ClassFirstBean;
import com.zallefen.wst.bean.ClassSecondBean;
import com.zallefen.wst.bean.TypeResult;
import com.zallefen.wst.bean.TypeSonResult;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.http.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;

public class TypeFragment extends BaseFragment implements View.OnClickListener {

    private ListView firstListView;
    private ListView secondListView;

    private ClassFirstAdapter firstAdapter;
    private ClassSecondAdapter secondAdapter;

    /**
     * Replaced wholesale by the initial response; item clicks index into this list, so it has to
     * be the same list that was handed to firstAdapter.
     */
    private ArrayList<ClassFirstBean> firstClassList = new ArrayList<>();
    /**
     * Sub-types currently shown; each response replaces it and also stores it in sonTypeCache, so
     * a cache entry and this field can be the same object.
     */
    private ArrayList<ClassSecondBean> secondClassList = new ArrayList<>();

    /**
     * Goods type code of the selected top-level row; it stays empty until a response or a click
     * sets it, and a click on the code already selected is ignored.
     */
    private String selectedCode = "";
    /**
     * Maps a top-level code to its sub-type list; it is filled by the initial load and by each
     * successful getTypeSon and never cleared here, so a code with a cached list is not fetched
     * again.
     */
    private HashMap<String, ArrayList<ClassSecondBean>> sonTypeCache = new HashMap<>();

    /**
     * Cleared before the request is sent, so even a failed load is not retried on later
     * visibility.
     */
    private boolean needLoad = true;

    @Override
    protected void onVisible() {
        super.onVisible();
        loadIfNeeded();
    }

    private void loadIfNeeded() {
        if (needLoad) {
            loadTypes();
        }
    }

    private void loadTypes() {
        needLoad = false;
        LoadingDialogUtil.showLoading(getActivity(), true);
        ApiClient.request(ApiConstants.GOODS_TYPE_SERVICE, "getAllGoodsType", new Object[0], new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String resp, Object[] extras) {
                LoadingDialogUtil.dismissLoading();
                try {
                    TypeResult result = JsonUtils2.parseObject(resp, TypeResult.class);
                    // A null parse result returns silently; the dialog is already dismissed above.
                    if (result == null) {
                        return;
                    }
                    if (CommonUtils.isZero(result.error)) {
                        if (result.getData() != null) {
                            firstClassList = result.getData().getType();
                            secondClassList = result.getData().getTypeSon();

                            // Null or empty lists become fresh empty lists, so the code below can
                            // iterate and index them without null checks.
                            if (CollectionUtils.isEmpty(firstClassList)) {
                                firstClassList = new ArrayList<>();
                            }
                            if (CollectionUtils.isEmpty(secondClassList)) {
                                secondClassList = new ArrayList<>();
                            }

                            // The parent code is read from the first sub-type; with no sub-types a
                            // new ClassSecondBean is used so the getter is called on a non-null
                            // object.
                            ClassSecondBean classSecondBean = secondClassList.isEmpty() ? null : secondClassList.get(0);
                            if (classSecondBean == null) classSecondBean = new ClassSecondBean();
                            String pgoodstypecode = classSecondBean.getPgoodstypecode();

                            // Example: if the first sub-type's parent code is "10", the whole
                            // sub-type list is cached under "10", selectedCode becomes "10" and
                            // the top-level row with code "10" is the only one marked selected.
                            // With an empty code nothing is cached, selectedCode keeps its value
                            // and the row flags stay as parsed.
                            if (!TextUtils.isEmpty(pgoodstypecode)) {
                                sonTypeCache.put(pgoodstypecode, secondClassList);
                                selectedCode = pgoodstypecode;
                            }


                            for (ClassFirstBean classFirst : firstClassList) {
                                String goodstypecode = classFirst.getGoodstypecode();

                                if (!TextUtils.isEmpty(pgoodstypecode)) {
                                    if (pgoodstypecode.equals(goodstypecode)) {
                                        classFirst.setSelect(true);
                                    } else {
                                        classFirst.setSelect(false);
                                    }
                                }
                            }

                            firstAdapter.setItems(firstClassList);
                            secondAdapter.setClasses(secondClassList);
                        }
                    } else {
                        CommonUtils.handleErrorCode(getActivity(), result.error, result.err_msg);
                    }
                } catch (JSONException e) {
                    showToast(getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error, Throwable e) {
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(getActivity(), e);
            }
        });
    }

    /**
     * The code is captured so the response is cached under the code that was requested, whatever
     * selectedCode is by the time it arrives.
     */
    private void loadSonTypes(final String code) {
        LoadingDialogUtil.showLoading(getActivity(), true);
        Object[] args = new Object[] { code };

        ApiClient.request(ApiConstants.GOODS_TYPE_SERVICE, "getTypeSon", args, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String resp, Object[] extras) {
                LoadingDialogUtil.dismissLoading();
                try {
                    TypeSonResult result = JsonUtils2.parseObject(resp, TypeSonResult.class);
                    if (result == null) {
                        return;
                    }

                    if (CommonUtils.isZero(result.error)) {

                        // A missing list becomes an empty one and is still cached, so a code with
                        // no sub-types is not requested again.
                        secondClassList = result.getData();
                        if (secondClassList == null) {
                            secondClassList = new ArrayList<>();
                        }
                        sonTypeCache.put(code, secondClassList);

                        if (secondClassList != null) {
                            secondAdapter.setClasses(secondClassList);
                        }
                    } else {
                        CommonUtils.handleErrorCode(getActivity(), result.error, result.err_msg);
                    }
                } catch (JSONException e) {
                    showToast(getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error, Throwable e) {
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(getActivity(), e);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_type;
    }

    @Override
    public void initView(View view) {
        firstListView = (ListView) findView(R.id.listViewFirst);
        secondListView = (ListView) findView(R.id.listViewSon);

        firstAdapter = new ClassFirstAdapter(getActivity());
        firstListView.setAdapter(firstAdapter);
        secondAdapter = new ClassSecondAdapter(getActivity());
        secondListView.setAdapter(secondAdapter);

        firstListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes firstClassList, which lines up with the adapter because
                // loadTypes passed this same list to setItems.
                String code = firstClassList.get(position).getGoodstypecode();
                if (selectedCode.equals(code)) {
                    return;
                }
                // selectedCode is set before any fetch, so a second click on the same row while
                // its request is in flight is ignored.
                selectedCode = code;

                // The selection flags are rewritten so only rows with the clicked code are
                // selected, then the left list redraws.
                if (!CollectionUtils.isEmpty(firstClassList)) {
                    for (ClassFirstBean classFirstBean : firstClassList) {
                        if (classFirstBean.getGoodstypecode().equals(selectedCode)) {
                            classFirstBean.setSelect(true);
                        } else {
                            classFirstBean.setSelect(false);
                        }
                    }
                    firstAdapter.notifyDataSetChanged();
                }

                // An empty cache, as after an initial load whose parent code was empty, always
                // goes to the network; otherwise a cached list is shown directly and a code that
                // is not cached is fetched.
                if (sonTypeCache == null || sonTypeCache.size() <= 0) {
                    loadSonTypes(code);
                } else {
                    if (sonTypeCache.containsKey(code)) {
                        ArrayList<ClassSecondBean> secondClasses = sonTypeCache.get(code);
                        if (secondClasses != null) {
                            secondAdapter.setClasses(secondClasses);

                            for (ClassFirstBean classFirstBean : firstClassList) {
                                if (classFirstBean.getGoodstypecode().equals(code)) {
                                    classFirstBean.setSelect(true);
                                } else {
                                    classFirstBean.setSelect(false);
                                }
                            }
                            firstAdapter.notifyDataSetChanged();
                        }
                    } else {
                        loadSonTypes(code);
                    }
                }
            }
        });
    }

    @Override
    public void initData(Context context) {

    }

    @Override
    public void onViewClick(View view) {

    }

}
