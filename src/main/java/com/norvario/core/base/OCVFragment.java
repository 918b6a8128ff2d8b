/*
 * Base screen fragment that reads its toolbar and popup settings from its arguments during
 * creation, and may open a feature popup dialog that is shown only once. When the view is created
 * it inflates either the subclass layout or an ad frame that wraps that layout, and it keeps the
 * activity toolbar in step on resume and whenever visibility changes. Subclasses supply
 * setLayoutID, which setCoordinatorAct calls before any view exists, and onViewInflated, which
 * runs after the view is first built. When an analytics id is set, analytics open and close events
 * are sent on resume and on destroy.
 */
package com.norvario.core.base;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.norvario.core.R;
import com.norvario.core.dialog.OCVDialog;
import com.norvario.core.error.OCVLog;
import com.norvario.core.manifest.ManifestActivity;
import com.norvario.core.models.Ad;
import com.norvario.core.models.AdsFeed;
import com.norvario.core.models.FeatureObject;
import com.norvario.core.models.MainManifestFeed;
import com.norvario.core.models.PopupObject;
import com.norvario.core.parsers.AdController;
import com.norvario.core.transactions.ReturnDelegate;
import com.norvario.core.transactions.SocialMediaDelegate;
import com.norvario.core.utility.AnalyticsManager;
import com.norvario.core.utility.OCVArgs;

import java.net.URLEncoder;
import java.util.Vector;

/**
 * The base Fragment class of OCV. It handles the fragment's lifecycle and toolbar,
 * and displays feature popups and ads.
 */

