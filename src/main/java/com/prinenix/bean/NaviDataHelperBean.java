/*
 * Mutable holder for one navigation column row as passed to and from the database helper: row ID,
 * title, content URL, parent ID and a more-link, with plain accessors and a toString that prints
 * all five.
 */
package com.prinenix.bean;

/**
 * 栏目提供给数据库helper的封装实体类
 */
public class NaviDataHelperBean {

  /**
   * ID and Parent start at 0 and the strings at null until set; toString prints null for any unset
   * string.
   */
  private int ID=0;  //导航存储在sqlite数据库中的ID      
  private String Titlename=null;  //导航的栏目的标题   
  private String Inforurl=null;  //导航的栏目的对应的URL      
  private int Parent=0;  //导航的栏目的父级       
  private String More=null;    //导航的栏目的更多的地址   
  
  public int getID() {
    return ID;
  }
  public void setID(int iD) {
    ID = iD;
  }
  public String getTitlename() {
    return Titlename;
  }
  public void setTitlename(String titlename) {
    Titlename = titlename;
  }
  public String getInforurl() {
    return Inforurl;
  }
  public void setInforurl(String inforurl) {
    Inforurl = inforurl;
  }
  public int getParent() {
    return Parent;
  }
  public void setParent(int parent) {
    Parent = parent;
  }
  public String getMore() {
    return More;
  }
  public void setMore(String more) {
    More = more;
  }
  @Override
  public String toString() {
    return "NaviDataHelperBean [ID=" + ID + ", Titlename=" + Titlename + ", Inforurl=" + Inforurl
        + ", Parent=" + Parent + ", More=" + More + "]";
  }
}
