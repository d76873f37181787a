/*
 * Lists StoreAddressBean search results in a HeaderFooterAdapter and reports a tapped store to an
 * OnStoreClickListener. setStores replaces the list and addStores appends to it, each followed by
 * notifyDataChanged. Name, address and mobile are parsed with Html.fromHtml before display, and
 * the mobile line is hidden when it is empty.
 */
package com.zallefen.wst.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallefen.wst.R;
import com.zallefen.wst.bean.StoreAddressBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店搜索适配器
 */
public class StoreSearchAdapter extends HeaderFooterAdapter<StoreSearchAdapter.StoreViewHolder> {

    private Context context;
    /**
     * Starts empty, and setStores turns null into an empty list, so getItemCount never calls
     * size() on null.
     */
    private List<StoreAddressBean> stores = new ArrayList<StoreAddressBean>();

    private OnStoreClickListener listener;

    public StoreSearchAdapter(Context context) {
        this.context = context;
    }

    /**
     * 设置新的门店数据
     *
     * @param stores
     */
    public void setStores(List<StoreAddressBean> stores) {
        // The caller's list is kept by reference, so addStores appends into that same list object.
        this.stores = stores == null ? new ArrayList<StoreAddressBean>() : stores;
        notifyDataChanged();
    }

    @Override
    public int getItemCount() {
        return stores.size();
    }

    /**
     * 新增门店数据
     *
     * @param stores
     */
    public void addStores(List<StoreAddressBean> stores) {
        // Reassigning the parameter only turns a null into an empty list before the append.
        stores = stores == null ? new ArrayList<StoreAddressBean>() : stores;
        this.stores.addAll(stores);
        notifyDataChanged();
    }

    @Override
    public StoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StoreViewHolder(LayoutInflater.from(context).inflate(R.layout.item_list_search_store, parent, false));
    }

    @Override
    public void onBindViewHolder(StoreViewHolder holder, int position) {
        final StoreAddressBean store = stores.get(position);
        if (store == null) {
            return;
        }
        // Html.fromHtml renders any markup in these fields as styled text instead of showing the
        // tags literally.
        holder.nameText.setText(Html.fromHtml(store.getName()));
        holder.addressText.setText(Html.fromHtml(store.getAddress()));
        // Visibility is set in both branches because holders are reused across rows.
        if (TextUtils.isEmpty(store.getMobile())) {
            holder.mobileText.setVisibility(View.GONE);
        } else {
            holder.mobileText.setVisibility(View.VISIBLE);
            holder.mobileText.setText(Html.fromHtml(store.getMobile()));
        }
        // A click reports the bound bean; with no listener registered, nothing happens.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( listener!=null ){
                    listener.onStoreClick(store);
                }
            }
        });

    }

    /**
     * 门店条目的控件
     */
    public class StoreViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView addressText;
        public TextView mobileText;

        public StoreViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tvStoreName);
            addressText = (TextView) itemView.findViewById(R.id.tvStoreAddress);
            mobileText = (TextView) itemView.findViewById(R.id.tvStoreMobile);
        }
    }

    /**
     * 门店点击的监听器
     */
    public interface OnStoreClickListener {
        /**
         * Receives the StoreAddressBean bound to the tapped row.
         */
        public void onStoreClick(StoreAddressBean store);
    }

    /**
     * 设置监听器
     *
     * @param listener
     */
    public void setOnStoreClickListener(OnStoreClickListener listener) {
        // This registers the store click listener. A later call replaces it, and
        // null turns clicks off.
        this.listener = listener;
    }
}
