// A stand-in for the Baidu map SDK's class, which no registry serves.
package com.baidu.mapapi.model;

/**
 * The app names only the type (OrderInterface); this keeps a plain latitude and longitude.
 */
public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
