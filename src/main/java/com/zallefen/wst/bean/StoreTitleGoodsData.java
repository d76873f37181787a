/*
 * Groups action, id, title and url Strings with three lists: GoodsData, SubjectListNoteData and
 * String tips, each with plain getters and setters. Each list setter keeps the reference it is
 * given, with no copy, and each getter hands back that same list. Any change a caller makes to a
 * list is therefore seen by every other holder. Nothing here checks sizes or keeps the lists
 * aligned.
 */
package com.zallefen.wst.bean;

import java.util.List;

public class StoreTitleGoodsData extends BaseBean {
    private String action;
    private List<GoodsData> goods;
    private String id;
    private List<SubjectListNoteData> note;
    private List<String> tip;
    private String title;
    private String url;

    public String getAction() {
        return action;
    }

    public List<GoodsData> getGoods() {
        return goods;
    }

    public String getId() {
        return id;
    }

    public List<SubjectListNoteData> getNote() {
        return note;
    }

    public List<String> getTip() {
        return tip;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setGoods(List<GoodsData> goods) {
        this.goods = goods;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNote(List<SubjectListNoteData> note) {
        this.note = note;
    }

    public void setTip(List<String> tip) {
        this.tip = tip;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
