/*
 * Renders goods-card chat messages in the RongIM conversation list and handles taps on them. The
 * ProviderTag binds this provider to GoodsDataMessage content. newView inflates the card layout,
 * looks up its child views once and stores them in a ViewHolder set as the view's tag. bindView
 * later reads that tag and fills in the image, name, current price and market price from the
 * message. onItemClick opens a web page when the message carries a URL, and otherwise opens the
 * goods detail screen using the goods and subweb ids.
 */
package com.zallefen.wst.rong;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.activity.WebViewActivity;
import com.zallefen.wst.detail.GoodsDetailActivity;
import com.zallefen.wst.util.ImageLoader;
import com.zallefen.wst.view.PriceTextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

@ProviderTag(messageContent= GoodsDataMessage.class)
public class GoodsMessageItemProvider extends IContainerItemProvider.MessageProvider<GoodsDataMessage> {

    class ViewHolder
    {
        private View rootView;
        private SimpleDraweeView picView;
        private TextView nameView;
        private PriceTextView priceView, oldPriceView;
    }

    @Override
    public void bindView(View view, int i, GoodsDataMessage message, UIMessage uiMessage) {
        // The tag is set only in newView, so this cast relies on the view having been created by
        // this provider.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND){
            holder.rootView.setBackgroundColor(Color.WHITE);
        } else {
            holder.rootView.setBackgroundColor(Color.WHITE);
        }

        // With a null message nothing is rebound, and only the background is set.
        if(message != null){
            ImageLoader.getInstance(view.getContext()).load(holder.picView, message.getImg());
            holder.nameView.setText(message.getName());
            holder.priceView.setPrice(message.getShopPrice());
            holder.oldPriceView.setMarketPrice(message.getMarketPrice());
        }
    }

    @Override
    public Spannable getContentSummary(GoodsDataMessage goodsDataMessage) {
        return new SpannableString("商品信息");
    }

    @Override
    public void onItemClick(View view, int i, GoodsDataMessage message, UIMessage uiMessage) {
        if(message != null){
            Bundle args = new Bundle();
            // A null or empty URL selects the native detail screen, and any non-empty URL takes
            // precedence over the goods id.
            if(TextUtils.isEmpty(message.getUrl())){
                args.putString("extra_goods_id", message.getId());
                args.putString("extra_subweb_id", message.getSubwebId());
                Context context = view.getContext();
                // Navigation happens only when the view's context is a BaseActivity, and otherwise
                // the tap does nothing.
                if(context instanceof BaseActivity){
                    ((BaseActivity)context).navigateTo(GoodsDetailActivity.class, args);
                }
            } else {
                args.putString("extra_web_view_url", message.getUrl());
                Context context = view.getContext();
                if(context instanceof BaseActivity){
                    ((BaseActivity)context).navigateTo(WebViewActivity.class, args);
                }
            }
        }
    }

    @Override
    public View newView(Context context, ViewGroup root) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_rc_goods_message, null);
        ViewHolder holder = new ViewHolder();
        holder.rootView = view;
        holder.picView = (SimpleDraweeView) view.findViewById(R.id.ivPic);
        holder.nameView = (TextView) view.findViewById(R.id.tvName);
        holder.priceView = (PriceTextView) view.findViewById(R.id.tvPrice);
        holder.oldPriceView = (PriceTextView) view.findViewById(R.id.tvOldPrice);
        // Storing the holder as the tag lets bindView reuse the looked-up child views without
        // calling findViewById again.
        view.setTag(holder);

        return view;
    }
}
