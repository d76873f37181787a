/*
 * Provides one image page per string for the banner. createView inflates the page and keeps its
 * image view, and UpdateUI later loads the string, parsed as a URI, into that view, so createView
 * must run first on each holder.
 */
package com.zallefen.wst.detail.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.bigkoo.convenientbanner.holder.Holder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.R;

public class BannerImageHolder implements Holder<String> {
    private View view;
    private SimpleDraweeView imageView;

    @Override
    public View createView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent, the layout's root layout params are not applied.
        view = inflater.inflate(R.layout.goods_item_head_img,null);
        imageView = (SimpleDraweeView) view.findViewById(R.id.sdvItemHeadImg);
        return view;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        imageView.setImageURI(Uri.parse(data));
    }
}
