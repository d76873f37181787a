/*
 * Edits the user's personal signature. prepareContext fills the text box with the stored
 * signature, base64-decoded, and places the cursor at its end. A counter shows the number of
 * characters typed out of 120. The title bar's save button sends the trimmed text as "signature"
 * inside a map to "updateUserInfoForWap". On success it posts a LoginStateEvent with flag true,
 * sets RESULT_OK and finishes.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.BaseBean;
import com.zallefen.wst.bean.UserData;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.event.LoginStateEvent;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.util.PreferenceStore;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

/**
 * 个性签名
 */
public class SignatureActivity extends BaseActivity {
    private EditText contentEdit;
    private TextView inputCountText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_signature;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        showTitle(getString(R.string.signature));
        // The click handler reads contentEdit only when tapped, so it still works even though the
        // field is assigned a few lines later.
        getTitleBar().addRightButton(getString(R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content=contentEdit.getText().toString().trim();
                // The map is wrapped as the single argument of updateUserInfoForWap by
                // saveSignature.
                HashMap<String,Object> params=new HashMap<>();
                params.put("signature",content);
                saveSignature(params);   // 保存签名
            }
        });

        contentEdit = (EditText) findView(R.id.etContent);
         inputCountText= (TextView) findView(R.id.tvInputCount);

        // 监听输入的变化
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // 输入框中的文字变化时回调
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String content=contentEdit.getText().toString();
                // The count uses the untrimmed text, so "hi " shows "3/120"; this code only
                // displays 120 and does not cap the input.
                inputCountText.setText(content.length()+"/120");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        contentEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // While a finger is down, the parent view is told not to steal the touch, so the
                // multi-line field can scroll its own text; on ACTION_UP the parent is allowed to
                // intercept again.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP){
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Returning false lets the EditText still handle the touch itself, for cursor
                // placement and focus.
                return false;
            }
        });
    }

    @Override
    public void handleArguments(Bundle b) {
    }

    @Override
    public void initData() {
    }

    @Override
    public void prepareContext(Context cxt) {
        UserData userData = PreferenceStore.getUserData();
        if (null != userData) {
            if (userData.getSignature() != null) {
                // The stored signature is base64-decoded before it is shown.
                contentEdit.setText(CommonUtils.decodeBase64(userData.getSignature()));
                // The cursor is moved to the end only when there is text, placing it after the
                // last character.
                if (!TextUtils.isEmpty(contentEdit.getText().toString()))
                    contentEdit.setSelection(contentEdit.getText().toString().length());
            }
        }
    }

    @Override
    public void widgetClick(View v) {

    }

    public void saveSignature(HashMap<String, Object> params) {
        LoadingDialogUtil.showLoading(this, true);
        Object[] args = new Object[]{params};
        ApiClient.request(ApiConstants.USER_SERVICE, "updateUserInfoForWap", args, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result, Object[] args) {
                LoadingDialogUtil.dismissLoading();
                try {
                    BaseBean bean = JsonUtils2.parseObject(result, BaseBean.class);
                    // A null bean means the reply could not be parsed, and the not-JSON toast is
                    // shown.
                    if (bean == null) {
                        showToast(getString(R.string.not_json));
                    } else if (CommonUtils.isZero(bean.error)) {
                        // On success the same LoginStateEvent with flag true that SetPhoneActivity
                        // posts is sent, and then the screen returns RESULT_OK.
                        LoginStateEvent fg = new LoginStateEvent();
                        fg.flag = true;
                        EventBus.getDefault().post(fg);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        CommonUtils.handleErrorCode(SignatureActivity.this, bean.error, bean.err_msg);
                    }
                } catch (JSONException e) {
                    showToast(getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String err, Throwable e) {
                // The loading dialog is closed before the failure is reported; the screen stays
                // open so the user can try again.
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(SignatureActivity.this, e);
            }
        });
    }
}
