/*
 * Shows an invitation to join another user's group buy: the leader's name highlighted in a
 * sentence, HTML participant text, the leader's avatar and a live countdown to the group's end.
 * handleArguments takes the GroupBean from the bundle, prepareContext fills the views from it and
 * may start a CountDownTimer, and onDestroy cancels that timer. Tapping the join button or the add
 * image opens order confirmation for one unit under the group's active code and closes this
 * screen. Every finish reports RESULT_OK to the caller.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.GroupBean;
import com.zallefen.wst.util.ImageLoader;
import com.zallefen.wst.util.TimeUtil;

/**
 * @desc 拼团邀请
 */

public class GroupJoinActivity extends BaseActivity {

    /**
     * Null when no bundle is given. prepareContext then leaves the views as laid out, and the join
     * taps do nothing.
     */
    private GroupBean groupBean;

    private TextView tvName;
    private TextView tvCount;
    private TextView tvTime;

    private SimpleDraweeView ivPicLeader;
    private SimpleDraweeView ivPicAdd;

    private ImageView ivClose;
    private TextView tvBtnJoinGroup;

    // 加入
    private String join;
    // 拼团倒计时
    private CountDownTimer cdTimer;

    @Override
    public void handleArguments(Bundle arguments) {
        if (arguments != null)
            groupBean = (GroupBean) arguments.getSerializable("extra_groupJoinBean");
    }

    @Override
    public void initViews(Bundle state, View root) {
        // Kept in a field because prepareContext needs its length to place the highlight span.
        join = getString(R.string.join);

        tvName = (TextView) findView(R.id.tvName);
        tvCount = (TextView) findView(R.id.tvCount);
        tvTime = (TextView) findView(R.id.tvTime);

        ivPicLeader = (SimpleDraweeView) findView(R.id.ivPicLeader);
        ivPicAdd = (SimpleDraweeView) findView(R.id.ivPicAdd);

        ivClose = (ImageView) findView(R.id.ivClose);
        tvBtnJoinGroup = (TextView) findView(R.id.tvBtnJoinGroup);
        // A fixed local icon that works as a second join button.
        ivPicAdd.setImageResource(R.mipmap.icon_join_group);
    }

    @Override
    public void prepareContext(Context ctx) {
        if (groupBean != null) {
            String name = groupBean.getName();
            if (name != null) {
                // Builds the join word, the name and the suffix into one string and colors only
                // the name. With a 2-character join word and a 4-character name, the span covers
                // indices 2 to 6.
                SpannableString ss = new SpannableString(join + name +
                        getString(R.string.whose_group));
                ForegroundColorSpan span = new
                        ForegroundColorSpan(ctx.getResources().getColor(R.color.theme_main_color));
                ss.setSpan(span, join.length(), join.length() + name.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvName.setText(ss);
            }

            if (!TextUtils.isEmpty(groupBean.getContentHtml())) {
                tvCount.setText(Html.fromHtml(groupBean.getContentHtml()));
            }

            ImageLoader.with(this).load(ivPicLeader, groupBean.getImg()
                    , R.mipmap.icon_personal_default, R.mipmap.icon_personal_default);

            // Remaining time in milliseconds. Zero shows the finished text at once and starts no
            // timer.
            long time = groupBean.getRealLessTime();
            if (time == 0) {
                tvTime.setText(", " + getResources().getString(R.string.have_finished));
            } else {
                // Rewrites the remaining time every 1000 ms and switches to the finished text when
                // the countdown ends. The timer is kept in cdTimer so onDestroy can cancel it.
                cdTimer = new CountDownTimer(time, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        String show_time = TimeUtil.formatGmtTime(millisUntilFinished);
                        tvTime.setText(", " + show_time + getString(R.string.after_finish));
                    }

                    @Override
                    public void onFinish() {
                        tvTime.setText(", " + getResources().getString(R.string.have_finished));
                    }

                }.start();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_join;
    }

    @Override
    public void initData() {
        ivClose.setOnClickListener(this);
        ivPicAdd.setOnClickListener(this);
        tvBtnJoinGroup.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                finish();
                break;
            case R.id.ivPicAdd:
            case R.id.tvBtnJoinGroup:
                // Joining needs a non-empty active code; without one the tap does nothing.
                if (groupBean != null && !TextUtils.isEmpty(groupBean.getActive())) {
                    // 直接去下单界面
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_goods_id", groupBean.getGoodsId());
                    bundle.putString("extra_goods_num", "1");
                    bundle.putString("extra_active", groupBean.getActive());
                    navigateTo(OrderConfirmActivity.class, bundle);
                    finish();
                }
                break;
        }
    }

    @Override
    public void finish() {
        // Every close, including the join path, reports RESULT_OK and goes through
        // finishWithAnimation(false).
        setResult(RESULT_OK);
        super.finishWithAnimation(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick calls from writing to the views of a destroyed activity.
        if (cdTimer != null) {
            cdTimer.cancel();
            cdTimer = null;
        }
    }
}
