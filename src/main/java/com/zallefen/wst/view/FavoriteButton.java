/*
 * Shows one of three follow states as text, background and colour. A click becomes a follow
 * request, or an unfollow request after a confirmation dialog, for the bound user through a
 * FollowPresenter. Each constructor creates that presenter and registers the button as its
 * FollowListener, so results come back through onFollowed and onUnfollowed and are forwarded to
 * the OnFavoriteListener. The state that decides what a click does changes only in
 * setFavoriteText, so callers must call it again after a result for the next click to act on the
 * new state.
 */
package com.zallefen.wst.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

import com.zallefen.wst.R;
import com.zallefen.wst.comment.FollowPresenter;
import com.zallefen.wst.dialog.ConfirmDialog;
import com.zallefen.wst.dialog.SimpleCallback;

import java.util.HashMap;

public class FavoriteButton extends AppCompatTextView implements FollowPresenter.FollowListener {

    /**
     * A value of 0 makes a click follow, while 1 and 2 open the unfollow confirmation; any other
     * value makes clicks do nothing.
     */
    private int state;
    private OnFavoriteListener listener;
    /**
     * Created by every constructor.
     */
    private FollowPresenter favoriteController;
    /**
     * Applied by setFavoriteText through TextView.setTextSize, whose unit is scaled pixels.
     */
    private int textSize = 12;

    public FavoriteButton(Context context) {
        super(context);
        this.favoriteController = new FollowPresenter(context);
        this.favoriteController.setListener(this);
    }

    /**
     * An unknown flag still becomes the state and sets the size, but leaves text, background and
     * colour as they were.
     */
    public void setFavoriteText(int flag) {
        this.state = flag;
        switch (flag) {
            case 1:
                setText(getResources().getString(R.string.str_focused));
                setBackgroundResource(R.drawable.bg_focus_unselect);
                setTextColor(getResources().getColor(R.color.theme_main_color));
                break;
            case 2:
                setText(getResources().getString(R.string.str_focused_each));
                setBackgroundResource(R.drawable.bg_focus_unselect);
                setTextColor(getResources().getColor(R.color.theme_main_color));
                break;
            case 0:
                setText(getResources().getString(R.string.str_focus));
                setBackgroundResource(R.drawable.bg_focus_select);
                setTextColor(getResources().getColor(R.color.white));
                break;
        }
        setTextSize(textSize);
    }

    /**
     * Takes effect only at the next setFavoriteText call.
     */
    public void setFavoriteTextSize(int size) {
        this.textSize = size;
    }

    public void setOnFavoriteListener(OnFavoriteListener listener) {
        this.listener=listener;
    }

    /**
     * Replaces both the favorite listener and any earlier click listener, so the latest call
     * decides which user id clicks act on.
     */
    public void bindUser(final String  userId, final OnFavoriteListener listener){
        this.listener=listener;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This checks the listener passed to bindUser, not the field. A later
                // setOnFavoriteListener(OnFavoriteListener) changes the callbacks but not whether
                // clicks act.
                if(listener!=null){
                    // A fresh map per click; in cases 1 and 2 the user id is added only when the
                    // dialog's right button is pressed.
                    final HashMap<String,String> params = new HashMap<>();
                    switch (state){
                        case 0:
                            params.put("userId", userId);
                            favoriteController.follow(params);
                            break;

                        case 1:
                            // Cases 1 and 2 build the same dialog: the left button only dismisses
                            // it, and the right one sends the unfollow request.
                            final ConfirmDialog dialog = new ConfirmDialog(getContext());
                            dialog.setContent(getContext().getString(R.string.sure_cancel_favorite));
                            dialog.setLeftText(getContext().getString(R.string.cancel));
                            dialog.setOnLeftClickListener(new SimpleCallback() {
                                @Override
                                public void onDone() {
                                    dialog.dismiss();
                                }
                            });
                            dialog.setRightText(getContext().getString(R.string.sure));
                            dialog.setOnRightClickListener(new SimpleCallback() {
                                @Override
                                public void onDone() {
                                    params.put("userId", userId);
                                    favoriteController.unfollow(params);
                                }
                            });
                            dialog.show();
                            break;

                        case 2:
                            final ConfirmDialog dialog2 = new ConfirmDialog(getContext());
                            dialog2.setContent(getContext().getString(R.string.sure_cancel_favorite));
                            dialog2.setLeftText(getContext().getString(R.string.cancel));
                            dialog2.setOnLeftClickListener(new SimpleCallback() {
                                @Override
                                public void onDone() {
                                    dialog2.dismiss();
                                }
                            });
                            dialog2.setRightText(getContext().getString(R.string.sure));
                            dialog2.setOnRightClickListener(new SimpleCallback() {
                                @Override
                                public void onDone() {
                                    params.put("userId", userId);
                                    favoriteController.unfollow(params);
                                }
                            });
                            dialog2.show();
                            break;
                    }
                }
            }
        });
    }


    /**
     * onFavoriteStateChanged receives the flag from a completed follow; onFavoriteClick is called
     * after a completed unfollow.
     */
    public interface OnFavoriteListener{
        public void onFavoriteStateChanged(int state);
        public void onFavoriteClick();
    }

    /**
     * Used when inflated from XML; wires the presenter the same way as the other constructors.
     */
    public FavoriteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.favoriteController = new FollowPresenter(context);
        this.favoriteController.setListener(this);
    }


    @Override
    public void onFollowed(int flag) {
        // Forwards the presenter's flag; the state field is not updated here.
        if(this.listener!=null)
            this.listener.onFavoriteStateChanged(flag);
    }

    @Override
    public void onUnfollowed() {
        // Reports a completed unfollow as onFavoriteClick.
        if(this.listener!=null)
           this.listener.onFavoriteClick();
    }

    public FavoriteButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.favoriteController = new FollowPresenter(context);
        this.favoriteController.setListener(this);
    }
}
