/*
 * Builds a single shared full-size tab page by inflating the tab5 layout into itself; getInstance
 * creates it on the first call and returns that same instance after.
 */
package com.priverix.mmc.tabview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.priverix.mmc.R;

public class Tab5 extends LinearLayout {
	/**
	 * Set once and never cleared, so the view stays bound to the Context from the first
	 * getInstance call.
	 */
	private static Tab5 tab5;

	public static Tab5 getInstance(Context mContext) {
		if (tab5 == null) {
			tab5 = new Tab5(mContext);
		}
		return tab5;
	}

	private Tab5(Context context) {
		super(context);

		LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);

		setLayoutParams(p);

		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with no parent, so the layout's root params are dropped and the match-parent
		// params are set by hand.
		View v = inflater.inflate(R.layout.tab5, null);
		v.setLayoutParams(p);

		this.addView(v);
		init(v);
	}

	private void init(View v) {
		
		
	}

}
