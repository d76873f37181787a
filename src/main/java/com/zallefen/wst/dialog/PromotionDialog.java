/*
 * Shows a bottom sheet listing promotions in a recycler whose height is capped at half the screen.
 * The list can be given before or after creation: setPromotions stores it and also forwards it
 * once the adapter exists, and onCreate hands the stored list to the new adapter. Tapping a row
 * dismisses the sheet, and every row except position 0 reports the chosen promotion to the
 * listener. The close icon only dismisses.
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

import com.zallefen.wst.R;
import com.zallefen.wst.adapter.PromotionAdapter;
import com.zallefen.wst.bean.PromotionData;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.view.MaxHeightRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class PromotionDialog extends Dialog {

    private Context context;
    private MaxHeightRecyclerView recyclerView;
    private ImageView closeView;
    private PromotionAdapter adapter;
    private List<PromotionData> promotions;
    private OnPromotionSelectedListener listener;

    public PromotionDialog(Context context) {
        super(context, R.style.shareDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_modify_promotion);
        Window window = getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        p.gravity = Gravity.BOTTOM;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(p);
        window.setWindowAnimations(R.style.DialogBottomStyle);

        recyclerView = (MaxHeightRecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Caps the height at half the screen height from CommonUtils, so a longer list scrolls
        // inside the sheet.
        recyclerView.setMaxHeight(CommonUtils.getScreenHeight() / 2);
        closeView = (ImageView) findViewById(R.id.ivClose);

        adapter = new PromotionAdapter(context);
        // Passes the list stored before creation; setPromotions is what keeps it current
        // afterwards.
        adapter.setPromotions(promotions);
        // PromotionAdapter is not itself the RecyclerView adapter; getAdapter supplies it.
        recyclerView.setAdapter(adapter.getAdapter());

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        adapter.setOnPromotionClickListener(new PromotionAdapter.OnPromotionClickListener() {
            @Override
            public void onPromotionClick(PromotionData promotion, int position) {
                // Every tap dismisses first. For example, a tap at position 2 then notifies the
                // listener, while a tap at position 0 only dismisses.
                dismiss();
                if (position != 0 && listener != null) {
                    listener.onPromotionSelected(promotion);
                }
            }
        });
    }

    public void setPromotions(List<PromotionData> promotions) {
        // A null argument becomes an empty list, so this method never passes null to the adapter.
        if (promotions == null) {
            promotions = new ArrayList<>();
        }
        this.promotions = promotions;
        // The adapter is null until onCreate; before then the list is only stored.
        if (adapter != null) {
            adapter.setPromotions(promotions);
        }
    }

    /**
     * May be set before or after creation, because the click handler reads the field when a row is
     * tapped.
     */
    public void setOnPromotionSelectedListener(OnPromotionSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnPromotionSelectedListener {
        void onPromotionSelected(PromotionData promotion);
    }
}
