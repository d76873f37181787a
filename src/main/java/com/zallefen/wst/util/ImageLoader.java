/*
 * A single shared instance forwards every load to SimpleDraweeView.setImageURI, optionally setting
 * the view's placeholder and failure images first. It also pauses or resumes Fresco's process-wide
 * image pipeline. The many method names are aliases that end in the two load overloads or in pause
 * and resume.
 */
package com.zallefen.wst.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Shows pictures by address (http(s)://, file://, res:///) in Fresco views, with an optional
 * picture while loading and one on failure. pause and resume hold back and restart loading,
 * e.g. while a list is flung.
 */
public class ImageLoader {
    /**
     * Created eagerly and holds no state, so the Context arguments of the factory methods below
     * are ignored.
     */
    private static final ImageLoader instance = new ImageLoader();

    public static ImageLoader with(Context context) {
        return instance;
    }

    public static ImageLoader getInstance(Context context) {
        return instance;
    }

    public static ImageLoader from(Context context) {
        return instance;
    }

    public void load(SimpleDraweeView view, String url) {
        // A null or empty address passes null to the view instead of a parsed URI, clearing its
        // current request.
        view.setImageURI(TextUtils.isEmpty(url) ? null : Uri.parse(url));
    }

    public void load(SimpleDraweeView view, String url, int placeholderRes, int failureRes) {
        // The placeholder and failure images are stored on the view's hierarchy, so they stay in
        // effect for later plain load calls on the same view.
        view.getHierarchy().setPlaceholderImage(placeholderRes);
        view.getHierarchy().setFailureImage(failureRes);
        load(view, url);
    }

    public void display(SimpleDraweeView view, String url) {
        load(view, url);
    }

    public void display(SimpleDraweeView view, String url, int placeholderRes, int failureRes) {
        load(view, url, placeholderRes, failureRes);
    }

    public void displayImage(SimpleDraweeView view, String url) {
        load(view, url);
    }

    public void displayImage(SimpleDraweeView view, String url, int placeholderRes, int failureRes) {
        load(view, url, placeholderRes, failureRes);
    }

    public void loadImage(SimpleDraweeView view, String url) {
        load(view, url);
    }

    public void loadImage(SimpleDraweeView view, String url, int placeholderRes, int failureRes) {
        load(view, url, placeholderRes, failureRes);
    }

    public void loadImageWithPlaceholder(SimpleDraweeView view, String url, int placeholderRes, int failureRes) {
        load(view, url, placeholderRes, failureRes);
    }

    public void loadWithPlaceholder(SimpleDraweeView view, String url, int placeholderRes, int failureRes) {
        load(view, url, placeholderRes, failureRes);
    }

    public void pause() {
        // Pausing holds back requests for every Fresco view in the process, not just one list,
        // until resume is called.
        Fresco.getImagePipeline().pause();
    }

    public void pauseRequests() {
        pause();
    }

    public void resume() {
        Fresco.getImagePipeline().resume();
    }

    public void resumeRequests() {
        resume();
    }
}
