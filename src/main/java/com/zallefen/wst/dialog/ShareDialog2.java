/*
 * Shows a bottom-anchored grid of share targets chosen from a ShareBean. onCreate sizes the window
 * to the display width, applies an optional column count and calls setupItems. setupItems picks
 * entries from the bean's platform string and appends any extra items. A tap sends the bean
 * through ShareUtil2 for the matching platform, notifies the OnShareListener, reports the share to
 * the server unless the entry is delete or edit, and then dismisses. The context must be an
 * Activity, because it is cast to read the display metrics.
 */
package com.zallefen.wst.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.ShareBean;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.ShareUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareDialog2 extends Dialog {

    /**
     * -1 keeps the column count from the layout; only positive values are applied in onCreate.
     */
    private int columns = -1;
    private ArrayList<ShareItem> shareItems;
    /**
     * Filled by addExtraItems and appended after the built-in entries, so extra items must be
     * added before onCreate runs setupItems.
     */
    private ArrayList<ShareItem> extraItems;
    private GridView gridView;
    private Context context;
    private ShareBean shareBean;
    private OnShareListener listener;

    public ShareDialog2(Context context, ShareBean shareBean) {
        super(context, R.style.shareDialog);
        this.context = context;
        this.shareBean = shareBean;
        // Back closes the grid without sharing or reporting.
        setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);

        Window window = getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        // The metrics come from the context cast to Activity; any other Context type throws
        // ClassCastException.
        DisplayMetrics d = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(d); // 获取屏幕宽、高用
        // The display width in pixels from those metrics.
        p.width = d.widthPixels; // 宽度充满全屏
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogBottomStyle);
        gridView = (GridView) findViewById(R.id.gvShare);
        if (columns > 0) {
            gridView.setNumColumns(columns);
        }
        // Without a bean no entries are added, because setupItems reads the bean's platform; a
        // toast is shown instead and the grid stays empty.
        if (shareBean != null) {
            setupItems();
        } else {
            CommonUtils.showToast(context, context.getString(R.string.share_null));
        }
    }

    /**
     * Sends a shareActive request to the share service with one map argument; both callbacks are
     * empty, so the outcome has no effect on the dialog.
     */
    private void reportShare(int source) {
        if (shareBean == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // An empty shareParam falls back to type fields: Special sends only the type, and
        // CommunityCollage adds activeId and goodsId. Any other type sends no identifying field,
        // only source if it is set. A non-empty shareParam is sent alone instead of these.
        if (TextUtils.isEmpty(shareBean.getShareParam())) {
            if ("Special".equals(shareBean.getType())) {
                //特卖分享
                map.put("type", "Special");

            } else if ("CommunityCollage".equals(shareBean.getType())) {//社区拼团分享
                map.put("type", "CommunityCollage");
                map.put("activeId", shareBean.getActiveId());
                map.put("goodsId", shareBean.getGoodsId());
            }

        } else {
            map.put("shareParam", shareBean.getShareParam());
        }
        // A source of 0 is left out of the map. The click handler sets 1 for WeChat friends and 2
        // for Moments, so QQ, Weibo and extra items report no source key.
        if (source != 0) {
            map.put("source", String.valueOf(source));
        }

        // The request takes its arguments as an array; here it holds just the map.
        Object[] objects = new Object[1];
        objects[0] = map;
        ApiClient.request(ApiConstants.SHARE_SERVICE, "shareActive", objects, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String method, Object[] args) {

            }

            @Override
            public void onError(String method, Throwable error) {

            }
        });
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void setupItems() {
        // Created once and never cleared, so a second call appends a second set of entries.
        if (shareItems == null) {
            shareItems = new ArrayList<>();
        }
        // Every candidate entry is built, but only those chosen below are shown.
        ShareItem wechatItem = new ShareItem(R.mipmap.share_friend, R.string.share_wechat);
        ShareItem friendsItem = new ShareItem(R.mipmap.share_friends, R.string.share_wechat_moments);
        ShareItem zoneItem = new ShareItem(R.mipmap.share_zone, R.string.share_zone);
        ShareItem qqItem = new ShareItem(R.mipmap.share_qq, R.string.share_qq);
        ShareItem sinaItem = new ShareItem(R.mipmap.share_sina, R.string.share_sina);
        ShareItem delteItem = new ShareItem(R.mipmap.share_delete, R.string.share_delete);
        ShareItem editItem = new ShareItem(R.mipmap.share_edit, R.string.share_edit);

        String platform = shareBean.getPlatform();

        if (!TextUtils.isEmpty(platform)) {

            // A case-insensitive substring match. For example, platform "wx,moments" becomes
            // "WX,MOMENTS" and adds the WeChat and Moments entries. The grid order is always
            // WeChat, Moments, edit, delete, whatever order the string uses. The edit entry needs
            // the substring "EDITE".
            if (platform.toUpperCase().contains("WX")) {
                shareItems.add(wechatItem);
            }

            if (platform.toUpperCase().contains("MOMENTS")) {
                shareItems.add(friendsItem);
            }

            if (platform.toUpperCase().contains("EDITE")) {
                shareItems.add(editItem);
            }

            if (platform.toUpperCase().contains("DELETE")) {
                shareItems.add(delteItem);
            }


        } else {
            // A null or empty platform defaults to the WeChat and Moments entries.
            shareItems.add(wechatItem);
            shareItems.add(friendsItem);
        }


        // Extra items come after the built-in entries in the grid.
        if (!CollectionUtils.isEmpty(extraItems)) {
            shareItems.addAll(extraItems);
        }


        // The adapter keeps the same list object, so grid positions match indexes into shareItems.
        ShareGridAdapter adapter = new ShareGridAdapter(context, shareItems);
        gridView.setAdapter(adapter);
        gridView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // The tapped entry is looked up by grid position in the same list the
                        // adapter shows.
                        ShareItem shareItem = shareItems.get(position);
                        // Entries are identified by their title resource id, so an extra item with
                        // one of these ids shares with that platform.
                        int titleId = shareItem.titleRes;
                        int source = 0;

                        // Only the four platform titles call ShareUtil2; delete, edit and other
                        // extra items skip sharing.
                        if (titleId == R.string.share_wechat_moments) {
                            //微信朋友圈
                            source = 2;
                            ShareUtil2.share(context, WechatMoments.NAME, shareBean);
                        } else if (titleId == R.string.share_wechat) {
                            //微信好友
                            source = 1;
                            ShareUtil2.share(context, Wechat.NAME, shareBean);
                        } else if (titleId == R.string.share_qq) {
                            //qq分享
                            ShareUtil2.share(context, QQ.NAME, shareBean);
                        } else if (titleId == R.string.share_sina) {
                            ShareUtil2.share(context, SinaWeibo.NAME, shareBean);
                            //微博分享
                        }

                        // The listener hears every tap, including delete, edit and extra items.
                        if (listener != null) {
                            listener.onShare(shareItem);
                        }

                        //分享数据统计
                        if (titleId != R.string.share_delete && titleId != R.string.share_edit) {
                            // Reported for everything except delete and edit, so an extra item is
                            // reported too, with no source.
                            reportShare(source);
                        }
                        // Dismissed last, after sharing, notifying and reporting have started.
                        dismiss();
                    }
                });
    }

    public void addExtraItems(List<ShareItem> items) {
        if (extraItems == null) {
            extraItems = new ArrayList<>();
        }
        // Precondition: the list is non-null, because addAll throws NullPointerException on null.
        extraItems.addAll(items);
    }

    public void setOnShareListener(OnShareListener listener) {
        this.listener = listener;
    }

    /**
     * Holds an icon and a title resource id; the title id also serves as the entry's identity in
     * the click handler.
     */
    public static class ShareItem {
        public int iconRes;
        public int titleRes;

        public ShareItem(int iconRes, int titleRes) {
            this.iconRes = iconRes;
            this.titleRes = titleRes;
        }

        public int getIconRes() {
            return iconRes;
        }
    }

    /**
     * Binds ShareItem entries to grid cells, reusing each cell's views through a holder kept in
     * the view tag.
     */
    public class ShareGridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<ShareItem> items;
        private Context context;

        public ShareGridAdapter(Context context, ArrayList<ShareItem> items) {
            this.items = items;
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list shows as an empty grid.
            return (items != null) ? items.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id; no stable ids exist.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ShareItemViewHolder holder;
            // New cells are inflated once and tagged with their holder; recycled cells reuse that
            // holder, so findViewById is skipped.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_gridview_share,
                        null);
                holder = new ShareItemViewHolder();
                RelativeLayout layoutShare = (RelativeLayout) convertView
                        .findViewById(R.id.layoutShare);
                holder.iconView = (ImageView) convertView
                        .findViewById(R.id.ivShareIcon);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.tvShareName);
                convertView.setTag(holder);
            } else {
                holder = (ShareItemViewHolder) convertView.getTag();
            }
            ShareItem item = items.get(position);
            // The icon is set as the view's background, not its image.
            holder.iconView.setBackgroundResource(item.iconRes);
            holder.nameView.setText(context.getResources().getText(
                    item.titleRes));
            return convertView;
        }

        class ShareItemViewHolder {
            public ImageView iconView;
            public TextView nameView;
        }
    }

    public interface OnShareListener {
        void onShare(ShareItem item);
    }

}
