/*
 * Answers whether location may be used now; when it may not, it starts the system request for fine
 * and coarse location and returns false, and the user's answer arrives later through the
 * activity's permission result with the given request code.
 */
package com.norvario.core.base.coordinators;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

/**
 * Location permission: true when granted, otherwise it is asked for and the answer is false.
 */
public class PermissionCoordinator {

	private static final String[] LOCATION = {
			Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

	private final Activity mAct;

	public PermissionCoordinator(Activity mAct) {
		this.mAct = mAct;
	}

	public boolean requestLocationPermissions() {
		return requestPermissionWithForce(1);
	}

	public boolean requestPermissionWithForce(int requestCode) {

		// Only fine location is checked, so a grant of coarse alone still leads to a request.
		if (ActivityCompat.checkSelfPermission(mAct, LOCATION[0]) == PackageManager.PERMISSION_GRANTED) return true;

		ActivityCompat.requestPermissions(mAct, LOCATION, requestCode);

		return false;

	}
}
