/*
 * Shows a full-width list of bank names along the bottom of the screen and reports the one the
 * user taps. The constructor only stores the context. onCreate builds the list, fills it through
 * loadBankList and wires the adapter's click callback, which passes the chosen name to the
 * listener set with setListener and then closes the dialog. The listener is read at click time, so
 * setListener works before or after the dialog is shown.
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
import com.zallefen.wst.adapter.BankAdapter;

import java.util.ArrayList;

public class BankDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private RecyclerView recyclerView;
    private BankAdapter adapter;
    /**
     * Optional receiver of the chosen bank; while it is null, a tap only dismisses the dialog.
     */
    private OnBankSelectedListener listener;

    public BankDialog(Context context) {
        super(context, R.style.photo_dialog);
        this.context = context;
        setCancelable(true);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bank);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new BankAdapter(context);
        recyclerView.setAdapter(adapter);
        // 处理窗口属性
        Window window = getWindow();
        // MATCH_PARENT width with BOTTOM gravity stretches the dialog across the lower edge of the
        // screen, and WRAP_CONTENT height lets the list decide how tall it is.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(layoutParams);
        window.setWindowAnimations(R.style.DialogBottomStyle); // add animation
        loadBankList();

        adapter.setOnBankClickListener(new BankAdapter.OnBankClickListener() {
            @Override
            public void onBankClick(String bank) {
                if (listener != null) {
                    listener.onBankSelected(bank);
                }
                // Dismisses on every tap, whether or not a listener is set.
                dismiss();
            }
        });
    }

    /**
     * Builds a fixed list of fifteen localized bank names from string resources. The order here is
     * the display order, and each string is exactly the text onBankSelected receives.
     */
    private void loadBankList() {
        ArrayList<String> banks = new ArrayList<>();
        banks.add(context.getString(R.string.bank_ICBC));
        banks.add(context.getString(R.string.bank_ABC));
        banks.add(context.getString(R.string.bank_BOC));
        banks.add(context.getString(R.string.bank_CCB));
        banks.add(context.getString(R.string.bank_BC));
        banks.add(context.getString(R.string.bank_PSBC));
        banks.add(context.getString(R.string.bank_CMB));
        banks.add(context.getString(R.string.bank_SPDB));
        banks.add(context.getString(R.string.bank_CITIC));
        banks.add(context.getString(R.string.bank_HB));
        banks.add(context.getString(R.string.bank_CEB));
        banks.add(context.getString(R.string.bank_minshen));
        banks.add(context.getString(R.string.bank_fujian_xin_ye));
        banks.add(context.getString(R.string.bank_GDB));
        banks.add(context.getString(R.string.bank_pin_an));
        adapter.setItems(banks);
    }

    public void setListener(OnBankSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnBankSelectedListener {
        void onBankSelected(String bank);
    }
}
