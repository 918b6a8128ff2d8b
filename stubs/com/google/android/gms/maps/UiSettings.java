// Stand-in for Google Maps' UiSettings: the map's control switches, kept as set.
package com.google.android.gms.maps;

public final class UiSettings {
	private boolean mapToolbarEnabled = true, myLocationButtonEnabled = true;

	UiSettings() {}

	public boolean isMapToolbarEnabled() {
		return mapToolbarEnabled;
	}

	public void setMapToolbarEnabled(boolean enabled) {
		mapToolbarEnabled = enabled;
	}

	public boolean isMyLocationButtonEnabled() {
		return myLocationButtonEnabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}
}
