/*
 * Drives the goods detail page as one RecyclerView whose rows come from a single list of mixed
 * objects. Each object's class, and for placeholders its numeric type, picks the row kind: a
 * comment summary header, single comments, an all-comments link, section titles, a WebView showing
 * the detail page, and suggested goods. Callers fill the list from getItems and refresh the
 * adapter. getItemViewType maps each item to an ItemType ordinal, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills it, while the span lookup installed on attach puts
 * goods side by side. Taps go out through OnGoodsDetailClickListener, and the web row receives its
 * HTML string through a JavaScript bridge.
 */
package com.zallefen.wst.detail.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.AppConfig;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.MyApplication;
import com.zallefen.wst.R;
import com.zallefen.wst.activity.GalleryUrlActivity;
import com.zallefen.wst.adapter.HeaderFooterAdapter;
import com.zallefen.wst.bean.AdapterPlaceholderData;
import com.zallefen.wst.bean.CommentBean;
import com.zallefen.wst.bean.CommentListData;
import com.zallefen.wst.bean.GoodsData;
import com.zallefen.wst.bean.GoodsDetailCommentData;
import com.zallefen.wst.bean.ImageData;
import com.zallefen.wst.bean.UserData;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.DeviceInfo;
import com.zallefen.wst.util.ImageLoader;
import com.zallefen.wst.view.PriceTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情页面使用的Adapter
 */
public class GoodsDetailAdapter extends HeaderFooterAdapter {

    /**
     * The ordinals serve as view type numbers in getItemViewType, onCreateViewHolder and the span
     * lookup, so reordering the constants renumbers all of them together.
     */
    public static enum ItemType {
        COMMENT_TOP,
        COMMENT,
        COMMENT_BOTTOM,
        FAVORITE_TITLE,
        DETAIL_TITLE,
        WEBVIEW,
        FAVORITE_GOODS
    }


    private Context context;
    /**
     * Holds objects of unrelated classes; only GoodsDetailCommentData, CommentListData, GoodsData,
     * AdapterPlaceholderData and String get a row kind here.
     */
    private List<Object> items = new ArrayList<>();

    /**
     * Returns the live list itself, so callers add and remove items directly and then have to
     * notify the adapter for the change to show.
     */
    public List<Object> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run by class in order; for example [GoodsDetailCommentData, CommentListData,
        // placeholder 1, placeholder 3, String] yields COMMENT_TOP, COMMENT, COMMENT_BOTTOM,
        // DETAIL_TITLE, WEBVIEW, which are 0, 1, 2, 4 and 5.
        Object item = items.get(position);
        if (item instanceof GoodsDetailCommentData) {
            return ItemType.COMMENT_TOP.ordinal();
        } else if (item instanceof CommentListData) {
            return ItemType.COMMENT.ordinal();
        } else if (item instanceof GoodsData) {
            return ItemType.FAVORITE_GOODS.ordinal();
        } else if (item instanceof AdapterPlaceholderData) {
            // A placeholder carries only a number: 1 maps to COMMENT_BOTTOM, 2 to FAVORITE_TITLE
            // and 3 to DETAIL_TITLE, and any other number falls through to the superclass.
            int type = ((AdapterPlaceholderData)item).getType();
            if (type == 1) {
                return ItemType.COMMENT_BOTTOM.ordinal();
            } else if (type == 2) {
                return ItemType.FAVORITE_TITLE.ordinal();
            } else if (type == 3) {
                return ItemType.DETAIL_TITLE.ordinal();
            }
        } else if (item instanceof String) {
            return ItemType.WEBVIEW.ordinal();
        }
        // Reached for placeholders with another number and for items of any other class.
        return super.getItemViewType(position);
    }

