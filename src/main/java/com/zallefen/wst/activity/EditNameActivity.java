/*
 * Lets the user set a remark name for another user, identified by the id passed in. The field is
 * prefilled with the current name, and lengthFilter caps its length. Tapping the title bar's
 * complete button trims the input, rejects empty text and calls submitRemark. On success the
 * returned user info is pushed into the RongIM user cache, and the new name goes back to the
 * caller as the activity result under the same key the current name arrived with.
 */
package com.zallefen.wst.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.UserData;
import com.zallefen.wst.bean.UserResult;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/****
 *设置备注名称
 */
public class EditNameActivity extends BaseActivity {
    private String userId;
    private String originalName;
    private String newName;

    private EditText nameEditText;

    /**
     * Caps the text at 30 units: a char below 128 counts 1 and any other UTF-16 char counts 2, so
     * 30 ASCII letters or 15 Chinese characters fit.
     */
    private InputFilter lengthFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            int dindex = 0;
            int count = 0;
            // Counts dest without the range being replaced. Counting stops once it
            // passes 30.
            while (count <= 30 && dindex < dest.length()) {
                char c = dest.charAt(dindex++);
                // dindex has already been advanced at this point, so this skips the chars at
                // positions dstart through dend minus 1.
                if (dindex > dstart && dindex <= dend) {
                    continue;
                }
                if (c < 128) {
                    count = count + 1;
                } else {
                    count = count + 2;
                }
            }
            if (count > 30) {
                return dest.subSequence(0, dindex - 1);
            }

            // Adds the incoming chars until the total passes 30; the char that crosses the limit
            // is dropped, and only the chars before it are accepted. For example, with 28 units
            // kept, typing "abc" counts 29, 30, 31, so "ab" is accepted; typing one Chinese char
            // onto 29 units counts 31, so nothing is accepted.
            int sindex = 0;
            while (count <= 30 && sindex < source.length()) {
                char c = source.charAt(sindex++);
                if (c < 128) {
                    count = count + 1;
                } else {
                    count = count + 2;
                }
            }
            if (count > 30) {
                sindex--;
            }
            return source.subSequence(0, sindex);
        }
    };

    @Override
    public void handleArguments(Bundle arguments) {
        if (arguments != null) {
            userId = arguments.getString("extra_id");
            originalName = arguments.getString("extra_target_name");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_name;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        getTitleBar().setTitle(getString(R.string.set_remark)).setRightText(getString(R.string.complete), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means a remark made only of spaces counts as empty.
                newName = nameEditText.getText().toString().trim();
                if (TextUtils.isEmpty(newName)) {
                    showToast(getString(R.string.tip_input_remark));
                    return;
                }
                submitRemark();
            }
        });
        nameEditText = (EditText) findView(R.id.etName);
        nameEditText.setFilters(new InputFilter[]{lengthFilter});
    }

    @Override
    public void prepareContext(Context context) {
        nameEditText.setText(originalName);
        if (!TextUtils.isEmpty(originalName)) {
            // Puts the cursor at the end of the prefilled name.
            nameEditText.setSelection(originalName.length());
        }
    }

    private void submitRemark() {
        LoadingDialogUtil.showLoading(this);
        Map<String, String> map = new HashMap<>();
        map.put("uId", userId);
        map.put("remark", newName);
        Object[] params = new Object[]{map};
        ApiClient.request(ApiConstants.USER_URL, "addUserRemark", params, new ApiClient.ApiCallback() {
            @Override
            public void onError(String response, Throwable e) {
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(EditNameActivity.this,e);
            }

            @Override
            public void onSuccess(String json, Object[] args) {
                LoadingDialogUtil.dismissLoading();
                try {
                    UserResult result = JsonUtils2.parse(json, UserResult.class);
                    if (CommonUtils.isZero(result.error)) {
                        UserData data = result.getData();
                        // A null data block is replaced by an empty UserData, so the fallbacks
                        // below still apply.
                        if (data == null) data = new UserData();
                        // An empty image falls back to a fixed default avatar URL, and an empty
                        // name falls back to the generic user label.
                        Uri uri = TextUtils.isEmpty(data.getImg()) ? Uri.parse("http://cdn.example/upload/default_avatar.jpeg") : Uri.parse(data.getImg());
                        String userName = TextUtils.isEmpty(data.getName()) ? getString(R.string.user) : data.getName();
                        UserInfo userInfo = new UserInfo(data.getId(), userName, uri);
                        // The cache refresh is skipped when RongIM has no instance.
                        if (RongIM.getInstance() != null) {
                            RongIM.getInstance().refreshUserInfoCache(userInfo);
                        }

                        showToast(getString(R.string.modify_success));
                        Intent intent = new Intent();
                        // Returns the trimmed new name with RESULT_OK under extra_target_name, the
                        // same key handleArguments reads.
                        intent.putExtra("extra_target_name", newName);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        CommonUtils.handleErrorCode(EditNameActivity.this, result.error, result.err_msg);
                    }
                } catch (Exception e) {
                    // A parse failure is logged and reported, and the screen stays open.
                    e.printStackTrace();
                    showToast(getString(R.string.not_json));
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void widgetClick(View v) {

    }
}
