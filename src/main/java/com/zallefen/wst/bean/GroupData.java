/*
 * Collects the parts of a group view: group info, the join list, store address, a tip, share data,
 * and two lists of goods and vote entries. Each field is a plain reference that stays null until
 * set, and the getters return the stored object itself, so changes made through them reach this
 * instance.
 */
package com.zallefen.wst.bean;

import java.util.List;

public class GroupData extends BaseBean {

    /**
     * goodsLike reuses GoodsData, the same class used for goods elsewhere in this package.
     */
    private List<GoodsData> goodsLike;
    private GroupBean groupInfo;
    private GroupJoinListBean groupList;
    private ShareBean share;
    private StoreAddressBean store;
    private GroupTip tip;
    /**
     * wantMore holds VoteData entries rather than goods, kept separate from goodsLike.
     */
    private List<VoteData> wantMore;

    public List<GoodsData> getGoodsLike() {
        return goodsLike;
    }

    public GroupBean getGroupInfo() {
        return groupInfo;
    }

    public GroupJoinListBean getGroupList() {
        return groupList;
    }

    public ShareBean getShare() {
        return share;
    }

    public StoreAddressBean getStore() {
        return store;
    }

    public GroupTip getTip() {
        return tip;
    }

    public List<VoteData> getWantMore() {
        return wantMore;
    }

    public void setGoodsLike(List<GoodsData> goodsLike) {
        this.goodsLike = goodsLike;
    }

    public void setGroupInfo(GroupBean groupInfo) {
        this.groupInfo = groupInfo;
    }

    public void setGroupList(GroupJoinListBean groupList) {
        this.groupList = groupList;
    }

    public void setShare(ShareBean share) {
        this.share = share;
    }

    public void setStore(StoreAddressBean store) {
        this.store = store;
    }

    public void setTip(GroupTip tip) {
        this.tip = tip;
    }

    public void setWantMore(List<VoteData> wantMore) {
        this.wantMore = wantMore;
    }
}
