// Stand-in for TouchGallery (not served): pages pictures from the web, by URL; a tap on a page is
// reported.
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class UrlPagerAdapter extends BasePagerAdapter {

    public interface OnItemClickListener {
        void onItemClick();
    }

    private OnItemClickListener onItemClickListener;

    public UrlPagerAdapter(Context context, List<String> urls) {
        super(context, urls);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    protected Uri toUri(String url) {
        return Uri.parse(url);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = (View) super.instantiateItem(container, position);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick();
                }
            }
        });
        return view;
    }
}
