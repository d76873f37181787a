/*
 * Shows crowd-buy groups two per row in a list, each with an image, name, HTML-formatted text, a
 * live countdown and a button that reports the tapped group. setGroups stores the list, stamps the
 * load time and refreshes the list. getView then maps row n to groups 2n and 2n+1 and passes each
 * slot to its bind method. Each bind method starts a CountDownTimer from the group's remaining
 * seconds minus the time elapsed since the load, writes each tick back into the group and records
 * the timer in a shared map. cancelTimers then stops every recorded timer.
 */
package com.zallefen.wst.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.GroupBean;
import com.zallefen.wst.util.ImageLoader;
import com.zallefen.wst.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class CrowdGroupAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty so getCount works before setGroups is called; setGroups replaces it and never
     * leaves it null.
     */
    private List<GroupBean> groups = new ArrayList<>();
    /**
     * Optional; every click handler checks it for null, so taps do nothing until
     * setOnItemClickListener has been called.
     */
    private OnGroupClickListener listener;

    /**
     * Started timers, keyed by the hash code of the TextView each one updates. A rebind of the
     * same view puts its new timer under the same key, replacing the old entry; cancelTimers walks
     * this map.
     */
    private SparseArray<CountDownTimer> timers = new SparseArray<>();

    /**
     * 获取数据大的时间 用与更新倒计时
     */
    private long lastUpdateTime;

    public CrowdGroupAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Two groups per row, rounding up: 5 groups give 3 rows, 4 give 2, and 0 give 0.
        if ((groups.size() % 2) == 1) {
            return groups.size() / 2 + 1;
        }
        return groups.size() / 2;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;
        // Inflates the two-slot layout only when no recycled view is offered and caches its child
        // views in a holder stored as the tag. A recycled row reuses that holder, including the
        // timers it still references.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_viewswitcher_group_more, parent, false);
            holder = new GroupViewHolder();
            holder.firstItem = (RelativeLayout) convertView.findViewById(R.id.layoutItem1);
            holder.firstImage = (SimpleDraweeView) convertView.findViewById(R.id.ivPic1);
            holder.firstName = (TextView) convertView.findViewById(R.id.tvName1);
            holder.firstLessCount = (TextView) convertView.findViewById(R.id.tvLessCount1);
            holder.firstTime = (TextView) convertView.findViewById(R.id.tvTime1);
            holder.firstButton = (TextView) convertView.findViewById(R.id.tvBtnGoCrowdOrder1);

            holder.secondItem = convertView.findViewById(R.id.layoutItem2);
            holder.secondImage = (SimpleDraweeView) convertView.findViewById(R.id.ivPic2);
            holder.secondName = (TextView) convertView.findViewById(R.id.tvName2);
            holder.secondLessCount = (TextView) convertView.findViewById(R.id.tvLessCount2);
            holder.secondTime = (TextView) convertView.findViewById(R.id.tvTime2);
            holder.secondButton = (TextView) convertView.findViewById(R.id.tvBtnGoCrowdOrder2);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // Row n always starts with group 2n, so row 2 shows group 4 first.
        final GroupBean firstGroup = groups.get(position * 2);
        bindFirstItem(holder, firstGroup);

        // With exactly one group the second slot stays hidden.
        if (groups.size() == 1) {
            holder.secondItem.setVisibility(View.GONE);
        } else {
            holder.secondItem.setVisibility(View.VISIBLE);
            GroupBean secondGroup;
            // When the count is odd the last row has no partner, so the second slot repeats the
            // first group: with 5 groups, row 2 shows groups 4 and 0.
            if ((position * 2 + 1) < groups.size()) {
                secondGroup = groups.get(position * 2 + 1);
                bindSecondItem(holder, secondGroup);
            } else {
                secondGroup = groups.get(0);
                bindSecondItem(holder, secondGroup);
            }

            // Copied to a final local so the anonymous click handler can capture it.
            final GroupBean finalSecondGroup = secondGroup;
            holder.secondItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(null != listener){
                        listener.onGroupClick(finalSecondGroup);
                    }
                }
            });

        }
        // Set on every bind, so a recycled row reports the group it currently shows rather than
        // the one it was created for.
        holder.firstItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != listener){
                    listener.onGroupClick(firstGroup);
                }
            }
        });
        return convertView;
    }

    /**
     * Same steps as bindFirstItem, applied to the second slot's views and to secondTimer; a null
     * group leaves the slot untouched.
     */
    private void bindSecondItem(GroupViewHolder holder, final GroupBean group) {
        if (null != group) {
            ImageLoader.getInstance(context).loadImage(holder.secondImage, group.getImg(), R.mipmap.icon_personal_default, R.mipmap.icon_personal_default);
            if (null != group.getName()) {
                holder.secondName.setText(group.getName());
            }
            if (!TextUtils.isEmpty(group.getContentHtml())) {
                holder.secondLessCount.setText(Html.fromHtml(group.getContentHtml()));
            }

            if (group.getSurplusTime() > 0) {
                // Remaining milliseconds now: the group's seconds times 1000, minus the time since
                // setGroups. Example: 120 s at load and 45 s elapsed gives 75000 ms.
                long leftTime = group.getSurplusTime() * 1000 - (System.currentTimeMillis() - lastUpdateTime);
                // Stops the timer still held by this recycled holder, so it cannot keep writing
                // another group's countdown into this view.
                if (null != holder.secondTimer) {
                    holder.secondTimer.cancel();
                }
                // A countdown that ran out while the list was on screen skips the timer and shows
                // the finished text at once.
                if (leftTime > 0) {
                    // Ticks once per second. Each tick formats the remaining time, prefixes the
                    // surplus label and stores the raw milliseconds in the group.
                    holder.secondTimer = new CountDownTimer(leftTime, 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                            String hms = TimeUtil.formatGmtTime(millisUntilFinished);
                            if (null != hms) {
                                holder.secondTime.setText(context.getString(R.string.surplus) + hms);
                            }
                            group.setRealLessTime(millisUntilFinished);
                        }

                        @Override
                        public void onFinish() {
                            holder.secondTime.setText(context.getResources().getString(R.string.have_finished));
                            group.setRealLessTime(0);
                        }
                    };
                    holder.secondTimer.start();
                    // Recorded so that cancelTimers can reach it later.
                    timers.put(holder.secondTime.hashCode(), holder.secondTimer);
                } else {
                    holder.secondTime.setText(this.context.getResources().getString(R.string.have_finished));
                    group.setRealLessTime(0);
                }
            } else {
                // A group with no remaining seconds also stops any old timer before it shows the
                // finished text.
                if (null != holder.secondTimer) {
                    holder.secondTimer.cancel();
                }
                holder.secondTime.setText(this.context.getResources().getString(R.string.have_finished));
                group.setRealLessTime(0);
            }
            holder.secondButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onGroupClick(group);
                    }
                }
            });
        }
    }

    /**
     * Cached views for both slots of one row, plus the timer currently driving each slot's time
     * text. The holder lives as long as its recycled row view.
     */
    class GroupViewHolder {
        public RelativeLayout firstItem;
        public SimpleDraweeView firstImage;
        public TextView firstName;
        public TextView firstLessCount;
        public TextView firstTime;
        public TextView firstButton;

        public View secondItem;
        public SimpleDraweeView secondImage;
        public TextView secondName;
        public TextView secondLessCount;
        public TextView secondTime;
        public TextView secondButton;

        public CountDownTimer firstTimer;
        public CountDownTimer secondTimer;
    }

    public void setOnItemClickListener(OnGroupClickListener listener) {
        this.listener = listener;
    }

    /**
     * Stamping lastUpdateTime before the refresh lets each bind subtract the elapsed time from the
     * group's remaining seconds. The passed list is kept as given, and null becomes an empty list.
     */
    public void setGroups(List<GroupBean> groups) {

        lastUpdateTime = System.currentTimeMillis();

        this.groups = groups == null ? new ArrayList<GroupBean>() : groups;
        notifyDataSetChanged();
    }

    /**
     * Fills the first slot: image with the default placeholder for loading and failure, name, HTML
     * text, countdown and button. A null name or empty HTML leaves the text views as they were.
     */
    private void bindFirstItem(GroupViewHolder holder, final GroupBean group) {
        if (null != group) {

            ImageLoader.getInstance(context).loadImage(holder.firstImage, group.getImg(), R.mipmap.icon_personal_default, R
                    .mipmap.icon_personal_default);
            if (null != group.getName()) {
                holder.firstName.setText(group.getName());
            }
            if (!TextUtils.isEmpty(group.getContentHtml())) {
                holder.firstLessCount.setText(Html.fromHtml(group.getContentHtml()));
            }

            if (group.getSurplusTime() > 0) {
                // Same formula as the second slot. Example: 30 s at load and 31 s elapsed gives
                // -1000, so the else branch shows the finished text and zeroes the group's real
                // time.
                long leftTime = group.getSurplusTime() * 1000 - (System.currentTimeMillis() - lastUpdateTime);
                if (null != holder.firstTimer) {
                    holder.firstTimer.cancel();
                }
                if (leftTime > 0) {
                    holder.firstTimer = new CountDownTimer(leftTime, 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {

                            String hms = TimeUtil.formatGmtTime(millisUntilFinished);
                            if (null != hms) {
                                holder.firstTime.setText(context.getString(R.string.surplus) + hms);
                            }
                            group.setRealLessTime(millisUntilFinished);
                        }

                        @Override
                        public void onFinish() {
                            holder.firstTime.setText(context.getResources().getString(R.string.have_finished));
                            group.setRealLessTime(0);
                        }
                    };
                    holder.firstTimer.start();
                    timers.put(holder.firstTime.hashCode(), holder.firstTimer);
                } else {
                    holder.firstTime.setText(this.context.getResources().getString(R.string.have_finished));
                    group.setRealLessTime(0);
                }
            } else {
                if (null != holder.firstTimer) {
                    holder.firstTimer.cancel();
                }
                holder.firstTime.setText(this.context.getResources().getString(R.string.have_finished));
                group.setRealLessTime(0);
            }
            // The button reports the same group as a tap on the slot itself.
            holder.firstButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onGroupClick(group);
                    }
                }
            });
        }
    }

    public interface OnGroupClickListener{
        void onGroupClick(GroupBean groupBean);
    }

    /**
     * Cancels each recorded timer. Entries stay in the map, and the time views keep their last
     * text.
     */
    public void cancelTimers() {
        if (null == timers) {
            return;
        }

        int size = timers.size();
        for (int i = 0; i < size; i++) {
            // Iterates by index with keyAt because the keys are sparse hash codes, not positions.
            CountDownTimer timer = timers.get(timers.keyAt(i));
            if(null != timer) {
                timer.cancel();
            }
        }
    }
}
