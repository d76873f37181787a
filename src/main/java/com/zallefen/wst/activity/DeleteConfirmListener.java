/*
 * Runs the deletion confirmed in a dialog. The view id held by the wrapped ForReply listener
 * decides the target: the activity's loaded root comment goes to its CommentPresenter, or its
 * selected reply goes to its ReplyHelper.
 */
package com.zallefen.wst.activity;

import com.zallefen.wst.R;
import com.zallefen.wst.dialog.SimpleCallback;

class DeleteConfirmListener implements SimpleCallback{
	final DeleteClickListener.ForReply outer;

	DeleteConfirmListener(DeleteClickListener.ForReply listener){
		outer = listener;
	}

	@Override
	public void onDone() {
		int viewId = outer.viewId;
		// A view id matching neither case deletes nothing, and a null target is skipped silently.
		switch (viewId){
			case R.id.tvContent:
				if (outer.activity.commentData != null) {
					outer.activity.commentDeletePresenter.deleteComment(outer.activity.commentData);
				}
				break;
			case R.id.tvReplyContent:
				if (outer.activity.selectedReply != null) {
					outer.activity.commentReplyPresenter.deleteReply(outer.activity.selectedReply);
				}
				break;
		}
	}

}
