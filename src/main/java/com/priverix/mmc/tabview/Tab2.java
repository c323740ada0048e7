/*
 * Builds a single shared full-size tab page by inflating the tab2 layout into itself; getInstance
 * creates it on the first call and returns that same instance after.
 */
package com.priverix.mmc.tabview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.priverix.mmc.R;

public class Tab2 extends LinearLayout {
	/**
	 * Set once and never cleared, so the view stays bound to the Context from the first
	 * getInstance call.
	 */
	private static Tab2 tab2;

	public static Tab2 getInstance(Context mContext) {
		if (tab2 == null) {
			tab2 = new Tab2(mContext);
		}
		return tab2;
	}

	private Tab2(Context context) {
		super(context);

		LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);

		setLayoutParams(p);

		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with no parent, so the layout's root params are dropped and the match-parent
		// params are set by hand.
		View v = inflater.inflate(R.layout.tab2, null);
		v.setLayoutParams(p);

		this.addView(v);
		init(v);
	}

	private void init(View v) {
		
		
	}

}
