/*
 * Displays one community note from its id: loadPostsDetail requests "getPostsInfo", fills the
 * header image pager, the toolbar and the bottom bar, and puts the note and its comment block at
 * the start of a two-column staggered list. Only after that succeeds does loadRelatedPosts fetch
 * pages of related notes from "getPostsList" and append them. The items list, posts and
 * imageHeights are shared by the network callbacks, the adapter listener and the pager listener.
 * Like, collect and delete go through helper objects whose success callbacks update posts and the
 * buttons. finish hands the like state or a deletion back to the opening screen.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.facebook.drawee.view.SimpleDraweeView;
import com.licrafter.exp.ExpandableHeader;
import com.licrafter.exp.ExpandableLayout;
import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.R;
import com.zallefen.wst.adapter.NoteDetailAdapter;
import com.zallefen.wst.bean.CommentNoteData;
import com.zallefen.wst.bean.CommentNoteDetailResult;
import com.zallefen.wst.bean.CommentNoteResult;
import com.zallefen.wst.bean.GoodsData;
import com.zallefen.wst.bean.ImageData;
import com.zallefen.wst.bean.NoteDetailTitleBean;
import com.zallefen.wst.bean.PostsBean;
import com.zallefen.wst.bean.PostsDetailBean;
import com.zallefen.wst.bean.PostsDetailData;
import com.zallefen.wst.bean.PostsDetailResult;
import com.zallefen.wst.bean.PostsListData;
import com.zallefen.wst.bean.PostsListResult;
import com.zallefen.wst.bean.ShareBean;
import com.zallefen.wst.bean.UserData;
import com.zallefen.wst.comment.AppreciateHelper;
import com.zallefen.wst.comment.CollectionPresenter;
import com.zallefen.wst.comment.CommentNoteDeleter;
import com.zallefen.wst.dialog.BuyGoodsDialog;
import com.zallefen.wst.dialog.ConfirmDialog;
import com.zallefen.wst.dialog.InputBottomDialog;
import com.zallefen.wst.dialog.LoadingDialogUtil;
import com.zallefen.wst.dialog.ShareDialog2;
import com.zallefen.wst.dialog.SimpleCallback;
import com.zallefen.wst.http.ApiClient;
import com.zallefen.wst.util.CollectionUtils;
import com.zallefen.wst.util.CommonUtils;
import com.zallefen.wst.util.ImageLoader;
import com.zallefen.wst.util.JsonUtils2;
import com.zallefen.wst.recyclerview.wrapper.LoadMoreWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/***
 * 笔记详情
 *
 */
public class NoteDetailActivity extends BaseActivity implements View.OnClickListener, LoadMoreWrapper.LoadMoreListener, AppreciateHelper.AppreciateListener, CollectionPresenter.CollectionListener, CommentNoteDeleter.DeleteListener {

    private View titleLayout;
    private SimpleDraweeView headView;
    private TextView likeButton;
    private TextView commentButton;
    private TextView collectButton;
    private View bottomLayout;
    private AppreciateHelper likePresenter;
    private CollectionPresenter collectPresenter;
    private CommentNoteDeleter deletePresenter;
    private PostsBean posts;

    private InputBottomDialog commentDialog;

    private View buyGoodsLayout;
    private TextView goodsCountText;
    private BuyGoodsDialog goodsDialog;

    private PostsDetailBean postsDetail;

    private RecyclerView recyclerView;
    private NoteDetailAdapter adapter;
    private View loadMoreView;

    private String noteId;

    private ExpandableHeader headerView;
    private ExpandableLayout expandLayout;
    private TextView toolbarTitle;
    private View stateView;
    private ImageView backButton;
    private ImageView shareButton;
    private ViewPager headerPager;
    private ImagePagerAdapter pagerAdapter;

    private UserData author;
    private ShareBean share;
    /**
     * Header height in pixels for each image, in image order, scaled to the screen width; the
     * pager listener reads it to resize the header while swiping.
     */
    private List<Integer> imageHeights = new ArrayList<Integer>();
    private TextView indexText;
    /**
     * Rows handed to the adapter: index 0 holds the PostsDetailBean and index 1 the
     * CommentNoteDetailResult, which comment submission relies on; related-note rows follow.
     */
    private ArrayList<Object> items = new ArrayList<Object>();

