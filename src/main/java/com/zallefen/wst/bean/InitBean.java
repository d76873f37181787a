/*
 * Carries the startup menu settings that InitResult exposes through its menu field: message
 * counts, integer feature switches, two recommendation blocks, an unread flag and two rule links.
 * Each field has a plain getter and setter, so nothing is checked or derived here, and a later
 * read returns whatever a caller or deserializer last wrote. Fields left unset read as 0 or null,
 * and under the 0/1 convention in the block comment a 0 switch means the feature is off.
 */
package com.zallefen.wst.bean;

public class InitBean extends BaseBean {
  /**
   * systemCount
   * officialCount
   * postsCount
   * showShareForMakeMoney      分享赚钱功能按钮二级开关(0：关闭；1：开启)
   * showPrivilege:              特权功能
   * showTeam:            我的团队：0：关闭，1：开启
   * showFace:            面对面入群：0：关闭，1：开启
   * showReward:            我的奖励：0：关闭，1：开启
   * showInviteCode:和显示分享赚钱入口相同
   * showDistributionRights:和显示分享赚钱入口相同
   * showComment        显示专区评论入口（0普通用户不显示评论功能/1全部用户显示评论功能）
   * showApply        显示生活特权功能（0普通用户不显示特权分红/1全部用户显示特权）
   * goodsRecommend:{
   * showRecommendGoods,//是否显示（0不显示，1显示）
   * goodIdList//商品显示列表
   * }
   * noteRecommend:{
   * showRecommendNote,//是否显示（0不显示，1显示）
   * noteIdList//帖子显示列表
   * }
   * haveNotice      有未读消息
   * identificationListRuleUrl:链接地址    跳转传URL到H5
   * identificationEditRuleUrl:链接地址
   * showJoin:(入群功能，0为关闭，1为开启)     微信入群
   */
  
  private int systemCount;
  /**
   * These three counts share their names with the fields of MessageCountBean, but nothing here
   * copies values between the two types, so each must be filled on its own.
   */
  private int officialCount;
  private int postsCount;
  /**
   * The switches below are plain ints, not booleans, and any value is accepted, so callers decide
   * how to treat values other than 0 and 1.
   */
  private int showShareForMakeMoney;
  private int showPrivilege;
  private int showTeam;
  private int showFace;
  private int showReward;
  /**
   * The block comment ties this and showDistributionRights to the share-for-money entry, but each
   * setter writes only its own field, so keeping the three in step is left to whoever fills the
   * bean.
   */
  private int showInviteCode;
  private int showDistributionRights;
  /**
   * Both recommendation blocks use the same SearchHotData type and stay null until set, so readers
   * should check for null before reading inside them.
   */
  private SearchHotData goodsRecommend;
  private SearchHotData noteRecommend;
  /**
   * Kept as an int rather than a boolean, so a bean that was never filled reads as 0.
   */
  private int haveNotice;
  /**
   * Both rule links are stored exactly as given, with no URL format check.
   */
  private String identificationListRuleUrl;
  private String identificationEditRuleUrl;
  private int showJoin;
  /**
   * Declared after the other switches but handled the same way: any int is stored unchanged.
   */
  private int showComment;
  private int showApply;

  public int getSystemCount() {
    return systemCount;
  }

  public int getOfficialCount() {
    return officialCount;
  }
  
  public int getPostsCount() {
    return postsCount;
  }
  
  public int getShowComment() {
    return showComment;
  }
  
  public void setShowComment(int showComment) {
    this.showComment = showComment;
  }
  
  public int getShowApply() {
    return showApply;
  }
  
  public void setShowApply(int showApply) {
    this.showApply = showApply;
  }
  
  public int getShowDistributionRights() {
    return showDistributionRights;
  }
  
  public void setShowDistributionRights(int showDistributionRights) {
    this.showDistributionRights = showDistributionRights;
  }
  
  public SearchHotData getGoodsRecommend() {
    return goodsRecommend;
  }
  
  public void setGoodsRecommend(SearchHotData goodsRecommend) {
    this.goodsRecommend = goodsRecommend;
  }
  
  public SearchHotData getNoteRecommend() {
    return noteRecommend;
  }
  
  public void setNoteRecommend(SearchHotData noteRecommend) {
    this.noteRecommend = noteRecommend;
  }
  
  public int getHaveNotice() {
    return haveNotice;
  }
  
  public void setHaveNotice(int haveNotice) {
    this.haveNotice = haveNotice;
  }
  
  public String getIdentificationListRuleUrl() {
    return identificationListRuleUrl;
  }
  
  public void setIdentificationListRuleUrl(String identificationListRuleUrl) {
    this.identificationListRuleUrl = identificationListRuleUrl;
  }
  
  public String getIdentificationEditRuleUrl() {
    return identificationEditRuleUrl;
  }
  
  public void setIdentificationEditRuleUrl(String identificationEditRuleUrl) {
    this.identificationEditRuleUrl = identificationEditRuleUrl;
  }
  
  public int getShowJoin() {
    return showJoin;
  }
  
  public void setShowJoin(int showJoin) {
    this.showJoin = showJoin;
  }
  
  public void setSystemCount(int systemCount) {
    this.systemCount = systemCount;
  }
  
  public void setOfficialCount(int officialCount) {
    this.officialCount = officialCount;
  }
  
  public void setPostsCount(int postsCount) {
    this.postsCount = postsCount;
  }
  
  public int getShowShareForMakeMoney() {
    return showShareForMakeMoney;
  }
  
  public void setShowShareForMakeMoney(int showShareForMakeMoney) {
    this.showShareForMakeMoney = showShareForMakeMoney;
  }
  
  public int getShowPrivilege() {
    return showPrivilege;
  }
  
  public void setShowPrivilege(int showPrivilege) {
    this.showPrivilege = showPrivilege;
  }
  
  public int getShowTeam() {
    return showTeam;
  }
  
  public void setShowTeam(int showTeam) {
    this.showTeam = showTeam;
  }
  
  public int getShowFace() {
    return showFace;
  }
  
  public void setShowFace(int showFace) {
    this.showFace = showFace;
  }
  
  public int getShowReward() {
    return showReward;
  }
  
  public void setShowReward(int showReward) {
    this.showReward = showReward;
  }
  
  public int getShowInviteCode() {
    return showInviteCode;
  }
  
  public void setShowInviteCode(int showInviteCode) {
    this.showInviteCode = showInviteCode;
  }
}
