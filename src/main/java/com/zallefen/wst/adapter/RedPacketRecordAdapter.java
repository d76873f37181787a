/*
 * Shows a list of records with a name, amount, time and, in one mode, a status line. The type set
 * through setType picks the mode at bind time. setRecords replaces the list and addRecords appends
 * to it, and both call notifyDataChanged. A row tap passes its record to the
 * OnRedPacketClickListener, if one is set.
 */
package com.zallefen.wst.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallefen.wst.R;
import com.zallefen.wst.bean.RedPacketRecordData;

import java.util.ArrayList;
import java.util.List;

public class RedPacketRecordAdapter extends HeaderFooterAdapter {
    private List<RedPacketRecordData> records = new ArrayList<>();
    private Context context;
    private int type; // when 1, each record shows its received/total count

    public RedPacketRecordAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only stores the mode and triggers no refresh, so rows already shown change on their next
     * bind.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RedPacketViewHolder) {
            final RedPacketViewHolder viewHolder = (RedPacketViewHolder) holder;
            final RedPacketRecordData data = records.get(position);
            // A null record returns before any view or click handler is set.
            if (data == null) {
                return;
            }
            viewHolder.name.setText(data.getName());

            StringBuilder builder = new StringBuilder(data.getAmount()).append(context.getString(R.string.bean));
            viewHolder.amount.setText(builder);
            viewHolder.time.setText(data.getTime());
            // Visibility is set in both branches because rows are recycled and the type may change
            // between binds.
            if (type == 1) {
                viewHolder.status.setVisibility(View.VISIBLE);
                builder = new StringBuilder();
                // Any non-zero status puts over_time and a space in front. With 3 received of 10,
                // status 0 gives "3/10" plus the number string, while status 1 gives over_time + "
                // 3/10" plus the number string.
                if (data.getStatus() != 0) {
                    builder.append(context.getString(R.string.over_time)).append(" ");
                }
                builder.append(data.getReceivedCount()).append("/").append(data.getTotalCount()).append(context.getString(R.string.number));
                viewHolder.status.setText(builder);
            } else {
                viewHolder.status.setVisibility(View.GONE);
            }

            // The listener is read at click time, so setOnRedPacketClickListener may be called
            // after binding. With none set, taps do nothing.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRecordClick(data);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RedPacketViewHolder(LayoutInflater.from(context).inflate(R.layout.item_redpacket_record, parent, false));
    }

    /**
     * A null list appends nothing but still refreshes. New records are added to the list currently
     * held.
     */
    public void addRecords(List<RedPacketRecordData> records) {
        if (records == null) {
            records = new ArrayList<>();
        }
        this.records.addAll(records);
        notifyDataChanged();
    }

    /**
     * A null argument becomes an empty list; a non-null one is kept as given, not copied.
     */
    public void setRecords(List<RedPacketRecordData> records) {
        this.records = records != null ? records : new ArrayList<RedPacketRecordData>();
        notifyDataChanged();
    }

    public void setOnRedPacketClickListener(OnRedPacketClickListener listener) {
        this.listener = listener;
    }

    public interface OnRedPacketClickListener {
        void onRecordClick(RedPacketRecordData data);
    }

    private OnRedPacketClickListener listener;

    class RedPacketViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView time;
        public TextView amount;
        public TextView status;

        public RedPacketViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tvName);
            time = (TextView) itemView.findViewById(R.id.tvTime);
            amount = (TextView) itemView.findViewById(R.id.tvAmount);
            status = (TextView) itemView.findViewById(R.id.tvStatus);
        }
    }
}
