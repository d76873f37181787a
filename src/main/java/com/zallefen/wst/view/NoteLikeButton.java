/*
 * Provides a text button that likes or unlikes one note and shows a like icon and count.
 * setLikeState records the current status and draws it. bindLike installs a click handler that
 * reads that status and sends a like or cancel request for the bound postsId through the
 * AppreciateHelper created in every constructor. The helper's results pass to the LikeListener
 * unchanged. status changes only through setLikeState, so until it is called again, a further
 * click sends the same request again.
 */
package com.zallefen.wst.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.zallefen.wst.R;
import com.zallefen.wst.comment.AppreciateHelper;
import com.zallefen.wst.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Description 笔记点赞按钮
 */
public class NoteLikeButton extends AppCompatTextView implements AppreciateHelper.AppreciateListener {

    private LikeListener listener;
    private AppreciateHelper likePresenter;
    /**
     * 0 means unliked and 1 means liked; any other value makes clicks send nothing. It starts at
     * 0, so a click before setLikeState sends a like.
     */
    private int status;

    /**
     * Inside onClick, listener is this method's argument, not the field. A later
     * setLikeListener(LikeListener) changes who gets callbacks but not this check. Without a
     * listener, clicks send nothing.
     */
    public void bindLike(String postsId, LikeListener listener) {
        this.listener = listener;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {


                if (listener != null) {
                    switch (status) {
                        case 0: // 未点赞
                            HashMap appreciate = new HashMap();
                            // "0" is the status sent for note likes; the cancel below sends the
                            // same code with a one-element id list.
                            appreciate.put("status", "0");
                            appreciate.put("id", postsId);
                            likePresenter.appreciate(appreciate);
                            break;
                        case 1: // 已经点赞
                            ArrayList<String> ids = new ArrayList<>();
                            ids.add(postsId);
                            likePresenter.cancel(ids, "0");
                            break;
                    }
                }
            }
        });
    }

    public NoteLikeButton(Context context) {
        super(context);
        likePresenter = new AppreciateHelper(context);
        likePresenter.setListener(this);
    }

    /**
     * It only swaps the callback target and installs no click handler.
     */
    public void setLikeListener(LikeListener listener) {
        this.listener = listener;
    }

    public NoteLikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every constructor creates the helper that bindLike's click handler calls.
        likePresenter = new AppreciateHelper(context);
        likePresenter.setListener(this);
    }

    public NoteLikeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        likePresenter = new AppreciateHelper(context);
        likePresenter.setListener(this);
    }

    @Override
    public void onAppreciated(String count, String showText) {
        if (listener != null) {
            listener.onLiked(count, showText);
        }
    }

    @Override
    public void onCancelled(String count) {
        if (listener != null) {
            listener.onUnliked(count);
        }
    }

    // 回调
    public interface LikeListener {
        void onLiked(String count, String tip);
        void onUnliked(String count);
    }

    /**
     * Values other than 0 and 1 are stored but keep the current icon. Padding, color, text size in
     * pixels from min_text_size, and text are set on every call.
     */
    public void setLikeState(int likeStatus, String likeCount) {
        this.status = likeStatus;
        switch (likeStatus) {
            case 0: // 未点赞
                setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.mipmap.icon_like_normal), null, null, null);
                break;
            case 1: // 已经点赞
                setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.mipmap.icon_like_select), null, null, null);
                break;
            default:
                break;
        }
        setCompoundDrawablePadding(CommonUtils.dpToPx(5.0F));
        setTextColor(getResources().getColor(R.color.text_weaken_color));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.min_text_size));
        setText(likeCount);
    }
}
