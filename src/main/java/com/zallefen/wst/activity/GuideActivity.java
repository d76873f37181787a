/*
 * Shows a swipeable run of four full-screen guide images and, once the user reaches the last page,
 * lets a tap on that image open MainActivity. The web action and push message received in the
 * arguments are passed on to MainActivity unchanged. handleArguments stores the two extras, and
 * initViews builds one ImageView per drawable and hands them to the inner adapter. The page
 * listener then adds or clears the tap handler as pages change.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.zallefen.wst.ActivityStack;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.statusbar.StatusBarUtils;
import com.zallefen.wst.util.ImageUtils;

/**
 * 用户引导界面
 */
public class GuideActivity extends BaseActivity {
    /**
     * Filled in initViews and read by the page listener and the adapter, which share the same view
     * instances.
     */
    private ViewPager viewPager;
    private int[] guideImageIds;
    private ImageView[] guideImageViews;
    /**
     * Both extras may stay null if no bundle arrives; they are forwarded as-is.
     */
    private String webAction;
    private String pushMessage;


    @Override
    public void onBackPressed() {
        // Asks ActivityStack to finish all activities before the default back handling finishes
        // this one.
        ActivityStack.finishAll();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void handleArguments(Bundle bundle) {
        if (bundle != null) {
            webAction = bundle.getString("extra_web_action");
            pushMessage = bundle.getString("extra_map_push_message");
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        StatusBarUtils.setLightMode(this, true);
        StatusBarUtils.setColor(this, getResources().getColor(R.color.white));
        viewPager = (ViewPager) findViewById(R.id.first_viewpager);
        // The adapter's page count follows this array's length, so adding a drawable here adds a
        // page.
        guideImageIds = new int[]{R.mipmap.guide1, R.mipmap.guide2, R.mipmap.guide3, R.mipmap.guide4};

        int length = guideImageIds.length;
        // Views are built once and reused: instantiateItem re-adds the same instance instead of
        // creating a new one.
        guideImageViews = new ImageView[length];
        ImageView iv = null;
        for (int i = 0; i < length; i++) {
            iv = new ImageView(this);
            ImageUtils.loadResource(this, iv, guideImageIds[i]);
            guideImageViews[i] = iv;
        }

        Button backButton = (Button)findViewById(R.id.immediately_experience);
        // 设置适配器以及滑动监听
        viewPager.setAdapter(new GuidePagerAdapter());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // With four images the last index is 3. Selecting page 3 attaches
                // StartMainClickListener to view 3 on every pass. Selecting any other page clears
                // every view's listener, so only the final image responds to taps.
                for (int i = 0; i < guideImageViews.length; i++) {
                    if (position == guideImageViews.length - 1) {
                        guideImageViews[position].setOnClickListener(new StartMainClickListener());
                    } else {
                        guideImageViews[i].setOnClickListener(null);
                    }
                }
            }
        });
    }

    @Override
    public void prepareContext(Context context) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    /**
     * Repacks the stored extras under the same keys, null values included, and navigates to
     * MainActivity.
     */
    private class StartMainClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_web_action", webAction);
            bundle.putString("extra_map_push_message", pushMessage);
            navigateTo(MainActivity.class, bundle);
        }
    }

    private class GuidePagerAdapter extends PagerAdapter {

        /**
         * Detaches the cached view for this position; it stays in the array so it can be added
         * again later.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(guideImageViews[position]);
        }

        @Override
        public int getCount() {
            return guideImageViews.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(guideImageViews[position]);
            return guideImageViews[position];
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so an identity comparison
            // is enough.
            return view == object;
        }
    }


}
