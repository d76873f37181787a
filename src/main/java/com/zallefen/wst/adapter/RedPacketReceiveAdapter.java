/*
 * Shows a list of records, each row with an image, name, comment, time, amount and a best-luck
 * icon. setItems replaces the list and addItems appends to it, and both then call
 * notifyDataChanged. onBindViewHolder fills only RedPacketReceiveViewHolder rows from the matching
 * record. Rows have no click handling.
 */
package com.zallefen.wst.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.RedPacketReveiveRecordData;
import com.zallefen.wst.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RedPacketReceiveAdapter extends HeaderFooterAdapter {
    /**
     * Never null: null input to setItems or addItems is replaced by an empty list before use.
     */
    private List<RedPacketReveiveRecordData> items = new ArrayList<>();
    private Context context;

    public RedPacketReceiveAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null argument appends nothing but still refreshes. Items go onto the list currently held,
     * which may be one passed to setItems.
     */
    public void addItems(List<RedPacketReveiveRecordData> items) {
        if (items == null) {
            items = new ArrayList<>();
        }
        this.items.addAll(items);
        notifyDataChanged();
    }

    public void setItems(List<RedPacketReveiveRecordData> items) {
        this.items = items != null ? items : new ArrayList<RedPacketReveiveRecordData>();
        notifyDataChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RedPacketReceiveViewHolder) {
            RedPacketReceiveViewHolder viewHolder = (RedPacketReceiveViewHolder) holder;
            final RedPacketReveiveRecordData data = items.get(position);
            // A null record returns before any view is set.
            if (data == null) return;
            // The image is requested on every bind, with no check against the last one loaded.
            ImageLoader.with(context).load(viewHolder.image, data.getImg(), R.mipmap.default_pic, R.mipmap.default_pic);
            // The name gets a trailing colon and the amount a leading "x", so an amount of 3 shows
            // as "x3".
            viewHolder.name.setText(data.getName() + ":");
            viewHolder.comment.setText(data.getComment());
            viewHolder.time.setText(data.getTime());
            viewHolder.amount.setText("x" + data.getAmount());
            // Any non-zero isBest value shows the icon. Both branches set visibility, so a
            // recycled row does not keep the previous state.
            if(data.getIsBest() == 0) {
                viewHolder.bestLuckIcon.setVisibility(View.GONE);
            }else {
                viewHolder.bestLuckIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RedPacketReceiveViewHolder(LayoutInflater.from(context).inflate(R.layout.item_redpacket_detail, parent, false));
    }

    class RedPacketReceiveViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView image;
        public TextView name;
        public TextView comment;
        public TextView time;
        public ImageView bestLuckIcon;
        public TextView amount;

        public RedPacketReceiveViewHolder(View itemView) {
            super(itemView);
            image = (SimpleDraweeView) itemView.findViewById(R.id.ivPic);
            name = (TextView) itemView.findViewById(R.id.tvName);
            comment = (TextView) itemView.findViewById(R.id.tvComment);
            time = (TextView) itemView.findViewById(R.id.tvTime);
            bestLuckIcon = (ImageView) itemView.findViewById(R.id.ivBestLuck);
            amount = (TextView) itemView.findViewById(R.id.tvAmount);
        }
    }
}
