// Stand-in for Google Maps' CameraUpdateFactory: the camera moves the project asks for.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
	private CameraUpdateFactory() {}

	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new CameraUpdate(latLng, zoom, null);
	}

	public static CameraUpdate newLatLng(LatLng latLng) {
		return new CameraUpdate(latLng, Float.NaN, null);
	}

	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		// Ignores padding, which Google Maps leaves clear around the bounds.
		return new CameraUpdate(null, Float.NaN, bounds);
	}
}
