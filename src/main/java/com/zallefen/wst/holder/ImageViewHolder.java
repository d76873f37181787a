/*
 * Banner page holder that creates one screen-wide image view and fills it with the picture from an
 * ImageData, passing default_pic for both image-resource arguments.
 */
package com.zallefen.wst.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.holder.Holder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.ImageData;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.ImageLoader;

public class ImageViewHolder implements Holder<ImageData> {
    private SimpleDraweeView imageView;

    @Override
    public View createView(Context context) {
        imageView = new SimpleDraweeView(context);
        // Width is the full screen width and height wraps the content, so each page spans the
        // screen.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtils.getScreenWidth(),  LinearLayout.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(params);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, ImageData bean) {
        String url = bean.getImg();
        // The tag holds the URL last loaded; the cast expects no non-String tag on this view.
        String tag = (String) imageView.getTag();
        // Skips reloading when the same URL is bound again. A null or empty URL always falls
        // through and is loaded again.
        if(!TextUtils.isEmpty(tag) && tag.equals(url)){
            return;
        }
        // The tag is set before loading starts, so a later bind with the same URL skips the load
        // even if this one failed.
        imageView.setTag(url);
        ImageLoader.getInstance(context).loadImage(imageView,url, R.mipmap.default_pic, R.mipmap.default_pic);
    }
}
