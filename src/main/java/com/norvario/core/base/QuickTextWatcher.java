/*
 * Adapts TextWatcher so that subclasses implement one method, which receives the whole current
 * text after every edit.
 */
package com.norvario.core.base;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher that hands on only the new text.
 */
public abstract class QuickTextWatcher implements TextWatcher {

	public abstract void onTextUpdated(String s);

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Passes the full text, not only the changed span.
		onTextUpdated(s.toString());
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
