/*
 * Shows one comment in detail, fetched from the server by the id passed in the launch bundle.
 * handleArguments stores commentId, initViews binds the views, and prepareContext calls
 * loadCommentDetail, whose success callback hands the returned data to showDetail. showDetail
 * fills the user row (avatar, name, level icon) and the comment body (time, text, rating, scaled
 * images, office reply), and it skips any part whose object is null. A successful reply without
 * data hides the whole scroll view. Server error codes and parse failures are reported without
 * changing the views.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.CommentBean;
import com.zallefen.wst.bean.CommentDetailData;
import com.zallefen.wst.bean.CommentDetailResult;
import com.zallefen.wst.bean.ImageData;
import com.zallefen.wst.bean.UserData;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.ImageLoader;
import com.zallefen.wst.util.JsonUtils2;

import java.util.ArrayList;

public class CommentDetailActivity extends BaseActivity {

    private String commentId;
    private ScrollView scrollView;
    private SimpleDraweeView avatarView;
    private TextView nameText;
    private ImageView levelIcon;
    private TextView createTimeText;
    private LinearLayout picContainer;
    private RatingBar ratingBar;
    private TextView contentText;
    private View officeLayout;
    private TextView mutileTimeText;
    private TextView commentOfficeText;

    @Override
    public void handleArguments(Bundle bundle) {
        if (bundle != null) {
            // The key is "extra_comment_id"; if it is missing or the bundle is null, commentId
            // stays null and is still sent as the request's only parameter.
            commentId = bundle.getString("extra_comment_id");
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState, View view) {
        showTitle(getString(R.string.comment_detail));
        avatarView = (SimpleDraweeView) findView(R.id.ivHead);
        nameText = (TextView) findView(R.id.tvName);
        levelIcon = (ImageView) findView(R.id.ivLevel);
        createTimeText = (TextView) findView(R.id.tvCreateTime);
        picContainer = (LinearLayout) findView(R.id.layoutPic);
        ratingBar = (RatingBar) findView(R.id.ratingBar);
        contentText = (TextView) findView(R.id.tvContent);
        scrollView = (ScrollView) findView(R.id.scrollView);
        officeLayout = findView(R.id.layoutCommentOffice);
        mutileTimeText = (TextView) findView(R.id.tvMutileTime);
        commentOfficeText = (TextView) findView(R.id.tvCommentOffice);
    }

    @Override
    public void prepareContext(Context context) {
        loadCommentDetail();
    }

    // Loads the comment detail from the server
    public void loadCommentDetail() {
        LoadingDialogUtil.showLoading(this, true);
        Object[] params = {commentId};
        ApiClient.request(ApiConstants.COMMENT_SERVICE, "getCommentDetail", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response, Object[] params) {
                // The dialog is dismissed before parsing so that it closes on every outcome,
                // including both catch blocks.
                LoadingDialogUtil.dismissLoading();
                try {
                    CommentDetailResult result = JsonUtils2.fromJson(response, CommentDetailResult.class);
                    if (CommonUtils.isZero(result.error)) {
                        CommentDetailData data = result.getData();
                        // A successful reply without data hides the scroll view instead of showing
                        // empty fields.
                        if (data != null) {
                            scrollView.setVisibility(View.VISIBLE);
                            showDetail(data);
                        } else {
                            scrollView.setVisibility(View.GONE);
                        }
                    } else {
                        CommonUtils.handleErrorCode(CommentDetailActivity.this, result.error, result.err_msg);
                    }
                } catch (JSONException e) {
                    showToast(getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.not_json));
                }
            }

            @Override
            public void onError(String response, Throwable t) {
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(CommentDetailActivity.this, t);
            }
        });
    }

    private void showDetail(CommentDetailData data) {
        CommentBean comment = data.getComment();
        UserData user = data.getUser();
        if (user != null) {
            // The default personal icon is passed for both image resource arguments of the load.
            ImageLoader.with(this).load(avatarView, user.getImg(), R.mipmap.icon_personal_default, R.mipmap.icon_personal_default);
            nameText.setText(user.getName());
            // Only level 3 shows the VIP icon; every other level hides the icon.
            if (user.getLevel() == 3) {
                levelIcon.setVisibility(View.VISIBLE);
                levelIcon.setImageResource(R.mipmap.icon_level_vip);
            } else {
                levelIcon.setVisibility(View.GONE);
            }
        }
        if (comment != null) {
            createTimeText.setText(comment.getCreateTime());
            // Empty content hides the text view so that no blank line is left in the layout.
            if (!TextUtils.isEmpty(comment.getContent())) {
                contentText.setText(comment.getContent());
                contentText.setVisibility(View.VISIBLE);
            } else {
                contentText.setVisibility(View.GONE);
            }
            ratingBar.setRating(comment.getRank());
            ArrayList<ImageData> imgs = comment.getImgs();
            // Each usable image is appended to picContainer as a new view sized to the screen
            // width.
            if (!CollectionUtils.isEmpty(imgs)) {
                for (ImageData img : imgs) {
                    int width = img.getWidth(), height = img.getHeight();
                    // Images that report a zero width or height are skipped, which also keeps the
                    // scale below from becoming infinite.
                    if (width != 0 && height != 0) {
                        float rate;
                        // Float.valueOf forces float division, since with ints 1080 / 720 would
                        // truncate to 1. The rate scales width to the screen: a 540x300 image on a
                        // 1080 px screen gets rate 2.0 and a 1080x600 layout, so the aspect ratio
                        // is kept.
                        rate = Float.valueOf(CommonUtils.getScreenWidth()) / width;
                        SimpleDraweeView imageView = new SimpleDraweeView(this);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (width * rate), (int) (height * rate));
                        // The padding sits inside the layout size computed above instead of adding
                        // to it, so the picture is drawn inset from the scaled bounds.
                        imageView.setPadding(CommonUtils.dpToPx(10.0F), CommonUtils.dpToPx(5.0F), CommonUtils.dpToPx(10.0F), CommonUtils.dpToPx(5.0F));
                        imageView.setLayoutParams(layoutParams);
                        ImageLoader.with(this).load(imageView, img.getImg(), R.mipmap.default_pic, R.mipmap.default_pic);
                        picContainer.addView(imageView);
                    }
                }
            }
            // The office block appears only when office reply text is present, and its time is
            // filled in at the same time.
            if (!TextUtils.isEmpty(comment.getCommentOffice())) {
                officeLayout.setVisibility(View.VISIBLE);
                commentOfficeText.setText(comment.getCommentOffice());
                mutileTimeText.setText(comment.getMutileTime());
            } else {
                officeLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_comment_detail;
    }

    @Override
    public void initData() {
    }

    @Override
    public void widgetClick(View v) {
    }
}