    public GoodsDetailAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onAttachedToRecyclerView (final RecyclerView recyclerView) {
        // The layout manager is read once, when the adapter is attached, so it has to be set on
        // the RecyclerView first; a manager that is not a GridLayoutManager gets no span lookup.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                     // goods take one span each, every other row spans the full width
                     return getItemViewType(position - getHeaderCount()) == ItemType.FAVORITE_GOODS.ordinal() ? 1 : gridLayoutManager.getSpanCount();
                }
            });
        }
    }

    @Override
    public void onBindViewHolder (RecyclerView.ViewHolder holder, int position) {
        // Rows are matched by holder class, and each branch also checks the item's class before
        // casting, so an item of the wrong class leaves the holder unchanged.
        final Object item = items.get(position);
        if (holder instanceof CommentTopViewHolder) {
            CommentTopViewHolder topHolder = (CommentTopViewHolder)holder;
            if (item instanceof GoodsDetailCommentData) {
                GoodsDetailCommentData data = (GoodsDetailCommentData)item;
                // The rate and its title show only when the summary holds at least one comment; an
                // empty count shows zero, while a count of "12" shows 评价（12）.
                if (!CollectionUtils.isEmpty(data.getList())) {
                    topHolder.rateText.setVisibility(View.VISIBLE);
                    topHolder.rateTitleText.setVisibility(View.VISIBLE);
                    topHolder.rateText.setText(data.getRate());
                } else {
                    topHolder.rateText.setVisibility(View.GONE);
                    topHolder.rateTitleText.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(data.getCount())) {
                    topHolder.commentCountText.setText("评价（" + data.getCount() + "）");
                } else {
                    topHolder.commentCountText.setText("评价（0）");
                }
                // Tapping anywhere on the header calls onCommentsClick, the same callback as the
                // all-comments link below.
                topHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null) {
                            clickListener.onCommentsClick();
                        }
                    }
                });
            }
        } else if (holder instanceof CommentItemViewHolder) {
            // Binds like a CommentAdapter row, but sets no click on the row itself.
            if (item instanceof CommentListData) {
                CommentListData data = (CommentListData)item;
                final CommentItemViewHolder itemHolder = (CommentItemViewHolder)holder;

                final CommentBean comment = data.getComment();
                final UserData user = data.getUser();
                if (user != null) {
                    String img = user.getImg();
                    // The tag check skips reloading an avatar whose URL this view already shows.
                    String tag = (String)itemHolder.headImage.getTag();
                    if (TextUtils.isEmpty(tag) || !tag.equals(img)) {
                        itemHolder.headImage.setTag(img);
                        ImageLoader.with(context)
                                .load(itemHolder.headImage, img, R.mipmap.icon_personal_default, R.mipmap.icon_personal_default);
                    }
                    itemHolder.nameText.setText(user.getName());
                    // Only level 3 shows the badge; any other value hides it.
                    if (user.getLevel() == 3) {
                        itemHolder.levelImage.setVisibility(View.VISIBLE);
                        itemHolder.levelImage.setImageResource(R.mipmap.icon_level_vip);
                    } else {
                        itemHolder.levelImage.setVisibility(View.GONE);
                    }
                } else {
                    itemHolder.headImage.setTag(null);
                    itemHolder.headImage.setImageResource(R.mipmap.icon_personal_default);
                    itemHolder.nameText.setText("");
                    itemHolder.levelImage.setVisibility(View.GONE);
                }

                if (comment != null) {
                    itemHolder.createTimeText.setText(comment.getCreateTime());
                    if (TextUtils.isEmpty(comment.getContent())) {
                        itemHolder.contentText.setVisibility(View.GONE);
                    } else {
                        itemHolder.contentText.setText(comment.getContent());
                        itemHolder.contentText.setVisibility(View.VISIBLE);
                    }
                    itemHolder.ratingBar.setRating(comment.getRank());
                    final ArrayList<ImageData> images = comment.getImgs();
                    // Each bind makes a new photo adapter for this row and stores it in the shared
                    // field, replacing the one from whichever row was bound before.
                    imageAdapter = new CommentImageAdapter(context);
                    itemHolder.imageList.setAdapter(imageAdapter);

                    imageAdapter.setOnImageClickListener(new CommentImageAdapter.OnImageClickListener() {
                        @Override
                        public void onImageClick(int position) {
                            // Built when a photo is tapped: the comment's photo URLs, the tapped
                            // index and the comment itself go to GalleryUrlActivity, and the cast
                            // requires the context to be a BaseActivity.
                            ArrayList<String> pics = new ArrayList<>();
                            for (ImageData data : images) {
                                pics.add(data.getImg());
                            }
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("extra_pics", pics);
                            bundle.putInt("extra_image_index", position);
                            bundle.putSerializable("extra_comment", comment);
                            ((BaseActivity)context).navigateTo(GalleryUrlActivity.class, bundle);
                        }
                    });

                    imageAdapter.setImages(images);

                    if (!TextUtils.isEmpty(comment.getCommentOffice())) {
                        itemHolder.officeLayout.setVisibility(View.VISIBLE);
                        itemHolder.officeText.setText(comment.getCommentOffice());
                        itemHolder.mutileTimeText.setText(comment.getMutileTime());
                    } else {
                        itemHolder.officeLayout.setVisibility(View.GONE);
                    }
                }
            }
        } else if (holder instanceof CommentBottomViewHolder) {
            CommentBottomViewHolder commentBottomViewHolder = (CommentBottomViewHolder)holder;
            // Only the link text is clickable here, and it leads to onCommentsClick like the
            // header does.
            commentBottomViewHolder.allCommentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onCommentsClick();
                    }
                }
            });
        } else if (holder instanceof GoodsViewHolder) {
            GoodsViewHolder goodsHolder = (GoodsViewHolder)holder;
            if (item instanceof  GoodsData) {
                final GoodsData goodsData = (GoodsData)item;
                goodsHolder.nameText.setText(goodsData.getName());
                goodsHolder.shopPriceView.setShopPrice(goodsData.getShopPrice());
                goodsHolder.marketPriceView.setMarketPrice(goodsData.getMarketPrice());
                String imgUrl = goodsData.getImg();
                String tag = (String)goodsHolder.imageView.getTag();
                // The image reloads only when the URL differs from the one this view last loaded.
                if (TextUtils.isEmpty(tag) || !tag.equals(imgUrl)) {
                    goodsHolder.imageView.setTag(imgUrl);
                    ImageLoader.with(context).load(goodsHolder.imageView, imgUrl, R.mipmap.default_pic, R.mipmap.default_pic);
                }
                // A value of 0 hides the new-people badge; any other value shows it.
                if (goodsData.getIsNewPeople() == 0) {
                    goodsHolder.newPeopleImage.setVisibility(View.GONE);
                } else {
                    goodsHolder.newPeopleImage.setVisibility(View.VISIBLE);
                }
                goodsHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Goods without an id do nothing when tapped, so onGoodsClick only ever
                        // receives a non-empty id.
                        if (!TextUtils.isEmpty(goodsData.getId()) && clickListener != null) {
                            clickListener.onGoodsClick(goodsData.getId());
                        }
                    }
                });
            }
        } else if (holder instanceof TitleViewHolder) {
            TitleViewHolder titleViewHolder = (TitleViewHolder)holder;
            // Both title kinds share one holder class and layout, so the text is chosen by reading
            // the view type of this position again.
            if (getItemViewType(position) == ItemType.FAVORITE_TITLE.ordinal()) {
                titleViewHolder.titleText.setText(context.getString(R.string.maybe_you_also_like));
            } else if (getItemViewType(position) == ItemType.DETAIL_TITLE.ordinal()) {
                titleViewHolder.titleText.setText(context.getString(R.string.goods_detail));
            }
        } else if (holder instanceof WebViewHolder) {
            WebViewHolder webViewHolder = (WebViewHolder)holder;
            if (item instanceof String) {
                String html = (String)item;
                // The item's string is not loaded as the page; it is handed to the page through
                // the bridge set up here, and the page itself comes from ApiConstants.detailUrl
                // with the extra headers.
                loadWebContent(webViewHolder.webView, html);
                webViewHolder.webView.loadUrl(ApiConstants.detailUrl, headers);
            }
        }
    }

    /**
     * Overwritten on each comment bind, so it refers only to the last bound row's photo adapter.
     */
    private CommentImageAdapter imageAdapter;
    /**
     * Sent as extra HTTP request headers when the detail URL is loaded.
     */
    final android.support.v4.util.ArrayMap<String, String> headers = new android.support.v4.util.ArrayMap<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
        // Both title kinds inflate the same layout; a view type outside ItemType gets null.
        if (viewType == ItemType.COMMENT_TOP.ordinal()) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_goods_comment_top, parent, false);
            return new CommentTopViewHolder(view);
        } else if (viewType == ItemType.COMMENT.ordinal()) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_goods_comment, parent, false);
            return new CommentItemViewHolder(view);
        } else if (viewType == ItemType.COMMENT_BOTTOM.ordinal()) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_goods_comment_bottom, parent, false);
            return new CommentBottomViewHolder(view);
        } else if (viewType == ItemType.FAVORITE_TITLE.ordinal()) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_goods_detail_title, parent, false);
            return new TitleViewHolder(view);
        } else if (viewType == ItemType.FAVORITE_GOODS.ordinal()) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_guess_goods, parent, false);
            return new GoodsViewHolder(view);
        } else if (viewType == ItemType.DETAIL_TITLE.ordinal()) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_goods_detail_title, parent, false);
            return new TitleViewHolder(view);
        } else if (viewType == ItemType.WEBVIEW.ordinal()) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_goods_detail_web, parent, false);
            return new WebViewHolder(view);
        }
        return null;
    }

    class CommentTopViewHolder extends RecyclerView.ViewHolder {
        private TextView rateText;
        private TextView rateTitleText;
        private TextView commentCountText;
        public CommentTopViewHolder(View itemView) {
            super(itemView);
            commentCountText = (TextView)itemView.findViewById(R.id.tvCommentCount);
            rateText = (TextView)itemView.findViewById(R.id.tvRate);
            rateTitleText = (TextView)itemView.findViewById(R.id.tvRateTitle);
        }
    }

    class CommentItemViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView headImage;
        private TextView nameText;
        private ImageView levelImage;
        private TextView createTimeText;
        private TextView contentText;
        private TextView mutileTimeText;
        private TextView officeText;
        private View officeLayout;
        private RatingBar ratingBar;
        private RecyclerView imageList;

        public CommentItemViewHolder(View view) {
            super(view);
            headImage = (SimpleDraweeView)view.findViewById(R.id.ivHead);
            nameText = (TextView)view.findViewById(R.id.tvName);
            levelImage = (ImageView)view.findViewById(R.id.ivLevel);
            createTimeText = (TextView)view.findViewById(R.id.tvCreateTime);
            contentText = (TextView)view.findViewById(R.id.tvContent);
            mutileTimeText = (TextView)view.findViewById(R.id.tvMutileTime);
            officeText = (TextView)view.findViewById(R.id.tvCommentOffice);
            officeLayout = view.findViewById(R.id.layoutCommentOffice);
            ratingBar = (RatingBar)view.findViewById(R.id.ratingBar);
            imageList = (RecyclerView)view.findViewById(R.id.recyclerView);
            // Photos go three to a row, scrolling vertically.
            LinearLayoutManager linearLayoutManager = new GridLayoutManager(context, 3);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            imageList.setLayoutManager(linearLayoutManager);
        }
    }

    class CommentBottomViewHolder extends RecyclerView.ViewHolder {
        private TextView allCommentText;
        public CommentBottomViewHolder(View view) {
            super(view);
            allCommentText = (TextView)view.findViewById(R.id.tvBtnAllComment);
        }
    }

    class GoodsViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView imageView;
        private TextView nameText;
        private PriceTextView shopPriceView;
        private PriceTextView marketPriceView;
        private ImageView newPeopleImage;

        public GoodsViewHolder(View view) {
            super(view);
            imageView = (SimpleDraweeView) view.findViewById(R.id.ivPic);
            nameText = (TextView) view.findViewById(R.id.tvName);
            shopPriceView = (PriceTextView) view.findViewById(R.id.tvPrice);
            marketPriceView = (PriceTextView) view.findViewById(R.id.tvOldPrice);
            newPeopleImage = (ImageView)view.findViewById(R.id.ivNewPeople);
        }
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        public TitleViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.tvTitle);
        }
    }

    class WebViewHolder extends RecyclerView.ViewHolder {
        private WebView webView;
        public WebViewHolder(View view) {
            super(view);
            // The root of the inflated layout is cast directly, so that root has to be a WebView.
            webView = (WebView)view;
        }
    }

    public void setClickListener(OnGoodsDetailClickListener listener) {
        clickListener = listener;
    }

    /**
     * Runs on every bind of the web row, so the settings, bridge and client are applied again each
     * time.
     */
    private void loadWebContent(WebView contentWebView, final String html) {
        WebSettings setting = contentWebView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        // When online the page is always fetched fresh; when offline a cached copy is used if
        // present, otherwise the network is tried.
        if (CommonUtils.isNetworkConnected(context)) {
            setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        String ua = setting.getUserAgentString();
        // The app version name, network type and package name are appended to the user agent the
        // settings currently hold, in the form " wst-Android/<version> NetType/<type>
        // app/<package>".
        ua += " wst-Android/" + CommonUtils.getAppVersionName() + " NetType/" + DeviceInfo.getNetType() + " app/" + MyApplication.getInstance().getPackageName();
        setting.setUserAgentString(ua);
        setting.setDomStorageEnabled(true);
        setting.setDatabaseEnabled(true);
        setting.setSavePassword(false);
        String databasePath;
        // Both branches yield the app's files directory followed by webcache, which is then used
        // for both the database and the app cache.
        if (Environment.getExternalStorageState().equals("mounted")) {
            databasePath = MyApplication.getInstance().getFilesDir().getAbsolutePath()
                    + File.separator + "webcache";
        } else {
            databasePath = MyApplication.getInstance().getFilesDir()
                    .getAbsolutePath()
                    + "/webcache";
        }
        setting.setDatabasePath(databasePath);
        setting.setAppCachePath(databasePath);
        // Mixed content mode exists from Lollipop on; compatibility mode lets a secure page load
        // some insecure resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            contentWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging is switched on only when AppConfig.isDebug is set, on KitKat or
            // later; the call is static and covers every WebView in the process.
            if (AppConfig.isDebug) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
        setting.setAppCacheEnabled(true);

        // Page script reaches the item's HTML string by calling androidJSBridge.getHTMLInfo().
        contentWebView.addJavascriptInterface(new JsBridge(context, html), "androidJSBridge");
        contentWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String s, Bitmap bitmap) {
                super.onPageStarted(view, s, bitmap);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public void onLoadResource(WebView web, String s) {
                super.onLoadResource(web, s);
            }

            @Override
            public void onPageFinished(WebView web, String s) {
                super.onPageFinished(web, s);
                // After loading, the view's height is set from its content height so the whole
                // page fits in its list row; a content height of 0 leaves it unchanged, and 800
                // sets it to CommonUtils.dpToPx(800).
                contentWebView.measure(View.MeasureSpec.AT_MOST, View.MeasureSpec.AT_MOST);
                ViewGroup.LayoutParams params = contentWebView.getLayoutParams();
                int h = contentWebView.getContentHeight();

                if (h > 0) {
                    params.height = CommonUtils.dpToPx(h);
                    contentWebView.setLayoutParams(params);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                try {
                    // URLs with the bmtj: scheme go to the system as a view intent; if that
                    // throws, for example when no app can handle it, false lets the WebView handle
                    // the URL itself.
                    if (url.startsWith("bmtj:")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                                .parse(url));
                        context.startActivity(intent);
                        return true;
                    }
                } catch (Exception ex) {
                    return false;
                }
                // Every other link loads inside this same WebView instead of opening another app.
                webView.loadUrl(url);
                return true;
            }
        });
        // Removes the interfaces some older system WebViews add under these names, so they are not
        // reachable from page script.
        contentWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        contentWebView.removeJavascriptInterface("accessibilityTraversal");
        contentWebView.removeJavascriptInterface("accessibility");
    }

    private OnGoodsDetailClickListener clickListener;
    /**
     * onCommentsClick fires from the comment header and from the all-comments link; onGoodsClick
     * receives the tapped goods' id.
     */
    public interface OnGoodsDetailClickListener {
        void onCommentsClick();
        void onGoodsClick(String goodsId);
    }

    public class JsBridge {

        String html;
        JsBridge(Context context, String html) {
            this.html = html;
        }

        @JavascriptInterface
        public String getHTMLInfo() {
            // A null string reaches the page as empty text.
            return html != null ? html : "";
        }
    }
}
