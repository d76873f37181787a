/*
 * Flat holder for one balance summary: money amounts, the withdrawal rule and the withdrawal type
 * as strings, and a single int count. Setters store values as given, without parsing or
 * validation, so any arithmetic on the amounts needs the caller to parse the text. The same type
 * also appears as the statistical part of BalanceRecordData.
 */
package com.zallefen.wst.bean;

public class BalanceDataBean extends BaseBean {
    /**
     * The amounts are independent strings; nothing here keeps accountBalance, readyMoney and
     * todayReadyMoney consistent with each other.
     */
    private String accountBalance;//账户余额
    private String notMoney;//未读金额
    /**
     * The only int field, so it defaults to 0 while every String field defaults to null.
     */
    private int notProfitRead;//未读分润记录数
    private String readyMoney;//提现
    private String rule;//提现规则
    private String todayReadyMoney;//今日提现
    private String withdrawalType;//提现方式

    public String getAccountBalance() {
        return accountBalance;
    }

    public String getNotMoney() {
        return notMoney;
    }

    public int getNotProfitRead() {
        return notProfitRead;
    }

    public String getReadyMoney() {
        return readyMoney;
    }

    public String getRule() {
        return rule;
    }

    public String getTodayReadyMoney() {
        return todayReadyMoney;
    }

    public String getWithdrawalType() {
        return withdrawalType;
    }

    public void setAccountBalance(String accountBalance) {
        this.accountBalance = accountBalance;
    }

    public void setNotMoney(String notMoney) {
        this.notMoney = notMoney;
    }

    public void setNotProfitRead(int notProfitRead) {
        this.notProfitRead = notProfitRead;
    }

    public void setReadyMoney(String readyMoney) {
        this.readyMoney = readyMoney;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public void setTodayReadyMoney(String todayReadyMoney) {
        this.todayReadyMoney = todayReadyMoney;
    }

    public void setWithdrawalType(String withdrawalType) {
        this.withdrawalType = withdrawalType;
    }
}
