/*
 * A dialog whose content is a centred vertical column with an indeterminate spinner over a white
 * label. The theme passed in styles the dialog, and setLabelText changes only the label's text.
 */
package com.ixvoro.dnd.google;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The "Processing" bar: a spinner with a label.
 */
public class HuD extends Dialog {
	TextView label;

	public HuD(Context context, int theme) {
		super(context, theme);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.addView(new ProgressBar(context));
		label = new TextView(context);
		label.setTextColor(0xFFFFFFFF);
		layout.addView(label);
		setContentView(layout);
	}

	public void setLabelText(String text) {
		label.setText(text);
	}
}
