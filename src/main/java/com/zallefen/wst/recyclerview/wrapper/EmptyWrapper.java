package com.zallefen.wst.recyclerview.wrapper;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * Innermost wrapper of HeaderFooterAdapter: passes the list adapter through and, while that adapter
 * has no rows, shows the empty view as the only row.
 */
public class EmptyWrapper<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    static final int TYPE_EMPTY = Integer.MIN_VALUE + 1;

    private final RecyclerView.Adapter<VH> inner;
    private View emptyView;

    public EmptyWrapper(RecyclerView.Adapter<VH> inner) {
        this.inner = inner;
        forwardChanges(inner, this);
    }

    public void setEmptyView(View view) {
        emptyView = view;
        notifyDataSetChanged();
    }

    private boolean showsEmpty() {
        return emptyView != null && inner.getItemCount() == 0;
    }

    @Override
    public int getItemCount() {
        return showsEmpty() ? 1 : inner.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return showsEmpty() ? TYPE_EMPTY : inner.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_EMPTY ? new Holder(parent) : inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof Holder) {
            ((Holder) holder).show(emptyView);
        } else {
            inner.onBindViewHolder((VH) holder, position);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (holder instanceof Holder) {
            ((Holder) holder).show(emptyView);
        } else {
            inner.onBindViewHolder((VH) holder, position, payloads);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        inner.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        inner.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Any change the wrapped adapter announces is announced again by the wrapper, as a whole-list
     * change, so a row added to one layer moves the rows of the layers around it.
     */
    static void forwardChanges(RecyclerView.Adapter<?> from, final RecyclerView.Adapter<?> to) {
        from.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                to.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                to.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                to.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                to.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                to.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                to.notifyDataSetChanged();
            }
        });
    }

    /**
     * Row of a wrapper's own view (empty view, header, footer, load-more view). The view is moved
     * into whichever holder binds it, so a recycled holder never leaves it with two parents.
     */
    static class Holder extends RecyclerView.ViewHolder {
        Holder(ViewGroup parent) {
            super(new FrameLayout(parent.getContext()));
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        void show(View view) {
            FrameLayout container = (FrameLayout) itemView;
            if (view != null && view.getParent() == container) {
                return;
            }
            container.removeAllViews();
            if (view != null) {
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                container.addView(view);
            }
        }
    }
}
