/*
 * Supplies ViewPager pages for a series of flash sales. Each page shows a three-column grid of
 * goods, a title and countdown that depend on whether the sale has not started, is running or has
 * ended, and previous/next arrows that forward to a listener. instantiateItem builds a fresh view
 * every time, and getItemPosition returns POSITION_NONE, so each notifyDataSetChanged rebuilds
 * every page. Countdown timers are stored by the sale's hashCode and cancelled before a page
 * starts new ones. When a running sale ends, the adapter drops the first sale and calls
 * loadSecKill, which fetches one sale, appends it and refreshes the pages.
 */
package com.zallefen.wst.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.BaseBean;
import com.zallefen.wst.bean.SecKillBean;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SecKillPagerAdapter extends PagerAdapter {
    private Context context;
    /**
     * Reassigned for each page that is built, so it refers to the adapter of the most recently
     * built page.
     */
    private HorizontalGoodsAdapter goodsAdapter;
    private SecKillPageListener pageListener;

    /* key: SecKillBean.hashCode, value: CountDownTimer */
    private SparseArray<CountDownTimer> timers = new SparseArray<>();

    private ArrayList<SecKillBean> secKills = new ArrayList<>();

    public SecKillPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * instantiateItem returns the page view itself as the key object, so that view can be removed
     * directly.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return secKills.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;// 将这个设置为none,notify的时候就会刷新
    }

    /**
     * Returns null without adding anything to the container when the list is empty, the sale is
     * null, or its start is not before its end.
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        if (CollectionUtils.isEmpty(secKills)) {
            return null;
        }
        final SecKillBean secKill = secKills.get(position);
        if (secKill == null) {
            return null;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.item_viewpager_sec_kill, null, false);
        final SecKillViewHolder holder = new SecKillViewHolder(view);

        // With two or more sales, the first page shows only the next arrow and every other page
        // shows only the previous arrow. A single sale shows neither.
        if (secKills.size() > 1) {// 大于1
            if (position == 0) {// 第一个
                holder.previousButton.setVisibility(View.GONE);
                holder.nextButton.setVisibility(View.VISIBLE);
            } else {// 不是第一个
                holder.previousButton.setVisibility(View.VISIBLE);
                holder.nextButton.setVisibility(View.GONE);
            }
        } else {// 只有一个
            holder.previousButton.setVisibility(View.GONE);
            holder.nextButton.setVisibility(View.GONE);
        }

        // A rebuild after a notify creates the page again for the same sale. Cancelling the old
        // timer stops a second timer from running for it.
        CountDownTimer timer = timers.get(secKill.hashCode());
        if (timer != null) {
            timer.cancel();
        }

        long now = System.currentTimeMillis();
        // Start and end times are in seconds and are scaled to milliseconds to compare with the
        // clock. For example, 1500 becomes 1500000.
        long start = secKill.getStartTime() * 1000L;
        long end = secKill.getEndTime() * 1000L;
        // 开始时间不早于结束时间时不做处理
        if (start >= end) {
            return null;
        }
        // canSelect is true only in the ended branch. It is passed to the goods adapter's
        // setSelectionMode.
        boolean canSelect;
        // Example: now 10000 ms and start 40000 ms gives a 30000 ms countdown to the start.
        if (now < start) {// 开始时间未到
            canSelect = false;
            holder.titleView.setText(context.getString(R.string.distance_start));
            CountDownTimer countDownTimer = new CountDownTimer(start - now, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    holder.timeView.setText(TimeUtil.formatDuration(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    // The rebuild runs instantiateItem again with now at or past start, so the
                    // page moves into the running branch with a new countdown to the end.
                    notifyDataSetChanged();// 这边去刷新，因为状态已经切换
                }
            }.start();
            timers.put(secKill.hashCode(), countDownTimer);
        } else if (now >= end) {// 已结束
            canSelect = true;
            holder.titleView.setText(context.getString(R.string.active_has_end));
            holder.timeView.setText("");
        } else {
            canSelect = false;
            holder.titleView.setText(context.getString(R.string.distance_end));
            CountDownTimer countDownTimer = new CountDownTimer(end - now, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    holder.timeView.setText(TimeUtil.formatDuration(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    // Example: with sales [A, B], A at position 0 ends, so B is read at position 1
                    // before index 0 is removed. The request then uses B's id and end time, and
                    // its result is appended by loadSecKill.
                    if (!CollectionUtils.isEmpty(secKills)) {
                        /*
                        此时有两种情况：
                        1、列表中已有下一个秒杀：删除第一个，并按下一个秒杀的id和结束时间拉取数据
                        2、列表中没有下一个秒杀：按当前秒杀的id和结束时间拉取数据
                        */
                        if (position + 1 < secKills.size()) {
                            SecKillBean nextSecKill = secKills.get(position + 1);// 默认是下一个
                            secKills.remove(0);// 删除第一个秒杀
                            if (nextSecKill != null) {
                                loadSecKill(nextSecKill.getId(), nextSecKill.getEndTime() + "");
                            }
                        } else {
                            loadSecKill(secKill.getId(), secKill.getEndTime() + "");// 后一种
                        }
                    }
                    // The refresh runs even when the list is empty, so the pages always reflect
                    // the removal.
                    notifyDataSetChanged();
                }
            }.start();
            timers.put(secKill.hashCode(), countDownTimer);
        }

        // Both arrows only forward to the listener, which is read at click time. The adapter
        // itself does not change pages.
        holder.previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageListener != null) {
                    pageListener.previous();
                }
            }
        });
        holder.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageListener != null) {
                    pageListener.next();
                }
            }
        });

        // Every page gets its own goods adapter, and the selection mode is set before the goods
        // are supplied.
        goodsAdapter = new HorizontalGoodsAdapter(context);
        holder.recyclerView.setAdapter(goodsAdapter);
        goodsAdapter.setSelectionMode(canSelect);
        goodsAdapter.setGoods(secKill.getGoods());

        view.setTag(position);
        container.addView(view);
        return view;
    }

    public class SecKillViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView recyclerView;
        public ImageView previousButton;
        public ImageView nextButton;
        public TextView titleView;
        public TextView timeView;

        public SecKillViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
            // Goods are laid out in three columns that scroll vertically.
            GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
            layoutManager.setOrientation(GridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            previousButton = (ImageView) itemView.findViewById(R.id.ivPrevious);
            nextButton = (ImageView) itemView.findViewById(R.id.ivNext);
            titleView = (TextView) itemView.findViewById(R.id.tvTitle);
            timeView = (TextView) itemView.findViewById(R.id.tvTime);
        }
    }

    /**
     * Stores the given list itself and turns null into an empty list. Because of POSITION_NONE,
     * the notify rebuilds every page and starts its timers again.
     */
    public void setSecKills(ArrayList<SecKillBean> secKills) {
        if (secKills == null) {
            this.secKills = new ArrayList<>();
        } else {
            this.secKills = secKills;
        }
        notifyDataSetChanged();
    }

    /**
     * Cancels every registered timer without removing it from the array.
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

    public void setPageListener(SecKillPageListener listener) {
        this.pageListener = listener;
    }

    public interface SecKillPageListener {
        void previous();

        void next();
    }

    /**
     * 按id和结束时间拉取一个秒杀信息，并追加到列表中。
     */
    public void loadSecKill(String id, String endTime) {
        // Both values are wrapped in one map, which is passed as the single argument of the
        // GetOneSecKillData call.
        final Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("endTime", endTime);
        ApiClient.request(ApiConstants.ACTIVE_SERVICE, "GetOneSecKillData", new Object[]{params}, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result, Object[] params) {
                try {
                    BaseBean baseBean = JsonUtils2.parse(result, BaseBean.class);
                    if (baseBean != null) {
                        // Only a zero error code leads to parsing the data field into a sale. Any
                        // other code goes to handleErrorCode with the server's message.
                        if (CommonUtils.isZero(baseBean.error)) {
                            String data = JsonUtils2.getField(result, "data");
                            SecKillBean secKill = JsonUtils2.parse(data, SecKillBean.class);
                            if (secKill != null) {
                                // If only one sale is left and its end time has passed, it is
                                // removed and another request is made with the new sale's id and
                                // end time. The new sale is still appended below. Example: list
                                // [A] with A already ended, response B leaves [B] and requests
                                // again with B's values.
                                if (!CollectionUtils.isEmpty(secKills) && secKills.size() == 1) { // 只剩一个
                                    SecKillBean previousSecKill = secKills.get(0);
                                    if (previousSecKill != null) {
                                        long previousEnd = previousSecKill.getEndTime() * 1000L;
                                        if (System.currentTimeMillis() > previousEnd) { // 此时前一个已结束
                                            secKills.remove(0);
                                            loadSecKill(secKill.getId(), secKill.getEndTime() + "");
                                        }
                                    }
                                }
                                secKills.add(secKill);
                                notifyDataSetChanged();
                            }
                        } else {
                            CommonUtils.handleErrorCode(context, baseBean.error, baseBean.err_msg);
                        }
                    }
                } catch (JSONException ex) {
                    CommonUtils.showToast(context, context.getString(R.string.not_json));
                    ex.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(String cause, Throwable exception) {
                CommonUtils.handleRequestError(context, exception);
            }
        });
    }
}
