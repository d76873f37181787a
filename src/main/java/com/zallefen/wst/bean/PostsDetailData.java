/*
 * Bundles comments in the field commtent, a PostsDetailBean in postInfo, and a ShareBean. The
 * three are independent references, and any may be null if never set, so callers check each one
 * before use.
 */
package com.zallefen.wst.bean;

public class PostsDetailData extends BaseBean {

    /**
     * 笔记评论信息
     */
    private CommentNoteDetailResult commtent;
    /**
     * 笔记信息
     */
    private PostsDetailBean postInfo;
    /**
     * 分享信息
     */
    private ShareBean share;

    public CommentNoteDetailResult getCommtent() {
        return commtent;
    }

    public PostsDetailBean getPostInfo() {
        return postInfo;
    }

    public ShareBean getShare() {
        return share;
    }

    public void setCommtent(CommentNoteDetailResult commtent) {
        this.commtent = commtent;
    }

    public void setPostInfo(PostsDetailBean postInfo) {
        this.postInfo = postInfo;
    }

    public void setShare(ShareBean share) {
        this.share = share;
    }

}
