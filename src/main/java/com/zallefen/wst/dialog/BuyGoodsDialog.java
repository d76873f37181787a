/*
 * Shows a bottom-anchored, horizontally scrolling list of goods and reports the one the user taps.
 * Callers set the list and a selection listener, then show the dialog. onCreate builds the
 * RecyclerView and adapter on first show, and setGoodsList pushes any later list straight to the
 * adapter once it exists. A tap reaches the listener and closes the dialog.
 */
package com.zallefen.wst.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zallefen.wst.R;
import com.zallefen.wst.adapter.GoodsGridAdapter;
import com.zallefen.wst.bean.GoodsData;
import com.zallefen.wst.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class BuyGoodsDialog extends Dialog {

    private RecyclerView recyclerView;

    private GoodsGridAdapter adapter;
    /**
     * Holds null until setGoodsList is called; after that it is never null, because a null
     * argument is replaced by an empty list.
     */
    private List<GoodsData> goodsList;

    private OnGoodsSelectedListener listener;

    private Context context;

    public BuyGoodsDialog(Context context) {
        super(context, R.style.shareDialog);
        this.context = context;
        setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_note_buy_goods);

        recyclerView = findViewById(R.id.recyclerView);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);

        adapter = new GoodsGridAdapter(context);
        recyclerView.setAdapter(adapter.getAdapter());

        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        // Lifts the window 50dp above the bottom edge, so the bottom-gravity sheet does not sit
        // flush with the screen bottom.
        lp.y = CommonUtils.dpToPx(50f);
        w.setGravity(Gravity.BOTTOM);
        w.setAttributes(lp);
        w.setWindowAnimations(R.style.DialogBottomStyle);

        // Hands over the list stored before the first show; adapter is null until this point, so
        // setGoodsList could only store it.
        adapter.setGoods(goodsList);

        adapter.setOnGoodsClickListener(new GoodsGridAdapter.OnGoodsClickListener() {
            @Override
            public void onGoodsClick(GoodsData goods) {
                if (listener != null) {
                    listener.onGoodsSelected(goods);

                    // Dismiss sits inside the null check, so with no listener set a tap leaves the
                    // dialog open.
                    dismiss();
                }
            }
        });
    }

    public void setGoodsList(List<GoodsData> goodsList) {
        this.goodsList = goodsList == null ? new ArrayList<>() : goodsList;

        if (adapter != null) {
            adapter.setGoods(this.goodsList);
        }
    }

    public void setOnGoodsSelectedListener(OnGoodsSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnGoodsSelectedListener {
        void onGoodsSelected(GoodsData goods);
    }
}
