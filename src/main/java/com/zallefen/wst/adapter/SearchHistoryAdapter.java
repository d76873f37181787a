/*
 * Lists saved search keywords in a RecyclerView and reports a tapped keyword. setHistory replaces
 * the list and refreshes. onBindViewHolder shows each SearchSave's name and passes that same name
 * to the OnSearchClickListener when the row is tapped.
 */
package com.zallefen.wst.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallefen.wst.R;
import com.zallefen.wst.database.db.SearchSave;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends HeaderFooterAdapter<SearchHistoryAdapter.SearchViewHolder> {

    private Context context;
    private List<SearchSave> historyList = new ArrayList<>();

    public SearchHistoryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }

    public void setHistory(List<SearchSave> historyList) {
        // The given list is stored without copying; null becomes an empty list, so getItemCount
        // can always read a size.
        this.historyList = historyList == null ? new ArrayList<SearchSave>() : historyList;
        notifyDataChanged();
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search_local, parent, false));
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        final SearchSave history = historyList.get(position);
        // A null entry returns early, so the recycled row keeps its old text and click handler.
        if (history == null) {
            return;
        }
        holder.nameText.setText(history.getName());
        // The whole row is the tap target; the name is read at tap time from the entry captured at
        // bind time.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSearchClick(history.getName());
                }
            }
        });
    }

    public class SearchViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public TextView nameText;

        public SearchViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            nameText = (TextView) itemView.findViewById(R.id.tvName);
        }
    }

    private OnSearchClickListener listener;

    public void setOnSearchClickListener(OnSearchClickListener listener) {
        this.listener = listener;
    }

    public interface OnSearchClickListener {

        /**
         * keyword is the saved entry's name, the same text the row shows.
         */
        void onSearchClick(String keyword);
    }
}
