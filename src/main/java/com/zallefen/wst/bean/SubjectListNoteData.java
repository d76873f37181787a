/*
 * Pairs a SubjectNoteData with a UserData record. It has the shape of PostsListData but holds
 * SubjectNoteData instead of PostsBean.
 */
package com.zallefen.wst.bean;

public class SubjectListNoteData extends BaseBean {

    /**
     * 笔记信息
     */
    private SubjectNoteData posts;
    /**
     * 用户信息
     */
    private UserData user;

    public SubjectNoteData getPosts() {
        return posts;
    }

    public UserData getUser() {
        return user;
    }

    public void setPosts(SubjectNoteData posts) {
        this.posts = posts;
    }

    public void setUser(UserData user) {
        this.user = user;
    }
}
