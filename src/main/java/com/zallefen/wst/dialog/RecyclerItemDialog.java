/*
 * Shows a bottom sheet listing strings through BankAdapter. setItems only stores the list and
 * onCreate hands it to the adapter, so items must be set before the first show. Tapping an item
 * notifies the listener if one is set and then dismisses. With matchWidth the recycler view is
 * also stretched to full width.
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
import android.widget.LinearLayout;

import com.zallefen.wst.R;
import com.zallefen.wst.adapter.BankAdapter;

import java.util.ArrayList;
import java.util.List;

public class RecyclerItemDialog extends Dialog implements View.OnClickListener {

    private BankAdapter adapter;
    private RecyclerView recyclerView;
    private List<String> items;
    private boolean matchWidth;
    private Context context;
    private OnRecyclerItemSelectedListener listener;


    public RecyclerItemDialog(Context context) {
        super(context, R.style.photo_dialog);
        this.context = context;
        // This constructor always lets the back key close the sheet.
        setCancelable(true);
    }

    /**
     * Lets the caller decide whether the back key closes the sheet.
     */
    public RecyclerItemDialog(Context context, boolean cancelable) {
        super(context, R.style.photo_dialog);
        this.context = context;
        setCancelable(cancelable);
    }

    /**
     * Read only in onCreate, so it must be set before the first show.
     */
    public void setMatchWidth(boolean matchWidth) {
        this.matchWidth = matchWidth;
    }

    public void setOnItemSelectedListener(OnRecyclerItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_recyclerview);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        if (matchWidth) {
            // Full width and content height for the list itself, on top of the full-width window
            // set below.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            recyclerView.setLayoutParams(layoutParams);
        }

        adapter = new BankAdapter(context);
        recyclerView.setAdapter(adapter);
        Window window = getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        p.gravity = Gravity.BOTTOM;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(p);
        window.setWindowAnimations(R.style.DialogBottomStyle);
        // Hands over the list stored before creation; it is null here if setItems was never
        // called.
        adapter.setItems(items);
        adapter.setOnBankClickListener(new BankAdapter.OnBankClickListener() {
            @Override
            public void onBankClick(String item) {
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
        // A null argument becomes an empty list. The list is only stored; it does not reach an
        // adapter that already exists.
        if (items == null) {
            items = new ArrayList<>();
        }
        this.items = items;
    }

    public interface OnRecyclerItemSelectedListener {
        void onItemSelected(String item);
    }
}
