/*
 * Holds one user's profile, counters and int flags as plain fields, each set and read through its
 * own setter and getter with no check or conversion. String fields are null until set and int
 * fields are 0, so an int that was never set reads the same as one set to 0. Most counts are kept
 * as strings, so a caller must parse them before any arithmetic. A parse of null or non-digit text
 * fails in the caller, not here.
 */
package com.zallefen.wst.bean;

public class UserData extends BaseBean {
    /**
     * The balance is text, so this class does no rounding and no currency handling.
     */
    private String accountBalance;
    private String address;
    /**
     * appreciateCount and the other count fields below are strings, not numbers. Only cartCount is
     * an int.
     */
    private String appreciateCount;
    /**
     * The birthday stays as text, and no date format is checked or parsed.
     */
    private String birthday;
    private String cardNo;
    /**
     * This is the one count held as an int, so it defaults to 0 rather than null when it is never
     * set.
     */
    private int cartCount;
    private String commentCount;
    private String couponCount;
    private String distributionCode;
    private String fansCount;
    private String followCount;
    /**
     * The id is a string, so compare it with equals rather than ==.
     */
    private String id;
    private String img;
    private String integral;
    private String inviteCode;
    private String inviteCodeRemark;
    /**
     * isAmend, isAuthor, isFollow and isStore are ints, not booleans. This class puts no range on
     * them, so it keeps any int a setter receives.
     */
    private int isAmend;
    private int isAuthor;
    private int isFollow;
    private int isStore;
    /**
     * level is an int with no bounds enforced here, and it reads 0 until set.
     */
    private int level;
    private String mobile;
    private String name;
    private String notice;
    private String postsCount;
    private String proCollectionCount;
    private String qrCode;
    /**
     * self is an int like the flags above: it has no checked range and reads 0 when never set.
     */
    private int self;
    private String sendCouponPay;
    private String sendCouponShare;
    private String sex;
    /**
     * This int reads 0 both when it was never set and when it was set to 0.
     */
    private int showIntegralMore;
    private String signature;
    private String uncollectedGoodsCount;
    private String unpaidCount;
    private String unsendGoodsCount;
    /**
     * img and vipImg are separate strings, so setting one leaves the other unchanged.
     */
    private String vipImg;

    public String getAccountBalance() {
        return accountBalance;
    }

    public String getAddress() {
        return address;
    }

    public String getAppreciateCount() {
        return appreciateCount;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCardNo() {
        return cardNo;
    }

    /**
     * This is the only count getter that returns an int; the other count getters return strings
     * that may be null.
     */
    public int getCartCount() {
        return cartCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public String getCouponCount() {
        return couponCount;
    }

    public String getDistributionCode() {
        return distributionCode;
    }

    public String getFansCount() {
        return fansCount;
    }

    public String getFollowCount() {
        return followCount;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getIntegral() {
        return integral;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getInviteCodeRemark() {
        return inviteCodeRemark;
    }

    public int getIsAmend() {
        return isAmend;
    }

    public int getIsAuthor() {
        return isAuthor;
    }

    public int getIsFollow() {
        return isFollow;
    }

    /**
     * Returns 0 both for an unset value and for a stored 0, so a caller cannot tell the two apart.
     */
    public int getIsStore() {
        return isStore;
    }

    public int getLevel() {
        return level;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getNotice() {
        return notice;
    }

    public String getPostsCount() {
        return postsCount;
    }

    public String getProCollectionCount() {
        return proCollectionCount;
    }

    public String getQrCode() {
        return qrCode;
    }

    public int getSelf() {
        return self;
    }

    public String getSendCouponPay() {
        return sendCouponPay;
    }

    public String getSendCouponShare() {
        return sendCouponShare;
    }

    public String getSex() {
        return sex;
    }

    public int getShowIntegralMore() {
        return showIntegralMore;
    }

    public String getSignature() {
        return signature;
    }

    public String getUncollectedGoodsCount() {
        return uncollectedGoodsCount;
    }

    public String getUnpaidCount() {
        return unpaidCount;
    }

    public String getUnsendGoodsCount() {
        return unsendGoodsCount;
    }

    public String getVipImg() {
        return vipImg;
    }

    /**
     * Stores the argument as given, null included. Like every setter here, it does no trimming or
     * validation.
     */
    public void setAccountBalance(String accountBalance) {
        this.accountBalance = accountBalance;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAppreciateCount(String appreciateCount) {
        this.appreciateCount = appreciateCount;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    /**
     * This setter takes an int, unlike the other count setters, which take strings.
     */
    public void setCartCount(int cartCount) {
        this.cartCount = cartCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public void setCouponCount(String couponCount) {
        this.couponCount = couponCount;
    }

    public void setDistributionCode(String distributionCode) {
        this.distributionCode = distributionCode;
    }

    public void setFansCount(String fansCount) {
        this.fansCount = fansCount;
    }

    public void setFollowCount(String followCount) {
        this.followCount = followCount;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * integral is stored as text like the counts, so any sum or comparison needs a parse first.
     */
    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void setInviteCodeRemark(String inviteCodeRemark) {
        this.inviteCodeRemark = inviteCodeRemark;
    }

    public void setIsAmend(int isAmend) {
        this.isAmend = isAmend;
    }

    public void setIsAuthor(int isAuthor) {
        this.isAuthor = isAuthor;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public void setIsStore(int isStore) {
        this.isStore = isStore;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setPostsCount(String postsCount) {
        this.postsCount = postsCount;
    }

    public void setProCollectionCount(String proCollectionCount) {
        this.proCollectionCount = proCollectionCount;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setSelf(int self) {
        this.self = self;
    }

    public void setSendCouponPay(String sendCouponPay) {
        this.sendCouponPay = sendCouponPay;
    }

    public void setSendCouponShare(String sendCouponShare) {
        this.sendCouponShare = sendCouponShare;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setShowIntegralMore(int showIntegralMore) {
        this.showIntegralMore = showIntegralMore;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setUncollectedGoodsCount(String uncollectedGoodsCount) {
        this.uncollectedGoodsCount = uncollectedGoodsCount;
    }

    public void setUnpaidCount(String unpaidCount) {
        this.unpaidCount = unpaidCount;
    }

    public void setUnsendGoodsCount(String unsendGoodsCount) {
        this.unsendGoodsCount = unsendGoodsCount;
    }

    public void setVipImg(String vipImg) {
        this.vipImg = vipImg;
    }
}
