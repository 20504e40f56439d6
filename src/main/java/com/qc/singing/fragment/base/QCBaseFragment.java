/*
 * Base fragment that records screen metrics at creation, shows a status icon over the content, and
 * reports page start and end to CountUtil as the fragment resumes and pauses. showStatus stores
 * the chosen status on the icon as a string tag. StatusClickListener parses that tag back and
 * passes it to onStatusClick, which subclasses override to react.
 */
package com.qc.singing.fragment.base;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.calderia.xplibrary.fragment.BaseFragment;
import com.qc.singing.R;
import com.qc.singing.utils.CountUtil;

public abstract class QCBaseFragment extends BaseFragment {

	public boolean loading;
	public int screenWidth;
	public int screenHeight;
	public float density;

	// states of the status icon shown by showStatus
	public final int statusNone = 0;
	public final int statusEmpty = 1;
	public final int statusNetworkError = 2;
	public final int statusLoading = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		density = getResources().getDisplayMetrics().density;
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
	}

	public void showStatus(int status) {
		// Returns silently unless the current layout has a system_status_icon that is an
		// ImageView, so fragments without one can still call this.
		if (getView() == null
				|| getView().findViewById(R.id.system_status_icon) == null
				|| !(getView().findViewById(R.id.system_status_icon) instanceof ImageView))
			return;

		ImageView imageView = (ImageView) getView().findViewById(
				R.id.system_status_icon);
		imageView.setVisibility(status == statusNone ? View.GONE
				: View.VISIBLE);
		// Any status other than statusEmpty and statusNetworkError, including statusLoading, gets
		// the loading image.
		if (status != statusNone) {
			if (status == statusEmpty) {
				imageView.setImageResource(R.drawable.wesing_default_icon_nothing);
			} else if (status == statusNetworkError) {
				imageView.setImageResource(R.drawable.wesing_default_icon_internet);
			} else {
				imageView.setImageResource(R.drawable.wesing_default_icon_load);
			}

			imageView.setTag(status + "");
			imageView.setBackgroundColor(Color.parseColor("#eeeeee"));
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageView.setOnClickListener(new StatusClickListener(this));
		}
	}

	public void onStatusClick(int status) {
	}

	/**
	 * Page name for analytics; the title unless a subclass names its page.
	 */
	public String getPageName() {
		return getTitle();
	}

	@Override
	public void onResume() {
		super.onResume();
		CountUtil.onResume(getActivity());
		// CountUtil pairs page start and end by this name, so getPageName should return the same
		// value in onResume and onPause. An empty name skips both calls.
		String fragmentTitle = getPageName();
		if (!TextUtils.isEmpty(fragmentTitle))
			CountUtil.onPageStart(getActivity(), fragmentTitle);
	}

	@Override
	public void onPause() {
		super.onPause();
		CountUtil.onPause(getActivity());
		String fragmentTitle = getPageName();
		if (!TextUtils.isEmpty(fragmentTitle))
			CountUtil.onPageEnd(getActivity(), fragmentTitle);
	}

	static class StatusClickListener implements View.OnClickListener {
		final QCBaseFragment fragment;

		StatusClickListener(final QCBaseFragment fragment) {
			super();
			this.fragment = fragment;
		}

		@Override
		public void onClick(final View v) {
			// If the tag is missing or is not a number, the parse fails and statusEmpty (1) is
			// passed instead.
			int status = 1;
			try {
				status = Integer.parseInt(v.getTag().toString());
			} catch (Exception ex) {
			}
			fragment.onStatusClick(status);
		}
	}
}
