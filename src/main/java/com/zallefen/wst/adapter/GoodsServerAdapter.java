/*
 * Shows service entries (icon, title, content) in a HeaderFooterAdapter, and makes an entry
 * clickable only when it carries a description link or an action. setServers replaces the list and
 * calls notifyDataChanged. onBindViewHolder then binds each row and decides both the enter icon
 * and the click target. A description link opens LoadHtmlActivity with the link wrapped in a
 * GoodsData; otherwise the action string is passed to CommonUtils.navigateByJson.
 */
package com.zallefen.wst.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.R;
import com.zallefen.wst.activity.LoadHtmlActivity;
import com.zallefen.wst.bean.GoodsData;
import com.zallefen.wst.bean.GoodsServerData;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品服务的适配器
 */
public class GoodsServerAdapter extends HeaderFooterAdapter{

    /**
     * Starts empty, and setServers turns null into an empty list, so getItemCount never calls
     * size() on null.
     */
    private List<GoodsServerData> servers = new ArrayList<GoodsServerData>();

    private Context context;

    public GoodsServerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return servers.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final GoodsServerData server = servers.get(position);
        if (server == null) {
            return;
        }
        // The cast matches onCreateViewHolder in this class, which returns ServerViewHolder
        // instances only.
        ServerViewHolder holder = (ServerViewHolder) viewHolder;
        holder.title.setText(server.getTitle());
        holder.content.setText(server.getContent());
        ImageLoader.getInstance(context).loadImage(holder.icon, server.getImg(), R.mipmap.default_pic, R.mipmap.default_pic);
        // With neither field set, the click listener is cleared explicitly because holders are
        // reused. INVISIBLE rather than GONE keeps the icon's space in the row.
        if( TextUtils.isEmpty(server.getAction())&&TextUtils.isEmpty(server.getDesclink()) ){
            holder.enterIcon.setVisibility(View.INVISIBLE);
            holder.itemView.setOnClickListener(null);
        }else{
            holder.enterIcon.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The description link takes priority: when both fields are set, the action is
                    // never used.
                    if( !TextUtils.isEmpty(server.getDesclink()) ){//显示商品描述
                        Intent intent = new Intent(context, LoadHtmlActivity.class);
                        // LoadHtmlActivity gets the link in the goods-description field of an
                        // otherwise fresh GoodsData under "extra_goods_data", with the row title
                        // under "extra_title".
                        GoodsData data = new GoodsData();
                        data.setGoodsDesc(server.getDesclink());
                        Bundle bundle = new Bundle();
                        bundle.putString("extra_title",server.getTitle());
                        bundle.putSerializable("extra_goods_data",data);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }else if( !TextUtils.isEmpty(server.getAction()) ){
                        CommonUtils.navigateByJson(context, server.getAction());
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ServerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_goods_server, parent, false));
    }

    /**
     * 设置新的服务数据
     *
     * @param servers
     */
    public void setServers(List<GoodsServerData> servers) {
        // The caller's list is kept by reference, not copied.
        this.servers = servers == null ? new ArrayList<GoodsServerData>() : servers;
        notifyDataChanged();
    }


    class ServerViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView icon;
        public TextView title;
        public TextView content;
        public ImageView enterIcon;//进入图标

        public ServerViewHolder(View itemView) {
            super(itemView);
            icon = (SimpleDraweeView) itemView.findViewById(R.id.ivIcon);
            title = (TextView) itemView.findViewById(R.id.tvTitle);
            content = (TextView) itemView.findViewById(R.id.tvContent);
            enterIcon = (ImageView) itemView.findViewById(R.id.ivEnter);
        }
    }
}
