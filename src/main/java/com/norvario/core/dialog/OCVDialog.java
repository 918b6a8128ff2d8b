/*
 * Shows the app's alert dialogs and records each in the static currentDialog, so that dismiss
 * closes the one shown last. Each builder goes through show, which displays it and stores the
 * result; a dialog built elsewhere is tracked only if it sets currentDialog itself.
 */
package com.norvario.core.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import com.norvario.core.base.CoordinatorActivity;
import com.norvario.core.utility.OCVArgs;

import java.util.List;

/**
 * The app's dialogs; currentDialog is the one showing now.
 */
public class OCVDialog {

	public static Dialog currentDialog;

	public static Dialog createDialog(CoordinatorActivity activity, String title, View view) {
		// A null listener on the button still closes the dialog, as AlertDialog does for any
		// button.
		return show(new AlertDialog.Builder(activity).setTitle(title).setView(view)
				.setPositiveButton("Close", null));
	}

	public static void dismiss() {
		if (currentDialog != null) currentDialog.dismiss();
	}

	public static Dialog createOffenderOverlayDialog(String signupURL, CoordinatorActivity activity) {
		return show(new AlertDialog.Builder(activity)
				.setTitle("Offender Alerts")
				.setMessage("Sign up to be alerted by email when an offender registers near an address you choose.")
				.setPositiveButton("Sign Up", (d, w) -> activity.transactionCoordinator.openLink(signupURL))
				.setNegativeButton("Cancel", null));
	}

	/**
	 * A button for each subtype (a social network), each opening the feed.
	 */
	public static Dialog createSocialMediaDialog(CoordinatorActivity activity, OCVArgs args) {
		String feed = (String) args.get("feed");
		// subtypes must be a List of Strings for toArray into a String array; title and feed must
		// be Strings.
		String[] subtypes = ((List<?>) args.get("subtypes")).toArray(new String[0]);
		return show(new AlertDialog.Builder(activity)
				.setTitle((String) args.get("title"))
				.setItems(subtypes, (d, w) -> activity.transactionCoordinator.openLink(feed))
				.setNegativeButton("Cancel", null));
	}

	private static Dialog show(AlertDialog.Builder builder) {
		// Replaces any earlier reference without dismissing that dialog.
		currentDialog = builder.show();
		return currentDialog;
	}
}
