/*
 * Lists bank names as plain strings in a RecyclerView and passes the tapped name to an
 * OnBankClickListener. setItems swaps the list and calls notifyDataChanged. onBindViewHolder
 * writes the name into the tvTitle view of an item_bank row and applies the size from setTextSize
 * in pixels when that size is non-zero. setTextSize does not trigger a rebind itself, so it
 * affects rows bound after the call.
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

public class BankAdapter extends HeaderFooterAdapter<BankAdapter.BankViewHolder> {

    private Context context;
    private List<String> items = new ArrayList<>();
    /**
     * 0, the default, means the size from the layout is kept; any other value is a size in pixels.
     */
    private float textSize;
    private OnBankClickListener listener;

    public BankAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<String> items) {
        // A null argument becomes an empty list; otherwise the caller's list is stored as given.
        this.items = items == null ? new ArrayList<String>() : items;
        notifyDataChanged();
    }

    @Override
    public BankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_bank, parent, false);
        return new BankViewHolder(view);
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    @Override
    public void onBindViewHolder(BankViewHolder holder, int position) {
        // A null entry returns before anything is bound or any click handler is set.
        final String bank = items.get(position);
        if (bank == null) {
            return;
        }
        holder.titleView.setText(bank);
        // Example: after setTextSize(36f), each title bound afterwards is set to 36 px, not 36 sp.
        if (textSize != 0) {
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBankClick(bank);
                }
            }
        });
    }

    public class BankViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public BankViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tvTitle);
        }
    }

    public void setOnBankClickListener(OnBankClickListener listener) {
        this.listener = listener;
    }

    public interface OnBankClickListener {
        void onBankClick(String bank);
    }
}
