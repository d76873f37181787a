/*
 * Fills two QR code images and their two captions from a QRBean stored under the "qr_info"
 * preference key. initView binds the views, and initData then calls loadQrCode, which is public so
 * the same fill can be run again later. When nothing is stored, the screen stays unfilled and the
 * user is sent to SetCodeActivity.
 */
package com.zallefen.wst.fragment;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.BaseFragment;
import com.zallefen.wst.R;
import com.zallefen.wst.activity.SetCodeActivity;
import com.zallefen.wst.bean.QRBean;
import com.zallefen.wst.util.ImageLoader;
import com.zallefen.wst.util.PreferenceStore;

/**
 * 二维码
 */
public class QrCodeFragment extends BaseFragment implements View.OnClickListener {

    private SimpleDraweeView qrImageOne;
    private SimpleDraweeView qrImageTwo;
    private TextView descTextOne;
    private TextView descTextTwo;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_qr;
    }

    @Override
    public void initView(View rootView) {

        qrImageOne = (SimpleDraweeView) findView(R.id.ivQR1);
        qrImageTwo = (SimpleDraweeView) findView(R.id.ivQR2);
        descTextOne = (TextView) findView(R.id.tvDes1);
        descTextTwo = (TextView) findView(R.id.tvDes2);
        TextView tvTitle = (TextView) findView(R.id.tvTitle);

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    public void loadQrCode() {
        // A null qrImageOne means initView has not bound the views yet, so nothing is read; the
        // other three views are bound alongside it and are assumed ready once it is set.
        if (qrImageOne != null) {
            QRBean qrBean = PreferenceStore.getObject("qr_info", QRBean.class);
            if (qrBean != null) {
                ImageLoader.with(getActivity()).load(qrImageOne, qrBean.getUrl1(), R.mipmap.default_pic, R.mipmap.default_pic);
                ImageLoader.with(getActivity()).load(qrImageTwo, qrBean.getUrl2(), R.mipmap.default_pic, R.mipmap.default_pic);
                descTextOne.setText(qrBean.getDesc1());
                descTextTwo.setText(qrBean.getDesc2());
            } else {
                // No stored bean is treated as a missing invite code; each such call shows the
                // toast and opens SetCodeActivity again.
                showToast(getString(R.string.please_write_invite_code));
                openPage(SetCodeActivity.class);
            }
        }
    }

    @Override
    public void initData(Context mContext) {
        loadQrCode();
    }

}
