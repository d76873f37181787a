/*
 * Builds the home screen: a search bar, a scan button, a publish button and a row of category tabs
 * over a ViewPager. initData asks the community API method "getPostsTypes" for the categories. On
 * success setupTabs creates one CommunityChildFragment per category, passing its id as "extra_id",
 * and bindTabItems gives each tab a custom label view. The scan and publish buttons pass through
 * requestPermissionsThen, where code 1 opens the scanner and code 2 opens the note editor.
 * Publishing requires a logged-in user. Image results with codes 1002 and 1000 are chained: picked
 * images go to a gallery preview, then to the note editor.
 */
package com.zallefen.wst.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseFragment;
import com.zallefen.wst.R;
import com.zallefen.wst.activity.CaptureActivity;
import com.zallefen.wst.activity.GalleryAllFileActivity;
import com.zallefen.wst.activity.NoteEditActivity;
import com.zallefen.wst.activity.SearchNoteActivity;
import com.zallefen.wst.adapter.FragmentTabAdapter;
import com.zallefen.wst.bean.HomeTitleBean;
import com.zallefen.wst.bean.HomeTitleResult;
import com.zallefen.wst.bean.ImageItem;
import com.zallefen.wst.bean.InitBean;
import com.zallefen.wst.bean.SearchHotData;
import com.zallefen.wst.dialog.ConfirmDialog;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.dialog.SimpleCallback;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.permission.PermissionRequest;
import com.zallefen.wst.permission.callback.PermissionCallback;
import com.zallefen.wst.statusbar.StatusBarUtils;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.util.PreferenceStore;
import com.zallefen.wst.view.XTabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页碎片
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {
    private XTabLayout tabLayout;
    private ViewPager viewPager;
    private View searchLayout;
    private TextView searchHint;
    private ImageView publishButton;
    /**
     * Current image selection, shared by openEditor and both result branches; each result replaces
     * the list.
     */
    ArrayList<ImageItem> selectedImages = new ArrayList<>();

    private void openEditor() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_select_bitmap", selectedImages);
        // The editor gets the current selection and an upper limit of nine images.
        bundle.putInt("max_album_count", 9);
        openPage(NoteEditActivity.class, bundle);
    }

    private void openScanner() {
        Bundle bundle = new Bundle();
        // Opens the scanner with extra_is_search set to false.
        bundle.putBoolean("extra_is_search", false);
        openPage(CaptureActivity.class, bundle);
    }

    private void loadHomeTitles() {
        LoadingDialogUtil.showLoading(getActivity(), true);
        HashMap<String, Object> param = new HashMap<>();
        Object[] args = {};
        ApiClient.request(ApiConstants.COMMUNITY_URL, "getPostsTypes", args, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String s, Throwable throwable) {
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(getActivity(), throwable);
            }

            @Override
            public void onSuccess(String s, Object[] objects) {
                LoadingDialogUtil.dismissLoading();
                try {
                    HomeTitleResult result = JsonUtils2.parseObject(s, HomeTitleResult.class);
                    if (result != null) {
                        // Tabs are built only when error is zero; any other code is ignored
                        // without a message. A null data list throws inside setupTabs and ends in
                        // the generic catch, which shows data_error.
                        if (CommonUtils.isZero(result.error)) {
                            ArrayList<HomeTitleBean> titles = result.getData();
                            setupTabs(titles);
                        }
                    }
                } catch (JSONException e) {
                    showToast(getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.data_error));
                }
            }
        });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // 1002 brings back picked images. They open in the gallery preview with deletion
            // enabled and a limit equal to their count; that screen's result returns as code 1000.
            if (requestCode == 1002) {
                selectedImages = (ArrayList<ImageItem>) data.getSerializableExtra("extra_select_bitmap");
                Intent intent = new Intent(getActivity(), GalleryAllFileActivity.class);
                intent.putExtra("extra_select_bitmap", selectedImages);
                intent.putExtra("extra_image_index", 0);
                intent.putExtra("extra_photo_delete", true);
                intent.putExtra("max_album_count", selectedImages.size());
                startActivityForResult(intent, 1000);

            } else if (requestCode == 1000) {
                selectedImages = (ArrayList<ImageItem>) data.getSerializableExtra("extra_select_bitmap");
                // A null or empty result becomes a fresh empty list, so the editor always gets a
                // list. Unlike openEditor, no max_album_count is passed here.
                if (CollectionUtils.isEmpty(selectedImages)) {
                    selectedImages = new ArrayList<>();
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_select_bitmap", selectedImages);
                openPage(NoteEditActivity.class, bundle);
            }
        }

    }

    /**
     * 设置笔记类别选项卡
     */
    private void setupTabs(ArrayList<HomeTitleBean> titles) {
        ArrayList<Fragment> fragments = new ArrayList<>();
        List<String> titleList = new ArrayList<>();
        // Fragments and titles are filled in the server's order, so pager page i and tab i refer
        // to the same category.
        for (HomeTitleBean title : titles) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_id", title.getId());
            fragments.add(CommunityChildFragment.newInstance(bundle));
            titleList.add(title.getTitle());
        }
        FragmentTabAdapter adapter = new FragmentTabAdapter(getChildFragmentManager(), fragments, titleList);
        viewPager.setAdapter(adapter);
        // The offscreen limit equals the number of categories, so every child fragment stays alive
        // and switching tabs does not rebuild its list.
        viewPager.setOffscreenPageLimit(titles.size());
        // setupWithViewPager creates the tab items that bindTabItems then reads with getTabAt, so
        // it must run first.
        tabLayout.setupWithViewPager(viewPager);
        bindTabItems(titles);
    }

    /**
     * 绑定标签事件
     */
    private void bindTabItems(ArrayList<HomeTitleBean> titles) {

        // currentTab is overwritten on each pass and ends up holding the last tab's holder; with
        // three categories it refers to the third tab.
        currentTab = null;
        for (int i = 0; i < titles.size(); i++) {
            XTabLayout.TabItem item = tabLayout.getTabAt(i);
            item.setCustomView(R.layout.tab_item);
            currentTab = new TabViewHolder(item.getCustomView());
            currentTab.tabName.setText(titles.get(i).getTitle());
            if (i == 0) {
                // Only the first tab's label starts selected, matching the pager's first page.
                currentTab.tabName.setSelected(true);
            }
        }
        tabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.TabItem tab) {
                // Selecting a tab moves the pager to the page at the same index.
                HomeFragment.this.viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(XTabLayout.TabItem tab) {

            }

            @Override
            public void onTabReselected(XTabLayout.TabItem tab) {

            }
        });
    }

    @Override
    public void initView(View rootView) {
        View statusBar = findView(R.id.statusBar);
        int statusHeight = 0;
        // From Lollipop on, the placeholder view takes the status bar height and a white
        // background; on older versions its height stays 0 and it takes no space.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            statusHeight = StatusBarUtils.getStatusBarHeight(getActivity());
            statusBar.setBackgroundColor(getResources().getColor(R.color.white));
        }
        statusBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusHeight));
        tabLayout = (XTabLayout) findView(R.id.tabLayout);
        viewPager = (ViewPager) findView(R.id.mHeaderPager);
        searchLayout = findView(R.id.layoutSearch);
        searchHint = (TextView) findView(R.id.tvSearch);
        searchLayout.setOnClickListener(this);
        findView(R.id.ivScan).setOnClickListener(this);
        publishButton = (ImageView) findView(R.id.ivBtnPublish);
        publishButton.setOnClickListener(this);

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.layoutSearch:
                openPage(SearchNoteActivity.class);
                // Passing 0 for both animations opens the search screen with no transition.
                getActivity().overridePendingTransition(0, 0);
                break;
            case R.id.ivScan:
                requestPermissionsThen(ApiConstants.SCAN_PERMISSIONS, 1);
                break;
            case R.id.ivServer:
                CommonUtils.getDisplayWidth(getActivity());
                break;
            case R.id.ivBtnPublish:
                // Users who are not logged in see the login tip, and no permission is requested.
                if (!PreferenceStore.isLoggedIn()) {
                    CommonUtils.showLoginTip(getActivity());
                    return;
                }
                requestPermissionsThen(ApiConstants.PUBLISH_PERMISSIONS, 2);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_note_page;
    }

    public void refresh() {
    }


    /**
     * Holds the label TextView from the tab_item layout used as each tab's custom view.
     */
    class TabViewHolder {
        TextView tabName;

        public TabViewHolder(View rootView) {
            tabName = (TextView) rootView.findViewById(R.id.tvTabName);
        }


    }


    private TabViewHolder currentTab;

    @Override
    public void initData(Context context) {
        loadHomeTitles();
        // The search hint is replaced only when stored init data holds a non-empty recommended
        // keyword; otherwise the layout's text stays.
        InitBean initBean = PreferenceStore.getInitBean();
        if (initBean != null) {
            SearchHotData searchHotData = initBean.getNoteRecommend();
            if (searchHotData != null && !TextUtils.isEmpty(searchHotData.getKeywords())) {
                searchHint.setText(searchHotData.getKeywords());
            }
        }
    }

    /**
     * 申请权限
     *
     * @param perms       permissions to request
     * @param requestCode 1 opens the scanner, 2 opens the note editor
     */
    private void requestPermissionsThen(String[] perms, final int requestCode) {
        // 6.0以上版本才需要申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Android 6.0 and later the permissions are requested at runtime, and onGranted
            // runs the same code-to-page switch as the older-version branch.
            PermissionRequest request = new PermissionRequest(getActivity());
            request.request(perms, new PermissionCallback() {
                @Override
                public void onGranted() {
                    switch (requestCode) {
                        case 1:
                            openScanner();
                            break;
                        case 2:
                            openEditor();
                            break;
                    }

                }

                @Override
                public void onDenied(List<String> deniedPermissions) {
                    // On denial a confirm dialog offers Cancel, which dismisses it, or Settings,
                    // which opens this app's details page through a "package:" URI.
                    final ConfirmDialog dialog = new ConfirmDialog(getActivity());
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
                            Uri packageURI = Uri.parse("package:" + getActivity().getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            startActivity(intent);
                        }
                    });
                    dialog.show();

                }

                @Override
                public void onNeverAskAgain(List<String> showReason) {
                    // A permanent refusal shows the same Cancel/Settings dialog as a plain denial.
                    final ConfirmDialog dialog = new ConfirmDialog(getActivity());
                    {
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
                                Uri packageURI = Uri.parse("package:" + getActivity().getPackageName());
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                startActivity(intent);
                            }
                        });
                        dialog.show();
                    }

                }
            });
        } else {
            // Below Android 6.0 the permissions were granted at install time, so the page opens
            // directly.
            switch (requestCode) {
                case 1:
                    openScanner();
                    break;
                case 2:
                    openEditor();
                    break;
            }
        }
    }
}
