/*
 * Lists text rules, one TextView per row. setRules swaps in the list, using an empty list for
 * null, and calls notifyDataChanged. onBindViewHolder copies the string at each position into
 * RuleViewHolder rows only.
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

import java.util.ArrayList;
import java.util.List;

public class EarnBalanceRuleAdapter extends HeaderFooterAdapter {

    /**
     * Kept as passed and never null, so getItemCount can return its size directly.
     */
    private List<String> rules = new ArrayList<>();
    private Context context;

    public EarnBalanceRuleAdapter(Context context) {
        this.context = context;
    }

    public void setRules(List<String> rules) {
        this.rules = rules != null ? rules : new ArrayList<String>();
        notifyDataChanged();
    }

    @Override
    public int getItemCount() {
        return rules.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RuleViewHolder) {
            RuleViewHolder viewHolder = (RuleViewHolder) holder;
            String rule = rules.get(position);
            // An empty or null rule leaves the row blank.
            if (!TextUtils.isEmpty(rule)) {
                viewHolder.contentText.setText(rule);
            } else {
                // Clearing the text is needed because rows are recycled; without it a reused row
                // would still show an earlier rule.
                viewHolder.contentText.setText("");
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RuleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_earn_balance_rule, parent, false));
    }

    class RuleViewHolder extends RecyclerView.ViewHolder {
        private TextView contentText;

        public RuleViewHolder(View itemView) {
            super(itemView);
            contentText = (TextView) itemView.findViewById(R.id.tvContent);
        }
    }
}
