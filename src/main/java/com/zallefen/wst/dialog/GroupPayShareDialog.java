/*
 * Offers WeChat friend and Moments sharing for a ShareBean after a group payment, and logs each
 * share with the server. onCreate binds the close icon and both share panels to onClick, then uses
 * the bean's platform string to decide which panels show. A share click hands the bean to
 * ShareUtil2 with the chosen platform name, closes the dialog and then sends a shareActive request
 * whose result is ignored.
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

public class GroupPayShareDialog extends Dialog implements View.OnClickListener {

    private ImageView closeButton;
    private View momentsShareView;
    private View friendShareView;

    private ShareBean shareBean;

    private Context context;

    public GroupPayShareDialog(Context context, ShareBean shareBean) {
        super(context, R.style.shareDialog);
        this.context = context;
        this.shareBean = shareBean;
    }

    /**
     * Sends the SHARE_SERVICE shareActive call with a single map argument holding type Base; it
     * does nothing when no bean was given, and both callbacks are empty, so neither success nor
     * failure changes anything on screen.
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
     * Only called when shareBean is non-null. An empty platform shows both panels; otherwise each
     * panel shows when the upper-cased platform contains its keyword, so "wx_moments" shows both
     * and "qq" hides both.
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
                // The dialog is closed before the report is sent; reportShare uses only the bean
                // and ApiClient, not the dialog's views.
                dismiss();
                reportShare();
                break;
            case R.id.layoutShareFriends:
                ShareUtil2.share(context, WechatMoments.NAME, shareBean);
                dismiss();
                reportShare();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_group_pay_success_share);

        closeButton = findViewById(R.id.ivClose);
        friendShareView = findViewById(R.id.layoutShareFriend);
        momentsShareView = findViewById(R.id.layoutShareFriends);

        closeButton.setOnClickListener(this);
        friendShareView.setOnClickListener(this);
        momentsShareView.setOnClickListener(this);

        // Without a bean the platform filtering is skipped and the share_null message is shown as
        // a toast.
        if (shareBean != null) {
            updatePlatformViews();
        } else {
            CommonUtils.showToast(context, context.getString(R.string.share_null));
        }
    }
}
