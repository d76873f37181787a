/*
 * Carries a ReplyData next to a count kept as a String. The count is not derived from data, so the
 * two are set independently and can disagree.
 */
package com.zallefen.wst.bean;

public class ReplyResult extends BaseBean {

    /**
     * 未读回复数量
     */
    private String count;
    /**
     * 回复信息
     */
    private ReplyData data;

    public String getCount() {
        return count;
    }

    public ReplyData getData() {
        return data;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setData(ReplyData data) {
        this.data = data;
    }
}