    /**
     * Row index of this note in the screen that opened it, read from the "position" argument and
     * returned by finish.
     */
    private int position = -1;
    /**
     * -1 until a like request succeeds; then 1 after a like and 0 after a cancel, so finish only
     * reports notes whose like state changed here.
     */
    private int resultType = -1;
    private String appreciate = "";//点赞数
    /**
     * Set when this note is deleted here or the server answers with code 1001, so finish can
     * report the removal without extras.
     */
    private boolean deleted = false;

    @Override
    public void finish() {
        // Example: opened from row 3 and then liked, the caller receives position 3, type 1 and
        // the new count as "extra_appreciate", which it can use to update that row.
        if (position != -1 && resultType != -1) {//返回数据给上一级页面
            Intent i = new Intent();
            i.putExtra("position", position);
            i.putExtra("type", resultType);
            i.putExtra("extra_appreciate", appreciate);
            setResult(RESULT_OK, i);
        } else if (deleted) {//如果笔记已被删除，返回一个特定的标示
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 1013 is the request code onNoteItemClick uses to open a related note in another
            // instance of this activity; that instance's finish result updates the like count of
            // the matching related row.
            if (requestCode == 1013) {
                if (null != data) {
                    int position = data.getIntExtra("position",-1);
                    int type = data.getIntExtra("type",-1);
                    String appreciate = data.getStringExtra("extra_appreciate");
                    if(position != -1 && type != -1){
                        adapter.updateAppreciate(position,type,appreciate);
                    }
                }
            } else if(requestCode == 1030) {
                if(data != null && data.getExtras() != null){
                    String count = data.getExtras().getString("extra_posts_reward_count");
                    if(!TextUtils.isEmpty(count) && postsDetail != null && postsDetail.getPosts() != null){
                        postsDetail.getPosts().setRewardCount(count);
                        // 更新奖励数值
                        adapter.notifyDataChanged();
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The goods dialog is created lazily and kept, so it is dismissed here if still showing,
        // letting its window go away with the activity.
        if(goodsDialog != null && goodsDialog.isShowing()){
            goodsDialog.dismiss();
        }
    }

    @Override
    public void widgetClick(View v) {
        // Dispatches by view id for the toolbar, bottom-bar and goods views registered in
        // initData.
        switch (v.getId()) {
            case R.id.ivBtnLeft:
                finish();
                break;
            // 分享
            case R.id.ivBtnRight:
                showShareDialog();
                break;
            // 添加评价
            case R.id.tvBtnAddComment:
                commentDialog.show(getFragmentManager(), InputBottomDialog.TAG);
                CommonUtils.hideKeyboardIfActive(this);
                break;
            // 点赞
            case R.id.tvBtnLike:
            {
                // posts stays null until a detail response arrives, so liking or collecting before
                // then only shows a toast.
                if (posts == null) {
                    showToast(getString(R.string.note_content_error));
                    return;
                }
                // The local flag is not changed here; onAppreciated or onCancelled flip it once
                // the server replies. A like sends a map with status "0" and the note id, a cancel
                // sends a one-id list with type "0".
                if(posts.getIsAppreciate() == 0){
                    // 点赞
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("status", "0");
                    params.put("id", posts.getId());
                    likePresenter.appreciate(new Object[]{params});
                } else {
                    // 取消点赞
                    String id = posts.getId();
                    ArrayList<String> ids = new ArrayList<String>();
                    ids.add(id);
                    likePresenter.cancel(new Object[]{ids, "0"});
                }
            }
                break;
            // 收藏
            case R.id.tvBtnColl:
            {
                if (posts == null) {
                    showToast(getString(R.string.note_content_error));
                    return;
                }
                // Same toggle pattern as liking; the collection flag is flipped only in
                // onSetCollectionSuccess or onCancelCollectionSuccess.
                if(posts.getIsCollection() == 0){
                    // 收藏
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("status", "0");
                    params.put("id", posts.getId());
                    collectPresenter.setCollection(params);
                } else {
                    // 取消收藏
                    String id = posts.getId();
                    ArrayList<String> ids = new ArrayList<String>();
                    ids.add(id);
                    collectPresenter.cancelCollection(ids, "0");
                }
            }
                break;

            case R.id.layoutBuyGoods:
            {
                // bindBottomBar already hides this layout when the note has no goods; the check
                // also covers a tap before loading.
                if(posts == null || CollectionUtils.isEmpty(posts.getGoods())){
                    return;
                }
                // The dialog is built on first use and reused afterwards; its goods list is reset
                // from posts on every open. Choosing goods with a non-empty action navigates
                // through CommonUtils.navigateByJson.
                if(goodsDialog == null){
                    goodsDialog = new BuyGoodsDialog(this);
                    goodsDialog.setOnGoodsSelectedListener(new BuyGoodsDialog.OnGoodsSelectedListener() {
                        @Override
                        public void onGoodsSelected(GoodsData goodsBean) {
                            if(goodsBean != null && !TextUtils.isEmpty(goodsBean.getAction())){
                                CommonUtils.navigateByJson(NoteDetailActivity.this, goodsBean.getAction());
                            }
                        }
                    });
                }
                goodsDialog.setGoodsList(posts.getGoods());
                if(!goodsDialog.isShowing()){
                    goodsDialog.show();
                }
            }
                break;

            default:
                break;
        }
    }

    /**
     * Builds the single comment input dialog with a maximum length of 200; it is shown from the
     * bottom-bar button and from the adapter's add-comment callback.
     */
    private void initCommentDialog(){
        commentDialog = new InputBottomDialog();
        commentDialog.setMaxLength(200);
        commentDialog.setOnInputListener(new InputBottomDialog.OnInputListener() {
            @Override
            public void onInput(final String comment) {
                // 提交评论
                if(!CollectionUtils.isEmpty(items) && items.size() > 1 && items.get(1) instanceof CommentNoteDetailResult){
                    sendComment((CommentNoteDetailResult) items.get(1), comment);
                }
            }
        });
        commentDialog.setMaxLength(200);
    }

    /**
     * Sends noteId to "getPostsInfo" behind a loading dialog; a zero error code fills the screen,
     * 1001 closes it as deleted, anything else goes to handleErrorCode.
     */
    private void loadPostsDetail() {
        LoadingDialogUtil.showLoading(this, true);
        Object[] postParams = new Object[]{noteId};
        ApiClient.request(ApiConstants.COMMUNITY_URL, "getPostsInfo", postParams, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String result, Throwable error) {
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(NoteDetailActivity.this, error);
            }

            @Override
            public void onSuccess(String result, Object[] objects) {
                LoadingDialogUtil.dismissLoading();
                try {
                    // 解析返回值
                    PostsDetailResult resultBean = JsonUtils2.parseObject(result, PostsDetailResult.class);
                    if (resultBean != null) {
                        if (CommonUtils.isZero(resultBean.error)) {
                            // 请求成功
                            PostsDetailData postsDetailData = resultBean.getData();
                            // Detail, share data and author are stored before the null checks
                            // below, so the toolbar and share button can still be set when the
                            // note body is missing.
                            postsDetail = postsDetailData.getPostInfo();
                            share = postsDetailData.getShare();

                            // 笔记作者信息
                            author = postsDetail != null ? postsDetail.getUser() : null;
                            if(author == null){
                                author = new UserData();
                            }
                            // The share button, hidden in initViews, appears for the current
                            // user's own notes or when the server sent share data.
                            if(CommonUtils.isSelfUser(author) || share != null){
                                shareButton.setVisibility(View.VISIBLE);
                            }
                            toolbarTitle.setText(author.getName());

                            ImageLoader.getInstance(NoteDetailActivity.this).displayImage(headView, author.getImg(), R.mipmap.icon_personal_default, R.mipmap.icon_personal_default);
                            // Returning here leaves the list empty, the bottom bar unbound and
                            // related notes unrequested.
                            if(postsDetail == null){
                                return;
                            }
                            posts = postsDetail.getPosts();
                            if(posts == null){
                                return ;
                            }
                            // 滑动图片
                            ArrayList<ImageData> imags = posts.getImgUrl();
                            if(!CollectionUtils.isEmpty(imags)){
                                for(ImageData image: imags){
                                    // Height is screen width times image height over image width,
                                    // multiplied first in int arithmetic: a 1080-pixel screen and
                                    // an 800x600 image give 1080*600/800 = 810.
                                    imageHeights.add(CommonUtils.getDisplayWidth(NoteDetailActivity.this)*image.getHeight()/image.getWidth());
                                }
                                // The header starts at the first image's height and the counter at
                                // "1/N"; the counter is hidden when there are zero or one images.
                                headerView.setHeight(imageHeights.get(0));
                                pagerAdapter.setImages(imags);
                                indexText.setText("1/" + imageHeights.size());
                                if(imags.size() > 1){
                                    indexText.setVisibility(View.VISIBLE);
                                } else {
                                    indexText.setVisibility(View.GONE);
                                }
                            } else {
                                indexText.setVisibility(View.GONE);
                            }

                            // The order of these two adds fixes the detail at index 0 and the
                            // comment block at index 1.
                            items.add(postsDetail);
                            CommentNoteDetailResult commentNoteBean = postsDetailData.getCommtent();
                            items.add(commentNoteBean);
                            bindBottomBar(posts, commentNoteBean.getCount());

                            adapter.setItems(items);
                            // Related notes are requested only from here and from onLoadMore, so
                            // no related page loads before a successful detail response.
                            loadRelatedPosts();
                        } else if(resultBean.error == 1001){
                            CommonUtils.handleErrorCode(NoteDetailActivity.this, resultBean.error, resultBean.err_msg);
                            deleted = true;
                            recyclerView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 1000);
                        } else {
                            // 失败
                            CommonUtils.handleErrorCode(NoteDetailActivity.this, resultBean.error, resultBean.err_msg);
                        }
                    }
                } catch (JSONException e) {
                    showToast(getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadRelatedPosts() {
        LoadingDialogUtil.showLoading(this, true);
        HashMap<String, String> params = new HashMap<String, String>();
        // All filter keys are sent empty except id, the note the related list is built for.
        params.put("keywords", "");
        params.put("type", "");
        params.put("userid", "");
        params.put("id", noteId);

        // Requests page pageNum with 8 posts per page. pageNum is advanced only on a
        // successful response.
        Object[] postParams = new Object[]{params, pageNum, "8"};
        ApiClient.request(ApiConstants.COMMUNITY_URL, "getPostsList", postParams, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String result, Throwable error) {
                LoadingDialogUtil.dismissLoading();
                CommonUtils.handleRequestError(NoteDetailActivity.this, error);
            }

            @Override
            public void onSuccess(String result, Object[] objects) {
                LoadingDialogUtil.dismissLoading();
                try {
                    // 解析返回值
                    PostsListResult resultBean = JsonUtils2.parseObject(result, PostsListResult.class);
                    if (resultBean != null) {
                        if (CommonUtils.isZero(resultBean.error)) {
                            // 请求成功
                            ArrayList<PostsListData> postsBeans = resultBean.getData();
                            if (postsBeans != null) {
                                // The "related notes" title row is added only for page 1, so it
                                // appears once after each reload.
                                if(pageNum == 1){// 第一页
                                    NoteDetailTitleBean noteDetailTitle = new NoteDetailTitleBean();
                                    noteDetailTitle.setTitle(getString(R.string.related_note));
                                    items.add(noteDetailTitle);
                                }
                                for(PostsListData postsBean: postsBeans){
                                    items.add(postsBean);
                                }
                                adapter.setItems(items);
                            }
                            // An empty page removes the loading footer by passing null; a
                            // non-empty page keeps loadMoreView as footer so another page can be
                            // asked for.
                            if(CollectionUtils.isEmpty(postsBeans)){
                                adapter.addFooter(null);
                            } else {
                                adapter.addFooter(loadMoreView);
                            }
                            pageNum++;
                        } else {
                            // 失败
                            CommonUtils.handleErrorCode(NoteDetailActivity.this, resultBean.error, resultBean.err_msg);
                        }
                    }
                } catch (JSONException e) {
                    showToast(getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void reload(){
        // Resets the page counter to 1 and replaces both lists with fresh ones before requesting
        // the detail again; it is called from prepareContext.
        pageNum = 1;
        imageHeights = new ArrayList<Integer>();
        items = new ArrayList<Object>();
        loadPostsDetail();
    }

    private void showShareDialog() {
        // Nothing happens until a detail response has set author.
        if(author != null){
            if(CommonUtils.isSelfUser(author) && posts != null){
                if (share == null) {
                    share = new ShareBean();
                }
                // 自己的笔记
                int status = posts.getPostsStatus();
                // For the user's own note the share platform string gets "DELETE" appended, and
                // "EDITE" when editing is allowed; ShareDialog2 receives it through share.
                // Example: platform "WX", status 1, no contents gives "WXDELETEEDITE".
                StringBuilder platform = new StringBuilder();
                if(!TextUtils.isEmpty(share.getPlatform())){
                    platform.append(share.getPlatform());
                }
                platform.append("DELETE");

                if(status == 1 || status == 2){
                    // 状态为1或2且内容为空时才能编辑
                    if(CollectionUtils.isEmpty(posts.getContents())){
                        platform.append("EDITE");
                    }
                }
                share.setPlatform(platform.toString());
                ShareDialog2 dialog = new ShareDialog2(this, share);
                dialog.setOnShareListener(new ShareDialog2.OnShareListener() {
                    @Override
                    public void onShare(final ShareDialog2.ShareItem item) {
                        // 删除
                        if(item.titleRes == R.string.share_delete){
                            // 弹出确认框
                            final ConfirmDialog confirmDialog = new ConfirmDialog(NoteDetailActivity.this);
                            confirmDialog.setContent(getString(R.string.sure_delte_note));
                            confirmDialog.setLeftText(getString(R.string.cancel));
                            confirmDialog.setRightText(getString(R.string.sure));
                            confirmDialog.setOnLeftClickListener(new SimpleCallback() {
                                @Override
                                public void onDone() {
                                    confirmDialog.dismiss();
                                }
                            });
                            confirmDialog.setOnRightClickListener(new SimpleCallback() {
                                @Override
                                public void onDone() {
                                    ArrayList<String> ids = new ArrayList<String>();
                                    ids.add(posts.getId());
                                    deletePresenter.delete(new Object[]{ids, "0", posts.getId()}, null, null);
                                }
                            });
                            confirmDialog.show();
                        } else if(item.titleRes == R.string.share_edit){// 编辑
                            Bundle b = new Bundle();
                            b.putSerializable("extra_posts", posts);
                            navigateTo(NoteEditActivity.class, b);
                            finish();
                        }
                    }
                });
                dialog.show();
            } else {
                // 分享别人的笔记
                if(share == null){
                    showToast(getString(R.string.share_content_error));
                    return;
                }
                ShareDialog2 dialog = new ShareDialog2(this, share);
                dialog.show();
            }
        }
    }

    @Override
    public void onSetCollectionSuccess(String count) {
        // 收藏成功
        posts.setIsCollection(1);
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_note_detail_coll_select);
        collectButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        collectButton.setText(count);
    }

    @Override
    public void initData() {
        // All six views report to this activity, which handles them in widgetClick.
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        buyGoodsLayout.setOnClickListener(this);
    }

    /**
     * Posts a new comment for the loaded note to "addComment" and, on success, inserts it into the
     * given comment block in place.
     */
    private void addComment(final CommentNoteDetailResult commentNoteBean, String content){
        LoadingDialogUtil.showLoading(this, true);
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("postsId", posts.getId());
        param.put("content", content);
        Object[] userParams = new Object[]{param};
        ApiClient.request(ApiConstants.COMMUNITY_URL, "addComment", userParams, new ApiClient.ApiCallback() {
            @Override
            public void onFailure(String result, Throwable error) {
                CommonUtils.handleRequestError(NoteDetailActivity.this, error);
                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onSuccess(String result, Object[] objects) {
                LoadingDialogUtil.dismissLoading();
                try {
                    // 解析返回值
                    CommentNoteResult resultBean = JsonUtils2.parseObject(result, CommentNoteResult.class);
                    // The new comment count is read separately from the raw response under the key
                    // "count", not from resultBean.
                    String count = JsonUtils2.getValue(result, "count");
                    if (resultBean != null) {
                        if (CommonUtils.isZero(resultBean.error)) {
                            // 评论成功
                            CommentNoteData commentNote = resultBean.getData();
                            // The reply is inserted at the head of the block's list, so the newest
                            // comment shows first, and the block count and comment button both get
                            // the server count.
                            ArrayList<CommentNoteData> commentNotes = commentNoteBean.getCommtents();
                            if(CollectionUtils.isEmpty(commentNotes)){
                                commentNotes = new ArrayList<CommentNoteData>();
                            }
                            commentNotes.add(0,commentNote);
                            commentNoteBean.setCommtents(commentNotes);
                            commentNoteBean.setCount(count);
                            adapter.notifyDataChanged();
                            commentButton.setText(commentNoteBean.getCount());
                        } else {
                            // 失败
                            CommonUtils.handleErrorCode(NoteDetailActivity.this, resultBean.error, resultBean.err_msg);;
                        }
                    }
                } catch (JSONException e) {
                    CommonUtils.showToast(NoteDetailActivity.this, getString(R.string.not_json));
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Called by the list's load-more footer; requests the next related page with the current
        // page counter.
        loadRelatedPosts();
    }

    @Override
    public void onCancelCollectionSuccess(String count) {
        // 取消收藏成功
        posts.setIsCollection(0);
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_note_detail_coll_normal);
        collectButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        collectButton.setText(count);
    }

    @Override
    public void handleArguments(Bundle bundle) {
        if (bundle != null) {
            // "extra_id" is the note to load; "position" is the caller's row index that finish
            // hands back.
            noteId = bundle.getString("extra_id");
            position = bundle.getInt("position");
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState, View v) {
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        backButton = (ImageView) findView(R.id.ivBtnLeft);
        shareButton = (ImageView) findView(R.id.ivBtnRight);
        // The share button stays hidden until a detail response shows it.
        shareButton.setVisibility(View.GONE);
        indexText = (TextView) findView(R.id.tvIndex);
        titleLayout = findView(R.id.layoutTitle);
        headView = (SimpleDraweeView) findView(R.id.ivHead);
        likeButton = (TextView) findView(R.id.tvBtnLike);
        commentButton = (TextView) findView(R.id.tvBtnAddComment);
        collectButton = (TextView) findView(R.id.tvBtnColl);
        bottomLayout = findView(R.id.layoutBottom);
        toolbarTitle = (TextView) findViewById(R.id.tvToolBarTitle);
        stateView = findViewById(R.id.viewState);
        headerView = (ExpandableHeader) findViewById(R.id.mExpHeader);
        expandLayout = (ExpandableLayout) findViewById(R.id.mExpLayout);
        headerPager = (ViewPager) findViewById(R.id.mHeaderPager);

        buyGoodsLayout = findView(R.id.layoutBuyGoods);
        goodsCountText = (TextView) findView(R.id.tvBuyGoodsCount);
        // The title bar starts fully transparent and is faded in by onLayoutScroll as the header
        // collapses.
        titleLayout.setAlpha(0f);

        adapter = new NoteDetailAdapter(this);

        // Two vertical spans with no gap handling; the list is attached through the adapter's
        // recycler adapter, which also holds the footer.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter.getRecyclerAdapter());
        // Inflated without attaching to the list, since loadRelatedPosts adds it as the footer.
        loadMoreView = LayoutInflater.from(this).inflate(R.layout.load_layout, recyclerView, false);

        adapter.setOnLoadMoreListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Span assignments are recomputed on every scroll state change; image loading is
                // paused while the list settles and resumed once it is idle.
                StaggeredGridLayoutManager sgm = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                sgm.invalidateSpanAssignments();
                switch (newState) {
                    // 滚动停止
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // 恢复加载图片
                        ImageLoader.getInstance(NoteDetailActivity.this).resume();
                        break;
                    // 拖动
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // do nothing
                        break;
                    // 受控的滑动
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        // 暂停加载图片
                        ImageLoader.getInstance(NoteDetailActivity.this).pause();
                        break;
                }
            }
        });
        adapter.setListener(new NoteDetailAdapter.OnNoteDetailActionListener() {
            @Override
            public void onNoteItemClick(PostsListData postsBean, int position) {
                // A related note opens another instance of this activity with its id and row
                // position under request 1013, so onActivityResult can update that row's like
                // count.
                if(postsBean == null || position < 0){
                    return;
                }
                Bundle b = new Bundle();
                b.putString("extra_id", postsBean.getPosts().getId());
                b.putInt("position",position);
                navigateForResult(NoteDetailActivity.class, b, 1013);
            }

            @Override
            public void onMoreCommentsClick() {
                if(posts == null){
                    return ;
                }
                Bundle b = new Bundle();
                b.putString("extra_id", posts.getId());
                navigateTo(NoteCommentListActivity.class, b);
            }

            @Override
            public void onAddCommentClick(CommentNoteDetailResult commentNoteBean) {
                if(posts == null){
                    return ;
                }
                commentDialog.show(getFragmentManager(), InputBottomDialog.TAG);
                CommonUtils.hideKeyboardIfActive(NoteDetailActivity.this);
            }

            @Override
            public void onCommentReplyClick(CommentNoteDetailResult commentNoteBean, CommentNoteData commentNote) {
                // This action deletes the comment: its id and the note id are sent with type "1",
                // and onDeleted then removes it from the block.
                if(posts == null || commentNoteBean == null || commentNote == null || commentNote.getCommtent() == null){
                    return ;
                }

                ArrayList<String> ids = new ArrayList<String>();
                ids.add(commentNote.getCommtent().getId());
                deletePresenter.delete(new Object[]{ids, "1", commentNote.getCommtent().getPostsId()}, commentNoteBean, commentNote);
            }

            @Override
            public void onUserClick(UserData user) {
                Bundle b = new Bundle();
                b.putString("extra_id", user.getId());
                navigateTo(PersonalHomeActivity.class, b);
            }

            @Override
            public void onRewardClick() {
                // The whole detail goes to RewardIntegralActivity; a returned count is applied in
                // onActivityResult under 1030.
                Bundle b = new Bundle();
                b.putSerializable("extra_posts_detail", postsDetail);
                navigateForResult(RewardIntegralActivity.class, b, 1030);
            }
        });

        // Posted so the heights are measured after layout; the minimum margin and both thresholds
        // equal toolbar height plus status view height.
        toolbarTitle.post(new Runnable() {
            @Override
            public void run() {
                expandLayout.setMinMargin(toolbarTitle.getHeight() + stateView.getHeight());
                expandLayout.setThreshold(toolbarTitle.getHeight() + stateView.getHeight());
                headerView.setThreshold(toolbarTitle.getHeight() + stateView.getHeight());
            }
        });

        expandLayout.setUpWithHeader(headerView);
        expandLayout.setOnLayoutScrollListener(new ExpandableLayout.OnLayoutScrollListener() {
            @Override
            public void onScroll(int topMargin) {
                onLayoutScroll(expandLayout.isExpanded(), topMargin);
            }
        });

        pagerAdapter = new ImagePagerAdapter(this);
        headerPager.setAdapter(pagerAdapter);
        headerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Header height is interpolated between the current and next image: heights 810
                // and 1440 at offset 0.25 give 810*0.75+1440*0.25 = 967.5, cast to 967. A zero
                // height falls back to the first image's, and the last page is skipped since it
                // has no next image.
                if(!CollectionUtils.isEmpty(imageHeights) && position != imageHeights.size()-1){
                    // offset变化量为： startOffset+(endOffset-startOffset)*positionOffset
                    int start = imageHeights.get(position)==0?imageHeights.get(0):imageHeights.get(position);
                    float end = start*(1-positionOffset)+ (imageHeights.get(position+1) == 0?imageHeights.get(0): imageHeights.get(position+1))*positionOffset;
                    headerView.setHeight( (int) end);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if(CollectionUtils.isEmpty(imageHeights)){
                    return;
                }
                // Pages are 0-based, so the counter adds one: page 2 of 5 shows "3/5".
                indexText.setText((position+1) + "/" + imageHeights.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        initCommentDialog();
    }

    public void onLayoutScroll(boolean expanded, int topMargin) {
        // Title alpha comes from the layout's own top margin, not the arguments: with threshold
        // and minimum margin both 200, a top margin of 400 gives 0, 300 gives 0.5 and 200 gives 1.
        // Negative values are clamped to 0; there is no upper clamp.
        float alpha = (float) (expandLayout.getThreshold() - expandLayout.getTopMargin() + expandLayout.getMinMargin()) / expandLayout.getThreshold();
        if (alpha < 0) {
            alpha = 0f;
        }
        setTitleAlpha(alpha);
    }

    public void setTitleAlpha(float alpha){
        titleLayout.setAlpha(alpha);
    }

    @Override
    public void prepareContext(Context context) {
        // The like, collect and delete helpers all call back into this activity; reload then
        // starts the detail request.
        likePresenter = new AppreciateHelper(this);
        likePresenter.setListener(this);
        collectPresenter = new CollectionPresenter(this);
        collectPresenter.setListener(this);
        deletePresenter = new CommentNoteDeleter(this);
        deletePresenter.setListener(this);

        reload();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_note_detail;
    }

    /**
     * 提交评论
     * @param commentNoteBean
     * @param content
     */
    private void sendComment(CommentNoteDetailResult commentNoteBean, String content) {
        addComment(commentNoteBean, content);
    }

    private void bindBottomBar(PostsBean posts, String commentCount) {
        // Shows the bottom bar and sets each icon from the note's flag, with counts taken from the
        // note and the comment block.
        bottomLayout.setVisibility(View.VISIBLE);
        if (posts.getIsAppreciate() == 0) {
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_note_detail_like_normal);
            likeButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            likeButton.setText(posts.getAppreciate());
        } else {
            // 已点赞
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_note_detail_like_select);
            likeButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            likeButton.setText(posts.getAppreciate());
        }

        if(posts.getIsCollection() == 0){
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_note_detail_coll_normal);
            collectButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            collectButton.setText(posts.getCollection());
        } else {
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_note_detail_coll_select);
            collectButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            collectButton.setText(posts.getCollection());
        }
        // 评论数
        commentButton.setText(commentCount);

        // 购买
        if(posts == null || CollectionUtils.isEmpty(posts.getGoods())){
            buyGoodsLayout.setVisibility(View.GONE);
        } else {
            buyGoodsLayout.setVisibility(View.VISIBLE);
            goodsCountText.setText(String.valueOf(posts.getGoods().size()));
        }
    }

    @Override
    public void onAppreciated(String count, String msg) {
        // Records the like for finish: type 1 with the count the server returned.
        posts.setIsAppreciate(1);
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_note_detail_like_select);
        likeButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        likeButton.setText(count);
        showToast(msg);

        resultType = 1;
        appreciate = count;
    }

    @Override
    public void onCancelled(String count) {
        // Records the cancel for finish: type 0 with the new count.
        posts.setIsAppreciate(0);
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_note_detail_like_normal);
        likeButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        likeButton.setText(count);

        resultType = 0;
        appreciate = count;
    }

    @Override
    public void onDeleted(String type, CommentNoteDetailResult commentNoteBean, CommentNoteData commentNote) {
        // Type "0" comes from deleting the whole note in the share dialog and closes the screen;
        // type "1" comes from deleting a comment and removes that object from its block before
        // redrawing.
        if("0".equals(type)){
            showToast(getString(R.string.delete_note_success));
            deleted = true;
            finish();
        } else if("1".equals(type)){
            showToast(getString(R.string.delete_comment_success));
            commentNoteBean.getCommtents().remove(commentNote);
            adapter.notifyDataChanged();
        }
    }

    /**
     * Provides one inflated image view per page of the header pager; each view is also the key
     * object for that page, which isViewFromObject compares by identity.
     */
    class ImagePagerAdapter extends PagerAdapter {
        private List<ImageData> images = new ArrayList<ImageData>();
        private Context context;

        public ImagePagerAdapter(Context context){
            this.context = context;
        }

        public void setImages(List<ImageData> images){
            // Keeps the given list itself and tells the pager to rebuild its pages.
            this.images = images;
            notifyDataSetChanged();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // A new view is inflated for every instantiated page, with default_pic as placeholder
            // and error image, and destroyItem removes it again.
            SimpleDraweeView view = (SimpleDraweeView) inflater.inflate(R.layout.layout_banner_image, container, false);
            ImageLoader.getInstance(NoteDetailActivity.this).displayImage(view, images.get(position).getImg(), R.mipmap.default_pic, R.mipmap.default_pic);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
