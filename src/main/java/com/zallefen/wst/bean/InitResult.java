/*
 * Bundles the startup reply: user data, a splash-screen ad, the InitBean menu settings, a list of
 * guessed-like goods and three version strings, each behind a plain getter and setter with no
 * checks.
 */
package com.zallefen.wst.bean;

import java.util.List;

public class InitResult extends BaseBean {
  private UserData user;
  /**
   * The version strings are kept as text and are never compared in this class; any comparison is
   * up to the caller.
   */
  private String userVersion;
  
  public String getAdVersion() {
    return adVersion;
  }
  
  public void setAdVersion(String adVersion) {
    this.adVersion = adVersion;
  }
  
  /**
   * Fields are declared among the accessors here; their position has no effect on behavior.
   */
  private String adVersion;
  
  private String menuVersion;
  
  public String getMenuVersion() {
    return menuVersion;
  }
  
  public void setMenuVersion(String menuVersion) {
    this.menuVersion = menuVersion;
  }
  
  public String getUserVersion() {
    return userVersion;
  }
  
  public void setUserVersion(String userVersion) {
    this.userVersion = userVersion;
  }
  
  public InitBean getMenu() {
    return menu;
  }
  
  public void setMenu(InitBean menu) {
    this.menu = menu;
  }
  
  private SplashScreen ad;
  
  private InitBean menu;
  
  
  public UserData getUser() {
    return user;
  }
  
  public void setUser(UserData user) {
    this.user = user;
  }
  
  public SplashScreen getAd() {
    return ad;
  }
  
  public void setAd(SplashScreen ad) {
    this.ad = ad;
  }
  
  private List<GoodsData> guessLikeGoods;
  
  /**
   * Returns the stored list itself, not a copy, so changes made through it show up in this object.
   */
  public List<GoodsData> getGuessLikeGoods() {
    return guessLikeGoods;
  }
  
  public void setGuessLikeGoods(List<GoodsData> guessLikeGoods) {
    this.guessLikeGoods = guessLikeGoods;
  }
}
