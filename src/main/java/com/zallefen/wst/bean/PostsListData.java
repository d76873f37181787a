/*
 * Pairs a PostsBean with a UserData, the same shape as PostsDetailBean; each instance is one
 * element of PostsListResult's list.
 */
package com.zallefen.wst.bean;

public class PostsListData extends BaseBean {

    /**
     * 文章
     */
    private PostsBean posts;
    /**
     * 用户信息
     */
    private UserData user;

    public PostsBean getPosts() {
        return posts;
    }

    public UserData getUser() {
        return user;
    }

    public void setPosts(PostsBean posts) {
        this.posts = posts;
    }

    public void setUser(UserData user) {
        this.user = user;
    }
}
