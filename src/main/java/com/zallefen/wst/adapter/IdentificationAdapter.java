/*
 * Lists identification entries, each with a name, an ID number, and edit and delete actions, as
 * RecyclerView rows on HeaderFooterAdapter. When selectionMode is 1, each row also shows a
 * checkbox. The checkboxes act as a single choice tracked by selectedPosition, which every bind
 * reads and the checkbox handlers write. Selecting a new row calls notifyDataChanged so that the
 * other rows rebind and clear their boxes. Edit, delete and selection changes are reported to the
 * optional IdentificationListener.
 */
package com.zallefen.wst.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zallefen.wst.R;
import com.zallefen.wst.bean.IdentificationBean;

import java.util.ArrayList;
import java.util.List;

public class IdentificationAdapter extends HeaderFooterAdapter {

    private Context context;
    private List<IdentificationBean> identifications = new ArrayList<>();

    private IdentificationListener listener;
    /**
     * Only the value 1 shows checkboxes; any other value hides them.
     */
    private int selectionMode = 0;//默认为没有选择
    /**
     * Index into identifications of the checked row, or -1 when none is checked.
     */
    private int selectedPosition = -1;

    public IdentificationAdapter(Context context) {
        this.context = context;
    }

    /**
     * 设置选择模式
     */
    public void setSelectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
    }

    @Override
    public int getItemCount() {
        return identifications.size();
    }

    /**
     * Returns the held list itself, so callers can change the adapter's data directly.
     */
    public List<IdentificationBean> getIdentifications() {
        return identifications;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, final int position) {
        final IdentificationViewHolder holder = (IdentificationViewHolder) baseHolder;
        final IdentificationBean bean = identifications.get(position);
        if (bean == null) {
            return;
        }
        // Clearing the handler first matters for recycled holders. Otherwise setChecked below
        // would fire the handler from a previous bind, which captured another position, and
        // corrupt selectedPosition.
        holder.checkBox.setOnCheckedChangeListener(null);
        if (selectionMode == 1) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(selectedPosition == position);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        holder.name.setText(bean.getName());
        holder.idNumber.setText(bean.getIDNumber());
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete(bean);
                }
            }
        });
        holder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEdit(bean);
                }
            }
        });
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only two changes count: unchecking the selected row clears the selection, and
                // checking any other row moves the selection there. For example, with row 2
                // selected, checking row 4 sets selectedPosition to 4, rebinds all rows and
                // reports true.
                if (selectedPosition == position) {
                    if (!isChecked) {
                        selectedPosition = -1;
                        if (listener != null) {
                            listener.onSelectionChanged(isChecked);
                        }
                    }
                } else {
                    if (isChecked) {
                        selectedPosition = position;
                        //必须让所有Item更新
                        notifyDataChanged();
                        if (listener != null) {
                            listener.onSelectionChanged(isChecked);
                        }
                    }
                }
            }
        });
        //增大点击热区
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In selection mode, clicking anywhere on the row toggles the checkbox, which runs
                // the checked-change handler above.
                if (selectionMode == 1) {
                    // Toggling the box makes its change handler run, so row clicks and box clicks
                    // share one selection path.
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IdentificationViewHolder(LayoutInflater.from(context).inflate(R.layout.item_identification, parent, false));
    }

    /**
     * checkBox is private but still reachable from the adapter, which is its enclosing class.
     */
    class IdentificationViewHolder extends RecyclerView.ViewHolder {

        public TextView name, idNumber, editView, deleteView;
        private CheckBox checkBox;

        public IdentificationViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.tvName);
            idNumber = (TextView) view.findViewById(R.id.tvIDNumber);
            editView = (TextView) view.findViewById(R.id.tvEdit);
            deleteView = (TextView) view.findViewById(R.id.tvDelete);
            checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        }
    }

    /**
     * Does not reset selectedPosition, so an index kept from the old list may point at a different
     * entry, or past the end, of the new one.
     */
    public void setIdentifications(List<IdentificationBean> identifications) {
        if (identifications == null) {
            identifications = new ArrayList<>();
        }
        this.identifications = identifications;
        notifyDataChanged();
    }

    /**
     * Calls no refresh, so the new value shows only when rows are next bound.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setOnIdentificationListener(IdentificationListener listener) {
        this.listener = listener;
    }

    public interface IdentificationListener {
        void onEdit(IdentificationBean identification);

        /**
         * Receives true when a row becomes selected and false when the selected row is unchecked.
         */
        void onSelectionChanged(boolean isChecked);

        void onDelete(IdentificationBean identification);

    }
}
