/*
 * Shows blocked users with avatar, name and a button, and forwards row taps and button taps to an
 * OnUserActionListener. setUsers replaces the list and appendUsers extends it, each followed by
 * notifyDataChanged. During binding the avatar view's tag holds the image address last loaded into
 * it. A reused row therefore asks ImageLoader to load again only when that address changes. The
 * button callback receives the whole backing list together with the user.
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
import com.zallefen.wst.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BlackListAdapter extends HeaderFooterAdapter<BlackListAdapter.UserViewHolder> {

    private Context context;
    private List<UserData> users = new ArrayList<>();
    private OnUserActionListener listener;

    public BlackListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public void appendUsers(List<UserData> users) {
        // A null batch counts as empty, so nothing is added but notifyDataChanged still runs.
        users = users == null ? new ArrayList<UserData>() : users;
        this.users.addAll(users);
        notifyDataChanged();
    }

    public void setUsers(List<UserData> users) {
        // A null argument becomes an empty list; a non-null list is stored itself, not copied.
        this.users = users == null ? new ArrayList<UserData>() : users;
        notifyDataChanged();
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_black, parent, false);
        return new UserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        final UserData user = users.get(position);
        if (user == null) {
            return;
        }

        holder.nameView.setText(user.getName());
        String img = user.getImg();
        // The tag is the image address stored below when the avatar was last loaded; the cast
        // expects only strings in that tag.
        String imgTag = (String) holder.avatarView.getTag();
        // Example: a row last loaded with "a.jpg" and bound again to a user whose image is "a.jpg"
        // skips loading. A different address, or a null or empty tag, loads again with the default
        // avatar as placeholder and error image.
        if (TextUtils.isEmpty(imgTag) || !imgTag.equals(img)) {
            holder.avatarView.setTag(img);
            ImageLoader.with(context).display(holder.avatarView, img, R.mipmap.icon_personal_default, R.mipmap.icon_personal_default);
        }

        holder.blackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Hands over the adapter's current list object, so changes the listener makes
                    // to it change what getItemCount reports.
                    listener.onUserBlack(users, user);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUserClick(user);
                }
            }
        });
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView avatarView;
        public TextView nameView;
        public TextView blackButton;

        public UserViewHolder(View itemView) {
            super(itemView);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.ivHead);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            blackButton = (TextView) itemView.findViewById(R.id.tvBtnBlack);
        }
    }

    public void setOnUserActionListener(OnUserActionListener listener) {
        this.listener = listener;
    }

    public interface OnUserActionListener {
        void onUserClick(UserData user);

        void onUserBlack(List<UserData> users, UserData user);
    }
}
