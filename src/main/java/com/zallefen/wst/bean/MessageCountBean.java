/*
 * Holds three message counts as plain ints with getters and setters; nothing checks for negative
 * values.
 */
package com.zallefen.wst.bean;

public class MessageCountBean extends BaseBean {

  /**
   * An unset count reads as 0, the same as a real count of zero, so the two cases cannot be told
   * apart here.
   */
  private int officialCount;
  private int systemCount;
  private int postsCount;

  public int getOfficialCount() {
    return officialCount;
  }

  public void setOfficialCount(int officialCount) {
    this.officialCount = officialCount;
  }

  public int getSystemCount() {
    return systemCount;
  }

  public void setSystemCount(int systemCount) {
    this.systemCount = systemCount;
  }

  public int getPostsCount() {
    return postsCount;
  }

  public void setPostsCount(int postsCount) {
    this.postsCount = postsCount;
  }
}
