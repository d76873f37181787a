/*
 * Response bean whose data field carries the WithdrawalData payload, read through getData.
 */
package com.zallefen.wst.bean;

public class WithdrawalResult extends BaseBean {

    private WithdrawalData data;

    public WithdrawalData getData() {
        return data;
    }

    public void setData(WithdrawalData data) {
        this.data = data;
    }
}
