// Stand-in for Google Maps' GoogleMap: keeps the map's state (type, camera, listeners, drawn markers) and
// hands simulated touches (performMarkerClick, performMapClick) to the listeners.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1, MAP_TYPE_SATELLITE = 2, MAP_TYPE_HYBRID = 4;

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnCameraIdleListener {
		void onCameraIdle();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<>();
	private int mapType = MAP_TYPE_NORMAL;
	private boolean myLocationEnabled, indoorEnabled = true, buildingsEnabled = true;
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
	private OnMapLoadedCallback mapLoaded;
	private OnMapClickListener mapClick;
	private OnInfoWindowClickListener infoWindowClick;
	private OnCameraIdleListener cameraIdle;
	private OnMarkerClickListener markerClick;

	GoogleMap() {}

	void loaded() {
		if (mapLoaded != null) mapLoaded.onMapLoaded();
	}

	public int getMapType() {
		return mapType;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isIndoorEnabled() {
		return indoorEnabled;
	}

	public void setIndoorEnabled(boolean enabled) {
		indoorEnabled = enabled;
	}

	public boolean isBuildingsEnabled() {
		return buildingsEnabled;
	}

	public void setBuildingsEnabled(boolean enabled) {
		buildingsEnabled = enabled;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		mapLoaded = callback;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClick = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClick = listener;
	}

	public void setOnCameraIdleListener(OnCameraIdleListener listener) {
		cameraIdle = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClick = listener;
	}

	public void animateCamera(CameraUpdate update) {
		LatLng target = update.target;
		float zoom = update.zoom;
		LatLngBounds b = update.bounds;
		if (b != null) {
			target = b.getCenter();
			double span = Math.max(b.northeast.latitude - b.southwest.latitude, b.northeast.longitude - b.southwest.longitude);
			// Zoom comes from the box's larger side alone, clamped to 2..21: a 1-degree span gives
			// log2(360) - 1, about 7.49. Google Maps fits the bounds to the view's pixel size
			// instead.
			zoom = (float) Math.max(2, Math.min(21, Math.log(360 / Math.max(span, 1e-6)) / Math.log(2) - 1));
		}
		camera = new CameraPosition(target, Float.isNaN(zoom) ? camera.zoom : zoom);
		// The idle listener runs at once inside this call, whereas Google Maps animates the move
		// and reports idle afterwards.
		if (cameraIdle != null) cameraIdle.onCameraIdle();
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void clear() {
		markers.clear();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, markers);
		markers.add(marker);
		return marker;
	}

	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(markers);
	}

	public boolean performMarkerClick(Marker marker) {
		return markerClick != null && markerClick.onMarkerClick(marker);
	}

	public void performMapClick(LatLng point) {
		if (mapClick != null) mapClick.onMapClick(point);
	}
}
