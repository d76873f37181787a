/*
 * Shows store addresses as clickable RecyclerView rows built on HeaderFooterAdapter. setStores
 * replaces the list and addStores appends to it, and both call the inherited notifyDataChanged.
 * onBindViewHolder fills the name, the labelled address and the distance from the entry at that
 * position. It also routes row clicks to the optional OnStoreClickListener.
 */
package com.zallefen.wst.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallefen.wst.R;
import com.zallefen.wst.bean.StoreAddressBean;

import java.util.ArrayList;
import java.util.List;

public class StoreAdapter extends HeaderFooterAdapter<StoreAdapter.StoreViewHolder> {

    private Context context;
    /**
     * Never null: it starts empty and both setters turn null input into an empty list.
     */
    private List<StoreAddressBean> stores = new ArrayList<>();

    private OnStoreClickListener listener;

    public StoreAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy.
     */
    public void setStores(List<StoreAddressBean> stores) {
        if (stores == null) {
            stores = new ArrayList<>();
        }
        this.stores = stores;
        notifyDataChanged();
    }

    @Override
    public int getItemCount() {
        return stores.size();
    }

    /**
     * A null argument adds nothing but still refreshes. After setStores, the list appended to is
     * the caller's own list object.
     */
    public void addStores(List<StoreAddressBean> stores) {
        if (stores == null) {
            stores = new ArrayList<>();
        }
        this.stores.addAll(stores);
        notifyDataChanged();
    }

    @Override
    public StoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StoreViewHolder(LayoutInflater.from(context).inflate(R.layout.item_list_store, parent, false));
    }

    @Override
    public void onBindViewHolder(StoreViewHolder holder, int position) {
        final StoreAddressBean store = stores.get(position);
        // A null entry returns before any view of the row is set.
        if (store == null) {
            return;
        }
        holder.name.setText(store.getName());
        // The address label string comes first, then the raw address. Distance is shown exactly as
        // the entry supplies it.
        holder.address.setText(context.getString(R.string.address) + store.getAddress());
        holder.distance.setText(store.getDistance());
        // The handler captures this row's store and reads listener only when clicked.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(store);
                }
            }
        });
    }

    public void setOnStoreClickListener(OnStoreClickListener listener) {
        this.listener = listener;
    }

    public class StoreViewHolder extends RecyclerView.ViewHolder {

        public TextView name;//名字
        public TextView address;//地址
        public TextView distance;//距离

        public StoreViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.tvStoreName);
            address = (TextView) view.findViewById(R.id.tvStoreAddress);
            distance = (TextView) view.findViewById(R.id.tvStoreDistance);
        }
    }

    public interface OnStoreClickListener {
        void onItemClick(StoreAddressBean item);
    }
}
