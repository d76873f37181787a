/*
 * Lays out the rows as the header views, then the wrapped adapter's rows shifted by the header
 * count, then the footer views, translating positions both ways. All header and footer rows share
 * one view type and EmptyWrapper's holder, whose show moves the chosen view into whichever holder
 * binds it. Changes announced by the wrapped adapter are passed on as whole-list changes, and each
 * add or clear here notifies too.
 */
package com.zallefen.wst.recyclerview.wrapper;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Middle wrapper of HeaderFooterAdapter: fixed header views before the wrapped rows and fixed
 * footer views after them.
 */
public class HeaderAndFooterWrapper<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Differs from EmptyWrapper.TYPE_EMPTY, so when the wrapped adapter is an EmptyWrapper its
     * empty row keeps its own type; wrapped view types must avoid this value.
     */
    static final int TYPE_HEADER_FOOTER = Integer.MIN_VALUE + 2;

    private final RecyclerView.Adapter<VH> inner;
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();

    public HeaderAndFooterWrapper(RecyclerView.Adapter<VH> inner) {
        this.inner = inner;
        EmptyWrapper.forwardChanges(inner, this);
    }

    public void addHeader(View view) {
        headers.add(view);
        notifyDataSetChanged();
    }

    /**
     * Puts the view in place as a header, once: each caller (HeaderFooterAdapter.addHeaderIfAbsent)
     * hands it a header it has just built or filled, to be shown.
     */
    public void addHeaderIfAbsent(View view) {
        if (!headers.contains(view)) {
            headers.add(view);
        }
        // Notifying even when the view is already present makes the rows rebind, showing content
        // the caller just filled.
        notifyDataSetChanged();
    }

    public void clearHeaders() {
        headers.clear();
        notifyDataSetChanged();
    }

    public void addFooter(View view) {
        footers.add(view);
        notifyDataSetChanged();
    }

    public void clearFooters() {
        footers.clear();
        notifyDataSetChanged();
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public int getFooterCount() {
        return footers.size();
    }

    private boolean isOwn(int position) {
        // Example with 2 headers, 3 wrapped rows and 1 footer: positions 0, 1 and 5 are own,
        // positions 2 to 4 are wrapped rows 0 to 2.
        return position < headers.size() || position >= headers.size() + inner.getItemCount();
    }

    private View viewAt(int position) {
        if (position < headers.size()) {
            return headers.get(position);
        }
        // The footer index subtracts headers and wrapped rows: position 5 in that example gives
        // footers.get(0).
        return footers.get(position - headers.size() - inner.getItemCount());
    }

    @Override
    public int getItemCount() {
        return headers.size() + inner.getItemCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isOwn(position) ? TYPE_HEADER_FOOTER : inner.getItemViewType(position - headers.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_HEADER_FOOTER ? new EmptyWrapper.Holder(parent)
                : inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because own positions report TYPE_HEADER_FOOTER, so the RecyclerView
        // hands them holders built by the first branch of onCreateViewHolder.
        if (isOwn(position)) {
            ((EmptyWrapper.Holder) holder).show(viewAt(position));
        } else {
            inner.onBindViewHolder((VH) holder, position - headers.size());
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (isOwn(position)) {
            ((EmptyWrapper.Holder) holder).show(viewAt(position));
        } else {
            inner.onBindViewHolder((VH) holder, position - headers.size(), payloads);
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
}
