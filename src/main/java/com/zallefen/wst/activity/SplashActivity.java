/*
 * Shows the launch screen and decides where the app goes next. On first launch it opens
 * GuideActivity. Otherwise it reads a saved SplashScreen and, when the current time is inside its
 * start/end window and its file is in the download directory, shows it as an image ad or a video
 * ad with a skip countdown; in every other case it opens MainActivity at once. A Handler tick
 * posted in onStart and removed in onStop/onDestroy counts down once a second and opens
 * MainActivity at zero, unless the user already left by skip or ad tap. The deep-link action and
 * any push message go to the next page in its Bundle.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.BaseActivity2;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.SplashScreen;
import com.zallefen.wst.comment.SplashAdLoader;
import com.zallefen.wst.statusbar.StatusBarUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.FileUtils;
import com.zallefen.wst.util.ImageLoader;
import com.zallefen.wst.util.ImageUtils;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.util.LogUtils;
import com.zallefen.wst.util.PreferenceStore;
import com.zallefen.wst.view.CustomerVideoView;

import java.io.File;
import java.util.Map;

/**
 * 欢迎页
 */

public class SplashActivity extends BaseActivity2 implements ActivityCompat.OnRequestPermissionsResultCallback {
    private View adLayout;
    private TextView countdownText;
    private SimpleDraweeView adImage;
    private CustomerVideoView videoView;
    private ImageView videoCover;

    /**
     * Saved ad description, read in showSplashOrGuide; widgetClick uses its JSON target and
     * prepareAd hands it to SplashAdLoader, so both see null until a non-first launch has read it.
     */
    private SplashScreen splashScreen;


    /**
     * Set by both click branches so a later tick that reaches zero does not call openMain a second
     * time.
     */
    private boolean clicked = false;
    /**
     * With the first tick one second after onStart, 5 shows 4, 3, 2, 1 and opens MainActivity on
     * the fifth tick; prepareAd lowers it to 1 so the next tick ends the splash.
     */
    private int countdown = 5; // 倒计时时长
    /**
     * Value of the "action" query parameter of a VIEW deep link; stays null for other launches and
     * is forwarded as "extra_web_action".
     */
    private String webAction;
    /**
     * Forwarded as "extra_map_push_message"; comes from the same extra key in initExtras, or is
     * replaced by the JSON of an opened notification's extra map.
     */
    private String pushMessage;
    /**
     * Only message what == 0 is used, as the one-second countdown tick.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // tickCountdown() must run on every tick: it advances the countdown and opens the
                // main page at zero.
                countdownText.setText((tickCountdown()) + getString(R.string.skip));
                // Reschedules itself, so ticks continue every second until onStop or onDestroy
                // removes message 0.
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    @Override
    public void initExtras(Bundle extras) {
        if (extras != null) {
            pushMessage = extras.getString("extra_map_push_message");

        }
    }

    @Override
    public void initWidget() {
        countdownText.setOnClickListener(this);
    }

    @Override
    public void initViews(Bundle savedInstanceState, View mContextView) {
        StatusBarUtils.setTranslucent(this, false);
        adLayout = findView(R.id.layoutAd);
        countdownText = (TextView) findView(R.id.tvCountdown);
        adImage = (SimpleDraweeView) findView(R.id.ivAd);
        videoView = (CustomerVideoView) findView(R.id.videoPlayView);
        videoCover = (ImageView) findView(R.id.ivVideoCover);
    }

    @Override
    public void initData(Context context) {
        // Starts routing only; the countdown tick is posted separately in onStart.
        launchWithDelay();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    /**
     * 尝试下载广告
     */
    private void prepareAd() {
        // The skip text is hidden because the splash now ends on the very next tick: countdown 1
        // becomes 0 and opens MainActivity.
        countdownText.setVisibility(View.GONE);
        countdown = 1;
        SplashAdLoader loader = new SplashAdLoader(this);
        loader.setListener(new SplashAdLoader.AdListener() {
            @Override
            public void onAdDownloaded() {
                PreferenceStore.setAdVersion(PreferenceStore.getAdVersion());
            }

            @Override
            public void onAdUnavailable() {
            }
        });
        // The download runs without this screen waiting for it, since the countdown closes the
        // screen on the next tick.
        loader.downloadAd(splashScreen);
    }

