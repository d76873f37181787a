/*
 * Lists team members with their real income and reports a tap on a row together with that row's
 * bean. setItems replaces the list and addItems appends a page, and both refresh through
 * notifyDataChanged. isEmpty lets callers tell whether anything has loaded.
 */
package com.zallefen.wst.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallefen.wst.R;
import com.zallefen.wst.bean.TeamIncomeBean;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.view.PriceTextView;

import java.util.ArrayList;
import java.util.List;

public class TeamIncomeAdapter extends HeaderFooterAdapter<TeamIncomeAdapter.TeamViewHolder> {

    private Context context;

    private List<TeamIncomeBean> items = new ArrayList<>();

    private TeamItemClickListener itemClickListener;

    public TeamIncomeAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list becomes empty. Otherwise the caller's list is kept, and later addItems calls
     * append to it.
     */
    public void setItems(List<TeamIncomeBean> items) {
        if (items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = items;
        }
        notifyDataChanged();
    }

    public boolean isEmpty() {
        return CollectionUtils.isEmpty(items);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A null page is treated as empty, but a refresh still happens.
     */
    public void addItems(List<TeamIncomeBean> items) {
        if (items == null) {
            items = new ArrayList<>();
        }
        this.items.addAll(items);
        notifyDataChanged();
    }

    @Override
    public TeamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_team, parent, false);
        return new TeamViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TeamViewHolder holder, int position) {
        final TeamIncomeBean bean = items.get(position);
        // A null bean leaves the row's views and click listener as they were.
        if (bean == null) {
            return;
        }
        holder.nameText.setText(bean.getName());
        holder.priceText.setPrice(bean.getReallyIncome());
        // The listener captures the bean bound here, and is replaced on each bind so that recycled
        // rows report their current member.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(bean);
                }
            }
        });
    }

    public void setOnItemClickListener(TeamItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface TeamItemClickListener {
        void onItemClick(TeamIncomeBean bean);
    }

    public class TeamViewHolder extends RecyclerView.ViewHolder {

        public View root;
        public TextView nameText;
        public PriceTextView priceText;

        public TeamViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            nameText = (TextView) itemView.findViewById(R.id.tvName);
            priceText = (PriceTextView) itemView.findViewById(R.id.tvDes);
            TextView tvBtnDefault = (TextView) itemView.findViewById(R.id.tvBtnDefault);
            TextView tvBtnDel = (TextView) itemView.findViewById(R.id.tvBtnDel);
            TextView tvBtnEdit = (TextView) itemView.findViewById(R.id.tvBtnEdit);
        }
    }
}
