/*
 * Holds one note's text, media, goods, store, signature and counter fields. Most accessors store
 * and return references unchanged. setContent is the exception: it decodes its Base64 input before
 * storing it, so getContent yields plain text rather than what was passed in. postsStatus starts
 * at 1 and the two int flags start at 0, so an instance that was never written to reports those
 * values.
 */
package com.zallefen.wst.bean;

import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

public class PostsBean extends BaseBean {

    private String appreciate;
    private String collection;
    /**
     * 文章内容
     */
    private String content;
    /**
     * 多个图片、视频信息
     */
    private ArrayList<PostsContentBean> contents;
    /**
     * 修改时间
     */
    private String editTime;
    /**
     * 转发次数
     */
    private String forward;
    /**
     * 商品信息
     */
    private ArrayList<GoodsData> goods;
    /**
     * 笔记ID
     */
    private String id;
    /**
     * 图片
     */
    private ArrayList<ImageData> imgUrl;
    /**
     * These int flags differ from the String counters appreciate and collection above; they read 0
     * until set.
     */
    private int isAppreciate;
    private int isCollection;
    /**
     * 是否有回复未读
     */
    private String isReply;
    /**
     * 笔记类型
     */
    private String label;
    /**
     * 奖励次数
     */
    private String rewardCount;
    /**
     * 签名
     */
    private List<NoteSignData> sign;
    /**
     * 笔记状态
     */
    private int postsStatus=1;


    /**
     * 状态说明
     */
    private String statusContent;
    /**
     * 店铺信息
     */
    private StoreAddressBean store;
    /**
     * 笔记标题
     */
    private String title;

    public String getAppreciate() {
        return appreciate;
    }

    public String getCollection() {
        return collection;
    }

    /**
     * Returns the decoded text produced by setContent, not the encoded form, so passing it back
     * into setContent would decode it a second time.
     */
    public String getContent() {
        return content;
    }

    public ArrayList<PostsContentBean> getContents() {
        return contents;
    }

    public String getEditTime() {
        return editTime;
    }

    public String getForward() {
        return forward;
    }

    public ArrayList<GoodsData> getGoods() {
        return goods;
    }

    public String getId() {
        return id;
    }

    public ArrayList<ImageData> getImgUrl() {
        return imgUrl;
    }

    public int getIsAppreciate() {
        return isAppreciate;
    }

    public int getIsCollection() {
        return isCollection;
    }

    public String getIsReply() {
        return isReply;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Yields 1 when setPostsStatus was never called, because of the field initialiser, whereas the
     * other int flags here yield 0.
     */
    public int getPostsStatus() {
        return postsStatus;
    }

    public String getRewardCount() {
        return rewardCount;
    }

    public List<NoteSignData> getSign() {
        return sign;
    }

    public String getStatusContent() {
        return statusContent;
    }

    public StoreAddressBean getStore() {
        return store;
    }

    public String getTitle() {
        return title;
    }

    public void setAppreciate(String appreciate) {
        this.appreciate = appreciate;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }

    /**
     * 内容为Base64编码，解码失败时置为空串
     */
    public void setContent(String content) {
        // Only IllegalArgumentException, which Base64.decode throws on malformed input, is caught;
        // any other exception from decoding propagates to the caller.
        try {
            // DEFAULT selects the standard Base64 alphabet, and the decoded bytes become a String
            // in the platform default charset, so "aGk=" gives "hi".
            this.content = new String(Base64.decode(content,Base64.DEFAULT));
        } catch (IllegalArgumentException e) {
            // Malformed input leaves an empty string rather than null or the raw value, so later
            // reads cannot tell bad input from empty content.
            this.content="";
        }
    }

    public void setContents(ArrayList<PostsContentBean> contents) {
        this.contents = contents;
    }

    public void setEditTime(String editTime) {
        this.editTime = editTime;
    }

    public void setForward(String forward) {
        this.forward = forward;
    }

    public void setGoods(ArrayList<GoodsData> goods) {
        this.goods = goods;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImgUrl(ArrayList<ImageData> imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setIsAppreciate(int isAppreciate) {
        this.isAppreciate = isAppreciate;
    }

    public void setIsCollection(int isCollection) {
        this.isCollection = isCollection;
    }

    public void setIsReply(String isReply) {
        this.isReply = isReply;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPostsStatus(int postsStatus) {
        this.postsStatus = postsStatus;
    }

    public void setRewardCount(String rewardCount) {
        this.rewardCount = rewardCount;
    }

    public void setSign(List<NoteSignData> sign) {
        this.sign = sign;
    }

    public void setStatusContent(String statusContent) {
        this.statusContent = statusContent;
    }

    public void setStore(StoreAddressBean store) {
        this.store = store;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
