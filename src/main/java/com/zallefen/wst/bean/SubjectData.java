/*
 * Describes one entry of a SubjectDataResult list. It has slots for goods, images, tags, a
 * SubjectListNoteData, a target string, one SecKillBean and a SecKillBean list, plus two ints.
 * Nothing here ties type to which slots are filled, so readers must null-check each slot. The
 * getters return stored lists directly, so changes made through them alter this entry.
 */
package com.zallefen.wst.bean;

import java.util.ArrayList;

public class SubjectData extends BaseBean {


    /**
     * 商品列表
     */
    private ArrayList<GoodsData> goods;

    /**
     * 位置跳转内容
     */
    private String target;
    /**
     * 图片信息
     */
    private ArrayList<ImageData> img;

    /**
     * 定位标签
     */
    private ArrayList<TagData> tags;
    /**
     * 笔记信息
     */
    private SubjectListNoteData postsData;
    /**
     * 类型
     */
    private int type;
    /**
     * 秒杀开始的时间
     */
    private int length;

    /**
     * 秒杀商品
     */
    private SecKillBean secKill;

    /**
     * 秒杀商品列表
     */
    private ArrayList<SecKillBean> secKillList;

    public ArrayList<GoodsData> getGoods() {
        return goods;
    }

    public ArrayList<ImageData> getImg() {
        return img;
    }

    /**
     * A plain int that reads 0 when absent; no unit or conversion is applied here, so callers
     * decide how to interpret it.
     */
    public int getLength() {
        return length;
    }

    public SubjectListNoteData getPostsData() {
        return postsData;
    }

    /**
     * secKill and secKillList are set independently; filling one does not affect the other.
     */
    public SecKillBean getSecKill() {
        return secKill;
    }

    public ArrayList<SecKillBean> getSecKillList() {
        return secKillList;
    }

    public ArrayList<TagData> getTags() {
        return tags;
    }

    public String getTarget() {
        return target;
    }

    public int getType() {
        return type;
    }

    public void setGoods(ArrayList<GoodsData> goods) {
        this.goods = goods;
    }

    public void setImg(ArrayList<ImageData> img) {
        this.img = img;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setPostsData(SubjectListNoteData postsData) {
        this.postsData = postsData;
    }

    public void setSecKill(SecKillBean secKill) {
        this.secKill = secKill;
    }

    public void setSecKillList(ArrayList<SecKillBean> secKillList) {
        this.secKillList = secKillList;
    }

    public void setTags(ArrayList<TagData> tags) {
        this.tags = tags;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setType(int type) {
        this.type = type;
    }
}
