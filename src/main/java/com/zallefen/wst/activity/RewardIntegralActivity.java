/*
 * Shows the author of one post, the list of points rewards already given to that post, and a form
 * for rewarding the post with points. handleArguments takes the post from the extras, initViews
 * builds the header, footer and empty views around the adapter, initData wires the six preset
 * buttons and the amount field, and prepareContext loads the first page. The preset buttons, the
 * typed amount and getRewardCount share one rule: at most one source is active, so the amount
 * comes from a checked preset or else from the text. On a successful reward the post's new reward
 * count goes back to the caller before the screen finishes.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.adapter.RewardIntegralAdapter;
import com.zallefen.wst.bean.BaseBean;
import com.zallefen.wst.bean.PostsDetailBean;
import com.zallefen.wst.bean.RewardIntegralData;
import com.zallefen.wst.bean.RewardIntegralResult;
import com.zallefen.wst.bean.UserData;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.statusbar.StatusBarUtils;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.ImageLoader;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.util.PreferenceStore;
import com.zallefen.wst.view.PtrDefaultFrameLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the checked-change callback itself, so one onCheckedChanged handles all six preset
 * buttons.
 */
public class RewardIntegralActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private View toolBarLayout;
    private View titleLayout;
    private ImageView backButton;
    private PtrDefaultFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private RewardIntegralAdapter adapter;
    private View headerView, footerView, emptyView;

    private View topLayout;
    private SimpleDraweeView headImage;
    private TextView nameView;
    private RadioGroup rewardGroupFirst, rewardGroupSecond;
    private RadioButton rewardButton1, rewardButton2, rewardButton5
            , rewardButton10, rewardButton20, rewardButton50;
    private LinearLayout editLayout;
    private EditText countInput;
    private TextView rewardView;

    private PostsDetailBean postsDetail;
    private String postsId;

    /**
     * Running total of vertical scroll in pixels, built from the dy of each onScrolled call; it
     * decides whether the title is shown.
     */
    private int scrollOffset = 0;
    /**
     * Measured height of the header's top layout; it is 0 until the first layout pass, and while
     * it is 0 the scroll handler keeps the title hidden.
     */
    private int topHeight = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_reward_integral;
    }

    @Override
    public void handleArguments(Bundle bundle) {
        if (bundle != null) {
            // The post arrives under "extra_posts_detail"; postsId stays null when it has no posts
            // part, and then both requests return without calling the server.
            postsDetail = (PostsDetailBean) bundle.getSerializable("extra_posts_detail");

            if (postsDetail.getPosts() != null) {
                postsId = postsDetail.getPosts().getId();
            }
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState, View rootView) {
        StatusBarUtils.setTransparent(this, false);// 设置透明状态栏

        toolBarLayout = findView(R.id.layoutToolBar);
        // From Lollipop on, the status bar is transparent and drawn over the content, so the
        // toolbar gets a top margin equal to the status bar height. The cast requires the
        // toolbar's parent to be a FrameLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            FrameLayout.LayoutParams statusBarParams = (FrameLayout.LayoutParams) toolBarLayout.getLayoutParams();
            statusBarParams.setMargins(0, statusBarHeight, 0, 0);
            toolBarLayout.setLayoutParams(statusBarParams);
        }
        titleLayout = findView(R.id.layoutTitle);
        // The title starts hidden and is only shown once the list has scrolled past the header's
        // top area.
        titleLayout.setAlpha(0f);
        backButton = findView(R.id.ivBtnLeft);

        refreshLayout = findView(R.id.ptrFrameLayout);
        // Pull-to-refresh always reloads from the first page.
        refreshLayout.setPtrHandler(new in.srain.cube.views.ptr.PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshData();
            }
        });
        recyclerView = findView(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RewardIntegralAdapter(this);
        recyclerView.setAdapter(adapter.getAdapter());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Summing dy gives the list's absolute offset. Example: topHeight 600 px, toolbar
                // bottom 150 px, and 30 dp being 90 px on a 3x screen give a threshold of 360.
                // Above an offset of 360 the title is fully opaque and the status bar takes the
                // theme colour; at or below it the title hides and the status bar turns
                // transparent again.
                scrollOffset = scrollOffset + dy;
                if (topHeight > 0 && scrollOffset > (topHeight - toolBarLayout.getBottom() - CommonUtils.dpToPx(30.0F))) {
                    titleLayout.setAlpha(1f);
                    StatusBarUtils.setColor(RewardIntegralActivity.this, getResources().getColor(R.color.theme_main_color));// 设置主色调状态栏
                } else {
                    titleLayout.setAlpha(0f);
                    StatusBarUtils.setTransparent(RewardIntegralActivity.this, false);// 设置透明状态栏
                }
            }
        });

        // Inflating with the list as parent but without attaching gives the root views layout
        // params; the adapter then adds them as header, footer and empty view.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_reward_integral, recyclerView, false);
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_reward_integral, recyclerView, false);
        emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty_reward_integral, recyclerView, false);
        emptyView.setBackgroundColor(getResources().getColor(R.color.white));
        ((ImageView) emptyView.findViewById(R.id.ivEmpty)).setImageResource(R.mipmap.empty_receive_redpacket);
        ((TextView) emptyView.findViewById(R.id.tvEmpty)).setText(getString(R.string.empty_reward));
        adapter.setEmptyView(emptyView);
        adapter.addHeaderView(headerView);
        adapter.addFooterView(footerView);

        topLayout = headerView.findViewById(R.id.layoutTop);
        headImage = headerView.findViewById(R.id.ivHead);
        nameView = headerView.findViewById(R.id.tvName);
        rewardGroupFirst = headerView.findViewById(R.id.radioG1);
        rewardGroupSecond = headerView.findViewById(R.id.radioG2);
        rewardButton1 = headerView.findViewById(R.id.radioBtn1);
        rewardButton2 = headerView.findViewById(R.id.radioBtn2);
        rewardButton5 = headerView.findViewById(R.id.radioBtn5);
        rewardButton10 = headerView.findViewById(R.id.radioBtn10);
        rewardButton20 = headerView.findViewById(R.id.radioBtn20);
        rewardButton50 = headerView.findViewById(R.id.radioBtn50);
        editLayout = headerView.findViewById(R.id.layoutEdit);
        countInput = headerView.findViewById(R.id.etCount);
        // rewardView comes from the activity layout, not from the list header.
        rewardView = findView(R.id.tvReward);

        topLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so topHeight is read once, after
                // the header has been measured.
                topLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                topHeight = topLayout.getHeight();
            }
        });
    }

    @Override
    public void initData() {
        backButton.setOnClickListener(this);
        rewardView.setOnClickListener(this);
        rewardButton1.setOnCheckedChangeListener(this);
        rewardButton2.setOnCheckedChangeListener(this);
        rewardButton5.setOnCheckedChangeListener(this);
        rewardButton10.setOnCheckedChangeListener(this);
        rewardButton20.setOnCheckedChangeListener(this);
        rewardButton50.setOnCheckedChangeListener(this);
        countInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Typing takes over from the presets: both groups are unchecked, so getRewardCount
                // falls through to the text.
                if (hasFocus) {
                    // Unchecking a group fires onCheckedChanged with isChecked false, which that
                    // handler ignores, so the field is not cleared again here.
                    rewardGroupFirst.check(-1);
                    rewardGroupSecond.check(-1);
                    editLayout.setBackgroundResource(R.drawable.round_theme_theme3_bg_80);
                } else {
                    editLayout.setBackgroundResource(R.drawable.round_base_base_bg_80);
                }
            }
        });
        countInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String inputStr = countInput.getText().toString().trim();

                // A leading zero clears the whole field, so 0 and values like 05 cannot stay; an
                // empty field makes getRewardCount return 0.
                if (inputStr.startsWith("0")) {
                    countInput.getText().clear();
                    return;
                }

                if (!TextUtils.isEmpty(inputStr)) {
                    if (!inputStr.startsWith("0")
                            && Integer.parseInt(inputStr) > Integer.parseInt("200")) {// 不能大于200
                        // Amounts above 200 are capped: typing 250 replaces the text with 200 and
                        // puts the cursor after its third digit. setText runs this watcher again,
                        // and that pass finds 200 within range.
                        countInput.setText("200");
                        countInput.setSelection(3);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void prepareContext(Context context) {
        // Loads the first page, then fills the header with the post author's name and avatar.
        refreshData();

        if (postsDetail != null) {
            UserData userData = postsDetail.getUser();
            if (userData != null) {
                nameView.setText(userData.getName());
                ImageLoader.with(this).display(headImage, userData.getImg());
            }
        }
    }

    private void refreshData() {
        // pageNum is both the page sent to the server and the switch showRewardList uses to
        // replace or append.
        pageNum = 1;
        loadRewardList();
    }

    private void loadRewardList() {
        if (TextUtils.isEmpty(postsId)) {
            return;
        }

        LoadingDialogUtil.showLoading(this);

        // The call takes two positional arguments: a map with the post id, then a paging map
        // asking for page pageNum with 5 items per page.
        Object[] params = new Object[2];

        Map<String, String> json = new HashMap<>();
        json.put("postsId", postsId);
        params[0] = json;

        Map<String, String> page = new HashMap<>();
        page.put("page", String.valueOf(pageNum));
        page.put("limit", "5");
        params[1] = page;

        ApiClient.request(ApiConstants.POSTS_SERVICE, "getRewardIntegralList", params, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String errorMsg, Throwable e) {
                // Both callbacks end the pull indicator and the loading dialog first, so these
                // close even when parsing the reply fails.
                refreshLayout.refreshComplete();
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(RewardIntegralActivity.this, e);
            }

            @Override
            public void onSuccess(String responseInfo, Object[] result) {
                refreshLayout.refreshComplete();
                LoadingDialogUtil.dismissLoading();

                try {
                    RewardIntegralResult data = JsonUtils2.parseObject(responseInfo, RewardIntegralResult.class);
                    if (data != null) {
                        // An error value of zero means success; any other code goes to the shared
                        // error handler together with the server's message.
                        if (CommonUtils.isZero(data.error)) {
                            showRewardList(data.getData());
                        } else {
                            CommonUtils.handleErrorCode(RewardIntegralActivity.this, data.error, data.err_msg);
                        }
                    }
                } catch (Exception e) {
                    // Only JSON parse errors are shown to the user; any other exception is only
                    // printed.
                    if (e instanceof JSONException) {
                        showToast(getString(R.string.data_error));
                    }
                    e.printStackTrace();
                }
            }
        });
    }

    private void showRewardList(List<RewardIntegralData> list) {
        // Page 1 replaces the list and decides whether the empty view shows; later pages are
        // appended and leave the empty view as it is.
        if (pageNum == 1) {
            if (CollectionUtils.isEmpty(list)) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            adapter.setRewards(list);
        } else {
            adapter.addRewards(list);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the newly checked button acts; the uncheck events raised by the check(-1) calls
        // below and in the focus listener fall through.
        if (isChecked) {
            // Choosing a preset drops any typed amount and takes focus from the field, which also
            // resets its background through the focus listener.
            countInput.getText().clear();
            countInput.clearFocus();

            // The six buttons sit in two RadioGroups; checking a button in one group clears the
            // other, so together they behave as one group of six.
            switch (buttonView.getId()) {
                case R.id.radioBtn1:
                case R.id.radioBtn2:
                case R.id.radioBtn5:
                    rewardGroupSecond.check(-1);
                    break;
                case R.id.radioBtn10:
                case R.id.radioBtn20:
                case R.id.radioBtn50:
                    rewardGroupFirst.check(-1);
                    break;
            }
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.ivBtnLeft:
                finish();
                break;
            case R.id.tvReward:
                // Checks run in order: logged in, not the post's own author, a non-zero amount,
                // then enough points. The first that fails shows a toast and stops.
                if (!PreferenceStore.isLoggedIn()) {
                    CommonUtils.showLoginTip(this);
                    return;
                }

                UserData userData = PreferenceStore.getUserData();
                // Authors are compared by user id; the check is skipped when the stored user, the
                // post or its author is null.
                if (userData != null && postsDetail != null && postsDetail.getUser() != null) {
                    if (!TextUtils.isEmpty(userData.getId())
                            && userData.getId().equals(postsDetail.getUser().getId())) {
                        showToast(getString(R.string.can_not_reward_yourself));
                        return;
                    }
                }

                int integral = getRewardCount();
                if (integral == 0) {
                    showToast(getString(R.string.please_choose_or_input_count));
                    return;
                }

                // The balance is the stored user's integral string. Example: with a balance of 30,
                // choosing 50 shows the not-enough toast, while choosing 20 sends the request.
                // With no stored balance the check is skipped.
                if (userData != null && !TextUtils.isEmpty(userData.getIntegral())) {
                    if (integral > Integer.parseInt(userData.getIntegral())) {
                        showToast(getString(R.string.integral_account_not_enough));
                        return;
                    }
                }

                rewardIntegral(integral);
                break;
        }
    }

    /**
     * Returns the amount: a checked first-group button gives 1, 2 or 5, else a checked
     * second-group button gives 10, 20 or 50, else the typed number, else 0. Example: nothing
     * checked and "150" typed returns 150.
     */
    private int getRewardCount() {
        int selectCount = 0;
        if (rewardGroupFirst.getCheckedRadioButtonId() != -1) {
            int checkedId = rewardGroupFirst.getCheckedRadioButtonId();
            if (checkedId == R.id.radioBtn1) {
                selectCount = 1;
            } else if (checkedId == R.id.radioBtn2) {
                selectCount = 2;
            } else if (checkedId == R.id.radioBtn5) {
                selectCount = 5;
            }
        } else if (rewardGroupSecond.getCheckedRadioButtonId() != -1) {
            int checkedId = rewardGroupSecond.getCheckedRadioButtonId();
            if (checkedId == R.id.radioBtn10) {
                selectCount = 10;
            } else if (checkedId == R.id.radioBtn20) {
                selectCount = 20;
            } else if (checkedId == R.id.radioBtn50) {
                selectCount = 50;
            }
        } else {
            String selectCountStr = countInput.getText().toString().trim();
            if (!TextUtils.isEmpty(selectCountStr)) {
                // The text watcher caps this text at 200 and clears it when it starts with zero.
                selectCount = Integer.valueOf(selectCountStr);
            }
        }
        return selectCount;
    }

    private void rewardIntegral(int count) {
        if (TextUtils.isEmpty(postsId)) {
            return;
        }

        LoadingDialogUtil.showLoading(this);

        Map<String, String> json = new HashMap<>();
        json.put("postsId", postsId);
        // Sent as one map holding the post id and the amount as a string.
        json.put("integral", String.valueOf(count));

        Object[] params = {json};
        ApiClient.request(ApiConstants.POSTS_SERVICE, "rewardIntegralForPosts", params, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String errorMsg, Throwable e) {
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(RewardIntegralActivity.this, e);
            }

            @Override
            public void onSuccess(String responseInfo, Object[] result) {
                LoadingDialogUtil.dismissLoading();

                try {
                    BaseBean data = JsonUtils2.parseObject(responseInfo, BaseBean.class);
                    if (data != null) {
                        if (CommonUtils.isZero(data.error)) {
                            showToast(getString(R.string.reward_success));

                            // The reply's data field is read as the post's new reward count and
                            // returned under "extra_posts_reward_count" with RESULT_OK. When it is
                            // empty no result is set, but the screen still finishes.
                            String count = JsonUtils2.getString(responseInfo, "data");
                            if (!TextUtils.isEmpty(count)) {
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putString("extra_posts_reward_count", count);
                                intent.putExtras(bundle);
                                setResult(RESULT_OK, intent);
                            }
                            finish();
                        } else {
                            CommonUtils.handleErrorCode(RewardIntegralActivity.this, data.error, data.err_msg);
                        }
                    }
                } catch (Exception e) {
                    if (e instanceof JSONException) {
                        showToast(getString(R.string.data_error));
                    }
                    e.printStackTrace();
                }
            }
        });
    }

}
