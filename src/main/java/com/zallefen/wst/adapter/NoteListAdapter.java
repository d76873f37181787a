/*
 * Shows notes in a feed; each row combines a post image, review status, text, like button and
 * author. setNotes replaces the data and addNotes appends a page, and both trigger a refresh.
 * onBindViewHolder reads the PostsBean and UserData from each PostsListData and skips any row
 * missing either. Likes go through NoteLikeButton, whose callbacks update the button in place,
 * while updateAppreciate lets the caller write a new like state back into one row's data. Row taps
 * go to OnNoteClickListener with the item and its position.
 */
package com.zallefen.wst.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.ImageData;
import com.zallefen.wst.bean.PostsBean;
import com.zallefen.wst.bean.PostsListData;
import com.zallefen.wst.bean.UserData;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.ImageLoader;
import com.zallefen.wst.view.NoteLikeButton;

import java.util.ArrayList;
import java.util.List;

public class NoteListAdapter extends HeaderFooterAdapter<NoteListAdapter.NoteViewHolder> {
    private Context context;
    private List<PostsListData> notes;
    private OnNoteClickListener clickListener;

    public NoteListAdapter(Context context){
        this.context = context;
        notes = new ArrayList<>();
    }

    public boolean isEmpty(){
        return CollectionUtils.isEmpty(notes);
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }

    public void addNotes(List<PostsListData> list){
        if(list == null){
            list = new ArrayList<>();
        }
        // Appends to the current list object. After setNotes this changes the caller's list, so
        // that list must accept additions.
        notes.addAll(list);
        notifyDataChanged();
    }

    public void setNotes(List<PostsListData> list){
        if(list == null){
            list = new ArrayList<>();
        }
        // The list is kept by reference, so later addNotes calls append to this same list.
        this.notes = list;
        notifyDataChanged();
    }

