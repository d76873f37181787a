/*
 * Lists promotions as rows with a check box and tip text, and reports row taps to an optional
 * listener along with the item and its position. The check state is not stored: position 0 is
 * always drawn checked and every other row unchecked, whatever was tapped. setPromotions swaps in
 * a new list, turning null into an empty one, and asks the base adapter to refresh.
 */
package com.zallefen.wst.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zallefen.wst.R;
import com.zallefen.wst.bean.PromotionData;

import java.util.ArrayList;
import java.util.List;

public class PromotionAdapter extends HeaderFooterAdapter<RecyclerView.ViewHolder> {

    private List<PromotionData> promotions = new ArrayList<>();
    private OnPromotionClickListener onPromotionClickListener;

    public PromotionAdapter(Context context) {

    }

    @Override
    public int getItemCount() {
        return promotions.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, final int position) {
        final PromotionViewHolder holder = (PromotionViewHolder) h;

        final PromotionData promotionData = promotions.get(position);
        // A null entry returns before any view is touched, the click listener included.
        if (promotionData == null) return;

        // With three promotions, for example, only the first row's box is checked after binding.
        if (position == 0) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        holder.contentText.setText(promotionData.getPromotionTip());

        // The position passed is the one captured at bind time, together with that row's
        // PromotionData.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPromotionClickListener != null) {
                    onPromotionClickListener.onPromotionClick(promotionData, position);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating from the parent's context gives the row the RecyclerView's theme.
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_promotion, parent, false);
        return new PromotionViewHolder(itemView);
    }

    public void setPromotions(List<PromotionData> promotions) {
        this.promotions = promotions == null ? new ArrayList<PromotionData>() : promotions;
        notifyDataChanged();
    }

    public void setOnPromotionClickListener(OnPromotionClickListener onPromotionClickListener) {
        this.onPromotionClickListener = onPromotionClickListener;
    }

    /**
     * Non-static inner class whose private fields onBindViewHolder reads directly.
     */
    class PromotionViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private TextView contentText;

        public PromotionViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.cbSelect);
            contentText = (TextView) itemView.findViewById(R.id.tvContent);
        }
    }

    public interface OnPromotionClickListener {
        void onPromotionClick(PromotionData promotionData, int position);
    }

}
