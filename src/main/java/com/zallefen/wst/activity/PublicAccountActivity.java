/*
 * Shows a forwarding prompt for a public account: a sentence with a highlighted count, and a QR
 * code image loaded from a URL, both taken from the extras. It has no click handling and loads no
 * data of its own.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.util.ImageLoader;

/**
 * func:公众号
 */
public class PublicAccountActivity extends BaseActivity {
	
	private TextView countText;
	private SimpleDraweeView qrCodeImage;
	private String url;
	private int count;

	@Override
	public int getLayoutId() {
		return R.layout.activity_public_account;
	}

	@Override
	public void initData() {
	}

	@Override
	public void handleArguments(Bundle arguments) {
		if (arguments != null){
			// count defaults to 0 when the extra is missing; both values are read in initViews, so
			// they must be set before it runs.
			count = arguments.getInt("extra_count");
			url = arguments.getString("extra_url");
		}
	}

	@Override
	public void initViews(Bundle savedInstanceState, View root) {
		showTitle(getString(R.string.forward_public_account));
		countText = findView(R.id.tvCount);
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append(getString(R.string.forward_to_get));
		// start records where the number begins, so the colour span covers only its digits between
		// the two surrounding text resources.
		int start = builder.length();
		builder.append(String.valueOf(count));
		builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_main_color)), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.append(getString(R.string.integral_only));
		countText.setText(builder);

		qrCodeImage = findView(R.id.ivQrCode);

		ImageLoader.getInstance(this).loadImage(qrCodeImage, url);
	}

	@Override
	public void prepareContext(Context context) {
	}

	@Override
	public void widgetClick(View view) {
	}

}
