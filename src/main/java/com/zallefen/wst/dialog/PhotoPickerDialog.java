/*
 * Shows a bottom sheet with camera, album and cancel entries. Tapping camera or album runs the
 * matching callback and then dismisses; cancel only dismisses. onCreate stretches the window to
 * full width, anchors it at the bottom and sets the bottom animation style.
 */
package com.zallefen.wst.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zallefen.wst.R;

public class PhotoPickerDialog extends Dialog implements View.OnClickListener {

    private SimpleCallback cameraListener;
    private SimpleCallback albumListener;
    private TextView cameraView;
    private TextView albumView;
    private TextView cancelView;
    private String cameraText;
    private String albumText;

    public PhotoPickerDialog(Context context) {
        super(context, R.style.photo_dialog);
        // Back closes the sheet without calling either callback.
        setCancelable(true);
    }

    public void setAlbumListener(SimpleCallback albumListener) {
        this.albumListener = albumListener;
    }

    public void setCameraListener(SimpleCallback cameraListener) {
        this.cameraListener = cameraListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The cancel entry matches neither case, so it goes straight to dismiss. Precondition: the
        // listener for a tapped entry has been set, because it is invoked without a null check.
        switch (id) {
            case R.id.tvAlbum:
                albumListener.onDone();
                break;
            case R.id.tvCamera:
                cameraListener.onDone();
                break;
        }
        // Runs after the callback for every entry.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_photo);
        cameraView = (TextView) findViewById(R.id.tvCamera);
        albumView = (TextView) findViewById(R.id.tvAlbum);
        cancelView = (TextView) findViewById(R.id.tvCancel);

        cameraView.setOnClickListener(this);
        albumView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        // A null or empty label keeps the text from the layout.
        if (!TextUtils.isEmpty(cameraText)) {
            cameraView.setText(cameraText);
        }

        if (!TextUtils.isEmpty(albumText)) {
            albumView.setText(albumText);
        }

        // The window parameters are changed after setContentView: full width, content height,
        // gravity bottom, and then written back with setAttributes.
        Window window = getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        DisplayMetrics d = new DisplayMetrics();
        p.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度充满全屏
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        p.gravity = Gravity.BOTTOM;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(p);
        // The animation style applies to the window's enter and exit transitions.
        window.setWindowAnimations(R.style.DialogBottomStyle);
    }
}
