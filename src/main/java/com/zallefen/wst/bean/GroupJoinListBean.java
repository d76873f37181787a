/*
 * Pairs a title with a list of GroupBean; the list is stored and returned by reference and reads
 * null until setList is called.
 */
package com.zallefen.wst.bean;

import java.util.List;

public class GroupJoinListBean extends BaseBean {
    private List<GroupBean> list;
    private String title;

    public List<GroupBean> getList() {
        return list;
    }

    public String getTitle() {
        return title;
    }

    public void setList(List<GroupBean> list) {
        this.list = list;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
