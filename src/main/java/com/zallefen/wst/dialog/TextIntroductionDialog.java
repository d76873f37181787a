/*
 * Shows a bottom sheet with a title, a body and a close icon. The setters store the text and, once
 * onCreate has found the views, also update them directly, so the text can be set before or after
 * the sheet is shown. onCreate applies whatever text was stored.
 */
package com.zallefen.wst.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallefen.wst.R;

public class TextIntroductionDialog extends Dialog {

    private TextView titleView;
    private ImageView closeView;
    private TextView contentView;
    private String titleText;
    private String contentText;

    public TextIntroductionDialog(Context context) {
        super(context, R.style.shareDialog);
        // Back and the close icon both dismiss the sheet.
        setCancelable(true);
    }


    /**
     * Before creation the text is only stored.
     */
    public void setContent(String contentText) {
        // After onCreate the view is updated here at once as well.
        this.contentText = contentText;
        if (contentView != null) {
            contentView.setText(contentText);
        }

    }

    public void setTitleText(String title) {
        this.titleText = title;
        // The view is null until onCreate, so before that the title is only stored.
        if (titleView != null) {
            titleView.setText(title);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_text_introduction);
        Window window = getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        p.gravity = Gravity.BOTTOM;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(p);
        window.setWindowAnimations(R.style.DialogBottomStyle);

        titleView = (TextView) findViewById(R.id.tvTilte);
        closeView = (ImageView) findViewById(R.id.ivClose);
        contentView = (TextView) findViewById(R.id.tvContent);

        // The close icon only dismisses; there is no callback.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Titles go to the title view and body text to the content view.
        titleView.setText(this.titleText);
        // Unset text is null, and setText(null) shows an empty view.
        contentView.setText(this.contentText);
    }
}
