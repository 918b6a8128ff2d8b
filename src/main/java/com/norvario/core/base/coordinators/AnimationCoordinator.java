/*
 * Loads animation resources with the context it was built with, so callers need only the resource
 * id.
 */
package com.norvario.core.base.coordinators;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimationCoordinator {

	private final Context context;

	public AnimationCoordinator(Context context) {
		this.context = context;
	}

	public Animation getAnimation(int animRes) {
		return AnimationUtils.loadAnimation(context, animRes);
	}
}
