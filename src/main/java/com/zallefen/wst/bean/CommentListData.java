/*
 * Groups the comment, goods, order and user objects for one list row. Each is stored by reference
 * and is null until its setter runs.
 */
package com.zallefen.wst.bean;

public class CommentListData extends BaseBean {
    private CommentBean comment;
    private GoodsData goods;
    private OrderData order;
    private UserData user;

    public CommentBean getComment() {
        return comment;
    }

    public GoodsData getGoods() {
        return goods;
    }

    public OrderData getOrder() {
        return order;
    }

    public UserData getUser() {
        return user;
    }

    public void setComment(CommentBean comment) {
        this.comment = comment;
    }

    public void setGoods(GoodsData goods) {
        this.goods = goods;
    }

    public void setOrder(OrderData order) {
        this.order = order;
    }

    public void setUser(UserData user) {
        this.user = user;
    }
}
