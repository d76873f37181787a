/*
 * Shows a ranked list of users and the points they were rewarded. setRewards replaces the data and
 * addRewards appends to it, and both end in notifyDataChanged. onBindViewHolder fills in the
 * avatar, the name and a reward sentence, then marks the rank from the row's position: image
 * badges for the top two and a number for the rest. The order of the list is therefore the rank
 * order.
 */
package com.zallefen.wst.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.RewardIntegralData;
import com.zallefen.wst.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RewardIntegralAdapter extends HeaderFooterAdapter {

    private Context context;
    /**
     * setRewards stores the given list itself, and addRewards later appends to it, so that list
     * must be mutable.
     */
    private List<RewardIntegralData> rewardList = new ArrayList<>();

    public RewardIntegralAdapter(Context context) {
        this.context = context;
    }

    public void addRewards(List<RewardIntegralData> rewardList) {
        // A null argument adds nothing but still refreshes.
        rewardList = rewardList == null ? new ArrayList<RewardIntegralData>() : rewardList;
        this.rewardList.addAll(rewardList);
        notifyDataChanged();
    }

    public void setRewards(List<RewardIntegralData> rewardList) {
        this.rewardList = rewardList == null ? new ArrayList<RewardIntegralData>() : rewardList;
        notifyDataChanged();
    }

    @Override
    public int getItemCount() {
        return rewardList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RewardViewHolder(LayoutInflater.from(context).inflate(R.layout.item_reward_integral, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only RewardViewHolder rows are bound; any other holder is left untouched.
        if (holder instanceof RewardViewHolder) {
            RewardViewHolder reward = (RewardViewHolder) holder;
            RewardIntegralData rewardIntegralData = rewardList.get(position);
            if (rewardIntegralData == null) {
                return;
            }
            ImageLoader.getInstance(context).loadImage(reward.avatar, rewardIntegralData.getImg());
            reward.nameText.setText(rewardIntegralData.getName());
            // When the count is empty, countText is cleared.
            if (!TextUtils.isEmpty(rewardIntegralData.getCount())) {
                // The sentence joins the localized reward word, the count and the localized points
                // word, with no spaces added.
                StringBuilder builder = new StringBuilder(context.getString(R.string.reward));
                builder.append(rewardIntegralData.getCount()).append(context.getString(R.string.integral_only));
                reward.countText.setText(builder);
            } else {
                reward.countText.setText("");
            }
            // Rank follows position: positions 0 and 1 show medal images, and from position 2 on
            // the number is position plus one, so the third row shows 3. Both rank views are set
            // every time because holders are recycled.
            if (position == 0) {
                reward.rankImage.setVisibility(View.VISIBLE);
                reward.rankImage.setImageResource(R.mipmap.reward_1);
                reward.rankText.setVisibility(View.GONE);
            } else if (position == 1) {
                reward.rankImage.setVisibility(View.VISIBLE);
                reward.rankImage.setImageResource(R.mipmap.reward_2);
                reward.rankText.setVisibility(View.GONE);
            } else {
                reward.rankImage.setVisibility(View.GONE);
                reward.rankText.setVisibility(View.VISIBLE);
                reward.rankText.setText(String.valueOf(position + 1));
            }
        }
    }

    class RewardViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView avatar;
        public TextView nameText;
        public TextView countText;
        public ImageView rankImage;
        public TextView rankText;

        public RewardViewHolder(View itemView) {
            super(itemView);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.ivHead);
            nameText = (TextView) itemView.findViewById(R.id.tvName);
            countText = (TextView) itemView.findViewById(R.id.tvCount);
            rankImage = (ImageView) itemView.findViewById(R.id.ivRanking);
            rankText = (TextView) itemView.findViewById(R.id.tvRanking);
        }
    }

}
