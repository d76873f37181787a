/*
 * Lets the user pick one entry from a list of cart balance options and returns it through
 * OnBalanceSelectedListener. setBalances can be called before or after creation: the list is
 * stored for onCreate and, once the adapter exists, passed to it with the selection reset to the
 * first row. The confirm button looks up the adapter's selected row and reports that entry.
 */
package com.zallefen.wst.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.zallefen.wst.R;
import com.zallefen.wst.adapter.CartBalanceAdapter;
import com.zallefen.wst.bean.CartBalanceData;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.view.MaxHeightRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CartBalanceDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private MaxHeightRecyclerView recyclerView;
    private TextView backButton;
    private TextView balanceButton;
    private CartBalanceAdapter adapter;
    private OnBalanceSelectedListener listener;
    /**
     * Kept next to the adapter so onClick can turn the selected position back into an entry.
     */
    private List<CartBalanceData> balances;

    public interface OnBalanceSelectedListener {
        void onBalanceSelected(CartBalanceData balance);
    }

    public CartBalanceDialog(Context context) {
        super(context, R.style.shareDialog);
        this.context = context;
        setCancelable(true);
    }

    public void setListener(OnBalanceSelectedListener listener) {
        this.listener = listener;
    }

    public void setBalances(List<CartBalanceData> balances) {
        if (balances == null) {
            balances = new ArrayList<>();
        }
        this.balances = balances;
        if (adapter != null) {
            adapter.setBalances(balances);
            adapter.setSelectedPosition(0); // 列表外部数据更新，默认让第一次选中
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBack:
                dismiss();
                break;
            case R.id.tvBalance:
                // The dialog closes before the listener runs. A selected position past the end,
                // e.g. 2 with two entries, reports nothing.
                dismiss();
                if (listener != null && adapter != null) {
                    int position = adapter.getSelectedPosition();
                    if (position < balances.size()) {
                        CartBalanceData balance = balances.get(position);
                        if (balance != null) {
                            listener.onBalanceSelected(balance);
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cart_balance);
        recyclerView = (MaxHeightRecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // Limits the list's height to 200dp converted to pixels.
        recyclerView.setMaxHeight(CommonUtils.dp2px(200.0F));
        backButton = (TextView) findViewById(R.id.tvBack);
        balanceButton = (TextView) findViewById(R.id.tvBalance);
        backButton.setOnClickListener(this);
        balanceButton.setOnClickListener(this);
        adapter = new CartBalanceAdapter(context);
        // Passes whatever setBalances stored earlier, which is null if it was never called.
        adapter.setBalances(balances);
        recyclerView.setAdapter(adapter.getWrappedAdapter());
    }
}
