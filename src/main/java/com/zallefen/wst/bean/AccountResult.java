/*
 * Holds an account response whose one field is a nested Data object with name, bank, branch, phone
 * and balance, all as strings. Every field starts null, and the setters store what they are given
 * without checks.
 */
package com.zallefen.wst.bean;

public class AccountResult extends BaseBean {
    /**
     * Stays null until setData is called, because getData never creates one.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Declared static, so a Data can be built and filled without an AccountResult around it.
     */
    public static class Data extends BaseBean {
        private String user_name;
        private String account_code;
        private String account_bank;
        private String branch_bank_name;
        private String mobile;
        /**
         * Kept as a String, and nothing here parses it, so a caller doing arithmetic must handle
         * null or non-numeric text.
         */
        private String accountbalance;

        public String getUser_name() {
            return user_name;
        }

        public String getAccount_code() {
            return account_code;
        }

        public String getAccount_bank() {
            return account_bank;
        }

        public String getBranch_bank_name() {
            return branch_bank_name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAccountbalance() {
            return accountbalance;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public void setAccount_code(String account_code) {
            this.account_code = account_code;
        }

        public void setAccount_bank(String account_bank) {
            this.account_bank = account_bank;
        }

        public void setBranch_bank_name(String branch_bank_name) {
            this.branch_bank_name = branch_bank_name;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setAccountbalance(String accountbalance) {
            this.accountbalance = accountbalance;
        }
    }
}
