package com.zallefen.wst.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zallefen.wst.recyclerview.wrapper.LoadMoreWrapper;
import com.zallefen.wst.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.zallefen.wst.recyclerview.wrapper.EmptyWrapper;

/**
 * Base for list adapters wrapped in a chain: EmptyWrapper around this adapter, then
 * HeaderAndFooterWrapper, then LoadMoreWrapper. Each is built around the previous one, so
 * construction must go inner first.
 */
public abstract class HeaderFooterAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
	private EmptyWrapper emptyWrapper;
	private HeaderAndFooterWrapper headerFooterWrapper;
	private LoadMoreWrapper loadMoreWrapper;

	public HeaderFooterAdapter() {
		emptyWrapper = new EmptyWrapper<>(this);
		headerFooterWrapper = new HeaderAndFooterWrapper(emptyWrapper);
		loadMoreWrapper = new LoadMoreWrapper<>(headerFooterWrapper);
	}

	public void addHeader(View view) {
		headerFooterWrapper.addHeader(view);
	}

	public void addHeaderIfAbsent(View view) {
		headerFooterWrapper.addHeaderIfAbsent(view);
	}

	/**
	 * The outermost wrapper. Change notices go here, so subclasses call notifyDataChanged rather
	 * than notifying themselves.
	 */
	public RecyclerView.Adapter getWrappedAdapter() {
		return loadMoreWrapper;
	}

	public void addFooter(View view) {
		loadMoreWrapper.addFooter(view);
	}

	public void clearHeaders() {
		headerFooterWrapper.clearHeaders();
		notifyDataChanged();
	}

	public void clearFooters() {
		headerFooterWrapper.clearFooters();
		notifyDataChanged();
	}

	public void setOnLoadListener(LoadMoreWrapper.LoadMoreListener listener) {
		loadMoreWrapper.setOnLoadListener(listener);
	}

	public int getHeaderCount() {
		return headerFooterWrapper.getHeaderCount();
	}

	public void setEmptyView(View view) {
		this.emptyWrapper.setEmptyView(view);
	}

	public int getFooterCount() {
		return headerFooterWrapper.getFooterCount();
	}

	public void notifyDataChanged() {
		getWrappedAdapter().notifyDataSetChanged();
	}

	public void notifyItemUpdated(int pos) {
		getWrappedAdapter().notifyItemChanged(pos + getHeaderCount());
	}

	/** The load-more view, as addFooter sets it; null removes it. */
	public void setLoadMoreView(View view) {
		addFooter(view);
	}

	/** Replaces the load-more view with a "no more" line that loads nothing. */
	public void showNoMore() {
		loadMoreWrapper.showNoMore();
	}

	// Other names under which the callers use the members above.
	public RecyclerView.Adapter getAdapter() {
		return getWrappedAdapter();
	}

	public RecyclerView.Adapter getWrapperAdapter() {
		return getWrappedAdapter();
	}

	public RecyclerView.Adapter getWrapAdapter() {
		return getWrappedAdapter();
	}

	public RecyclerView.Adapter getRecyclerAdapter() {
		return getWrappedAdapter();
	}

	public RecyclerView.Adapter getHeaderFooterAdapter() {
		return getWrappedAdapter();
	}

	public RecyclerView.Adapter getWrapper() {
		return getWrappedAdapter();
	}

	public void setOnLoadMoreListener(LoadMoreWrapper.LoadMoreListener listener) {
		setOnLoadListener(listener);
	}

	public void setLoadMoreListener(LoadMoreWrapper.LoadMoreListener listener) {
		setOnLoadListener(listener);
	}

	public void showNoMoreData() {
		showNoMore();
	}

	public void setFooterView(View view) {
		addFooter(view);
	}

	public void setFooter(View view) {
		addFooter(view);
	}

	public void addHeaderView(View view) {
		addHeader(view);
	}

	public void setHeaderView(View view) {
		headerFooterWrapper.clearHeaders();
		addHeader(view);
	}

	public void removeHeaderViews() {
		clearHeaders();
	}

	/** A fixed footer after the rows, counted by getFooterCount, unlike the load-more view. */
	public void addFooterView(View view) {
		headerFooterWrapper.addFooter(view);
	}

	public void removeFooters() {
		clearFooters();
	}

	public void refresh() {
		notifyDataChanged();
	}

	public void notifyChanged() {
		notifyDataChanged();
	}
}
