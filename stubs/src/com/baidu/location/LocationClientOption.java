package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's request settings. The stand-in client reports one
 * location from a setting, so GPS, coordinate type and scan interval change nothing.
 */
public class LocationClientOption {

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	/**
	 * Baidu's client reports again every span of 1000 ms or more; this one reports only on start
	 * and on request.
	 */
	public void setScanSpan(int scanSpan) {
	}
}
