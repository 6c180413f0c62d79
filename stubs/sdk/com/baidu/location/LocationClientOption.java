// Stand-in for Baidu LocationClientOption: plain settings read by the LocationClient stand-in.
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	String coorType;
	String addrType;
	int scanSpan;

	public void setOpenGps(boolean b) {
		openGps = b;
	}

	public void setCoorType(String s) {
		coorType = s;
	}

	public void setAddrType(String s) {
		addrType = s;
	}

	public void setScanSpan(int ms) {
		scanSpan = ms;
	}
}
