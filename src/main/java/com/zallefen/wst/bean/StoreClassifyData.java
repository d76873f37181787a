/*
 * Holds an id, a title and a List of ClassifyData with plain accessors; setList keeps the given
 * list reference, so later changes to it show through getList.
 */
package com.zallefen.wst.bean;

import java.util.List;

public class StoreClassifyData extends BaseBean {
    private String id;
    private List<ClassifyData> list;
    private String title;

    public String getId() {
        return id;
    }

    public List<ClassifyData> getList() {
        return list;
    }

    public String getTitle() {
        return title;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setList(List<ClassifyData> list) {
        this.list = list;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
