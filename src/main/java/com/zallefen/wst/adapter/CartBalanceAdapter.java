/*
 * Lists balance options with a single-choice checkbox, like a radio group. selectedPosition,
 * starting at 0, is the one shared state: onBindViewHolder checks only the box whose position
 * matches it. Both click listeners go through setSelectedPosition, which stores the index and
 * refreshes so the old choice is unchecked. setBalances replaces the data and also triggers a
 * refresh.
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
import com.zallefen.wst.bean.CartBalanceData;

import java.util.ArrayList;
import java.util.List;

public class CartBalanceAdapter extends HeaderFooterAdapter {
    private Context context;
    private List<CartBalanceData> balances;
    private int selectedPosition = 0;

    public CartBalanceAdapter(Context context){
        this.context = context;
        balances = new ArrayList<>();
    }

    /**
     * There is no range check; a position past the end of the list just leaves every box
     * unchecked.
     */
    public void setSelectedPosition(int position){
        selectedPosition = position;
        notifyDataChanged();
    }

    public int getSelectedPosition(){
        return selectedPosition;
    }

    @Override
    public int getItemCount() {
        return balances.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CartBalanceData balance = balances.get(position);
        if(balance == null){
            return;
        }
        final BalanceViewHolder balanceViewHolder = (BalanceViewHolder) holder;
        balanceViewHolder.titleView.setText(balance.getTitle());
        // The count is followed by the piece unit string, so a count of 3 shows as "3" plus that
        // string.
        balanceViewHolder.countView.setText(balance.getCount() + context.getString(R.string.piece));
        if(position == selectedPosition){
            balanceViewHolder.selectBox.setChecked(true);
        }else {
            balanceViewHolder.selectBox.setChecked(false);
        }
        balanceViewHolder.selectBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox toggles itself when clicked, so tapping the already-selected box
                // would uncheck it. Checking it again here keeps exactly one choice, and the
                // selection cannot be cleared by tapping.
                if(selectedPosition != position){
                    setSelectedPosition(position);
                }else {
                    balanceViewHolder.selectBox.setChecked(true);
                }
            }
        });
        balanceViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the row selects it; repeated taps on the selected row skip
                // the refresh.
                if(selectedPosition != position){
                    setSelectedPosition(position);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_cart_balance, parent, false);
        return new BalanceViewHolder(view);
    }

    /**
     * Null becomes an empty list. selectedPosition is not reset here, so it may point past the end
     * of the new data.
     */
    public void setBalances(List<CartBalanceData> list){
        if(list == null){
            list = new ArrayList<>();
        }
        balances = list;
        notifyDataChanged();
    }

    class BalanceViewHolder extends RecyclerView.ViewHolder{
        public CheckBox selectBox;
        public TextView titleView;
        public TextView countView;

        public BalanceViewHolder(View itemView) {
            super(itemView);
            selectBox = (CheckBox) itemView.findViewById(R.id.cbSelect);
            titleView = (TextView) itemView.findViewById(R.id.tvTitle);
            countView = (TextView) itemView.findViewById(R.id.tvCount);
        }
    }
}
