/*
 * Carries one activity record whose twenty-one fields map one-to-one onto the allactivities
 * columns. PingDBController builds instances through the full constructor when it reads rows. When
 * it writes, it turns them back into column values through the getters, so each field's meaning
 * and type follow the table. The class does no validation: every value is stored as given.
 */
package com.prinenix.bean;

/**
 * 一个拼活动, 字段与 allactivities 表的列一一对应
 */
public class PingActivityItem {
	/**
	 * This is a boxed Integer, so it is null after the no-arg constructor until it is set, while
	 * the primitive fields start at 0 or 0.0. PingDBController matches rows for update and delete
	 * on this value.
	 */
	private Integer activity_id;
	private String title;
	private String address;
	private String phone;
	/**
	 * getPingFromCategory and searchPingByCategory read a requested category of 0 as every
	 * category, so no query selects only the rows stored with 0.
	 */
	private int category;
	private int subcategory;
	private String content;
	private String publishtime;
	private int numberop;
	private int notsurep;
	/**
	 * getNicknameByJID compares this column with the part of a JID before '@'. For example, the
	 * JID 42@host matches a stored value of 42.
	 */
	private int belongtouser;
	private String activitytime;
	private double price;
	/**
	 * Latitude and longitude are in degrees. sortNearbyPings passes them to calculateDistance,
	 * which converts them to radians.
	 */
	private double latitude;
	private double longitude;
	private String departtime;
	private String overheadtime;
	private String departplace;
	private String overheadplace;
	/**
	 * getMyPings and getMyCount select on this field by nickname, and getNicknameByJID returns it.
	 */
	private String publisher;
	/**
	 * getFavorites reads 1 as a favorite. setFavoriteStatus changes the value in the table, and on
	 * an object only the full constructor sets it.
	 */
	private int isFavorite;

	public PingActivityItem() {
	}

	/**
	 * Parameter order equals the COLUMNS order in PingDBController, whose query reads cursor
	 * positions 0 to 20 straight into these arguments. Reordering either side would put values
	 * into the wrong fields.
	 */
	public PingActivityItem(Integer activity_id, String title, String address,
			String phone, int category, int subcategory, String content,
			String publishtime, int numberop, int notsurep, int belongtouser,
			String activitytime, double price, double latitude, double longitude,
			String departtime, String overheadtime, String departplace,
			String overheadplace, String publisher, int isFavorite) {
		this.activity_id = activity_id;
		this.title = title;
		this.address = address;
		this.phone = phone;
		this.category = category;
		this.subcategory = subcategory;
		this.content = content;
		this.publishtime = publishtime;
		this.numberop = numberop;
		this.notsurep = notsurep;
		this.belongtouser = belongtouser;
		this.activitytime = activitytime;
		this.price = price;
		this.latitude = latitude;
		this.longitude = longitude;
		this.departtime = departtime;
		this.overheadtime = overheadtime;
		this.departplace = departplace;
		this.overheadplace = overheadplace;
		this.publisher = publisher;
		this.isFavorite = isFavorite;
	}

	public Integer getActivity_id() {
		return activity_id;
	}

	public void setActivity_id(Integer activity_id) {
		this.activity_id = activity_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public int getSubcategory() {
		return subcategory;
	}

	public void setSubcategory(int subcategory) {
		this.subcategory = subcategory;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPublishtime() {
		return publishtime;
	}

	public void setPublishtime(String publishtime) {
		this.publishtime = publishtime;
	}

	public int getNumberop() {
		return numberop;
	}

	public void setNumberop(int numberop) {
		this.numberop = numberop;
	}

	public int getNotsurep() {
		return notsurep;
	}

	public void setNotsurep(int notsurep) {
		this.notsurep = notsurep;
	}

	public int getBelongtouser() {
		return belongtouser;
	}

	public void setBelongtouser(int belongtouser) {
		this.belongtouser = belongtouser;
	}

	public String getActivitytime() {
		return activitytime;
	}

	public void setActivitytime(String activitytime) {
		this.activitytime = activitytime;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getDeparttime() {
		return departtime;
	}

	public void setDeparttime(String departtime) {
		this.departtime = departtime;
	}

	public String getOverheadtime() {
		return overheadtime;
	}

	public void setOverheadtime(String overheadtime) {
		this.overheadtime = overheadtime;
	}

	public String getDepartplace() {
		return departplace;
	}

	public void setDepartplace(String departplace) {
		this.departplace = departplace;
	}

	public String getOverheadplace() {
		return overheadplace;
	}

	public void setOverheadplace(String overheadplace) {
		this.overheadplace = overheadplace;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public int getIsFavorite() {
		return isFavorite;
	}

	/**
	 * Prints all twenty-one fields, isFavorite included, in declaration order.
	 */
	@Override
	public String toString() {
		return "PingActivityItem [" + "activity_id=" + activity_id + ", "
				+ "title=" + title + ", "
				+ "address=" + address + ", "
				+ "phone=" + phone + ", "
				+ "category=" + category + ", "
				+ "subcategory=" + subcategory + ", "
				+ "content=" + content + ", "
				+ "publishtime=" + publishtime + ", "
				+ "numberop=" + numberop + ", "
				+ "notsurep=" + notsurep + ", "
				+ "belongtouser=" + belongtouser + ", "
				+ "activitytime=" + activitytime + ", "
				+ "price=" + price + ", "
				+ "latitude=" + latitude + ", "
				+ "longitude=" + longitude + ", "
				+ "departtime=" + departtime + ", "
				+ "overheadtime=" + overheadtime + ", "
				+ "departplace=" + departplace + ", "
				+ "overheadplace=" + overheadplace + ", "
				+ "publisher=" + publisher + ", "
				+ "isFavorite=" + isFavorite + "]";
	}
}
