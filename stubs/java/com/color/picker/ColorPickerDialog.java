package com.color.picker;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Replacement for the colour picker library, which no registry serves: a dialog of colour swatches
 * that hands the tapped colour to its listener and closes.
 */
public class ColorPickerDialog extends Dialog {

    /** The colours offered: those that the app's Settings map to a theme. */
    static final int[] COLORS = {0xFF37A5AF, 0xFFFF9801, 0xFF1E88E5, 0xFF45971B, 0xFFC035E1};

    public OnColorSelectedListener listener;

    public ColorPickerDialog(Context context) {
        super(context);
        LinearLayout swatches = new LinearLayout(context);
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        for (final int color : COLORS) {
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onColorSelected(color);
                    dismiss();
                }
            });
            swatches.addView(swatch, new LinearLayout.LayoutParams(size, size));
        }
        setContentView(swatches);
    }
}
