// Stand-in for the Baidu location SDK's LocationClientOption. The stand-in device has no GPS switch,
// coordinate systems or address lookup, so only the scan span is kept.
package com.baidu.location;

public class LocationClientOption {
	int scanSpan;

	public void setOpenGps(boolean openGps) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
	}

	public void setCoorType(String coorType) {
	}

	/** Below 1000 ms one report per start; from 1000 ms on, a report every scanSpan ms until stop. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
