/*
 * Shows a bottom sheet of string items through RedPacketAdapter. Items may be set before or after
 * creation: setItems stores the list and also forwards it once the adapter exists, and onCreate
 * hands the stored list to the new adapter. Tapping an item notifies the listener if one is set
 * and then dismisses.
 */
package com.zallefen.wst.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zallefen.wst.R;
import com.zallefen.wst.adapter.RedPacketAdapter;

import java.util.ArrayList;
import java.util.List;

public class RedPacketDialog extends Dialog implements View.OnClickListener {

    private RedPacketAdapter adapter;
    private RecyclerView recyclerView;
    private Context context;
    private OnRedPacketItemSelectedListener listener;
    private List<String> items;

    /**
     * The only constructor, so every caller decides whether the back key closes the sheet.
     */
    public RedPacketDialog(Context context, boolean cancelable) {
        super(context, R.style.photo_dialog);
        this.context = context;
        setCancelable(cancelable);
    }

    public void setOnItemSelectedListener(OnRedPacketItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_redpacket);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RedPacketAdapter(context);

        // RedPacketAdapter is not itself the RecyclerView adapter; getAdapter supplies it.
        recyclerView.setAdapter(adapter.getAdapter());
        Window window = getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        p.gravity = Gravity.BOTTOM;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(p);
        window.setWindowAnimations(R.style.DialogBottomStyle);
        // Passes the list stored before creation; it is null here if setItems was never called.
        adapter.setItems(items);
        adapter.setOnItemClickListener(new RedPacketAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String item) {
                // The listener is optional; the sheet is dismissed after every tap either way.
                if (listener != null) {
                    listener.onItemSelected(item);
                }
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    public void setItems(List<String> items) {
        // A null argument becomes an empty list, so this method never passes null to the adapter.
        if (items == null) {
            items = new ArrayList<>();
        }
        this.items = items;
        // The adapter exists only after onCreate, so before then the list is only stored.
        if (adapter != null) {
            adapter.setItems(items);
        }
    }

    public interface OnRedPacketItemSelectedListener {
        void onItemSelected(String item);
    }
}
