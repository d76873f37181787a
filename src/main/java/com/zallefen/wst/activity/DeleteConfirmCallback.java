/*
 * Performs the deletion once the user taps sure in the confirm dialog: the targetViewId kept by
 * the DeleteClickListener picks whether the activity's selectedComment goes to deletePresenter or
 * its selectedReply goes to replyPresenter.
 */
package com.zallefen.wst.activity;

import com.zallefen.wst.R;
import com.zallefen.wst.dialog.SimpleCallback;

class DeleteConfirmCallback implements SimpleCallback {
    final DeleteClickListener listener;

    DeleteConfirmCallback(DeleteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDone() {
        // Any other view id, or a null selection, sends nothing.
        switch (listener.targetViewId) {
            case R.id.tvContent:
                if (listener.activity.selectedComment != null) {
                    listener.activity.deletePresenter.deleteComment(listener.activity.selectedComment);
                }
                break;
            case R.id.tvReplyContent:
                if (listener.activity.selectedReply != null) {
                    listener.activity.replyPresenter.deleteReply(listener.activity.selectedReply);
                }
                break;
        }
    }
}
