/*
 * Inflates a search box above a list of cities. When the keyboard's search action fires, it hides
 * the keyboard and asks the server for cities matching the trimmed keyword, with a loading dialog
 * shown until the reply. A successful reply is parsed and handed to the adapter. A tap on a city
 * first reports it to the ItemSelectListener and then asks the DismissListener to close. Network
 * errors, non-zero error codes and unparsable replies go to CommonUtils handlers or a toast.
 */
package com.zallefen.wst.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.adapter.CityFilterAdapter;
import com.zallefen.wst.bean.CityBean;
import com.zallefen.wst.bean.CityListResult;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;

import java.util.ArrayList;

public class FilterCityView extends FrameLayout {
    private RecyclerView cityList;
    private CityFilterAdapter cityAdapter;
    private EditText searchEdit;
    private DismissListener dismissListener;
    private View emptyView;
    private ItemSelectListener itemSelectListener ;

    public FilterCityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public void setOnDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public void setOnItemDataSelect(ItemSelectListener itemSelectListener){
        this.itemSelectListener = itemSelectListener;
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the layout to this frame, so findViewById below finds its views.
        inflater.inflate(R.layout.filter_city, this, true);

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        cityList = (RecyclerView) findViewById(R.id.recyclerView);
        cityList.setLayoutManager(llm);
        cityAdapter = new CityFilterAdapter(getContext());
        // CityFilterAdapter is a wrapper; the RecyclerView gets the adapter it exposes through
        // getAdapter.
        cityList.setAdapter(cityAdapter.getAdapter());
        cityAdapter.setOnCityClickListener(new CityFilterAdapter.OnCityClickListener() {
            @Override
            public void onCityClick(CityBean data, int position) {
                // The selection is reported before close, so the listener gets the city while the
                // view is still open.
                if (itemSelectListener != null) {
                    itemSelectListener.onCitySelected(data);
                }

                if (dismissListener != null) {
                    dismissListener.close();
                }
            }
        });

        // Inflated with the list as parent only for layout parameters, not attached, and handed to
        // the adapter below. The image is hidden so only the message shows.
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty, cityList, false);
        ImageView ivEmpty = (ImageView) emptyView.findViewById(R.id.ivEmpty);
        ivEmpty.setVisibility(GONE);
        TextView tvEmpty = (TextView) emptyView.findViewById(R.id.tvEmpty);
        tvEmpty.setText(getResources().getString(R.string.empty_city));
        cityAdapter.setEmptyView(emptyView);

        searchEdit = (EditText) findViewById(R.id.etSearch);


        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                //hide keyboard
                boolean handled = false;
                // Other editor actions return false so the default handling goes on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        // Needs the view's context to be a BaseActivity with a focused view, since
                        // the window token comes from that view.
                        imm.hideSoftInputFromWindow(((BaseActivity)getContext()).getCurrentFocus().getWindowToken(), 0);
                    }

                    // request search cities
                    String keyword = searchEdit.getText().toString().trim();
                    // An empty keyword is still sent as a request.
                    loadCities(keyword);

                    handled = true;
                }

                return handled;
            }
        });
    }

    private void loadCities(String keyword) {
        LoadingDialogUtil.showLoading(getContext(), true);

        // The keyword is the single positional argument of the getSubwebCityList call.
        Object[] params = new Object[]{keyword};
        ApiClient.request(ApiConstants.API_SUBWEB, "getSubwebCityList", params, new ApiClient.ApiCallback() {
            @Override
            public void onError(String method, Throwable ex) {
                CommonUtils.handleRequestError(getContext(), ex);

                // Dismissed after the error is handled, so the loading dialog stays up while the
                // handler runs.
                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onSuccess(String response, Object[] params) {
                // Dismissed before parsing, so a parse failure still closes the loading dialog.
                LoadingDialogUtil.dismissLoading();

                try {
                    CityListResult cityListResult = JsonUtils2.parseJson(response, CityListResult.class);
                    // An error value of zero marks success; anything else goes to the error-code
                    // handler with the server's message.
                    if (CommonUtils.isZero(cityListResult.error)) {
                        ArrayList<CityBean> cities = cityListResult.getData();
                        // An empty or null list makes the empty view visible, and the list is
                        // handed to the adapter either way.
                        if (CollectionUtils.isEmpty(cities)) {
                            emptyView.setVisibility(VISIBLE);
                        }

                        cityAdapter.setCities(cities);
                    } else {
                        CommonUtils.handleErrorCode(getContext(), cityListResult.error, cityListResult.err_msg);
                    }
                } catch (JSONException e) {
                    CommonUtils.showToast(getContext(), getContext().getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public interface DismissListener {
        public void close();
    }

    public interface ItemSelectListener {
        public void onCitySelected(CityBean data);
    }
}
