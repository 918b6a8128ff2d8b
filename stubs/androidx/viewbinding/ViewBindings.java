// Stand-in for androidx.viewbinding's ViewBindings: finds a view by id below a root, depth-first.
package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

public final class ViewBindings {
	private ViewBindings() {}

	@SuppressWarnings("unchecked")
	public static <T extends View> T findChildViewById(View rootView, int id) {
		if (!(rootView instanceof ViewGroup)) return null;
		ViewGroup group = (ViewGroup) rootView;
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child.getId() == id) return (T) child;
			View found = findChildViewById(child, id);
			if (found != null) return (T) found;
		}
		return null;
	}
}
