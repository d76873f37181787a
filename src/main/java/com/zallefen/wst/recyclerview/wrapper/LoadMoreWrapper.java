package com.zallefen.wst.recyclerview.wrapper;

import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * The load-more wrapper, outermost of HeaderFooterAdapter: after the wrapped rows it shows one
 * footer row. While that row holds the load-more view (addFooter) and the user scrolls it into
 * sight, the listener is asked once for the next page; it is asked again only after the next change
 * of the list or of the footer. addFooter(null) removes the row, showNoMore puts a "no more" line
 * there that asks for nothing.
 */
public class LoadMoreWrapper<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    static final int TYPE_LOAD_MORE = Integer.MIN_VALUE + 3;

    public interface LoadMoreListener {
        void onLoadMore();
    }

    private final RecyclerView.Adapter<VH> inner;
    private View loadMoreView;
    private TextView noMoreView;
    private boolean noMore;
    private boolean loading;
    private LoadMoreListener listener;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // A drag starts even when a short list cannot move, so a list that fits the screen
            // still loads its next page when pulled up.
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                loadIfFooterShown(recyclerView);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // (0, 0) comes after a layout, not from the user; a failed page would else be asked
            // for again and again.
            if (dx != 0 || dy != 0) {
                loadIfFooterShown(recyclerView);
            }
        }
    };

    public LoadMoreWrapper(RecyclerView.Adapter<VH> inner) {
        this.inner = inner;
        EmptyWrapper.forwardChanges(inner, this);
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                loading = false;
            }
        });
    }

    public void setOnLoadListener(LoadMoreListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the load-more view; null removes the footer row.
     */
    public void addFooter(View view) {
        loadMoreView = view;
        noMore = false;
        notifyDataSetChanged();
    }

    public void showNoMore() {
        noMore = true;
        notifyDataSetChanged();
    }

    private boolean hasFooter() {
        return noMore || loadMoreView != null;
    }

    private void loadIfFooterShown(final RecyclerView recyclerView) {
        if (listener == null || noMore || loadMoreView == null || loading) {
            return;
        }
        if (recyclerView.findViewHolderForAdapterPosition(getItemCount() - 1) == null) {
            return;
        }
        loading = true;
        // Posted, because the listener changes the list, which a scroll callback must not do.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoadMore();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return inner.getItemCount() + (hasFooter() ? 1 : 0);
    }

    private boolean isFooter(int position) {
        return hasFooter() && position == inner.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return isFooter(position) ? TYPE_LOAD_MORE : inner.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_LOAD_MORE ? new EmptyWrapper.Holder(parent)
                : inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isFooter(position)) {
            bindFooter((EmptyWrapper.Holder) holder);
        } else {
            inner.onBindViewHolder((VH) holder, position);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (isFooter(position)) {
            bindFooter((EmptyWrapper.Holder) holder);
        } else {
            inner.onBindViewHolder((VH) holder, position, payloads);
        }
    }

    private void bindFooter(EmptyWrapper.Holder holder) {
        if (noMore) {
            if (noMoreView == null) {
                noMoreView = new TextView(holder.itemView.getContext());
                noMoreView.setText("没有更多了");
                noMoreView.setTextColor(Color.parseColor("#999999"));
                noMoreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                noMoreView.setGravity(Gravity.CENTER);
                int padding = (int) (12 * holder.itemView.getResources().getDisplayMetrics().density);
                noMoreView.setPadding(0, padding, 0, padding);
            }
            holder.show(noMoreView);
        } else {
            holder.show(loadMoreView);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        inner.onAttachedToRecyclerView(recyclerView);
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(scrollListener);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            // The rows of the wrappers (empty view, headers, footers) take a whole grid line; the
            // list's rows keep the sizes the list adapter gave them.
            final GridLayoutManager grid = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup listSizes = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    if (type == TYPE_LOAD_MORE || type == HeaderAndFooterWrapper.TYPE_HEADER_FOOTER
                            || type == EmptyWrapper.TYPE_EMPTY) {
                        return grid.getSpanCount();
                    }
                    return listSizes.getSpanSize(position);
                }
            });
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        recyclerView.removeOnScrollListener(scrollListener);
        inner.onDetachedFromRecyclerView(recyclerView);
    }
}
