/*
 * Shows remote images in a swipeable pager with an "n/total" title and the text of a comment
 * below. The URL list, starting index and comment come in through handleArguments. initViews
 * builds the pager and keeps the title in step through the adapter's item-change callback.
 * prepareContext then fills in the comment text.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.CommentBean;
import com.zallefen.wst.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.BasePagerAdapter;
import ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter;

public class GalleryUrlActivity extends BaseActivity {

    private ImageView backButton;
    private GalleryViewPager viewPager;
    private TextView titleText;
    private int currentIndex;
    private List<String> picUrls = new ArrayList<>();
    private CommentBean comment;
    private TextView contentText;

    private void updateTitle() {
        // The index is zero-based and the title is one-based: with currentIndex 0 and five URLs it
        // reads "1/5".
        titleText.setText(String.valueOf(currentIndex + 1) + "/" + picUrls.size());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_gallery_url;
    }

    @Override
    public void initData() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.btnTitleLeft:
                finish();
                break;
        }
    }

    @Override
    public void handleArguments(Bundle arguments) {
        if (arguments != null) {
            // getStringArrayList returns null when the key is absent, and the isEmpty check in
            // initViews covers that case.
            picUrls = arguments.getStringArrayList("extra_pics");
            // getInt defaults to 0, so a missing index opens the first image.
            currentIndex = arguments.getInt("extra_image_index");
            comment = (CommentBean) arguments.getSerializable("extra_comment");
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState, View root) {
        // With no URLs the screen is left without a pager, title or content view.
        if (CollectionUtils.isEmpty(picUrls)) {
            return;
        }
        backButton = (ImageView) findView(R.id.btnTitleLeft);
        titleText = (TextView) findView(R.id.tvTitleText);
        findView(R.id.layoutTitle);

        updateTitle();

        UrlPagerAdapter galleryAdapter = new UrlPagerAdapter(GalleryUrlActivity.this, picUrls);
        galleryAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
            @Override
            public void onItemChange(int position) {
                // The title follows the adapter's item-change callback, not the ViewPager's
                // onPageSelected.
                currentIndex = position;
                updateTitle();
            }
        });
        galleryAdapter.setOnItemClickListener(new UrlPagerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick() {

            }
        });
        viewPager = (GalleryViewPager) findViewById(R.id.viewer);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(galleryAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // -1 means do not jump, so the pager stays on its first page.
        if (currentIndex != -1) {
            viewPager.setCurrentItem(currentIndex);
        }
        contentText = (TextView) findView(R.id.tvContent);
    }

    @Override
    public void prepareContext(Context context) {
        if (comment == null) {
            // A missing comment is replaced with an empty CommentBean, so getContent can be called
            // without a null check.
            comment = new CommentBean();
        }
        contentText.setText(comment.getContent());
    }
}
