/*
 * Mutable holder for one ViewPager child page: a title, a more-link, and two lists of item names
 * and URLs, with plain accessors and a toString that prints all four.
 */
package com.prinenix.bean;

import java.util.List;

/**
 * 导航的ViewPager的子项数据源实体类
 */
public class NavigationChildBean {

  private String Titlename=null;  //navi及四级页面的标题
  private String MoreURL=null;       //更多的地址
  /**
   * Both lists start as null, and the setters store the caller's list as given rather than a copy.
   */
  private List<String> InforName=null; //玩、看、吃页面标题
  private List<String> InforUrl=null;

  
  public String getTitlename() {
    return Titlename;
  }
  public void setTitlename(String titlename) {
    Titlename = titlename;
  }
  public List<String> getInforName() {
    return InforName;
  }
  public void setInforName(List<String> inforName) {
    InforName = inforName;
  }
  public List<String> getInforUrl() {
    return InforUrl;
  }
  public void setInforUrl(List<String> inforUrl) {
    InforUrl = inforUrl;
  }
  public String getMoreURL() {
    return MoreURL;
  }
  public void setMoreURL(String moreURL) {
    MoreURL = moreURL;
  }
  @Override
  public String toString() {
    return "NavigationChildBean [Titlename=" + Titlename + ", MoreURL=" + MoreURL + ", InforName="
        + InforName + ", InforUrl=" + InforUrl + "]";
  }
  
}
