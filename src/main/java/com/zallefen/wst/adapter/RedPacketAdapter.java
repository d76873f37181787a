/*
 * Shows a plain list of strings in a RecyclerView, one text row each, and reports which one was
 * tapped. setItems replaces the list and refreshes. onBindViewHolder sets the text, an optional
 * text size in pixels and a background, then on a tap hands the string itself to the
 * OnItemClickListener.
 */
package com.zallefen.wst.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallefen.wst.R;

import java.util.ArrayList;
import java.util.List;

public class RedPacketAdapter extends HeaderFooterAdapter<RedPacketAdapter.ItemViewHolder> {

    /**
     * Zero leaves the layout's own text size; any other value is applied in pixels on every bind.
     */
    private float textSize;
    private Context context;
    private List<String> items = new ArrayList<>();


    public RedPacketAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<String> items) {
        this.items = items == null ? new ArrayList<String>() : items;
        notifyDataChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_redpakcet_dialog, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        final String item = this.items.get(position);
        if (item == null) {
            return;
        }
        holder.textView.setText(item);
        if (textSize != 0) {
            holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        // A row whose text equals the localized cancel string gets a distinct background; every
        // other row is set back to white, because holders are recycled.
        if (context.getString(R.string.cancel).equals(item)) {
            holder.textView.setBackgroundColor(context.getResources().getColor(R.color.text_edit_weaken_color));
        } else {
            holder.textView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item);
                }
            }
        });
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tvTitle);
        }
    }

    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {

        /**
         * text is the exact string bound to the row, so a cancel row can be told apart by
         * comparing it with the cancel string.
         */
        void onItemClick(String text);

    }
}
