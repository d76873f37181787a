/*
 * Lists server entries, each showing a name, a dev URL and a check icon. Tapping a row marks that
 * entry checked and every other entry unchecked, refreshes the list, and then tells the listener.
 * The selection lives in each ServerData's isCheck flag, so it is read back from the data on every
 * bind.
 */
package com.zallefen.wst.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallefen.wst.R;
import com.zallefen.wst.bean.ServerData;

import java.util.List;

public class ServerAdapter extends HeaderFooterAdapter<ServerAdapter.ServerViewHolder> {
    private Context context;
    private ServerSelectListener listener;
    /**
     * May be null when the one-argument constructor is used or setServers receives null, and
     * getItemCount then reports 0.
     */
    private List<ServerData> servers;

    public ServerAdapter(Context context) {
        this(context, null);
    }

    public ServerAdapter(Context context, List<ServerData> servers) {
        this.context = context;
        this.servers = servers;
    }

    @Override
    public int getItemCount() {
        return servers == null ? 0 : servers.size();
    }

    @Override
    public ServerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_server, parent, false);
        return new ServerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ServerViewHolder holder, int position) {
        // Each element is dereferenced without a null check, so the list must not contain null
        // entries.
        final ServerData serverData = servers.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection is applied before the listener runs, so the listener already sees the
                // updated isCheck flags.
                selectServer(serverData);
                if (listener != null) {
                    listener.onServerSelected(serverData);
                }
            }
        });
        holder.nameView.setText(serverData.name);
        holder.devUrlView.setText(serverData.devUrl);
        holder.checkView.setImageResource(serverData.isCheck ? R.mipmap.icon_cart_sel : R.mipmap.icon_cart_nor);
    }

    /**
     * Compares by reference, so exactly the tapped object is checked even if another entry holds
     * equal values. Example: tapping B in [A, B, C] leaves false, true, false.
     */
    private void selectServer(ServerData selected) {
        for (ServerData serverData : servers) {
            if (serverData == selected) {
                serverData.isCheck = true;
            } else {
                serverData.isCheck = false;
            }
        }
        notifyDataChanged();
    }

    public static class ServerViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView checkView;
        public TextView devUrlView;

        public ServerViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            checkView = (ImageView) itemView.findViewById(R.id.ivCheck);
            devUrlView = (TextView) itemView.findViewById(R.id.etInput);
        }
    }

    public void setOnServerSelectListener(ServerSelectListener listener) {
        this.listener = listener;
    }

    public interface ServerSelectListener {
        void onServerSelected(ServerData selectedData);
    }

    /**
     * Stores the given list itself, and null is accepted and shows an empty list.
     */
    public void setServers(List<ServerData> servers) {
        this.servers = servers;
        notifyDataSetChanged();
    }
}
