/*
 * Gives the date dialogs a title-less Dialog, a helper that stacks their pickers over an OK
 * button, and a factory for NumberPickers of equal width.
 */
package com.priverix.mmc.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/** The date dialogs' base: a title-less dialog of pickers above an OK button. */
class PickerDialog extends Dialog {
	PickerDialog(Context context) {
		super(context);
		// requestWindowFeature has to run before any content is set. It does here, because it sits
		// in the constructor, ahead of the subclasses' call to content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/** Shows the pickers above the OK button, which closes the dialog and runs ok. */
	void content(View pickers, final Runnable ok) {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(pickers);
		Button button = new Button(getContext());
		button.setText("确定");
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is already dismissed when ok runs, so it is closed even if the
				// callback throws.
				dismiss();
				ok.run();
			}
		});
		layout.addView(button);
		setContentView(layout);
	}

	static NumberPicker picker(Context context, int min, int max, int value, String[] labels) {
		NumberPicker p = new NumberPicker(context);
		p.setMinValue(min);
		p.setMaxValue(max);
		// Labels, when given, need one entry for each value from min to max. Null shows the plain
		// numbers.
		p.setDisplayedValues(labels);
		p.setValue(value);
		p.setWrapSelectorWheel(false);
		// Width 0 with weight 1 shares the row's width equally among the pickers.
		p.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return p;
	}
}
