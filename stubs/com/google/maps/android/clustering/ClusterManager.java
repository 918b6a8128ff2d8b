// Stand-in for android-maps-utils' ClusterManager: keeps the items, groups them on a grid by the camera's
// zoom, has its renderer draw the groups, and hands marker clicks to the cluster and item listeners.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener,
		GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {
	public interface OnClusterItemClickListener<T extends ClusterItem> {
		boolean onClusterItemClick(T item);
	}

	public interface OnClusterClickListener<T extends ClusterItem> {
		boolean onClusterClick(Cluster<T> cluster);
	}

	private final GoogleMap map;
	private final List<T> items = new ArrayList<>();
	private DefaultClusterRenderer<T> renderer;
	private OnClusterItemClickListener<T> itemClick;
	private OnClusterClickListener<T> clusterClick;

	public ClusterManager(Context context, GoogleMap map) {
		this.map = map;
		renderer = new DefaultClusterRenderer<>(context, map, this);
	}

	public void addItem(T item) {
		items.add(item);
	}

	public void clearItems() {
		items.clear();
	}

	public Collection<T> getItems() {
		return Collections.unmodifiableList(items);
	}

	public void cluster() {
		// Groups on a fixed grid within this call, a cell being 360/2^zoom/4 degrees (22.5 at zoom
		// 2). android-maps-utils clusters by on-screen distance on a background thread.
		double cell = 360 / Math.pow(2, map.getCameraPosition().zoom) / 4;
		Map<String, List<T>> cells = new LinkedHashMap<>();
		for (T item : items) {
			LatLng p = item.getPosition();
			cells.computeIfAbsent(Math.floor(p.latitude / cell) + ":" + Math.floor(p.longitude / cell), k -> new ArrayList<>()).add(item);
		}
		List<Cluster<T>> clusters = new ArrayList<>();
		for (List<T> group : cells.values()) clusters.add(new Cluster<>(group));
		renderer.onClustersChanged(clusters);
	}

	public DefaultClusterRenderer<T> getRenderer() {
		return renderer;
	}

	public void setRenderer(DefaultClusterRenderer<T> renderer) {
		this.renderer = renderer;
	}

	public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
		itemClick = listener;
	}

	public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
		clusterClick = listener;
	}

	@Override
	public void onCameraIdle() {
		cluster();
	}

	@Override
	@SuppressWarnings("unchecked")
	public boolean onMarkerClick(Marker marker) {
		Object tag = marker.getTag();
		if (tag instanceof Cluster) return clusterClick != null && clusterClick.onClusterClick((Cluster<T>) tag);
		return tag != null && items.contains(tag) && itemClick != null && itemClick.onClusterItemClick((T) tag);
	}

	/**
	 * Does nothing here; android-maps-utils passes info-window clicks on to its item and cluster
	 * info-window listeners.
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {}
}
