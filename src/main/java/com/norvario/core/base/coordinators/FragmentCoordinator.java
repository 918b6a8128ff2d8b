/*
 * Keeps its own stack of screens alongside the fragment manager's back stack: newFragment swaps
 * the new screen into the activity's container and pushes it, back pops both, and clear empties
 * both. The first screen is never added to the back stack, so with n screens stacked the manager
 * holds n - 1 entries.
 */
package com.norvario.core.base.coordinators;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norvario.core.R;
import com.norvario.core.base.CoordinatorActivity;
import com.norvario.core.manifest.runners.ManifestActionRunner;

import java.util.Stack;

/**
 * Shows screens in the activity and keeps them on a stack that back pops.
 */
public class FragmentCoordinator {

	public ManifestActionRunner actionRunner;
	private final CoordinatorActivity mAct;
	private final Stack<Fragment> fragStack = new Stack<>();
	private FragmentManager childFragmentManager;

	public FragmentCoordinator(CoordinatorActivity mAct) {
		this.mAct = mAct;
		actionRunner = ManifestActionRunner.getInstance(mAct);
	}

	public void newFragment(Fragment fragment) {

		FragmentTransaction transaction = mAct.getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, fragment);

		// The first screen is left off the back stack so that popping never leaves the container
		// empty.
		if (!fragStack.isEmpty()) transaction.addToBackStack(null);

		fragStack.push(fragment);
		transaction.commit();

	}

	/**
	 * Returns to the screen before; false when there is none.
	 */
	public boolean back() {

		// With one screen or none there is nothing to pop; false lets the activity run its default
		// back.
		if (fragStack.size() < 2) return false;

		fragStack.pop();
		mAct.getSupportFragmentManager().popBackStack();

		return true;

	}

	public void clear() {
		fragStack.clear();
		// POP_BACK_STACK_INCLUSIVE with a null name pops every entry.
		mAct.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	public Stack<Fragment> getFragStack() {
		return fragStack;
	}

	public void setChildFragmentManager(FragmentManager childFragmentManager) {
		this.childFragmentManager = childFragmentManager;
	}
}
