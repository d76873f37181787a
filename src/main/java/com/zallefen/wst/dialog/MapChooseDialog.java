/*
 * Offers a list of map names and reports the one the user taps, or closes on cancel. It reuses
 * BankAdapter as a plain text list with a bigger text size. setMapNames stores the names for
 * onCreate and, once the adapter exists, passes them on and refreshes. A tap forwards the name to
 * OnMapSelectedListener and then dismisses.
 */
package com.zallefen.wst.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zallefen.wst.R;
import com.zallefen.wst.adapter.BankAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图选择提示
 */
public class MapChooseDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private TextView cancelButton;
    private RecyclerView recyclerView;
    private BankAdapter adapter;
    private OnMapSelectedListener listener;
    /**
     * Null until setMapNames runs; a null argument there is stored as an empty list.
     */
    private List<String> mapNames;

    public MapChooseDialog(Context context) {
        super(context, R.style.shareDialog);
        this.context = context;
        setCancelable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_other_map);
        cancelButton = (TextView) findViewById(R.id.tvCancel);
        cancelButton.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new BankAdapter(context);
        // Applies the bar title text size to every row.
        adapter.setTextSize(context.getResources().getDimension(R.dimen.bar_title_text_size));
        recyclerView.setAdapter(adapter.getWrappedAdapter());
        adapter.setItems(mapNames);
        adapter.setOnBankClickListener(new BankAdapter.OnBankClickListener() {
            @Override
            public void onBankClick(String map) {
                if (listener != null) {
                    listener.onMapSelected(map);
                }
                // Closes after every tap, with or without a listener.
                dismiss();
            }
        });
    }

    public void setMapNames(List<String> mapNames) {
        if (mapNames == null) {
            mapNames = new ArrayList<>();
        }
        this.mapNames = mapNames;
        if (adapter != null) {
            adapter.setItems(mapNames);
            // refresh follows setItems so an already visible list redraws with the new names.
            adapter.refresh();
        }
    }

    public void setListener(OnMapSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnMapSelectedListener {
        void onMapSelected(String name);
    }
}
