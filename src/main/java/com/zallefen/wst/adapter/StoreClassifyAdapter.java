/*
 * Lists a shop's goods categories in a RecyclerView, where type-1 categories form full-width
 * heading rows and type-0 categories form single cells beneath them. getItemViewType maps each
 * ClassifyData's type to a row kind, onCreateViewHolder inflates the matching layout and
 * onBindViewHolder sets the title and click handler. Under a GridLayoutManager, the span lookup
 * makes headings span the whole row while each second-level entry takes one span. Both kinds of
 * row report clicks through the same listener with their ClassifyData.
 */
package com.zallefen.wst.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallefen.wst.R;
import com.zallefen.wst.bean.ClassifyData;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 商铺分类 适配器
 *
 */

public class StoreClassifyAdapter extends HeaderFooterAdapter {

    /**
     * Row kinds keyed by ordinal: FIRST for headings, SECOND for entries within a heading.
     */
    public enum ItemType {

        FIRST,
        SECOND

    }

    private List<ClassifyData> items = new ArrayList<>();

    private Context context;
    private OnClassifyClickListener listener;

    public StoreClassifyAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        final ClassifyData classify = items.get(position);
        // A null item, or a type other than 1 or 0, falls back to the superclass view type, which
        // onCreateViewHolder does not handle.
        if (classify == null) {
            return super.getItemViewType(position);
        }
        if (classify.getType() == 1) {
            return ItemType.FIRST.ordinal();
        } else if (classify.getType() == 0) {
            return ItemType.SECOND.ordinal();
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;

            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The header count is subtracted so the grid position indexes into items; with
                    // a span count of 4, for example, a heading fills the row and four entries fit
                    // under it.
                    int type = getItemViewType(position - getHeaderCount());
                    if (type == ItemType.FIRST.ordinal()) {
                        return gridLayoutManager.getSpanCount();
                    } else if (type == ItemType.SECOND.ordinal()) {
                        return 1;
                    } else {
                        // Any other view type gets 0 spans.
                        return 0;
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ClassifyData classify = items.get(position);
        if (classify == null) {
            return;
        }

        if (holder instanceof FirstViewHolder) {
            final FirstViewHolder firstViewHolder = (FirstViewHolder) holder;
            // The divider is hidden only for the item at position 0, so only a heading that is
            // first in the list loses its separator.
            if (position == 0) {
                firstViewHolder.divider.setVisibility(View.GONE);

            } else {
                firstViewHolder.divider.setVisibility(View.VISIBLE);
            }
            firstViewHolder.title.setText(classify.getTitle());

            // The handler is reset on every bind, because the holder is reused for other
            // categories and must report the category it now shows.
            firstViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClassifyClick(classify);
                    }
                }
            });
        } else if (holder instanceof SecondViewHolder) {
            final SecondViewHolder secondViewHolder = (SecondViewHolder) holder;
            secondViewHolder.title.setText(classify.getTitle());

            secondViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClassifyClick(classify);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Headings and entries use separate layouts; only headings have a divider view.
        if (viewType == ItemType.FIRST.ordinal()) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_store_classify_first, parent, false);
            holder = new FirstViewHolder(view);
        } else if (viewType == ItemType.SECOND.ordinal()) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_store_classify_second, parent, false);
            holder = new SecondViewHolder(view);
        }

        return holder;
    }

    public void setItems(List<ClassifyData> items) {
        // A null list is replaced by an empty one so that getItemCount and the lookups never see
        // null; a non-null list is stored without copying.
        this.items = items == null ? new ArrayList<ClassifyData>() : items;

        notifyDataChanged();
    }

    public void setListener(OnClassifyClickListener listener) {
        this.listener = listener;
    }

    class FirstViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public View divider;
        public FirstViewHolder(View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.devider);
            title = (TextView) itemView.findViewById(R.id.tvTitle);
        }
    }

    class SecondViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public SecondViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tvTitle);
        }
    }

    /**
     * Receives the clicked category, whether it is a heading or an entry.
     */
    public interface OnClassifyClickListener {
        void onClassifyClick(ClassifyData classify);
    }


}
