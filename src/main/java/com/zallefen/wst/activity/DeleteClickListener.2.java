package com.zallefen.wst.activity;

import android.content.DialogInterface;

import com.zallefen.wst.R;
import com.zallefen.wst.dialog.ConfirmDialog;
import com.zallefen.wst.dialog.SimpleCallback;

/**
 * Handles a pick in the delete menu. Only item 0 exists, and it opens a second confirmation.
 */
class DeleteClickListener implements DialogInterface.OnClickListener {
	final NoteReplyListActivity activity;
	final String message;
	final int viewId;

	DeleteClickListener(NoteReplyListActivity activity, String message, int viewId) {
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
		// The right button runs the delete. viewId is passed on through this listener.
		dia.setOnRightClickListener(new DeleteConfirmListener(this));

		dia.show();
	}
}
