/*
 * Full-screen promotional popup that shows the image named by the extra_img extra and closes when
 * either the image or the close icon is tapped. Tapping the image first hands the extra_action
 * string to CommonUtils.navigateByJson.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.statusbar.StatusBarUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.ImageLoader;

public class PopAdActivity extends BaseActivity {
	
	/**图像*/
	private SimpleDraweeView adImage;
	/**关闭按钮*/
	private ImageView closeIcon;
	/**跳转动作*/
	private String action;
	/**图像地址*/
	private String imageUrl;
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_pop_ad;
	}

	@Override
	public void handleArguments(Bundle arguments) {
		if (arguments != null){
			// Either value is null when its extra is absent; a null or empty action makes image
			// taps do nothing.
			action= arguments.getString("extra_action");
			imageUrl = arguments.getString("extra_img");
		}
	}

	@Override
	public void initViews(Bundle savedInstanceState, View root) {
		StatusBarUtils.setLightStatusBar(this, true);
		StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.white));
		adImage = findView(R.id.ivPic);
		closeIcon = findView(R.id.ivClose);
	}

	@Override
	public void initData() {
		adImage.setOnClickListener(this);
		closeIcon.setOnClickListener(this);
	}

	@Override
	public void prepareContext(Context context) {
		ImageLoader.getInstance(this).loadImage(adImage, imageUrl);
	}

	@Override
	public void widgetClick(View view) {
		switch (view.getId()){
			case R.id.ivPic:
				if (TextUtils.isEmpty(action)){
					return;
				}
				// Any result other than "200" shows a data-error toast, but the popup closes
				// either way.
				if(!"200".equals(CommonUtils.navigateByJson(PopAdActivity.this, action))){
					showToast(getString(R.string.data_error));
				}
				finishWithAnimation(false);
				break;
			case R.id.ivClose:
				finishWithAnimation(false);
				break;
		}
	}
}
