/*
 * Base fragment with the same lifecycle hooks as the dialog base: createView supplies the view,
 * initViews runs after it, Icepick saves and restores annotated fields, and tagged requests are
 * cancelled when the view goes. The other methods stage child fragments into a container id
 * through the child fragment manager. They differ only in add versus replace, in custom
 * animations, and in whether the change is pushed onto the child back stack, which popBackStack
 * can unwind.
 */
package com.calderia.xplibrary.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calderia.xplibrary.net.RequestManager;

import icepick.Icepick;

public abstract class BaseFragment extends Fragment {

	public abstract String getTitle();

	public abstract View createView(LayoutInflater inflater, ViewGroup container);

	public abstract void initViews();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restoring here happens before createView and initViews, so restored fields can be used
		// when the view is built.
		Icepick.restoreInstanceState(this, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return createView(inflater, container);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Icepick.saveInstanceState(this, outState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		RequestManager.cancelByTag(this);
	}

	/**
	 * Pops the top entry off the child fragment manager's back stack immediately.
	 */
	public void popBackStack() {
		// This acts synchronously; only transactions from the helpers that call addToBackStack can
		// be popped, and with an empty stack the call does nothing.
		getChildFragmentManager().popBackStackImmediate();
	}

	public void addFragment(Fragment fragment, int frameId) {
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.add(frameId, fragment);
		// A null name records an unnamed entry, so the back button or popBackStack removes the
		// added fragment again.
		transaction.addToBackStack(null);
		// commitAllowingStateLoss lets the transaction commit even after onSaveInstanceState, at
		// the cost that it may be lost if the activity is then recreated; every helper here
		// commits this way.
		transaction.commitAllowingStateLoss();
	}

	public void addFragmentWithoutBackStack(Fragment fragment, int frameId) {
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.add(frameId, fragment);
		transaction.commitAllowingStateLoss();
	}

	public void replaceFragment(Fragment fragment, int frameId) {
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		// Replace removes the fragments currently in frameId before adding the new one; with the
		// back stack entry, popping brings them back.
		transaction.replace(frameId, fragment);
		transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
	}

	public void replaceFragmentWithoutBackStack(Fragment fragment, int frameId) {
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.replace(frameId, fragment);
		transaction.commitAllowingStateLoss();
	}

	public void addFragmentAnimated(Fragment fragment, int frameId, int enter, int exit, int popEnter, int popExit) {
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		// The four ints are animation resource ids: enter and exit play now, popEnter and popExit
		// when this entry is popped, so the last two only matter with a back stack.
		transaction.setCustomAnimations(enter, exit, popEnter, popExit);
		transaction.add(frameId, fragment);
		transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();

	}

	public void addFragmentAnimatedWithoutBackStack(Fragment fragment, int frameId, int enter, int exit, int popEnter, int popExit) {
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.setCustomAnimations(enter, exit, popEnter, popExit);
		transaction.add(frameId, fragment);
		transaction.commitAllowingStateLoss();
	}

	public void replaceFragmentAnimated(Fragment fragment, int frameId, int enter, int exit, int popEnter, int popExit) {
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.setCustomAnimations(enter, exit, popEnter, popExit);
		transaction.replace(frameId, fragment);
		transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
	}

	public void replaceFragmentAnimatedWithoutBackStack(Fragment fragment, int frameId, int enter, int exit, int popEnter, int popExit) {
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.setCustomAnimations(enter, exit, popEnter, popExit);
		transaction.replace(frameId, fragment);
		transaction.commitAllowingStateLoss();
	}
}
