/*
 * Turns a list of BoxResult entries into RecyclerView rows of three kinds, chosen by each entry's
 * type code: a box row, a service tip row, or an empty default row. getItemViewType maps the type
 * code to an ItemType ordinal, and onCreateViewHolder turns that ordinal back into a layout and
 * holder. onBindViewHolder fills box rows with store, progress text, an image and a click handler,
 * and fills tip rows with text and a background chosen by position. setBoxes and addBoxes change
 * the shared boxList and then call notifyDataChanged. Clicks on box rows reach the listener set
 * through setOnItemClickListener.
 */
package com.zallefen.wst.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.BoxBean;
import com.zallefen.wst.bean.BoxResult;
import com.zallefen.wst.bean.BoxTipBean;
import com.zallefen.wst.bean.StoreAddressBean;
import com.zallefen.wst.callback.NoDoubleClickListener;
import com.zallefen.wst.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BoxListAdapter extends HeaderFooterAdapter<RecyclerView.ViewHolder> {

    /**
     * The ordinals (BOX 0, SERVICE 1, DEF 2) are the view type values. Both getItemViewType and
     * onCreateViewHolder use ordinal(), so the two stay consistent if the order changes.
     */
    public enum ItemType {
        BOX, SERVICE, DEF
    }

    private List<BoxResult> boxList = new ArrayList<BoxResult>();

    private Context context;

    public BoxListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so a later addBoxes appends into that
     * same list. A null argument becomes an empty list.
     */
    public void setBoxes(List<BoxResult> boxes) {
        if (boxes == null) {
            boxes = new ArrayList<BoxResult>();
        }
        this.boxList = boxes;
        notifyDataChanged();
    }

    /**
     * Appends the new entries after the current ones. A null argument appends nothing but still
     * triggers the refresh.
     */
    public void addBoxes(List<BoxResult> boxes) {
        if (boxes == null) {
            boxes = new ArrayList<BoxResult>();
        }
        boxList.addAll(boxes);
        notifyDataChanged();
    }

    @Override
    public int getItemCount() {
        return boxList.size();
    }

    @Override
    public int getItemViewType(int position) {
        BoxResult boxResult = boxList.get(position);
        // Type 1 is a box, type 2 is a service tip, and any other value falls through to the empty
        // default row.
        if (boxResult.getType() == 1) {
            return ItemType.BOX.ordinal();
        } else if (boxResult.getType() == 2) {
            return ItemType.SERVICE.ordinal();
        } else {
            return ItemType.DEF.ordinal();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ItemType.BOX.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_box, parent, false);
            return new BoxViewHolder(view);
        } else if (viewType == ItemType.SERVICE.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_service, parent, false);
            return new ServiceViewHolder(view);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subject_def, parent, false);
            return new DefaultViewHolder(v);
        }
    }

    /**
     * The listener is read when a click happens, not when the row is bound, so one set after
     * binding still gets clicks.
     */
    private OnItemClickListener clickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final BoxResult boxResult = boxList.get(position);
        if (viewHolder instanceof BoxViewHolder) {
            final BoxViewHolder holder = (BoxViewHolder)viewHolder;
            if (boxResult == null) {
                return;
            }
            BoxBean box = boxResult.getBox();
            StoreAddressBean store = boxResult.getStore();
            if (box == null) {
                return;
            }
            // An experience box shows the all-country icon and text, whether or not it has a
            // store. Otherwise a non-null store shows the store icon and the store name.
            if (boxResult.getIsExperience() == 1) {
                Drawable drawable= context.getResources().getDrawable(R.mipmap.icon_appointment_all);
                // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds
                // are set to its natural minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.storeNameView.setCompoundDrawables(drawable, null, null, null);
                holder.storeNameView.setText(context.getString(R.string.all_country_usable));
            } else if (store != null) {
                Drawable drawable= context.getResources().getDrawable(R.mipmap.icon_appointment_store);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.storeNameView.setCompoundDrawables(drawable, null, null, null);
                holder.storeNameView.setText(store.getName());
            }
            holder.goodsNameView.setText(box.getGoodsName());
            // Custom boxes show the DIY mark and a progress line. Other boxes hide the mark and
            // show a remaining count.
            if (box.getIsCustom() == 1) {
                holder.diyView.setVisibility(View.VISIBLE);
                int customStatus = box.getCustomStatus();
                // Status 4 shows the finished text. Statuses 1 to 3 build a three-stage line of
                // making, separator, sent, separator, arrived, and then colour a leading part of
                // it.
                if (customStatus == 4) {
                    StringBuilder deadLine = new StringBuilder();
                    deadLine.append(context.getString(R.string.service_limit_time));
                    deadLine.append(context.getString(R.string.have_finished));
                    holder.degreeView.setText(deadLine);
                } else {
                    SpannableStringBuilder style = new SpannableStringBuilder();
                    String inMaking = context.getString(R.string.in_making);
                    String have_send = context.getString(R.string.have_send);
                    String have_arrive_store = context.getString(R.string.have_arrive_store);
                    String line = context.getString(R.string.line);
                    style.append(inMaking);
                    style.append(line);
                    style.append(have_send);
                    style.append(line);
                    style.append(have_arrive_store);
                    if (customStatus == 1) {
                        int index = inMaking.length();
                        // 设置颜色
                        style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.theme_main_color)), 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.degreeView.setText(style);
                    } else if (customStatus == 2) {
                        // The span covers the first stage, the separator and the second stage. For
                        // example, with stage lengths 3 and 3 and a separator of length 1, the
                        // index is 3 + 1 + 3 = 7.
                        int index = inMaking.length() + line.length() + have_send.length();
                        style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.theme_main_color)), 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.degreeView.setText(style);
                    } else if (customStatus == 3) {
                        // In status 3, an empty dead time colours all three stages. A non-empty
                        // dead time replaces the stage line with the service time limit followed
                        // by that time.
                        String deadTime = box.getDeadTime();
                        if (TextUtils.isEmpty(deadTime)) {
                            int index = style.length();
                            style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.theme_main_color)), 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            holder.degreeView.setText(style);
                        } else {
                            StringBuilder deadLine = new StringBuilder();
                            deadLine.append(context.getString(R.string.service_limit_time));
                            deadLine.append(box.getDeadTime());
                            holder.degreeView.setText(deadLine);
                        }
                    }
                }
            } else {
                holder.diyView.setVisibility(View.GONE);
                StringBuilder countBuild = new StringBuilder();
                // Degree is compared as the string "0" and shows the finished text. Any other
                // value is shown as remaining count plus the times suffix.
                if ("0".equals(box.getDegree())) {
                    countBuild.append(context.getString(R.string.less_count));
                    countBuild.append(context.getString(R.string.have_finished));
                } else {
                    countBuild.append(context.getString(R.string.less_count));
                    countBuild.append(box.getDegree());
                    countBuild.append(context.getString(R.string.times));
                }
                holder.degreeView.setText(countBuild);
            }
            String url = box.getImg();
            // The holder's tag remembers the URL last loaded into this image view, so rebinding a
            // row with the same URL skips a reload. A new URL, or no tag yet, loads again with the
            // default picture as placeholder and error image.
            String tag = (String) holder.picView.getTag();
            if (TextUtils.isEmpty(tag) || !tag.equals(url)) {
                holder.picView.setTag(url);
                ImageLoader.with(context).load(holder.picView, url, R.mipmap.default_pic, R.mipmap.default_pic);
            }
            // 制作中/已发货时不可点击
            if (box.getIsCustom() == 1 && (box.getCustomStatus() == 1 || box.getCustomStatus() == 2)) {
                // Clearing the listener matters because holders are reused, and a listener left
                // from an earlier clickable row would stay active.
                holder.itemView.setOnClickListener(null);
                holder.nextView.setVisibility(View.GONE);
            } else {
                holder.nextView.setVisibility(View.VISIBLE);
                holder.itemView.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        if (clickListener != null) {
                            clickListener.onItemClick(boxResult);
                        }
                    }
                });
            }
        } else if (viewHolder instanceof ServiceViewHolder) {
            ServiceViewHolder holder = (ServiceViewHolder)viewHolder;
            BoxTipBean tip = boxResult.getTip();
            // tip.getTitle() is called without a null check, so a type-2 entry is expected to
            // carry a tip.
            holder.titleView.setText(tip.getTitle());
            holder.contentView.setText(tip.getContent());
            // The first row gets the top background, the last row gets the bottom one, and middle
            // rows are plain white. A single-item list takes the top background, because position
            // 0 is checked first.
            if (position == 0) {
                holder.layoutView.setBackgroundResource(R.drawable.rectangle_white_top_bg);
            } else if (position == (boxList.size()-1)) {
                holder.layoutView.setBackgroundResource(R.drawable.rectangle_white_bottom_bg);
            } else {
                holder.layoutView.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * Holds the views of one box row, looked up once when the row is created.
     */
    public class BoxViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView picView;

        public TextView goodsNameView, storeNameView, degreeView;

        /**
         * The arrow is shown only when the row is clickable.
         */
        private ImageView nextView;

        private View diyView;

        public BoxViewHolder(View mView) {
            super(mView);
            picView = (SimpleDraweeView)mView.findViewById(R.id.ivPic);
            goodsNameView = (TextView) mView.findViewById(R.id.tvGoodsName);
            storeNameView = (TextView) mView.findViewById(R.id.tvStoreName);
            degreeView = (TextView) mView.findViewById(R.id.tvDegree);
            nextView = (ImageView) mView.findViewById(R.id.ivNext);
            diyView = mView.findViewById(R.id.ivDiy);
        }
    }

    /**
     * Holds the title, content and background container of one service tip row.
     */
    public class ServiceViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public TextView contentView;

        public View layoutView;

        public ServiceViewHolder(View mView) {
            super(mView);
            titleView = (TextView) mView.findViewById(R.id.tvTitle);
            contentView = (TextView) mView.findViewById(R.id.tvContent);
            layoutView = mView.findViewById(R.id.layoutService);
        }
    }

    /**
     * Used for unknown type codes. onBindViewHolder has no branch for it, so these rows keep the
     * layout's content.
     */
    public class DefaultViewHolder extends RecyclerView.ViewHolder {

        public DefaultViewHolder(View v) {
            super(v);
        }

    }

    /**
     * Replaces any earlier listener. Passing null makes later box row clicks do nothing.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public interface OnItemClickListener {
        /**
         * Receives the BoxResult that was bound to the clicked row.
         */
        void onItemClick(BoxResult boxResult);
    }

}
