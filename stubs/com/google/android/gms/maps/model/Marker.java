// Stand-in for Google Maps' Marker: a marker drawn on a map, with a tag; remove() takes it off the map.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {
	private final LatLng position;
	private final String title;
	private final BitmapDescriptor icon;
	private final Collection<Marker> drawnOn;
	private Object tag;

	public Marker(MarkerOptions options, Collection<Marker> drawnOn) {
		position = options.getPosition();
		title = options.getTitle();
		icon = options.getIcon();
		this.drawnOn = drawnOn;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public void remove() {
		drawnOn.remove(this);
	}
}
