/*
 * Shows one row per CommentListData, with the goods picture, a name led by rounded warehouse and
 * activity labels, and a button whose look depends on the comment state. setComments replaces the
 * rows and appendComments adds a further page. Both refresh through notifyDataChanged, which
 * notifies the outermost wrapper that HeaderFooterAdapter builds, so changes reach a RecyclerView
 * holding the adapter from getWrappedAdapter. Taps on the button and on the whole row go to the
 * one OnCommentClickListener. That listener is read when the tap happens, so it may be set after
 * rows are bound.
 */
package com.zallefen.wst.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.CommentBean;
import com.zallefen.wst.bean.CommentListData;
import com.zallefen.wst.bean.GoodsData;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.ImageLoader;
import com.zallefen.wst.view.RoundBackgroundSpan;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends HeaderFooterAdapter<CommentListAdapter.CommentViewHolder> {
	/**
	 * The list is held by reference: setComments stores the caller's list and appendComments adds
	 * into it, so appends also change that caller's list.
	 */
	private List<CommentListData> comments = new ArrayList<>();
	private Context context;
	private OnCommentClickListener listener;

	public CommentListAdapter(Context context) {
		this.context = context;
	}

	public void setComments(List<CommentListData> comments) {
		// Null becomes an empty list, so getItemCount, isEmpty and appendComments never see null.
		this.comments = comments == null ? new ArrayList<CommentListData>() : comments;
		notifyDataChanged();
	}

	public boolean isEmpty() {
		return CollectionUtils.isEmpty(comments);
	}

	@Override
	public int getItemCount() {
		// Counts only comment rows; the wrappers built in HeaderFooterAdapter add headers, footers
		// and the empty view on top.
		return comments.size();
	}

	public void appendComments(List<CommentListData> comments) {
		if (comments == null) {
			comments = new ArrayList<>();
		}
		this.comments.addAll(comments);
		notifyDataChanged();
	}

	@Override
	public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new CommentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_list_comment, parent, false));
	}

	@Override
	public void onBindViewHolder(CommentViewHolder holder, int position) {
		final CommentListData item = comments.get(position);
		if (item == null) {
			return;
		}
		final GoodsData goods = item.getGoods();
		item.getOrder();
		final CommentBean comment = item.getComment();
		String pic = goods.getImg();
		// The picture's tag remembers the URL last loaded into this recycled view, and the load is
		// skipped when it equals pic, so rebinding the same row does not restart the image. An
		// empty or missing tag, as on a fresh view or when pic is null, always loads.
		String tag = (String) holder.picture.getTag();
		if (TextUtils.isEmpty(tag) || !tag.equals(pic)) {
			holder.picture.setTag(pic);
			ImageLoader.getInstance(context).loadImageWithPlaceholder(holder.picture, pic, R.mipmap.default_pic, R.mipmap.default_pic);
		}

		if (!TextUtils.isEmpty(goods.getName())) {
			SpannableStringBuilder builder = new SpannableStringBuilder(goods.getName());
			String warehouseName = goods.getWarehouseName();
			if (!TextUtils.isEmpty(warehouseName)) {
				// Each label is inserted at index 0. For name "Milk", warehouse "W1" and labels
				// ["A","B"], the text goes "W1Milk", then "AW1Milk", then "BAW1Milk", so the last
				// label shows first. Text inserted at the start of a SPAN_EXCLUSIVE_EXCLUSIVE span
				// falls outside it, so each earlier span shifts right and still covers its own
				// label.
				builder.insert(0, warehouseName);
				RoundBackgroundSpan builderSpan = new RoundBackgroundSpan(context);
				builderSpan.setBackgroundResource(R.drawable.round_theme_theme3_bg);
				builder.setSpan(builderSpan, 0, warehouseName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			List<String> activeList = goods.getActiveList();
			if (!CollectionUtils.isEmpty(activeList)) {
				for (String s : activeList) {
					// Empty labels are skipped, so no zero-length span is added.
					if (TextUtils.isEmpty(s)) {
						continue;
					}
					builder.insert(0, s);
					RoundBackgroundSpan labelSpan = new RoundBackgroundSpan(context);
					labelSpan.setTextColor(context.getResources().getColor(R.color.white));
					labelSpan.setBackgroundResource(R.drawable.round_theme_bg_group);
					builder.setSpan(labelSpan, 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			holder.name.setText(builder);
		} else {
			// Cleared so a recycled view does not keep the previous row's name.
			holder.name.setText(null);
		}


		// Only the exact string "0" selects the evaluate style with the edit icon; any other
		// value, null included, selects the look-for-comment style. Both branches set text,
		// colour, background, icon and padding, so nothing carries over from a recycled row.
		if ("0".equals(comment.getIsComment())) {
			holder.evaluateButton.setText(context.getString(R.string.evaluate));
			holder.evaluateButton.setTextColor(context.getResources().getColor(R.color.theme_main_color));
			holder.evaluateButton.setBackgroundResource(R.drawable.round_theme_transparent_bg);
			Drawable leftDrawable = context.getResources().getDrawable(R.mipmap.btn_edit_comment);
			holder.evaluateButton.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
			holder.evaluateButton.setCompoundDrawablePadding(CommonUtils.dpToPx(5.0F));
		} else {
			holder.evaluateButton.setText(context.getString(R.string.look_for_comment));
			holder.evaluateButton.setTextColor(context.getResources().getColor(R.color.text_main_color));
			holder.evaluateButton.setBackgroundResource(R.drawable.round_secondary_transparent_bg);
			Drawable leftDrawable = context.getResources().getDrawable(R.mipmap.btn_to_comment);
			holder.evaluateButton.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
			holder.evaluateButton.setCompoundDrawablePadding(CommonUtils.dpToPx(5.0F));
		}

		// New listeners are attached on each bind so they capture this row's item; a null listener
		// makes both taps do nothing.
		holder.evaluateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onEvaluateClick(item);
				}
			}
		});
		holder.root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onImageClick(item);
				}
			}
		});
	}

	public void setOnCommentClickListener(OnCommentClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Finds the row's views once per inflated layout; root is the whole item view and takes the
	 * row tap.
	 */
	public class CommentViewHolder extends RecyclerView.ViewHolder {
		public View root;
		public TextView name;

		public SimpleDraweeView picture;
		public TextView evaluateButton;

		public CommentViewHolder(View itemView) {
			super(itemView);
			root = itemView;
			picture = (SimpleDraweeView) itemView.findViewById(R.id.ivPic);
			name = (TextView) itemView.findViewById(R.id.tvName);
			evaluateButton = (TextView) itemView.findViewById(R.id.tvBtnComment);
		}
	}

	public interface OnCommentClickListener {
		public void onEvaluateClick(CommentListData data);

		public void onImageClick(CommentListData data);
	}
}
