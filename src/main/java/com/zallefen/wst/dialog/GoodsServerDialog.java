/*
 * Shows a read-only list of goods service entries in a bottom sheet whose list is capped at half
 * the screen height. The list can be set before or after the first show: it is kept in goodsList
 * and given to the adapter in onCreate, or pushed directly once the adapter exists. The close icon
 * and the confirm button both only dismiss the dialog, so nothing is reported back to the caller.
 */
package com.zallefen.wst.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallefen.wst.R;
import com.zallefen.wst.adapter.GoodsServerAdapter;
import com.zallefen.wst.bean.GoodsServerData;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.view.MaxHeightRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class GoodsServerDialog extends Dialog {

    private ImageView closeButton;
    private TextView sureButton;

    private Context context;

    private MaxHeightRecyclerView recyclerView;
    private GoodsServerAdapter adapter;

    /**
     * Starts as an empty list and is never null, since setGoodsList swaps null for a new empty
     * list.
     */
    private List<GoodsServerData> goodsList = new ArrayList<>();

    public GoodsServerDialog(Context context) {
        super(context, R.style.shareDialog);
        this.context = context;
    }

    public void setGoodsList(List<GoodsServerData> goodsList) {
        this.goodsList = goodsList == null ? new ArrayList<>() : goodsList;
        // Before onCreate the adapter does not exist yet; onCreate then picks up the stored list.
        if (adapter != null) {
            adapter.setServers(this.goodsList);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_goods_server);

        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        w.setGravity(Gravity.BOTTOM);
        w.setAttributes(lp);
        w.setWindowAnimations(R.style.DialogBottomStyle);

        recyclerView = findViewById(R.id.recyclerView);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // Passes half the screen height to setMaxHeight, e.g. 960 for a 1920-pixel screen, while
        // the window itself wraps its content.
        recyclerView.setMaxHeight(CommonUtils.getScreenHeight() / 2);

        closeButton = findViewById(R.id.ivClose);
        sureButton = findViewById(R.id.tvBtnSure);

        adapter = new GoodsServerAdapter(context);
        adapter.setServers(goodsList);

        recyclerView.setAdapter(adapter.getAdapter());

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The confirm button behaves like the close icon: neither reads the list or calls anything
        // but dismiss.
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
