// Stand-in for the Baidu location SDK (a device that can't be had here): the options of
// LocationClient, written from the app's callers. The setters keep their values.
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	String coorType;
	int priority;
	String prodName;
	/** Milliseconds between two reports; 0 gives one report. */
	int scanSpan;

	public void setOpenGps(boolean open) {
		openGps = open;
	}

	public void setCoorType(String type) {
		coorType = type;
	}

	public void setPriority(int value) {
		priority = value;
	}

	public void setProdName(String name) {
		prodName = name;
	}

	public void setScanSpan(int span) {
		scanSpan = span;
	}
}
