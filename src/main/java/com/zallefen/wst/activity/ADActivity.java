/*
 * Shows a splash advertisement for a few seconds and then opens MainActivity. prepareContext
 * queues the first one-second tick on countdownHandler and posts loadAd. loadAd reads the stored
 * SplashScreen and shows a decoded image for status 0 or a playing video for any other status,
 * falling back to the bundled splash image when there is nothing to show. Each tick lowers
 * countdown and moves on at zero unless the user already tapped; tapping the ad or the countdown,
 * or pressing Back, moves on at once, and an ad tap can also open a JSON-described target. extras
 * from handleArguments are forwarded to MainActivity, and onStop, onRestart and onDestroy pause,
 * resume and cancel the ticks.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.SplashScreen;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.FileUtils;
import com.zallefen.wst.util.ImageUtils;
import com.zallefen.wst.util.PreferenceStore;
import com.zallefen.wst.view.CustomerVideoView;

public class ADActivity extends BaseActivity implements android.support.v4.app.ActivityCompat.OnRequestPermissionsResultCallback {

    private View adLayout;
    private ImageView adImage;
    private CustomerVideoView videoView;
    private View countdownLayout;
    private TextView countdownText;
    private ImageView videoCover;
    /**
     * Set by either tap, so a countdown that reaches zero afterwards does not start MainActivity a
     * second time.
     */
    private boolean clicked = false;
    /**
     * Seconds left before the automatic jump. The fallback paths set it to 1, so the next tick,
     * about a second later, ends the screen.
     */
    private int countdown = 5;
    private Bundle extras;
    /**
     * Used only to post loadAd's runnable. It is bound to the thread that constructs the activity.
     */
    private Handler handler = new Handler();
    private SplashScreen splashScreen;

    @Override
    public int getLayoutId() {
        return R.layout.activity_ad;
    }

    @Override
    public void onBackPressed() {
        jumpToMain();
    }

    @Override
    public void handleArguments(Bundle arguments) {
        if (arguments != null) {
            // arguments replaces the extras so a recreated screen still forwards it to
            // MainActivity; without it, extras stays null.
            extras = arguments;
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        adLayout = findView(R.id.layoutAd);
        countdownText = (TextView) findView(R.id.tvCountdown);
        countdownLayout = findView(R.id.layoutCountdown);
        adImage = (ImageView) findView(R.id.ivAd);
        videoView = (CustomerVideoView) findView(R.id.videoPlayView);
        videoCover = (ImageView) findView(R.id.ivVideoCover);
    }

    @Override
    public void initData() {
        countdownLayout.setOnClickListener(this);
    }

    @Override
    public void prepareContext(Context context) {
        // The first tick is queued before the ad is loaded, so the countdown starts from here
        // whichever ad path is taken.
        countdownHandler.sendEmptyMessageDelayed(0, 1000);
        loadAd();
    }

    /**
     * Handles only message 0. Each tick updates the label and queues the next one, so ticks repeat
     * until removeMessages(0) runs in onStop or onDestroy.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // tickCountdown runs before setText, so on the tick that reaches zero the jump
                    // is requested first and the label then shows 0.
                    countdownText.setText(tickCountdown() + getString(R.string.skip));
                    countdownHandler.sendEmptyMessageDelayed(0, 1000);
                    break;
                default:
                    break;
            }
        }
    };

    // Counts one second down and leaves once it reaches zero; never shows a negative value
    private int tickCountdown() {
        // Example: starting from 5, five ticks give 4, 3, 2, 1 and 0, and the fifth tick calls
        // jumpToMain. Any later ticks push countdown below zero but still display 0.
        countdown--;
        if (countdown == 0 && !clicked) {
            jumpToMain();
        }
        return countdown < 0 ? 0 : countdown;
    }

    private void jumpToMain() {
        // Shared by Back, both taps and the countdown. Each path starts MainActivity and then
        // finishes this screen.
        navigateTo(MainActivity.class, extras);
        finishWithAnimation(false);
    }

    private void loadAd() {
        // Posted with zero delay, so the view setup runs on a later turn of the message loop
        // rather than inside prepareContext.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Shows the starting value, 5, until the first tick replaces it.
                countdownText.setText(countdown + getString(R.string.skip));
                adLayout.setVisibility(View.VISIBLE);

                splashScreen = PreferenceStore.getSplashScreen();
                if (splashScreen != null) {
                    if (splashScreen.getStatus() == 0) {
                        adImage.setVisibility(View.VISIBLE);

                        final Bitmap image = FileUtils.decodeBitmap(FileUtils.getRootPath() + splashScreen.getUrl());
                        if (image != null) {
                            adImage.setImageBitmap(image);
                            // The ad becomes tappable only once an image has actually decoded; the
                            // fallback image is never clickable.
                            adLayout.setOnClickListener(ADActivity.this);
                        } else {
                            // Decoding failed: show the bundled splash, hide the skip control and
                            // leave after one more tick.
                            adImage.setImageResource(R.mipmap.splash);
                            countdownLayout.setVisibility(View.GONE);
                            countdown = 1;
                        }
                    } else {
                        videoCover.setVisibility(View.VISIBLE);
                        videoView.setVisibility(View.VISIBLE);
                        videoView.start();
                        adLayout.setOnClickListener(ADActivity.this);

                        final Bitmap video = ImageUtils.getVideoThumbnail(FileUtils.getRootPath() + splashScreen.getName());
                        if (video != null) {
                            videoCover.setImageBitmap(video);
                        } else {
                            videoCover.setImageResource(R.mipmap.splash);
                        }

                        videoView.setVideoPath(FileUtils.getRootPath() + splashScreen.getName());
                        videoView
                                .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        // The cover is hidden only once playback is prepared, so
                                        // the thumbnail fills the gap before the first frame.
                                        mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                                        videoCover.setVisibility(View.GONE);
                                    }
                                });

                        videoView
                                .setOnErrorListener(new MediaPlayer.OnErrorListener() {

                                    @Override
                                    public boolean onError(MediaPlayer mp, int what, int extra) {
                                        // Returning true marks the error as handled, so VideoView
                                        // shows no error dialog. The screen then leaves on the
                                        // next tick, as in the image fallback.
                                        videoView.stopPlayback();
                                        countdownLayout.setVisibility(View.GONE);
                                        countdown = 1;
                                        return true;
                                    }
                                });
                    }
                } else {
                    // With no stored splash data, the screen uses the same bundled image and
                    // one-second exit as a failed decode.
                    adImage.setImageResource(R.mipmap.splash);
                    countdownLayout.setVisibility(View.GONE);
                    countdown = 1;
                }
            }
        }, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }

        if (countdownHandler != null) {
            countdownHandler.removeMessages(0);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Clearing any pending tick before queuing a new one keeps a resume from running two tick
        // chains at once, which would count down twice per second.
        if (countdownHandler != null) {
            countdownHandler.removeMessages(0);
            countdownHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        if (countdownHandler != null) {
            // Removing ticks while stopped keeps the countdown from expiring in the background;
            // onRestart resumes it.
            countdownHandler.removeMessages(0);
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.layoutAd:
                clicked = true;
                jumpToMain();
                // The JSON target is opened after MainActivity has been requested, and only when
                // the stored SplashScreen carries a non-empty JSON string.
                if (splashScreen != null && !TextUtils.isEmpty(splashScreen.getJson())) {
                    CommonUtils.navigateByJson(this, splashScreen.getJson());
                }
                break;
            case R.id.layoutCountdown:
                clicked = true;
                jumpToMain();
                break;
        }
    }
}
