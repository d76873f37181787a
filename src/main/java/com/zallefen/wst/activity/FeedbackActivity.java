/*
 * Collects a feedback category and some free text, then submits both in one request. The radio
 * group sets feedbackType to 1 through 4. The text watcher updates the counter and makes the
 * submit button clickable only while there is text. widgetClick sends the trimmed text together
 * with the type. A success shows a toast and closes the screen, and error codes go to CommonUtils.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.BaseBean;
import com.zallefen.wst.bean.RecommendGoodsResult;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.util.CommonUtils;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {
  private RadioGroup typeGroup;
  private EditText contentInput;
  private TextView inputCountView;
  private TextView submitView;

  /**
   * 1 is what gets sent when no radio change has been reported.
   */
  private int feedbackType = 1;

  @Override public int getLayoutId() {
    return R.layout.activity_feedback;
  }

  @Override public void handleArguments(Bundle extras) {

  }

  @Override public void initViews(Bundle savedInstanceState, View rootView) {
    showTitle(getString(R.string.feed_back));
    typeGroup = (RadioGroup) findView(R.id.radioGroup);
    contentInput = (EditText) findView(R.id.etContent);
    inputCountView = (TextView) findView(R.id.tvInputCount);
    submitView = (TextView) findView(R.id.tvBtnConfirm);
    contentInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The text is read from the EditText rather than from s. For example, 12 characters show
        // "12/500".
        String input = contentInput.getText().toString();
        inputCountView.setText(input.length() + "/500");
        if (input.length() > 0) {
          submitView.setBackgroundColor(getResources().getColor(R.color.theme_main_color));
          submitView.setTextColor(getResources().getColor(R.color.white));
          // The click listener exists only while there is text, so an empty field cannot submit.
          // Text made only of spaces still enables the button, and after trim it submits an empty
          // string.
          submitView.setOnClickListener(FeedbackActivity.this);
        } else {
          submitView.setBackgroundColor(getResources().getColor(R.color.divider_line_color));
          submitView.setTextColor(getResources().getColor(R.color.text_weaken_color));
          submitView.setOnClickListener(null);
        }
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
    contentInput.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Stops the parent from intercepting touches while the finger is on the input, so the
        // input handles its own scrolling. The parent gets them back on ACTION_UP.
        v.getParent()
                .requestDisallowInterceptTouchEvent(true);
        // ACTION_MASK strips the pointer-index bits, so ACTION_UP is matched whichever pointer
        // raised it.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
          case MotionEvent.ACTION_UP:
            v.getParent()
                    .requestDisallowInterceptTouchEvent(false);
            break;
        }
        // Returning false lets the EditText's normal touch handling run as well.
        return false;
      }
    });
    typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
          case R.id.radioBtn1:
            feedbackType = 1;
            break;
          case R.id.radioBtn2:
            feedbackType = 2;
            break;
          case R.id.radioBtn3:
            feedbackType = 3;
            break;
          case R.id.radioBtn4:
            feedbackType = 4;
            break;
          // Any other id keeps the previous type.
          default:
            break;
        }
      }
    });
  }

  @Override public void initData() {

  }

  @Override public void prepareContext(Context context) {

  }

  @Override public void widgetClick(View v) {
    switch (v.getId()) {
      case R.id.tvBtnConfirm:
        submitFeedback(contentInput.getText().toString().trim());
        break;
      default:
        break;
    }
  }

  private void submitFeedback(String content) {
    // The content comes first and the type second, as two positional arguments.
    Object[] param = new Object[]{content, feedbackType};
    ApiClient.request(ApiConstants.SUGGESTION_SERVICE,
            "UserSuggestion", param, new ApiClient.ApiCallback() {
              @Override
              public void onFailure(String response, Throwable error) {
                CommonUtils.handleRequestError(FeedbackActivity.this, error);
                LoadingDialogUtil.dismissLoading();
              }

              @Override
              public void onSuccess(String response, Object[] results) {
                LoadingDialogUtil.dismissLoading();
                try {
                  // Only the error and err_msg fields are read from the parsed result.
                  BaseBean baseResult = JSON.parseObject(response, RecommendGoodsResult.class);
                  if (CommonUtils.isSuccess(baseResult.error)) {
                    showToast(getString(R.string.commit_success));
                    finish();
                  } else {
                    CommonUtils.handleErrorCode(FeedbackActivity.this,
                            baseResult.error, baseResult.err_msg);
                  }
                } catch (JSONException e) {
                  // Malformed JSON is reported with a toast rather than through showToast.
                  CommonUtils.showToast(FeedbackActivity.this, getString(R.string.not_json));
                  e.printStackTrace();
                } catch (Exception e) {
                  // Exceptions other than JSONException are only logged, with no toast.
                  e.printStackTrace();
                }
              }
            });
  }
}
