/*
 * Shows balance change records in a RecyclerView, one row per BalanceRecordBean, and reports row
 * taps to an OnRecordClickListener. setRecords replaces the backing list and appendRecords extends
 * it; both then call the base class's notifyDataChanged. onCreateViewHolder inflates
 * item_balance_record into a RecordViewHolder, and onBindViewHolder fills that holder from the
 * record at the same index. Only rows whose record has a non-empty go type get a click handler.
 * The listener field is read at tap time, so it may be set before or after binding.
 */
package com.zallefen.wst.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallefen.wst.R;
import com.zallefen.wst.bean.BalanceRecordBean;

import java.util.ArrayList;
import java.util.List;

public class BalanceRecordAdapter extends HeaderFooterAdapter {
    private Context context;
    /**
     * Starts empty so getItemCount is 0 before any data arrives; setRecords keeps the caller's
     * list itself as this field.
     */
    private List<BalanceRecordBean> records = new ArrayList<>();
    private OnRecordClickListener listener;

    public BalanceRecordAdapter(Context context) {
        this.context = context;
    }

    public void setRecords(List<BalanceRecordBean> records) {
        // A null argument becomes an empty list, so getItemCount and get never run on null.
        this.records = records == null ? new ArrayList<BalanceRecordBean>() : records;
        notifyDataChanged();
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // position indexes records directly, and a null entry leaves the row as it was last bound.
        final BalanceRecordBean record = records.get(position);
        if (record == null) {
            return;
        }
        // The cast holds because onCreateViewHolder only ever creates RecordViewHolder instances.
        RecordViewHolder recordHolder = (RecordViewHolder) holder;

        if (!TextUtils.isEmpty(record.getRemark())) {
            recordHolder.remarkView.setText(record.getRemark());
        }
        if (!TextUtils.isEmpty(record.getName())) {
            recordHolder.nameView.setText(record.getName());
            recordHolder.nameView.setVisibility(View.VISIBLE);
        } else {
            recordHolder.nameView.setVisibility(View.GONE);
        }
        // The refuse reason takes precedence over the phone number: a record with both shows only
        // the reason, and a record with neither hides the content view.
        if (!TextUtils.isEmpty(record.getRefuseReason())) {
            recordHolder.contentView.setText(record.getRefuseReason());
            recordHolder.contentView.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(record.getTel())) {
            recordHolder.contentView.setText(record.getTel());
            recordHolder.contentView.setVisibility(View.VISIBLE);
        } else {
            recordHolder.contentView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(record.getUpdateMoney())) {
            recordHolder.moneyView.setText(record.getUpdateMoney());
            // The sign picks the colour: "-15.00" contains a minus and gets text_main_color, while
            // "15.00" gets theme_main_color.
            if (record.getUpdateMoney().contains("-")) {
                recordHolder.moneyView.setTextColor(context.getResources().getColor(R.color.text_main_color));
            } else {
                recordHolder.moneyView.setTextColor(context.getResources().getColor(R.color.theme_main_color));
            }
        } else {
            // An empty amount clears the text so a reused row does not keep the amount of the
            // record it showed before.
            recordHolder.moneyView.setText("");
        }
        if (!TextUtils.isEmpty(record.getTime())) {
            recordHolder.timeView.setText(record.getTime());
        }
        // Rows without a go type get a null listener, which drops any handler left from a record
        // previously bound to this reused view.
        if (!TextUtils.isEmpty(record.getGoType())) {
            recordHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRecordClick(record);
                    }
                }
            });
        } else {
            recordHolder.itemView.setOnClickListener(null);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_balance_record, parent, false);
        return new RecordViewHolder(view);
    }

    public void appendRecords(List<BalanceRecordBean> records) {
        // A null batch is treated as empty, so the list is unchanged but notifyDataChanged still
        // runs.
        records = records == null ? new ArrayList<BalanceRecordBean>() : records;
        this.records.addAll(records);
        notifyDataChanged();
    }

    class RecordViewHolder extends RecyclerView.ViewHolder {
        private TextView remarkView;
        private TextView nameView;
        private TextView contentView;
        private TextView moneyView;
        private TextView timeView;

        public RecordViewHolder(View itemView) {
            super(itemView);
            remarkView = (TextView) itemView.findViewById(R.id.tvRemark);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            contentView = (TextView) itemView.findViewById(R.id.tvContent);
            moneyView = (TextView) itemView.findViewById(R.id.tvUpdateMoney);
            timeView = (TextView) itemView.findViewById(R.id.tvTime);
        }
    }

    public void setOnRecordClickListener(OnRecordClickListener listener) {
        this.listener = listener;
    }

    public interface OnRecordClickListener {
        void onRecordClick(BalanceRecordBean record);
    }
}
