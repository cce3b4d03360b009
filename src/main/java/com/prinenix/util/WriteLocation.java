/*
 * Saves the five string fields of a LocationBean into SharedPreferences under the keys that
 * ReadLocation reads back, committing synchronously.
 */
package com.prinenix.util;

import android.content.SharedPreferences;

import com.prinenix.bean.LocationBean;

public class WriteLocation {
	private LocationBean userLocation;
	private SharedPreferences settings;

	public WriteLocation(LocationBean location,SharedPreferences SetPref){
		userLocation=null;
		settings=null;
		userLocation=location;
		settings=SetPref;
	}
	/**
	 * A null getter result makes putString remove that key, so ReadLocation would then return null
	 * for the whole location.
	 */
	public void WriteLocationData(){
		settings.edit()
		.putString("Longitude", userLocation.getLongitude())
		.putString("Latitude", userLocation.getLatitude())
		.putString("City", userLocation.getCity())
		.putString("LocationAddress", userLocation.getLocationAddress())
		.putString("CurrentCity", userLocation.getCurrentCity()).commit();
	}
}
