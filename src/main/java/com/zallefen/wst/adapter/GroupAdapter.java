/*
 * Binds a list of group entries to rows that show an image, a name, HTML content, a live countdown
 * of each entry's remaining time, and a button that hands the entry to a listener. setGroups
 * records a load timestamp. Each bind works out how much time is left by subtracting the time
 * elapsed since that load, or since the entry's last tick in tickTimes, from the entry's stored
 * remaining time. Each row holds at most one running timer, which is cancelled when the row is
 * rebound. Timers are also kept in a SparseArray so that cancelTimers can stop all of them at
 * once.
 */
package com.zallefen.wst.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.GroupBean;
import com.zallefen.wst.util.ImageLoader;
import com.zallefen.wst.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupAdapter extends HeaderFooterAdapter {
    private Context context;
    private GroupClickListener listener;
    private List<GroupBean> groups = new ArrayList<>();
    /**
     * Moment of the last setGroups call. It is the baseline for elapsed time for entries that have
     * not ticked since then.
     */
    private long loadTime;
    /* key: timeView.hashCode, value: CountDownTimer */
    private SparseArray<CountDownTimer> timers = new SparseArray<>();
    /* key: bean, value: moment its remaining time was last written by a tick */
    private Map<GroupBean, Long> tickTimes = new HashMap<>();

    public GroupAdapter(Context context) {
        this.context = context;
    }

    /**
     * Cancels every timer still registered in the array. Entries are not removed, so a second call
     * only cancels them again.
     */
    public void cancelTimers() {
        if (timers == null) {
            return;
        }
        int size = timers.size();
        for (int i = 0; i < size; i++) {
            CountDownTimer countDownTimer = timers.get(timers.keyAt(i));
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
        final GroupBean groupBean = groups.get(position);
        if (groupBean != null) {
            ImageLoader.with(context).load(groupViewHolder.picView, groupBean.getImg(), R.mipmap.icon_personal_default, R.mipmap.icon_personal_default);
            if (groupBean.getName() != null) {
                groupViewHolder.nameView.setText(groupBean.getName());
            }
            if (!TextUtils.isEmpty(groupBean.getContentHtml())) {
                groupViewHolder.lessCountView.setText(Html.fromHtml(groupBean.getContentHtml()));
            }
            // A recycled row may still run the countdown of the entry it showed before. Without
            // this cancel, two timers would write into the same timeView.
            CountDownTimer countDownTimer = groupViewHolder.timer;
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // A negative remaining time means no countdown, and timeView is left with whatever it
            // already shows.
            if (groupBean.getRealLessTime() >= 0) {
                // Example: realLessTime 60000 and 15000 ms since load (or since the bean's last
                // tick) leaves 45000 ms to count down.
                Long tickTime = tickTimes.get(groupBean);
                // The tick time is preferred because realLessTime was already reduced at that
                // tick. Measuring from loadTime instead would subtract the time before that tick
                // twice.
                long bePast = System.currentTimeMillis() - (tickTime != null ? tickTime : loadTime);
                long surplus = groupBean.getRealLessTime() - bePast;
                // When zero or less is left, the row shows finished at once. Setting realLessTime
                // to 0 makes later binds land here too, since 0 minus any elapsed time is never
                // positive.
                if (surplus > 0) {
                    groupViewHolder.timer = new CountDownTimer(surplus, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            String time = TimeUtil.formatGmtTime(millisUntilFinished);
                            if (time != null) {
                                groupViewHolder.timeView.setText(context.getString(R.string.surplus) + time);
                            }
                            // Writing back the remaining time together with when it was written
                            // lets a rebind after scrolling resume from this point rather than
                            // from load time.
                            groupBean.setRealLessTime(millisUntilFinished);
                            tickTimes.put(groupBean, System.currentTimeMillis());
                        }

                        @Override
                        public void onFinish() {
                            groupViewHolder.timeView.setText(context.getResources().getString(R.string.have_finished));
                            // Storing 0 makes any later bind of this entry go straight to the
                            // finished branch.
                            groupBean.setRealLessTime(0);
                        }
                    }.start();
                    // Keyed by the row's timeView, so rebinding the same row replaces its entry
                    // instead of adding one.
                    timers.put(groupViewHolder.timeView.hashCode(), groupViewHolder.timer);
                } else {
                    groupViewHolder.timeView.setText(context.getResources().getString(R.string.have_finished));
                    groupBean.setRealLessTime(0);
                }
            }
            // The listener is read when the click happens, so a listener set after binding still
            // receives clicks.
            groupViewHolder.goButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onGroupClick(groupBean);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_group_more, parent, false);
        return new GroupViewHolder(view);
    }

    public void setListener(GroupClickListener listener) {
        this.listener = listener;
    }

    /**
     * timer holds the countdown this row is currently running so that the next bind of the row can
     * cancel it.
     */
    class GroupViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView picView;
        public TextView nameView;
        public TextView lessCountView;
        public TextView timeView;
        public CountDownTimer timer;
        public TextView goButton;

        public GroupViewHolder(View itemView) {
            super(itemView);
            picView = (SimpleDraweeView) itemView.findViewById(R.id.ivPic);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            lessCountView = (TextView) itemView.findViewById(R.id.tvLessCount);
            timeView = (TextView) itemView.findViewById(R.id.tvTime);
            goButton = (TextView) itemView.findViewById(R.id.tvBtnGoCrowdOrder);
        }
    }

    /**
     * Stores the given list itself, and turns null into an empty list so that getItemCount and get
     * never see null. Resetting loadTime makes every entry that has not ticked measure its elapsed
     * time from this call.
     */
    public void setGroups(List<GroupBean> groups) {
        this.loadTime = System.currentTimeMillis();
        if (groups == null) {
            this.groups = new ArrayList<>();
        } else {
            this.groups = groups;
        }
        notifyDataChanged();
    }

    public interface GroupClickListener {
        void onGroupClick(GroupBean bean);
    }
}
