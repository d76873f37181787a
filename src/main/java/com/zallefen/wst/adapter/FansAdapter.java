/*
 * Shows a list of users, each row with an avatar, name, post and fan counts, and a follow button.
 * setUsers replaces the list and addUsers appends to it, and both then call notifyDataChanged.
 * onBindViewHolder fills each row and hides the follow button on the row that
 * CommonUtils.isSelfUser matches. It binds the button to the row user's id, and a tap on the row
 * passes that row's UserData to OnFansFollowListener.
 */
package com.zallefen.wst.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.UserData;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.ImageLoader;
import com.zallefen.wst.view.FavoriteButton;

import java.util.ArrayList;
import java.util.List;

public class FansAdapter extends HeaderFooterAdapter<FansAdapter.FansViewHolder> {
    private List<UserData> users = new ArrayList<>();
    private Context context;

    public FansAdapter(Context context) {
        this.context = context;
    }

    public void setUsers(List<UserData> users) {
        this.users = users != null ? users : new ArrayList<UserData>();
        notifyDataChanged();
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * A null argument appends nothing but still triggers a refresh. New users are added to
     * whatever list is currently held, which may be the one last passed to setUsers.
     */
    public void addUsers(List<UserData> users) {
        if (users == null) {
            users = new ArrayList<>();
        }
        this.users.addAll(users);
        notifyDataChanged();
    }

    @Override
    public FansViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FansViewHolder(LayoutInflater.from(context).inflate(R.layout.item_list_fans, parent, false));
    }

    @Override
    public void onBindViewHolder(final FansViewHolder holder, int position) {
        final UserData data = users.get(position);
        if (data == null) {
            return;
        }
        holder.name.setText(data.getName());
        // The counts and labels are joined as posts + note_info + two spaces + fans + fans_info.
        // For example, 12 posts and 5 fans give "12" + note_info + "  5" + fans_info.
        holder.description.setText(data.getPostsCount() +
                context.getString(R.string.note_info) + "  " + data.getFansCount() +
                context.getString(R.string.fans_info));
        // The avatar's tag holds the URL last loaded into it, so a recycled view bound again to
        // the same image skips the reload. An empty tag or a different URL sets the tag and loads
        // the new image.
        String preImg = (String) holder.avatar.getTag();
        String img = data.getImg();
        if (TextUtils.isEmpty(preImg) || !preImg.equals(img)) {
            holder.avatar.setTag(img);
            ImageLoader.with(context).load(holder.avatar, img, R.mipmap.icon_personal_default, R.mipmap.icon_personal_default);
        }
        // Visibility is set in both branches because the view may be reused from a row of the
        // other kind.
        if (CommonUtils.isSelfUser(data)) {
            holder.followButton.setVisibility(View.GONE);
        } else {
            holder.followButton.setVisibility(View.VISIBLE);
        }
        // The button first shows the isFollow value from the data. bindUser then ties it to this
        // user's id, and its callbacks update only the button's text.
        holder.followButton.setFavoriteText(data.getIsFollow());
        holder.followButton.bindUser(String.valueOf(data.getId()), new FavoriteButton.OnFavoriteListener() {
            @Override
            public void onFavoriteStateChanged(int newState) {
                holder.followButton.setFavoriteText(newState);
            }

            @Override
            public void onFavoriteClick() {
                // A click sets the text for state 0; onFavoriteStateChanged sets it to whatever
                // new state the button reports.
                holder.followButton.setFavoriteText(0);
            }
        });
        // The listener is read on click, so it may be set after binding; tapping with none set
        // does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUserClick(data);
                }
            }
        });
    }

    public class FansViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView avatar;
        public FavoriteButton followButton;
        public TextView name;
        public TextView description;

        public FansViewHolder(View itemView) {
            super(itemView);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.ivHead);
            followButton = (FavoriteButton) itemView.findViewById(R.id.btnFavorite);
            name = (TextView) itemView.findViewById(R.id.tvName);
            description = (TextView) itemView.findViewById(R.id.tvDes);
        }
    }

    public interface OnFansFollowListener {
        void onUserClick(UserData userData);
    }

    private OnFansFollowListener listener;

    public void setListener(OnFansFollowListener listener) {
        this.listener = listener;
    }
}
