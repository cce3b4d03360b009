/*
 * Holds the user's location as latitude and longitude strings, an address and two city values,
 * with plain getters and setters and a toString that prints every field.
 */
package com.prinenix.bean;

/**
 * 用户位置: 经纬度(文本), 地址, 定位所在城市与当前选择的城市
 */
public class LocationBean {
	private String latitude;
	private String longitude;
	/**
	 * WRSearchListener fills this from a reverse-geocoding result on the shared
	 * BeemApplication.userLocation.
	 */
	private String locationAddress;
	/**
	 * city and currentCity are separate fields; setting one leaves the other unchanged.
	 */
	private String city;
	private String currentCity;

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLocationAddress() {
		return locationAddress;
	}

	public void setLocationAddress(String locationAddress) {
		this.locationAddress = locationAddress;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCurrentCity() {
		return currentCity;
	}

	public void setCurrentCity(String currentCity) {
		this.currentCity = currentCity;
	}

	@Override
	public String toString() {
		return "LocationBean [latitude=" + latitude + ", longitude=" + longitude
				+ ", locationAddress=" + locationAddress + ", city=" + city
				+ ", currentCity=" + currentCity + "]";
	}
}
