/*
 * Hosts every screen in one layout and builds the shared helpers each screen reaches through it:
 * disk cache and intents, the screen stack, animations, HTTP, location permission and location.
 * onCreate must run first, since it sets the content view that the toolbar and loading methods
 * look up and creates the fragment coordinator that back presses and setToolbar depend on.
 * Preferences are private to the app and named after its package; the push registration code reads
 * its token and channel set from them.
 */
package com.norvario.core.base;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.norvario.core.R;
import com.norvario.core.base.coordinators.APICoordinator;
import com.norvario.core.base.coordinators.AnimationCoordinator;
import com.norvario.core.base.coordinators.FragmentCoordinator;
import com.norvario.core.base.coordinators.LocationCoordinator;
import com.norvario.core.base.coordinators.PermissionCoordinator;
import com.norvario.core.base.coordinators.TransactionCoordinator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The activity every screen runs in: its toolbar, loading view and coordinators.
 */
public class CoordinatorActivity extends FragmentActivity {

	public TransactionCoordinator transactionCoordinator;
	public FragmentCoordinator fragmentCoordinator;
	public AnimationCoordinator animationCoordinator;
	public APICoordinator apiCoordinator;
	public PermissionCoordinator permissionCoordinator;
	public LocationCoordinator locationCoordinator;
	public SharedPreferences preferences;
	public List<String> languages = new ArrayList<>();
	public String manifestKey;

	/**
	 * Fragments registered through addExtraLifecycleDelegate; being a set, it holds each fragment
	 * once.
	 */
	private final Set<Fragment> extraLifecycleDelegates = new HashSet<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Must come before any findViewById here, as the toolbar, loading and back views live in
		// this layout.
		setContentView(R.layout.activity_manifest);

		preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		transactionCoordinator = new TransactionCoordinator(this);
		fragmentCoordinator = new FragmentCoordinator(this);
		animationCoordinator = new AnimationCoordinator(this);
		apiCoordinator = new APICoordinator();
		permissionCoordinator = new PermissionCoordinator(this);
		locationCoordinator = new LocationCoordinator(this);

		findViewById(R.id.toolbar_back).setOnClickListener(v -> onBackPressed());

	}

	@Override
	public void onBackPressed() {
		// The coordinator handles back while two or more screens are stacked; with one left it
		// returns false and the activity's default back runs.
		if (!fragmentCoordinator.back()) super.onBackPressed();
	}

	public void startLoading() {
		findViewById(R.id.loading).setVisibility(View.VISIBLE);
	}

	public void stopLoading() {
		findViewById(R.id.loading).setVisibility(View.GONE);
	}

	/**
	 * Shows the header (a null header leaves the one shown) and subheader (hidden when empty) on a
	 * bar of colorHex, or of the app colour when colorHex is empty; the back button shows when there
	 * is a screen to return to.
	 */
	public void setToolbar(String header, String subheader, String colorHex) {

		if (header != null) ((TextView) findViewById(R.id.toolbar_header)).setText(header);

		TextView sub = findViewById(R.id.toolbar_subheader);
		sub.setText(subheader);
		sub.setVisibility(isNullOrEmpty(subheader) ? View.GONE : View.VISIBLE);

		View bar = findViewById(R.id.toolbar_root);
		// The app colour is set first so that a call with an empty colorHex undoes a colour left
		// by an earlier call; a non-empty colorHex must be a string Color.parseColor accepts, such
		// as "#1A73E8", or it throws.
		updateBGToAppColor(bar);
		if (isNotNullOrEmpty(colorHex)) bar.setBackgroundColor(Color.parseColor(colorHex));

		// With one screen on the stack there is nothing to return to, so the button hides; at two
		// it shows.
		findViewById(R.id.toolbar_back).setVisibility(
				fragmentCoordinator.getFragStack().size() > 1 ? View.VISIBLE : View.GONE);

	}

	public boolean isNotNullOrEmpty(String s) {
		return !isNullOrEmpty(s);
	}

	public boolean isNullOrEmpty(String s) {
		return s == null || s.isEmpty();
	}

	/**
	 * Registers a fragment with the activity; true when it was registered already.
	 */
	public boolean addExtraLifecycleDelegate(Fragment fragment) {
		// Set.add returns false for a fragment already present, so the negation gives true on a
		// duplicate.
		return !extraLifecycleDelegates.add(fragment);
	}

	public int getDP(int dp) {
		// Scales by screen density and rounds: 14 dp at density 2.625 is 36.75, returned as 37.
		return Math.round(dp * getResources().getDisplayMetrics().density);
	}

	public void displayToast(String message) {
		// Posted to the UI thread so that callers on any thread can use it.
		runOnUiThread(() -> Toast.makeText(this, message, Toast.LENGTH_LONG).show());
	}

	public void updateBGToAppColor(View view) {
		view.setBackgroundColor(ContextCompat.getColor(this, R.color.app_color));
	}

}
