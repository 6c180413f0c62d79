// Stand-in for Baidu LocationClientOption: plain settings; the LocationClient stand-in reads the address type and scan span.
package com.baidu.location;

public class LocationClientOption {
	String coorType;
	String addrType;
	int scanSpan;

	/**
	 * Ignored; Baidu's option switches GPS positioning on.
	 */
	public void setOpenGps(boolean b) {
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
