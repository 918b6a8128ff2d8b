// Stand-in for android-maps-utils' DefaultClusterRenderer: draws each group as one marker (tag: the item
// for a single item, else the Cluster, titled with its size), replacing the markers it drew before.
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DefaultClusterRenderer<T extends ClusterItem> {
	private final GoogleMap map;
	private final List<Marker> drawn = new ArrayList<>();

	public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
		this.map = map;
	}

	public void onClustersChanged(Collection<Cluster<T>> clusters) {
		for (Marker marker : drawn) marker.remove();
		drawn.clear();
		for (Cluster<T> cluster : clusters) {
			MarkerOptions options = new MarkerOptions();
			Object tag;
			// Only a lone item is drawn as itself; the library's renderer draws clusters below its
			// minimum size, 4 by default, as separate item markers.
			if (cluster.getSize() == 1) {
				T item = cluster.getItems().iterator().next();
				onBeforeClusterItemRendered(item, options.position(item.getPosition()));
				tag = item;
			} else {
				onBeforeClusterRendered(cluster, options.position(cluster.getPosition()).title(String.valueOf(cluster.getSize())));
				tag = cluster;
			}
			Marker marker = map.addMarker(options);
			marker.setTag(tag);
			drawn.add(marker);
		}
	}

	protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {}

	protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {}
}
