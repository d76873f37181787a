package com.zallefen.wst.activity;

import android.content.DialogInterface;

import com.zallefen.wst.R;
import com.zallefen.wst.dialog.ConfirmDialog;
import com.zallefen.wst.dialog.SimpleCallback;

/**
 * Handles the delete menu. Only item 0 opens a confirmation; any other position does nothing.
 */
class DeleteClickListener implements DialogInterface.OnClickListener {

    final NoteCommentListActivity activity;
    final String message;
    final int targetViewId;

    DeleteClickListener(NoteCommentListActivity activity, String message, int targetViewId) {
        this.activity = activity;
        this.message = message;
        this.targetViewId = targetViewId;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int pos) {
        switch (pos) {
            case 0:
                // The left button only dismisses the dialog. The right button runs
                // DeleteConfirmCallback.
                final ConfirmDialog dialog = new ConfirmDialog(activity);
                dialog.setContent(message);
                dialog.setRightText(activity.getString(R.string.cancel));
                dialog.setLeftText(activity.getString(R.string.sure));
                dialog.setOnLeftClickListener(new SimpleCallback() {
                    @Override
                    public void onDone() {
                        dialog.dismiss();
                    }
                });
                // Passes this listener so the callback can reach the activity, its selections and
                // targetViewId.
                dialog.setOnRightClickListener(new DeleteConfirmCallback(DeleteClickListener.this));
                dialog.show();
                break;
            default:
                break;
        }
    }
}
