/*
 * Caches serializable values as files under the app's private files directory, one file per group
 * and key, and starts other apps through intents for sharing, links, dialling, email and text
 * messages. Cache failures are printed rather than thrown, so callers see a missing value as null.
 */
package com.norvario.core.base.coordinators;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.norvario.core.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

/**
 * Values kept on disk between starts, and the intents that hand work to other apps.
 */
public class TransactionCoordinator {

	private final Activity mAct;

	public TransactionCoordinator(Activity mAct) {
		this.mAct = mAct;
	}

	/**
	 * Group and key become path parts: group "feeds" and key "home" map to files/cache/feeds/home;
	 * mkdirs makes the folders on first use.
	 */
	private File file(String group, String key) {
		File dir = new File(mAct.getFilesDir(), "cache/" + group);
		dir.mkdirs();
		return new File(dir, key);
	}

	/**
	 * Java serialization overwrites any earlier value under the same key; a value that cannot be
	 * serialized is only logged.
	 */
	public void cache(String group, String key, Serializable value) {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(group, key)))) {
			out.writeObject(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The value cached under group and key, or null when there is none.
	 */
	public Object load(String group, String key) {
		File f = file(group, key);
		// A missing file and an unreadable one both give null, so callers cannot tell them apart.
		if (!f.exists()) return null;
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void shareApp() {
		Intent share = new Intent(Intent.ACTION_SEND)
				.setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, "Check out the " + mAct.getString(R.string.app_name)
						+ " app: https://play.google.com/store/apps/details?id=" + mAct.getPackageName());
		// The chooser lets the user pick the app each time.
		mAct.startActivity(Intent.createChooser(share, "Share via"));
	}

	public void openLink(String url) {
		mAct.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public void call(String number) {
		// ACTION_DIAL only fills in the dialler; the user places the call.
		mAct.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}

	public void emailMessage(String to, String subject, String message, List<String> cc, List<String> bcc) {
		// ACTION_SENDTO with a mailto: address limits the choice to email apps; cc and bcc are
		// left out when null.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
				.putExtra(Intent.EXTRA_EMAIL, new String[]{to})
				.putExtra(Intent.EXTRA_SUBJECT, subject)
				.putExtra(Intent.EXTRA_TEXT, message);
		if (cc != null) intent.putExtra(Intent.EXTRA_CC, cc.toArray(new String[0]));
		if (bcc != null) intent.putExtra(Intent.EXTRA_BCC, bcc.toArray(new String[0]));
		mAct.startActivity(intent);
	}

	public void sendTextMessage(String message, List<?> recipients) {
		// Recipients are joined with ';': ["555", "777"] gives "smsto:555;777", and null gives
		// "smsto:" with no recipient.
		String to = recipients == null ? "" : TextUtils.join(";", recipients);
		mAct.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + to))
				.putExtra("sms_body", message));
	}
}
