/*
 * Gives fragments their host as mContext, a findViewById over their own view, and a way to close
 * the host's loading dialog. mView must already be set when this onCreateView runs init, since
 * that is what it returns as the fragment's view.
 */
package com.priverix.mmc.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.priverix.mmc.common.Utils;

/**
 * The fragments' base: a subclass inflates mView, then calls this, which runs init() and returns it.
 */
public abstract class BaseFragment extends Fragment {
	protected View mView;
	protected Context mContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Read here rather than at construction, since by now the fragment is attached to its
		// activity.
		mContext = getActivity();
		init();
		return mView;
	}

	protected abstract void init();

	public View findViewById(int id) {
		// Works only once mView is set; before that the call throws NullPointerException.
		return mView.findViewById(id);
	}

	public void dismissLoadingDialog() {
		// Only a BaseFragmentActivity host is asked; under any other host the call does nothing.
		if (getActivity() instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) getActivity()).dismissLoadingDialog();
		}
	}

	public void showCustomToast(String text) {
		Utils.showCustomToast(mContext, text);
	}
}
