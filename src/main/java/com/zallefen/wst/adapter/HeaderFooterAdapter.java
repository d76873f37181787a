package com.zallefen.wst.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zallefen.wst.recyclerview.wrapper.ActivityLifecycle;
import com.zallefen.wst.recyclerview.wrapper.ItemFooterManager;
import com.zallefen.wst.recyclerview.wrapper.ItemHeaderManager;

/**
 * Base for list adapters wrapped in a chain: ItemHeaderManager around this adapter, then
 * ItemFooterManager, then ActivityLifecycle. Each is built around the previous one, so
 * construction must go inner first.
 */
public abstract class HeaderFooterAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
	private ItemHeaderManager adapterWrapper;
	private ItemFooterManager headerWrapper;
	private ActivityLifecycle footerWrapper;

	public HeaderFooterAdapter() {
		adapterWrapper = new ItemHeaderManager<>(this);
		headerWrapper = new ItemFooterManager(adapterWrapper);
		footerWrapper = new ActivityLifecycle<>(headerWrapper);
	}

	public void addHeader(View view) {
		headerWrapper.addHeader(view);
	}

	public void removeHeader(View view) {
		headerWrapper.removeHeader(view);
	}

	/**
	 * The outermost wrapper. Change notices go here, so subclasses call notifyDataChanged rather
	 * than notifying themselves.
	 */
	public RecyclerView.Adapter getWrappedAdapter() {
		return footerWrapper;
	}

	public void addFooter(View view) {
		footerWrapper.addFooter(view);
	}

	public void clearHeaders() {
		headerWrapper.clearHeaders();
		notifyDataChanged();
	}

	public void clearFooters() {
		headerWrapper.clearFooters();
		notifyDataChanged();
	}

	public void setOnLoadListener(ActivityLifecycle.LoadMoreListener listener) {
		footerWrapper.setOnLoadListener(listener);
	}

	public int getHeaderCount() {
		return headerWrapper.getHeaderCount();
	}

	public void setEmptyView(View view) {
		this.adapterWrapper.setEmptyView(view);
	}

	public int getFooterCount() {
		return headerWrapper.getFooterCount();
	}

	public void notifyDataChanged() {
		getWrappedAdapter().notifyDataSetChanged();
	}

	public void notifyItemUpdated(int pos) {
		getWrappedAdapter().notifyItemChanged(pos);
	}
}