    /**
     * 开屏延迟
     */
    private void launchWithDelay() {
        // A VIEW intent waits 2000 ms before routing while the tick keeps running, so a deep-link
        // launch that shows an ad has about three seconds left of the countdown.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                webAction = uri.getQueryParameter("action");
            }

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSplashOrGuide();
                }
            }, 2000);
        } else {
            showSplashOrGuide();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to MainActivity instead of the default back behaviour.
        openMain();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the video and the tick so no tick can open MainActivity after the screen is
        // destroyed.
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        if (handler != null) {
            handler.removeMessages(0);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (handler != null) {
            // Each start posts the first tick one second out; onStop removes it, so the countdown
            // pauses while another page such as GuideActivity covers this one and resumes from the
            // same value on return.
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        if (handler != null) {
            handler.removeMessages(0);
        }
    }

    @Override
    protected void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap) {
        LogUtils.d(pageName, "onSysNoticeOpened---title: " + title + " summary: " + summary + " extraMap: " + extraMap);
        // A null map keeps any message already read from the launch extras; otherwise the map's
        // JSON replaces it.
        if (extraMap != null) {
            String json = JsonUtils2.toJson(extraMap);
            LogUtils.d(pageName, "onSysNoticeOpened---推送打开界面: " + json);
            pushMessage = json;
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            // Ad tap: MainActivity is opened first and the ad's JSON target is started after it.
            case R.id.layoutAd:
                clicked = true;
                openMain();
                if (splashScreen != null && !TextUtils.isEmpty(splashScreen.getJson())) {
                    CommonUtils.navigateByJson(this, splashScreen.getJson());
                }
                break;
            case R.id.tvCountdown:
                clicked = true;
                openMain();
                break;
        }
    }


    /**
     * Decrements and returns the value to show, clamped at 0. openMain fires only when the value
     * is exactly 0 and nothing was clicked; later ticks go to -1, -2 and still display 0.
     */
    private int tickCountdown() {
        countdown--;
        if (countdown == 0 && !clicked) {
            openMain();
        }
        return countdown < 0 ? 0 : countdown;
    }

    /**
     * Uses the same two keys as the guide bundle and as initExtras, so a push message or deep-link
     * action is passed on to MainActivity.
     */
    private void openMain() {
        Bundle bundle = new Bundle();
        bundle.putString("extra_web_action", webAction);
        bundle.putString("extra_map_push_message", pushMessage);
        openPage(MainActivity.class, bundle);
    }


    /**
     * 是否已经添加了引导页，以及展示图片
     */
    private void showSplashOrGuide() {

        // The flag defaults to true when never stored, so a fresh install gets GuideActivity.
        boolean isFirst = PreferenceStore.getBoolean("isFirst", true);
        // 是否已经展示过引导页
        if (isFirst) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_web_action", webAction);
            bundle.putString("extra_map_push_message", pushMessage);
            openPage(GuideActivity.class, bundle);
        } else {
            splashScreen = PreferenceStore.getSplashScreen();

            if (splashScreen != null) {

                // Seconds since the epoch, checked with strict bounds; e.g. start 100 and end 200:
                // now 150 shows the ad, now 200 goes straight to MainActivity.
                long currentTime = System.currentTimeMillis() / 1000;
                long startTime = splashScreen.getStart();
                long endTime = splashScreen.getEnd();
                // The image, the video and the video cover all read this one path: download
                // directory plus the ad's name.
                File splashScreenFile = new File(FileUtils.getDownloadDir() + splashScreen.getName());
                if (startTime < currentTime && currentTime < endTime && splashScreenFile.exists()) {
                    countdownText.setVisibility(View.VISIBLE);
                    // Status 0 is shown as an image ad; any other status is played as a video.
                    if (splashScreen.getStatus() == 0) {
                        adImage.setVisibility(View.VISIBLE);
                        // The file exists but may not decode; then the bundled splash image is
                        // shown and prepareAd ends the splash on the next tick.
                        if (FileUtils.decodeFile(FileUtils.getDownloadDir() + splashScreen.getName()) != null) {
                            ImageLoader.with(SplashActivity.this).load(adImage, "file://" + FileUtils.getDownloadDir() + splashScreen.getName());
                            // The layout gets its click listener only once the ad is shown, so
                            // widgetClick's layoutAd branch runs only for a displayed ad.
                            adLayout.setOnClickListener(this);
                            adLayout.setVisibility(View.VISIBLE);
                        } else {
                            adImage.setImageResource(R.mipmap.splash);
                            prepareAd();
                        }
                    } else {
                        adLayout.setVisibility(View.VISIBLE);
                        adLayout.setOnClickListener(this);
                        videoCover.setVisibility(View.VISIBLE);
                        videoView.setVisibility(View.VISIBLE);
                        videoView.start();
                        // A still from the same file covers the view until the video is prepared;
                        // if it can't be loaded the bundled splash image is used.
                        Bitmap videoCoverBitmap = ImageUtils.loadBitmap(FileUtils.getDownloadDir() + splashScreen.getName());
                        if (videoCoverBitmap != null) {
                            videoCover.setImageBitmap(videoCoverBitmap);
                        } else {
                            videoCover.setImageResource(R.mipmap.splash);
                        }
                        videoView.setVideoPath(FileUtils.getDownloadDir() + splashScreen.getName());
                        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                // Once prepared, the video fills the view with cropping and the
                                // cover is hidden so playback shows.
                                mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                                videoCover.setVisibility(View.GONE);
                            }
                        });
                        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                // On a playback error the splash falls back to prepareAd, which
                                // ends it on the next tick; returning true marks the error as
                                // handled.
                                videoView.stopPlayback();
                                prepareAd();
                                return true;
                            }
                        });
                    }

                } else {
                    // Ad not yet started, expired, or its file missing: go straight to
                    // MainActivity.
                    openMain();
                }
            } else {
                openMain();
            }
        }
    }
}
