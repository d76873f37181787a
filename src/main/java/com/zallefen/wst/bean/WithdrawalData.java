/*
 * Plain bean for withdrawal information: an account balance and two tip texts as strings, two int
 * flags and a double limit, each read and written through accessors without checks or conversion.
 */
package com.zallefen.wst.bean;

public class WithdrawalData extends BaseBean {

    /**
     * The balance is held as text, unlike wxMaxAccount, which is a double.
     */
    private String accountbalance;
    /**
     * Capitalised field; setWithdrawalTip assigns it without this., which works because the
     * parameter name starts lower-case.
     */
    private String WithdrawalTip;
    private String tips;
    private int isWXAuth;
    private int isClick;
    private double wxMaxAccount;

    public String getAccountbalance() {
        return accountbalance;
    }

    public int getIsClick() {
        return isClick;
    }

    public int getIsWXAuth() {
        return isWXAuth;
    }

    public String getTips() {
        return tips;
    }

    public String getWithdrawalTip() {
        return WithdrawalTip;
    }

    public double getWxMaxAccount() {
        return wxMaxAccount;
    }

    public void setAccountbalance(String accountbalance) {
        this.accountbalance = accountbalance;
    }

    public void setIsClick(int isClick) {
        this.isClick = isClick;
    }

    public void setIsWXAuth(int isWXAuth) {
        this.isWXAuth = isWXAuth;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setWithdrawalTip(String withdrawalTip) {
        WithdrawalTip = withdrawalTip;
    }

    public void setWxMaxAccount(double wxMaxAccount) {
        this.wxMaxAccount = wxMaxAccount;
    }
}
