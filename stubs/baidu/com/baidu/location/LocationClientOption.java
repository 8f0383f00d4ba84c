// Baidu stand-in (stubs/baidu): how often the location client reports. The stand-in's fix is always
// in bd09ll and has its address, so the other options change nothing.
package com.baidu.location;

public class LocationClientOption {
	private int scanSpan;

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setAddrType(String addrType) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	int getScanSpan() {
		return scanSpan;
	}
}
