/*
 * Fills a horizontal row with remote images spanning the full screen width. Every image is scaled
 * by one factor, screen width divided by the sum of the images' original widths, and a click on an
 * image passes its ImageData to the banner click handler.
 */
package com.zallefen.wst.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.ImageData;
import com.zallefen.wst.callback.NoDoubleClickListener;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.ImageLoader;

import java.util.List;

public class SubjectView extends LinearLayout {
    private Context context;

    public SubjectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initOrientation();
    }

    private void setDataForWidth(List<ImageData> list) {
        double totalImageWidth = 0;
        for (ImageData data : list) {
            totalImageWidth += data.getWidth();
        }

        // When the widths sum to zero, no views are added.
        if (totalImageWidth != 0) {
            // Example: screen 1080 and widths 300 and 600 give scale 1.2; the first image becomes
            // 360 wide and the last gets 1080 - 360 = 720, which takes up any truncation.
            Double scale = Double.valueOf(CommonUtils.getScreenWidth()) / totalImageWidth;
            int lastImageWidth = 0;
            for (int i = 0; i < list.size(); i++) {
                final ImageData image = list.get(i);

                SimpleDraweeView draweeView = new SimpleDraweeView(context);
                int width = image.getWidth();
                int height = image.getHeight();

                // Images with a zero width or height get no view.
                if (width == 0 || height == 0) continue;


                int finalWidth, finalHeight;
                finalWidth = (int)(width * scale);
                finalHeight = (int)(height * scale);

                // the last image takes the remaining screen width
                if (i != list.size() - 1) {
                    lastImageWidth += finalWidth;
                } else {
                    finalWidth = CommonUtils.getScreenWidth() - lastImageWidth;
                }

                LayoutParams layoutParams = new LayoutParams(finalWidth, finalHeight);
                // The aspect ratio comes from the original size, not the truncated scaled size.
                draweeView.setAspectRatio((float)width / height);
                draweeView.setLayoutParams(layoutParams);

                String imageUrl = image.getImg();
                // The URL is stored as the view's tag. ImageLoader gets default_pic for both image
                // arguments.
                String draweeViewUrl = (String) draweeView.getTag();
                if (TextUtils.isEmpty(draweeViewUrl) || !draweeViewUrl.equals(imageUrl)) {
                    draweeView.setTag(imageUrl);
                    ImageLoader.with(context).load(draweeView, imageUrl, R.mipmap.default_pic, R.mipmap.default_pic);
                }

                // The ImageData captured for this position is what the click hands to
                // CommonUtils.handleBannerClick.
                draweeView.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        CommonUtils.handleBannerClick(context, image);
                    }
                });

                addView(draweeView);
            }
        }
    }

    /**
     * Views are appended without removing existing children, so each call adds another set of
     * images.
     */
    public void setData(List<ImageData> data) {
        if (CollectionUtils.isEmpty(data)) return;
        setDataForWidth(data);
    }

    private void initOrientation() {
        setOrientation(HORIZONTAL);
    }
}
