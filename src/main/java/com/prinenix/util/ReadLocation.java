/*
 * Rebuilds a LocationBean from the five string keys that WriteLocation stores in
 * SharedPreferences, or gives null when any key is absent.
 */
package com.prinenix.util;

import android.content.SharedPreferences;

import com.prinenix.bean.LocationBean;

public class ReadLocation {
	/**
	 * Keeps the last location built successfully; a failed GetLocation returns null but leaves
	 * this field unchanged.
	 */
	public LocationBean userLocation;
	private SharedPreferences settings;

	public ReadLocation(SharedPreferences SetPref){
		userLocation=null;
		settings=null;
		settings=SetPref;
	}
	public LocationBean GetLocation(){
		String Longitude = settings.getString("Longitude", "null");
		String Latitude = settings.getString("Latitude", "null");
		String City = settings.getString("City", "null");
		String LocationAddress = settings.getString("LocationAddress", "null");
		String CurrentCity = settings.getString("CurrentCity", "null");
		// A missing key returns the same interned "null" literal passed as the default, so these
		// reference checks catch missing keys, while a stored value is a different object and
		// passes.
		if(Longitude!="null"&&Latitude!="null"&&City!="null"&&LocationAddress!="null"&&CurrentCity!="null"){
			userLocation=new LocationBean();
			userLocation.setLongitude(Longitude);
			userLocation.setLatitude(Latitude);
			userLocation.setCity(City);
			userLocation.setLocationAddress(LocationAddress);
			userLocation.setCurrentCity(CurrentCity);
			return userLocation;
		}else{
			return null;
		}
		
	}
}
