/*
 * Renders one goods comment: the author's avatar, name and level badge, then the time, text, star
 * rating and a three-column grid of comment images. The constructor runs initView to inflate the
 * layout and look up every child view once. setData then fills those views from a CommentListData
 * and may be called again to reuse the view for another comment. Tapping an image opens the
 * gallery activity with the image URLs, the tapped index and the comment. Tapping the item calls
 * the registered OnItemClickListener.
 */
package com.zallefen.wst.detail.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.activity.GalleryUrlActivity;
import com.zallefen.wst.bean.CommentBean;
import com.zallefen.wst.bean.CommentListData;
import com.zallefen.wst.bean.ImageData;
import com.zallefen.wst.bean.UserData;
import com.zallefen.wst.detail.adapter.CommentImageAdapter;
import com.zallefen.wst.util.ImageLoader;

import java.util.ArrayList;

/**
 * 商品评价
 */

public class GoodsCommentView extends LinearLayout {
    private SimpleDraweeView avatar;
    private TextView nameText, createTimeText, contentText;
    private ImageView levelIcon;
    private RatingBar ratingBar;
    /**
     * Used for image loading, the image adapter and navigation. It is cast to BaseActivity on
     * image taps, so it must be one.
     */
    private Context context;
    private RecyclerView recyclerView;
    private View itemLayout;

    private OnItemClickListener clickListener;

    private CommentImageAdapter imageAdapter;

    public GoodsCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Assigned before initView because initView passes this field to the GridLayoutManager.
        this.context = context;

        initView();
    }

    /**
     * A null argument returns early and leaves the previous content in place. A null user or
     * comment likewise leaves those views unchanged.
     */
    public void setData(CommentListData commentListData) {
        if (commentListData == null) {
            return;
        }
        final CommentBean commentBean = commentListData.getComment();
        UserData userData = commentListData.getUser();
        if (userData != null) {
            //头像
            String imgUrl = userData.getImg();
            // The tag holds the last URL loaded into the avatar. The reload is skipped when the
            // same URL arrives again, for example when the view is refilled for the same user.
            String url = (String) avatar.getTag();
            if (TextUtils.isEmpty(url) || !url.equals(imgUrl)) {
                avatar.setTag(imgUrl);
                ImageLoader.with(context).load(avatar, imgUrl, R.mipmap.icon_personal_default, R.mipmap.icon_personal_default);
            }
            //昵称
            nameText.setText(userData.getName());
            // Only level 3 shows the VIP badge. Any other level hides it.
            if (userData.getLevel() == 3) {
                levelIcon.setVisibility(VISIBLE);
                levelIcon.setImageResource(R.mipmap.icon_level_vip);
            } else
                levelIcon.setVisibility(GONE);
        }
        if (commentBean != null) {
            createTimeText.setText(commentBean.getCreateTime());
            // Visibility is set in both branches, so a view reused after an empty comment shows
            // text again.
            if (TextUtils.isEmpty(commentBean.getContent())) {
                contentText.setVisibility(View.GONE);
            } else {
                contentText.setText(commentBean.getContent());
                contentText.setVisibility(View.VISIBLE);
            }
            ratingBar.setRating(commentBean.getRank());
            final ArrayList<ImageData> imges = commentBean.getImgs();
            // A new adapter is created on each call, which replaces the previous images and click
            // listener.
            imageAdapter = new CommentImageAdapter(context);
            recyclerView.setAdapter(imageAdapter);

            imageAdapter.setOnImageClickListener(new CommentImageAdapter.OnImageClickListener() {
                @Override
                public void onImageClick(int imgIndex) {
                    ArrayList<String> images = new ArrayList<>();
                    // URLs are collected in list order at tap time, so imgIndex points to the same
                    // image in the gallery.
                    for (ImageData imageData : imges) {
                        images.add(imageData.getImg());
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("extra_pics", images);
                    bundle.putInt("extra_image_index", imgIndex);
                    bundle.putSerializable("extra_comment", commentBean);
                    ((BaseActivity) context).navigateTo(GalleryUrlActivity.class, bundle);
                }
            });
            // The images are set after the click listener is attached.
            imageAdapter.setImages(imges);
        }
        // The listener field is read at click time, so setOnItemClickListener works before or
        // after setData.
        itemLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick();
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }


    /**
     * The callback carries no position or data. The caller must know which comment this view
     * shows.
     */
    public interface OnItemClickListener {
        void onItemClick();
    }

    /**
     * 初始化view
     */
    private void initView() {
        LayoutInflater flater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's views become children of this LinearLayout itself.
        flater.inflate(R.layout.view_goods_comment, this, true);
        setBackgroundColor(getResources().getColor(R.color.white));
        avatar = (SimpleDraweeView) findViewById(R.id.ivHead);
        nameText = (TextView) findViewById(R.id.tvName);
        levelIcon = (ImageView) findViewById(R.id.ivLevel);
        createTimeText = (TextView) findViewById(R.id.tvCreateTime);
        contentText = (TextView) findViewById(R.id.tvContent);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        itemLayout = findViewById(R.id.layoutItem);
        // Three columns. Rows stack vertically as more images are added.
        LinearLayoutManager layoutManager = new GridLayoutManager(context, 3);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }
}
