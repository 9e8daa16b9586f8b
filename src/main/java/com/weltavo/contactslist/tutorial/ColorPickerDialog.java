package com.weltavo.contactslist.tutorial;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

/**
 * ColorPickerDialog
 * shows the row colours to choose from, the current one framed; a touch on one hands it to the
 * listener and closes the dialog
 */
public class ColorPickerDialog extends Dialog {

	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	/** Dark colours, so the rows' white text stays readable. */
	static final int[] COLORS = { Color.BLACK, 0xFF1A237E, 0xFF1B5E20, 0xFFB71C1C, 0xFF4A148C,
			0xFF424242, 0xFF3E2723 };

	public ColorPickerDialog(Context context, final OnColorChangedListener listener,
			int initialColor) {
		super(context);
		setTitle("Pick a colour");
		LinearLayout colors = new LinearLayout(context);
		for (final int color : COLORS) {
			GradientDrawable swatch = new GradientDrawable();
			swatch.setColor(color);
			swatch.setStroke(color == initialColor ? 8 : 2,
					color == initialColor ? Color.YELLOW : Color.GRAY);
			View view = new View(context);
			view.setBackground(swatch);
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					listener.colorChanged(color);
					dismiss();
				}
			});
			colors.addView(view, new LinearLayout.LayoutParams(40, 40));
		}
		setContentView(colors);
	}
}
