/*
 * The constructor stacks a ViewPager and a row of dots, then hooks up the inner adapter and a page
 * listener. setBanners replaces the shared banners list, rebuilds the pages and the dots, and
 * returns to the first page. The adapter reads pages from banners, and page changes recolour the
 * dots and tell the optional scroll listener.
 */
package com.zallefen.wst.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zallefen.wst.bean.ImageData;
import com.zallefen.wst.holder.ImageViewHolder;
import com.zallefen.wst.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner of images that the user swipes through, with a dot per image. A tap opens what the image
 * links to, as every banner of the app does. Without a fixed height it is 2/5 as tall as wide.
 */
public class ImageBannerView extends FrameLayout {

    public interface OnItemScrollListener {
        /** Called when a page comes into view; first tells whether it is the first page. */
        void onItemScroll(boolean first);
    }

    private final ViewPager pager;
    private final LinearLayout dots;
    /**
     * Holds its own copy of the list, so later changes to the caller's list show only after
     * another setBanners.
     */
    private final List<ImageData> banners = new ArrayList<>();
    private OnItemScrollListener scrollListener;

    public ImageBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        LayoutParams dotsParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Keeps the dots 8dp above the bottom edge, centred horizontally.
        dotsParams.bottomMargin = dp(8);
        addView(dots, dotsParams);
        pager.setAdapter(new BannerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(position);
                if (scrollListener != null) {
                    // The listener hears only real page changes; setBanners marks the first dot
                    // itself without calling it.
                    scrollListener.onItemScroll(position == 0);
                }
            }
        });
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: 3dp at density 1.5 is 4.5 + 0.5, giving 5.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setBanners(List<ImageData> images) {
        banners.clear();
        if (images != null) {
            banners.addAll(images);
        }
        // Together with POSITION_NONE in getItemPosition, this makes the pager drop and recreate
        // every page rather than keep stale ones.
        pager.getAdapter().notifyDataSetChanged();
        pager.setCurrentItem(0, false);
        dots.removeAllViews();
        // Dots appear only for two or more banners; a single banner or an empty list leaves the
        // row empty.
        for (int i = 0; banners.size() > 1 && i < banners.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = dp(3);
            params.rightMargin = dp(3);
            dots.addView(dot, params);
        }
        // With no dots this loops over nothing; otherwise it marks the first dot as the current
        // one.
        showDot(0);
    }

    public void setOnItemScrollListener(OnItemScrollListener listener) {
        scrollListener = listener;
    }

    private void showDot(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            // Every dot gets a fresh oval: white for the current page, half-transparent white for
            // the rest.
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == position ? Color.WHITE : Color.parseColor("#80FFFFFF"));
            dots.getChildAt(i).setBackground(shape);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // A height that is not exact is replaced by 2/5 of the width, e.g. a width of 1080 px
            // gives 432 px.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) * 2 / 5, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reports every page as gone, so notifyDataSetChanged rebuilds all of them.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final ImageData image = banners.get(position);
            // Each page gets a new holder and view; pages are not reused once destroyed.
            ImageViewHolder holder = new ImageViewHolder();
            View page = holder.createView(getContext());
            holder.UpdateUI(getContext(), position, image);
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click captures this page's image, so a tap opens the link of the page
                    // that was tapped.
                    CommonUtils.handleBannerClick(getContext(), image);
                }
            });
            container.addView(page, new ViewPager.LayoutParams());
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object returned by instantiateItem is the page view itself, as isViewFromObject
            // assumes, so it can be removed directly.
            container.removeView((View) object);
        }
    }
}
