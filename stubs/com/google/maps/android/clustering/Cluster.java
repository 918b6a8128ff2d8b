// Stand-in for android-maps-utils' Cluster: items grouped at their mean position.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A class built from items here; android-maps-utils declares Cluster an interface.
 */
public final class Cluster<T extends ClusterItem> {
	private final ArrayList<T> items;
	private final LatLng position;

	public Cluster(Collection<T> items) {
		this.items = new ArrayList<>(items);
		double lat = 0, lng = 0;
		for (T item : items) {
			lat += item.getPosition().latitude;
			lng += item.getPosition().longitude;
		}
		position = new LatLng(lat / items.size(), lng / items.size());
	}

	public Collection<T> getItems() {
		return items;
	}

	public int getSize() {
		return items.size();
	}

	public LatLng getPosition() {
		return position;
	}
}
