/*
 * Builds its three children in code and keeps the count in num, redrawing the text after each
 * click. The view itself listens to both buttons and tells them apart by reference.
 */
package com.priverix.mmc.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Quantity control: a minus button, the number (at least 1) and a plus button.
 */
public class ListAddAndSubView extends LinearLayout implements View.OnClickListener {
	private Button btnSub, btnAdd;
	private TextView tvNum;
	/**
	 * Starts at 1; onClick keeps it there or above.
	 */
	private int num = 1;

	public ListAddAndSubView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		btnSub = new Button(context);
		btnSub.setText("-");
		btnSub.setOnClickListener(this);
		tvNum = new TextView(context);
		tvNum.setGravity(Gravity.CENTER);
		tvNum.setText(String.valueOf(num));
		btnAdd = new Button(context);
		btnAdd.setText("+");
		btnAdd.setOnClickListener(this);
		addView(btnSub);
		addView(tvNum);
		addView(btnAdd);
	}

	@Override
	public void onClick(View v) {
		// Plus always adds, with no upper limit.
		if (v == btnAdd) {
			num++;
		} else if (num > 1) {
			// Reached by any click that is not plus, and ignored at 1: from 2 minus gives 1, from
			// 1 it stays 1.
			num--;
		}
		tvNum.setText(String.valueOf(num));
	}
}
