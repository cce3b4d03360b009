/*
 * Holds one location fix as two double coordinates, pointX and pointY, plus an address and a city,
 * all read and written through plain getters and setters.
 */
package com.prinenix.navigation;

/**
 * 一次定位的结果: pointX 为纬度, pointY 为经度, 地址与城市
 */
public class BaiduLocationBean {
	private double pointX;
	private double pointY;
	private String addr;
	private String city;

	public double getPointX() {
		return pointX;
	}

	public void setPointX(double pointX) {
		this.pointX = pointX;
	}

	public double getPointY() {
		return pointY;
	}

	public void setPointY(double pointY) {
		this.pointY = pointY;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
