// Stand-in for the Baidu location SDK's BDLocation: one report of the LocationClient stand-in.
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeNetWorkException = 63;

	private final double latitude;
	private final double longitude;
	private final String province;
	private final String city;
	private final String district;
	private final String networkLocationType;

	BDLocation(double latitude, double longitude, String province, String city, String district,
			String networkLocationType) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.province = province;
		this.city = city;
		this.district = district;
		this.networkLocationType = networkLocationType;
	}

	/** Null when the report carries no fix. */
	public String getNetworkLocationType() {
		return networkLocationType;
	}

	/** The stand-in device reports network fixes only. */
	public int getLocType() {
		return networkLocationType != null ? TypeNetWorkLocation : TypeNetWorkException;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}
}
