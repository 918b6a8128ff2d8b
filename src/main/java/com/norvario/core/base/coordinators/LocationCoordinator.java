/*
 * Fills latLon from the first enabled provider that has a last known fix, in the order the
 * location manager lists them; no new fix is requested.
 */
package com.norvario.core.base.coordinators;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Pair;

/**
 * Reads the device's last known location into latLon (null when there is none).
 */
public class LocationCoordinator {

	public Pair<Double, Double> latLon;
	private final Context context;

	public LocationCoordinator(Context context) {
		this.context = context;
	}

	public void getLocation() {

		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		// Reset first so that a failed or empty read never leaves an earlier position in place.
		latLon = null;

		// Without location permission the manager throws SecurityException, which is swallowed and
		// leaves latLon null.
		try {

			for (String provider : manager.getProviders(true)) {

				Location location = manager.getLastKnownLocation(provider);

				if (location != null) {
					latLon = new Pair<>(location.getLatitude(), location.getLongitude());
					return;
				}
			}

		} catch (SecurityException ignored) {
		}
	}
}
