/*
 * Shows a barcode for the string passed as "extra_barcode", rendered to a bitmap by BarcodeUtils
 * off the main thread. prepareContext starts BarcodeGenerateTask only when that string is
 * non-empty. The task shows a loading dialog, renders in the background and sets the image when
 * done. Tapping the pop layout closes the screen.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.util.BarcodeUtils;
import com.zallefen.wst.util.CommonUtils;

public class BarcodeActivity extends BaseActivity {
    private ImageView barcodeImage;
    private View popLayout;
    private String barcode;
    /**
     * 宽高比
     */
    private float ratio = 2.5f;

    @Override
    public void widgetClick(View v) {
        if (v.getId() == R.id.layoutPop) {
            finish();
        }
    }

    /**
     * Calls to finish, including the one from widgetClick, close through
     * finishWithAnimation(false).
     */
    @Override
    public void finish() {
        finishWithAnimation(false);
    }

    @Override
    public void initData() {
        this.popLayout.setOnClickListener(this);
    }

    @Override
    public void initViews(Bundle bundle, View rootView) {
        barcodeImage = (ImageView) findView(R.id.ivPic);
        popLayout = findView(R.id.layoutPop);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_barcode;
    }

    @Override
    public void handleArguments(Bundle bundle) {
        if (bundle != null) {
            this.barcode = bundle.getString("extra_barcode");
        }
    }

    @Override
    public void prepareContext(Context context) {
        if (!TextUtils.isEmpty(this.barcode)) {
            new BarcodeGenerateTask().execute();
        }
    }

    class BarcodeGenerateTask extends AsyncTask<String, Integer, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialogUtil.showLoading(BarcodeActivity.this, true);
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            // Width is the display width less 100dp, and height follows ratio; e.g. a 1080 px
            // display where 100dp is 300 px gives 780 by 312.
            int width = CommonUtils.getDisplayWidth(BarcodeActivity.this) - CommonUtils.dpToPx(100f);
            int height = (int) (width / ratio);
            return BarcodeUtils.createCode128Bitmap(barcode, width, height, 0, 0, true, 18, true, getString(R.string.vip_number), 16);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            LoadingDialogUtil.dismissLoading();
            // A null bitmap leaves the image view empty; the loading dialog is dismissed either
            // way.
            if (bitmap != null) {
                barcodeImage.setImageBitmap(bitmap);
            }
        }
    }
}