    @Override
    public NoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_note_list, parent, false);
        return new NoteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final NoteViewHolder holder, final int position) {
        final PostsListData data = notes.get(position);
        if(data == null){
            return;
        }
        final PostsBean posts = data.getPosts();
        UserData user = data.getUser();
        // A row lacking post or author data is left untouched and keeps whatever the recycled
        // holder showed.
        if(posts == null || user == null){
            return ;
        }

        /**-------------------- 笔记部分 -------------------**/
        // 笔记图片
        ArrayList<ImageData> imgUrl = posts.getImgUrl();
        // With no images, a blank ImageData stands in so that index 0 exists; its size then goes
        // through the fallback below.
        if(CollectionUtils.isEmpty(imgUrl)){
            imgUrl = new ArrayList<ImageData>();
            imgUrl.add(new ImageData());
        }
        ImageData image = imgUrl.get(0);
        int width = image.getWidth();
        int height = image.getHeight();
        // A zero height would divide by zero, so the size falls back to 100 by 100, giving a
        // square ratio of 1.
        if(height == 0){
            width = 100;
            height = 100;
        }
        float scaleRote = 1f;
        // The ratio is width over height, with a floor of 0.75 so tall images stay bounded.
        // 600x1000 gives 0.6, which is raised to 0.75; 800x600 gives about 1.33. A non-positive
        // width or a negative height keeps the ratio at 1.
        if(width > 0 && height > 0){
            scaleRote = (float) width / height;
            if(scaleRote < 0.75f){
                scaleRote = 0.75f;
            }
        }
        holder.picView.setAspectRatio(scaleRote);
        String newUrl = image.getImg();
        String existUrl = (String) holder.picView.getTag();
        // The tag holds the last loaded URL, so a rebound holder with the same URL skips
        // reloading.
        if(TextUtils.isEmpty(existUrl) || !existUrl.equals(newUrl)){
            holder.picView.setTag(newUrl);
            ImageLoader.with(context).load(holder.picView, newUrl,
                    R.mipmap.default_pic, R.mipmap.default_pic);
        }

        // 笔记状态
        int postsStatus = posts.getPostsStatus();
        // Status 1 hides the banner; 0 and 2 show it with their own icon and the post's status
        // text. Any other value leaves the banner as the holder last had it.
        if(postsStatus == 1){
            holder.statusLayout.setVisibility(View.GONE);
        }else if(postsStatus == 0){
            holder.statusLayout.setVisibility(View.VISIBLE);
            holder.statusIcon.setImageResource(R.mipmap.icon_note_check_wait);
            holder.statusDesc.setText(posts.getStatusContent());
        }else if(postsStatus == 2){
            holder.statusLayout.setVisibility(View.VISIBLE);
            holder.statusIcon.setImageResource(R.mipmap.icon_note_check_nor);
            holder.statusDesc.setText(posts.getStatusContent());
        }

        //content
        holder.descView.setText(Html.fromHtml(posts.getContent()));
        // The like count is shown as text, so the numeric appreciate value is converted to a
        // string.
        holder.likeButton.setLikeState(posts.getIsAppreciate(), String.valueOf(posts.getAppreciate()));
        holder.likeButton.bindLike(posts.getId(), new NoteLikeButton.LikeListener() {
            @Override
            public void onLiked(String appreciate, String tip) {
                // The callbacks set the button directly with the count passed back to them; the
                // list data is not changed here.
                holder.likeButton.setLikeState(1, appreciate);
                CommonUtils.showToast(context, tip);
            }

            @Override
            public void onUnliked(String appreciate) {
                holder.likeButton.setLikeState(0, appreciate);
            }
        });


        //-------------- 用户部分 ------------------
        holder.nameView.setText(user.getName());
        String headUrl = user.getImg();
        String existHead = (String) holder.headView.getTag();
        // Same tag check as the post image, with the personal default icon used as both
        // placeholder and error image.
        if(TextUtils.isEmpty(existHead) || !existHead.equals(headUrl)){
            holder.headView.setTag(headUrl);
            ImageLoader.with(context).load(holder.headView, headUrl,
                    R.mipmap.icon_personal_default, R.mipmap.icon_personal_default);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null){
                    // The position passed on is the one captured when this row was bound.
                    clickListener.onNoteClick(data, position);
                }
            }
        });
    }

    public void setOnNoteClickListener(OnNoteClickListener clickListener){
        this.clickListener = clickListener;
    }

    /**
     * 更新点赞状态
     * @param position
     * @param state
     * @param count
     */
    public void updateAppreciate(int position, int state, String count){
        // Out-of-range positions are ignored. position is an index in notes; notifyItemUpdated
        // adds the header count for the adapter item.
        if(!CollectionUtils.isEmpty(notes) && notes.size() > position){
            PostsListData note = notes.get(position);
            note.getPosts().setIsAppreciate(state);
            note.getPosts().setAppreciate(count);
            notifyItemUpdated(position);
        }
    }

    public interface OnNoteClickListener{
        void onNoteClick(PostsListData data, int position);
    }

    public class NoteViewHolder extends RecyclerView.ViewHolder{
        public View itemView;
        // 笔记部分
        public SimpleDraweeView picView;
        public FrameLayout statusLayout;
        public ImageView statusIcon;
        public TextView statusDesc;
        public NoteLikeButton likeButton;
        public TextView descView;

        // 用户部分
        public SimpleDraweeView headView;
        public TextView nameView;


        public NoteViewHolder(View itemView){
            super(itemView);
            this.itemView = itemView;

            nameView = (TextView) itemView.findViewById(R.id.tvName);
            likeButton = (NoteLikeButton) itemView.findViewById(R.id.btnNoteLike);

            descView = (TextView) itemView.findViewById(R.id.tvDes);
            picView = (SimpleDraweeView) itemView.findViewById(R.id.ivPic);
            headView = (SimpleDraweeView) itemView.findViewById(R.id.ivHead);
            CardView cardView = (CardView) itemView.findViewById(R.id.cardView);
            statusLayout = (FrameLayout) itemView.findViewById(R.id.layoutStatus);
            statusIcon = (ImageView) itemView.findViewById(R.id.ivStatus);
            statusDesc = (TextView) itemView.findViewById(R.id.tvStatusDesc);
        }
    }
}
