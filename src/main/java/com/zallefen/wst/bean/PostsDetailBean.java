/*
 * Pairs one PostsBean with a UserData record. Both are plain references that stay null until their
 * setters run, and the getters return them without copying.
 */
package com.zallefen.wst.bean;

public class PostsDetailBean extends BaseBean {

    /**
     * 文章信息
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
