/*
 * Shows a list of delivery addresses in a RecyclerView, one row per AddressBean with the consignee
 * and mobile, a joined address line and default, edit and delete buttons. setAddresses replaces
 * the backing list. setSelectedId picks which row's name gets the theme color. Every tap on a row
 * or one of its buttons is passed to the one OnAddressActionListener given through
 * setOnAddressActionListener. That listener has to be set before the rows can be tapped. The
 * selected id is only read while a row binds, so rows already on screen keep their old color until
 * they are bound again.
 */
package com.zallefen.wst.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallefen.wst.R;
import com.zallefen.wst.bean.AddressBean;

import java.util.ArrayList;
import java.util.List;

public class AddressAdapter extends HeaderFooterAdapter<AddressAdapter.AddressHolder> {
    private OnAddressActionListener listener;
    private List<AddressBean> addresses;
    private Context context;
    /**
     * Compared with AddressBean.getId() on each bind; a null or empty value highlights no row.
     */
    private String selectedId;

    public AddressAdapter(Context context) {
        super();
        this.addresses = new ArrayList<AddressBean>();
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    public void setSelectedId(String id) {
        selectedId = id;
    }

    @Override
    public AddressAdapter.AddressHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_address, viewGroup, false);
        return new AddressHolder(view);
    }

    /**
     * A null list becomes an empty one, so getItemCount and onBindViewHolder can call size and get
     * without checks; the caller's list object is kept as is.
     */
    public void setAddresses(List<AddressBean> addresses) {
        if (addresses == null) {
            addresses = new ArrayList<AddressBean>();
        }
        this.addresses = addresses;
        notifyDataChanged();
    }

    @Override
    public void onBindViewHolder(AddressHolder holder, int pos) {
        final AddressBean address = addresses.get(pos);
        // A null entry returns early, leaving the recycled row with the texts and listeners of its
        // previous binding.
        if (address == null) return;
        holder.nameText.setText(address.getConsignee() + " " + address.getMobile());
        // isEmpty is checked first so a null selectedId never reaches equals.
        if (!TextUtils.isEmpty(selectedId) && selectedId.equals(address.getId())) {
            holder.nameText.setTextColor(context.getResources().getColor(R.color.theme_main_color));
        } else {
            holder.nameText.setTextColor(context.getResources().getColor(R.color.text_main_color));
        }
        String districtName = address.getDistrictName();
        // A district of "0" counts as no district, e.g. province "P", city "C", district "0",
        // address "12 Road" gives "PC12 Road".
        if ("0".equals(districtName)) {
            districtName = "";
        }

        holder.descText.setText(address.getProvinceName() + address.getCityName() + districtName + address.getAddress());
        // defaultType "1" marks the default address; the button's selected state is set in both
        // branches so recycled rows do not keep a stale state.
        if (!TextUtils.isEmpty(address.getDefaultType()) && address.getDefaultType().equals("1")) {
            holder.defaultButton.setSelected(true);
        } else {
            holder.defaultButton.setSelected(false);
        }
        // New listeners are made on every bind and capture the final address, so a recycled holder
        // always reports the bean it shows now.
        holder.defaultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView textView = (TextView) view;
                // Tapping the button of the address that is already default does nothing; only
                // non-default rows fire onSetDefault.
                if (!textView.isSelected()) {
                    listener.onSetDefault(address);//设置默认
                }
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDelete(address);//删除
            }
        });
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onEdit(address);//编辑
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSelect(address);//选中
            }
        });
    }

    public void setOnAddressActionListener(OnAddressActionListener listener) {
        this.listener = listener;
    }

    public interface OnAddressActionListener {
        void onDelete(AddressBean addressData);//删除

        void onEdit(AddressBean addressData);//编辑

        void onSetDefault(AddressBean addressData);//设置默认

        void onSelect(AddressBean addressData);//选中
    }

    public class AddressHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView descText;
        public TextView defaultButton;
        public TextView editButton;
        public TextView deleteButton;
        /**
         * Set to the same root view passed to super, and used as the whole-row click target.
         */
        public View itemView;

        public AddressHolder(View view) {
            super(view);
            itemView = view;
            nameText = view.findViewById(R.id.tvName);
            descText = view.findViewById(R.id.tvDes);
            defaultButton = view.findViewById(R.id.tvBtnDefault);
            deleteButton = view.findViewById(R.id.tvBtnDel);
            editButton = view.findViewById(R.id.tvBtnEdit);
        }
    }
}
