/*
 * Handles the choice made in the delete menu of a comment or reply list: picking item 0 opens a
 * ConfirmDialog with cancel and sure buttons, where cancel just dismisses the dialog and sure
 * hands the deletion on. The outer listener serves NoteCommentListActivity and passes itself to
 * DeleteConfirmCallback, which reads its fields to pick what to delete. ForReply does the same for
 * NoteReplyListActivity through DeleteConfirmListener.
 */
package com.zallefen.wst.activity;

import android.content.DialogInterface;

import com.zallefen.wst.R;
import com.zallefen.wst.dialog.ConfirmDialog;
import com.zallefen.wst.dialog.SimpleCallback;

class DeleteClickListener implements DialogInterface.OnClickListener {

    /**
     * DeleteConfirmCallback reads activity and targetViewId straight from these package-private
     * fields; message becomes the confirm dialog's text.
     */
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
        // pos is the index of the tapped menu item; every other index falls through and does
        // nothing.
        switch (pos) {
            case 0:
                final ConfirmDialog dialog = new ConfirmDialog(activity);
                dialog.setContent(message);
                dialog.setLeftText(activity.getString(R.string.cancel));
                dialog.setRightText(activity.getString(R.string.sure));
                dialog.setOnLeftClickListener(new SimpleCallback() {
                    @Override
                    public void onDone() {
                        dialog.dismiss();
                    }
                });
                // Passing this listener lets the callback read targetViewId and the activity once
                // sure is tapped.
                dialog.setOnRightClickListener(new DeleteConfirmCallback(DeleteClickListener.this));
                dialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * The same menu for NoteReplyListActivity. Only item 0 exists, and it opens a second confirmation.
     */
    static class ForReply implements DialogInterface.OnClickListener {
    	final NoteReplyListActivity activity;
    	final String message;
    	final int viewId;

    	ForReply(NoteReplyListActivity activity, String message, int viewId) {
    		this.activity = activity;
    		this.message = message;
    		this.viewId = viewId;
    	}

    	@Override
    	public void onClick(DialogInterface dialog, int position) {
    		if (position != 0) {
    			return;
    		}
    		final ConfirmDialog dia = new ConfirmDialog(activity);
    		dia.setContent(message);
    		dia.setLeftText(activity.getString(R.string.cancel));
    		dia.setRightText(activity.getString(R.string.sure));
    		dia.setOnLeftClickListener(new SimpleCallback() {
    			@Override
    			public void onDone() {
    				dia.dismiss();
    			}
    		});
    		// The nested listener passes itself, so the confirm step can reach its activity and
    		// viewId.
    		dia.setOnRightClickListener(new DeleteConfirmListener(this));

    		dia.show();
    	}
    }
}