public abstract class OCVFragment
		extends BaseFragment
		implements View.OnClickListener {

	/**
	 * Stored by onCreateView just before onViewInflated, so subclasses can read it there; it stays
	 * null until the first view build.
	 */
	protected Bundle savedInstanceState;
	/**
	 * Set only in the ad feed callback, so it stays false on screens that have no adFeed argument.
	 */
	public boolean extend = false;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		if (arguments != null && arguments.containsKey("toolbar")) {
			usesToolbar = (Boolean) arguments.get("toolbar");
		}

		if (arguments != null && arguments.containsKey("popup")) {
			popup = (PopupObject) arguments.get("popup");
		}

		// The show-once key is the popup title plus the optional title and analyticsID arguments,
		// so one popup counts separately on each screen. For example, popup "Info" with title
		// argument "News" gives the key "InfoNews".
		if (popup != null) {

			String popupTitle = popup.getPopupTitle();

			if (!isArgumentNull("title")) popupTitle += (String) arguments.get("title");

			if(!isArgumentNull("analyticsID")) popupTitle += (String) arguments.get("analyticsID");

			Vector<String> shownPopups = (Vector<String>) mAct.transactionCoordinator.load("popup", "showOnce");

			if(shownPopups == null) shownPopups = new Vector<>();

			// The popup shows when it is not show-once, or when its key is not yet in the cached
			// vector. The key is added and the vector cached again before the dialog opens, so a
			// show-once popup with the same key is skipped on later creations.
			if ((popup != null) &&
					(!popup.getPopupShowOnce() || !shownPopups.contains(popupTitle))) {

				shownPopups.add(popupTitle);

				mAct.transactionCoordinator.cache("popup", "showOnce", shownPopups);
				handlePopup();

			}

		}

		// This fragment has no options menu; onCreateOptionsMenu also clears any menu it is
		// handed.
		setHasOptionsMenu(false);

	}

	/**
	 * Builds the popup dialog body. Each contact button is hidden when its value is the empty
	 * string, and each item id becomes a button that runs the manifest feature with that id. This
	 * requires mAct to be a ManifestActivity and popup to be set.
	 */
	void handlePopup() {

		ScrollView view = (ScrollView) LayoutInflater
				.from(mAct).inflate(R.layout.feature_dialog, null, false);

		TextView desc = view.findViewById(R.id.feature_dialog_description);

		if (!popup.getPopupDesc().equals("")) {

			desc.setText(popup.getPopupDesc());

		} else {

			desc.setVisibility(View.GONE);

		}

		Button call = view.findViewById(R.id.feature_dialog_call);

		if (!popup.getPopupCall().equals("")) {

			call.setText("Call: " + popup.getPopupCall());

			call.setOnClickListener(v -> new SocialMediaDelegate(
					mAct, "phone", "Feature Dialog Call", popup.getPopupCall()).execute());

		} else {

			call.setVisibility(View.GONE);

		}

		Button email = view.findViewById(R.id.feature_dialog_email);

		if (!popup.getPopupEmail().equals("")) {

			email.setText("Email: " + popup.getPopupEmail());
			email.setOnClickListener(v -> new SocialMediaDelegate(
					mAct, "email", "Feature Dialog Email", popup.getPopupEmail()).execute());

		} else {

			email.setVisibility(View.GONE);

		}

		Button website = view.findViewById(R.id.feature_dialog_website);

		if (!popup.getPopupWebsite().equals("")) {

			website.setText("Website: " + popup.getPopupWebsite());
			website.setOnClickListener(v -> new SocialMediaDelegate(
					mAct, "website", "Feature Dialog Website", popup.getPopupWebsite()).execute());

		} else {

			website.setVisibility(View.GONE);

		}

		MainManifestFeed manifest = ((ManifestActivity) mAct).getManifest();

		LinearLayout linearRoot = view.findViewById(R.id.linearRoot);

		if (popup.getItems() != null && !popup.getItems().isEmpty()) {

			for (String s : popup.getItems()) {

				Button item = (Button) LayoutInflater.from(mAct)
						.inflate(R.layout.popup_item_button, null);
				// The margins are raw pixels, not dp.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.setMargins(10, 10, 10, 10);
				item.setLayoutParams(params);
				item.setText(manifest.getFeatures().get(s).getTitle());
				item.setOnClickListener(v -> {

					// Runs the feature with the open dialog before dismissing it; the feature may
					// open a dialog of its own, so the popup's dialog is the one dismissed.
					android.app.Dialog shown = OCVDialog.currentDialog;
					mAct.fragmentCoordinator.actionRunner.runFeature(
							manifest,
							manifest.getFeatures().get(s),
							shown);

					shown.dismiss();

				});

				linearRoot.addView(item);

			}
		}

		// The dialog title uses the popup title alone, without the argument suffixes that make up
		// the show-once key.
		OCVDialog.createDialog(mAct, popup.getPopupTitle(), view);

	}

	/**
	 * Shows a popup outside a screen (a feature run from the manifest) in the same dialog.
	 */
	public static void showPopup(CoordinatorActivity activity, PopupObject popup) {

		// This anonymous subclass is never attached; it only gives access to handlePopup, which
		// needs nothing but mAct and popup.
		OCVFragment fragment = new OCVFragment() {
			@Override public void setLayoutID() {}
			@Override public void onViewInflated() {}
			@Override public void onClick(View v) {}
		};

		fragment.mAct = activity;
		fragment.popup = popup;
		fragment.handlePopup();

	}

	/**
	 * The callback looks up ad_card and ad_flipper through findViewById, so this method must run
	 * only after the ad_root layout is assigned to view.
	 */
	protected void setupAds() {

		new AdController(mAct).download((String) arguments.get("adFeed"),
				new ReturnDelegate<AdsFeed>() {

					@Override
					public void receive(AdsFeed adObject) {

						extend = adObject.getExtend();

						findViewById(R.id.ad_card).setVisibility(View.VISIBLE);

						final ViewFlipper flipper = findViewById(R.id.ad_flipper);

						final ConstraintLayout.LayoutParams params =
								(ConstraintLayout.LayoutParams) findViewById(R.id.ad_card).getLayoutParams();

						// The ad card height follows the screen width scaled by the feed's ratio
						params.height = (int) (
								mAct.getWindow()
								.getWindowManager()
								.getDefaultDisplay()
								.getWidth() *
										adObject.getRatio());

						// For example, a display 1080 px wide with a ratio of 0.5 gives a card 540
						// px high.
						findViewById(R.id.ad_card).setLayoutParams(params);

						// The delay is in seconds and intValue truncates it, so a delay of 2.5
						// gives a 2000 ms flip interval.
						flipper.setFlipInterval(adObject.getDelay().intValue() * 1000);
						flipper.setInAnimation(mAct.animationCoordinator.getAnimation(R.anim.enter_left));
						flipper.setOutAnimation(mAct.animationCoordinator.getAnimation(R.anim.leave_right));
						flipper.setAutoStart(true);

						for (Ad a : adObject.getAds()) {

							ImageView image = new ImageView(mAct);
							image.setId(View.generateViewId());
							image.setScaleType(ImageView.ScaleType.CENTER_CROP);
							image.setLayoutParams(new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

							Glide.with(mAct).load(a.getAdImageURL()).into(image);

							image.setOnClickListener(v -> {
								FeatureObject f = a.getFeatureItem();
								// Ad taps run the feature with no manifest and no dialog.
								mAct.fragmentCoordinator.actionRunner.runFeature(null, f, null);
							});

							flipper.addView(image);

						}

						flipper.startFlipping();

					}

					@Override
					public void error(String message) {
						OCVLog.d("OCV - Parse Error", message);
					}
				});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// validate fills mAct from the host activity when setCoordinatorAct was not called, and it
		// must run before updateToolbar and the coordinator call use mAct.
		validate();
		updateToolbar();

		mAct.fragmentCoordinator.setChildFragmentManager(getChildFragmentManager());

		try {

			// The view is built once and reused on later calls, so onViewInflated and the opened
			// log run only on the first build.
			if (view == null) {

				if (arguments.get("adFeed") != null) {

					view = inflater.inflate(R.layout.ad_root,null);

					// The ad root is inflated first so that frag_container exists; the subclass
					// layout is then added inside it, below the ad card.
					setupAds();

					((FrameLayout)findViewById(R.id.frag_container))
							.addView(inflater.inflate(layoutID,null));

				} else {
					view = inflater.inflate(layoutID, null);
				}

				this.savedInstanceState = savedInstanceState;
				onViewInflated();

				OCVLog.i("OCV - Information", "[" + getClass().getSimpleName() + " opened]");

			}

		} catch (Exception e) {

			// Any failure while inflating or in onViewInflated leaves an empty View. Because view
			// is then non-null, later calls return that empty view instead of trying again.
			if (e.getMessage() != null)	Log.e("OCV - Critical Error", e.getMessage());

			e.printStackTrace();

			view = new View(mAct);

		}

		return view;

	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();

		if (view != null) {

			ViewGroup parent = (ViewGroup) view.getParent();

			// This detaches the reused view from its old container so it can be returned again by
			// onCreateView. removeAllViews clears every child of that parent, not only this view.
			if (parent != null) parent.removeAllViews();

		}
	}

	protected void finishLoading() {
		mAct.stopLoading();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		super.onCreateOptionsMenu(menu, inflater);

		if (menu != null) menu.clear();

	}

	public void validate() {

		if (mAct == null) {
			mAct = (ManifestActivity) getActivity();
		}

	}

	@Override
	public boolean getUserVisibleHint() {

		// Each read of the hint also refreshes the toolbar.
		updateToolbar();

		return super.getUserVisibleHint();

	}

	@Override
	public void onAttachFragment(Fragment childFragment) {

		super.onAttachFragment(childFragment);

		updateToolbar();

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		super.setUserVisibleHint(isVisibleToUser);

		if (isVisibleToUser) {

			// The toolbar flag is read again so that a page becoming visible restores its own
			// toolbar setting.
			if (arguments != null && arguments.containsKey("toolbar")) {

				usesToolbar = (Boolean) arguments.get("toolbar");

			}

			updateToolbar();

		}

	}

	@Override
	public void onResume() {

		super.onResume();

		validate();

		if (arguments != null && arguments.containsKey("toolbar")) {

			usesToolbar = (Boolean) arguments.get("toolbar");

		}

		updateToolbar();

		if (mAct.isNotNullOrEmpty(analyticsId)) {

			try {

				AnalyticsManager.openFeature(URLEncoder.encode(analyticsId));

			} catch (Exception e) {

				e.printStackTrace();

			}
		}

	}

	/**
	 * The single-feature toolbar is used when the manifest opens straight to a feature and the
	 * fragment stack holds fewer than two entries. For example, with a stack size of 1 the header
	 * goes to setSingleFeatureToolbar; with a size of 2 the normal toolbar gets both the header
	 * and the subheader.
	 */
	private void updateToolbar() {

		if (usesToolbar) {

			ManifestActivity manifestAct = (ManifestActivity) mAct;

			if (mAct.isNotNullOrEmpty(manifestAct.getManifest().getOpenToFeature())
					&& mAct.fragmentCoordinator.getFragStack().size() < 2) {

				manifestAct.setSingleFeatureToolbar(header);

			} else {

				mAct.setToolbar(header, subheader, null);

			}

			mAct.findViewById(R.id.toolbar_root).setVisibility(View.VISIBLE);

		} else {

			mAct.findViewById(R.id.toolbar_root).setVisibility(View.GONE);

		}

	}

	@Override
	public void onPause() {

		super.onPause();

		validate();

	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		validate();

		OCVLog.i("OCV - Information", "[" + getClass().getSimpleName() + " closed]");

		if (mAct.isNotNullOrEmpty(analyticsId)) {

			try {

				AnalyticsManager.closeFeature(URLEncoder.encode(analyticsId));

			} catch (Exception e) {

				e.printStackTrace();

			}

		}

	}

	protected boolean isArgumentNull(String key) {
		// Returns true when the key is absent or mapped to null; arguments must not be null.
		return !arguments.containsKey(key) || arguments.get(key) == null;
	}

	@Override
	public void setCoordinatorAct(CoordinatorActivity activity) {

		mAct = activity;

		// setLayoutID runs only while no view exists, so layoutID is ready before onCreateView
		// inflates it.
		if (view == null) setLayoutID();

		// A true result from addExtraLifecycleDelegate is logged as the delegate already being
		// present.
		if (mAct.addExtraLifecycleDelegate(this)) {

			Log.d("OCV - Warning", "Extra Lifecycle Delegate already added!");

		}

	}

	/**
	 * The activity is bound first, then args are wrapped in a bundle under the key "args".
	 */
	public static BaseFragment newInstance(CoordinatorActivity activity, OCVArgs args) {

		BaseFragment fragment = new BaseFragment();

		fragment.setCoordinatorAct(activity);

		Bundle b = new Bundle();
		b.putSerializable("args", args);
		fragment.setArguments(b);

		return fragment;

	}

	public abstract void setLayoutID();

	public abstract void onViewInflated();

}
