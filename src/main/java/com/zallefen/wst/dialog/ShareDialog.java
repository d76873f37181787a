/*
 * Offers WeChat friend and Moments sharing for a ShareBean using the dialog_get_integration
 * layout, and logs each share with the server. onCreate wires the close icon and both share panels
 * to onClick and filters the panels by the bean's platform string. A share click hands the bean to
 * ShareUtil2 and sends a shareActive request but leaves the dialog open; among its views only the
 * close icon dismisses it.
 */
package com.zallefen.wst.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.ShareBean;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.ShareUtil2;

import java.util.HashMap;

public class ShareDialog extends Dialog implements View.OnClickListener {

    private ImageView closeButton;
    private View momentsShareView;
    private View friendShareView;

    private ShareBean shareBean;

    private Context context;

    public ShareDialog(Context context, ShareBean shareBean) {
        super(context, R.style.shareDialog);
        this.context = context;
        this.shareBean = shareBean;
    }

    /**
     * Skips the request when there is no bean; otherwise calls SHARE_SERVICE shareActive with one
     * map argument holding type Base, and ignores both the response and any failure.
     */
    private void reportShare() {
        if (shareBean == null) {
            return;
        }

        HashMap<String, Object> para = new HashMap<>();
        para.put("type", "Base");
        Object[] parameter = new Object[] { para };

        ApiClient.request(
                ApiConstants.SHARE_SERVICE,
                "shareActive",
                parameter,
                new ApiClient.ApiCallback() {
                    @Override
                    public void onSuccess(String response, Object[] args) {

                    }

                    @Override
                    public void onFailure(String response, Throwable error) {

                    }
                }
        );
    }

    /**
     * Requires shareBean to be non-null, which onCreate checks. Matching is a case-insensitive
     * substring test: a platform of "WX" shows only the friend panel, "wx,moments" shows both, and
     * an empty string shows both.
     */
    private void updatePlatformViews() {
        String platform = shareBean.getPlatform();

        if (TextUtils.isEmpty(platform)) {
            friendShareView.setVisibility(View.VISIBLE);
            momentsShareView.setVisibility(View.VISIBLE);
        } else {
            if (platform.toUpperCase().contains("WX")) {
                friendShareView.setVisibility(View.VISIBLE);
            } else {
                friendShareView.setVisibility(View.GONE);
            }

            if (platform.toUpperCase().contains("MOMENTS")) {
                momentsShareView.setVisibility(View.VISIBLE);
            } else {
                momentsShareView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                dismiss();
                break;
            case R.id.layoutShareFriend:
                ShareUtil2.share(context, Wechat.NAME, shareBean);
                // Unlike a close click, sharing keeps the dialog showing and the other panel stays
                // usable.
                reportShare();
                break;
            case R.id.layoutShareFriends:
                ShareUtil2.share(context, WechatMoments.NAME, shareBean);
                reportShare();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_get_integration);

        closeButton = findViewById(R.id.ivClose);
        friendShareView = findViewById(R.id.layoutShareFriend);
        momentsShareView = findViewById(R.id.layoutShareFriends);

        closeButton.setOnClickListener(this);
        friendShareView.setOnClickListener(this);
        momentsShareView.setOnClickListener(this);

        // Without a bean the platform filter is skipped and the share_null message is shown as a
        // toast.
        if (shareBean != null) {
            updatePlatformViews();
        } else {
            CommonUtils.showToast(context, context.getString(R.string.share_null));
        }
    }
}
