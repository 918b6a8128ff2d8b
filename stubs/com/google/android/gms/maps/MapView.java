// Stand-in for Google Maps' MapView: holds one GoogleMap and gives it out on the main thread, followed by
// the map-loaded callback; draws no tiles.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final Handler main = new Handler(Looper.getMainLooper());
	private final GoogleMap map = new GoogleMap();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onCreate(Bundle savedInstanceState) {}

	public void onStart() {}

	public void onResume() {}

	public void onPause() {}

	public void onStop() {}

	public void onDestroy() {
		main.removeCallbacksAndMessages(null);
	}

	public void getMapAsync(OnMapReadyCallback callback) {
		main.post(() -> {
			callback.onMapReady(map);
			main.post(map::loaded);
		});
	}
}
