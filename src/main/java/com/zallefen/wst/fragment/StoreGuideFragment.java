/*
 * Shows a guide image for store mode with a button that asks the parent StoreFragment to open its
 * store search. initView binds the button, sizes a status bar spacer and sets the
 * "is_show_store_guide" preference to false. initData then waits for the first layout pass, so the
 * image's aspect ratio can come from the screen width and the view's measured height before the
 * image is set.
 */
package com.zallefen.wst.fragment;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.BaseFragment;
import com.zallefen.wst.R;
import com.zallefen.wst.statusbar.StatusBarUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.PreferenceStore;

/**************************************************************************************************
 * 门店首页指引页面
 *************************************************************************************************/

public class StoreGuideFragment extends BaseFragment {

    private SimpleDraweeView storeGuideImage;
    private TextView chooseStoreButton;

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tvBtnChooseStore://前往门店
                Fragment fragment = getParentFragment();
                // The parent is checked with instanceof, so when this fragment sits under any
                // other parent the click does nothing.
                if (fragment instanceof StoreFragment) {
                    ((StoreFragment) fragment).showStoreSearch();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void initView(View parentView) {
        storeGuideImage = (SimpleDraweeView) findView(R.id.ivPic);

        chooseStoreButton = (TextView) findView(R.id.tvBtnChooseStore);
        chooseStoreButton.setOnClickListener(this);

        //适配状态栏
        int statusBarHeight = 0;
        View statusBar = findView(R.id.statusBar);
        // Below Lollipop the spacer keeps height 0 and takes no room; from Lollipop on it matches
        // the status bar height and is painted white.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            statusBarHeight = StatusBarUtils.getStatusBarHeight(getActivity());
            statusBar.setBackgroundColor(getResources().getColor(R.color.white));
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        statusBar.setLayoutParams(layoutParams);

        //显示门店指引页面改为false
        PreferenceStore.setBoolean("is_show_store_guide", false);
    }

    @Override
    public void initData(Context context) {
        //设置显示的图片
        storeGuideImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed on its first call, so the ratio and image are set once
                // rather than on every later layout.
                storeGuideImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = CommonUtils.getScreenWidth();
                int height = storeGuideImage.getMeasuredHeight();
                // The check keeps the division off a zero height; for example a width of 1080 and
                // a height of 1920 give a ratio of 0.5625, and FIT_XY stretches the image to that
                // box.
                if (height > 0) {
                    //设置图片的显示比例
                    storeGuideImage.setAspectRatio((float) width / height);
                    storeGuideImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    //设置显示的图片
                    storeGuideImage.setImageResource(R.mipmap.store_guide);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_store_guide;
    }

}
