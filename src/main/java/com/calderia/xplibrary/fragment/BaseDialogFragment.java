/*
 * Base dialog fragment that splits view setup into two subclass hooks: createView builds the view
 * in onCreateView, then initViews runs once the view exists. Icepick restores annotated state in
 * onCreate and saves it in onSaveInstanceState. Destroying the view cancels queued network
 * requests tagged with this fragment.
 */
package com.calderia.xplibrary.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calderia.xplibrary.net.RequestManager;

import icepick.Icepick;

public abstract class BaseDialogFragment extends DialogFragment {

	public abstract String getTitle();

	public abstract View createView(LayoutInflater inflater, ViewGroup container);

	public abstract void initViews();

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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Icepick.restoreInstanceState(this, savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Icepick.saveInstanceState(this, outState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The cancel goes by this.toString(), so only requests queued with this fragment itself as
		// their tag are dropped.
		RequestManager.cancelByTag(this);
	}
}
