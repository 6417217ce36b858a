package com.color.picker;

/**
 * Replacement for the colour picker library, which no registry serves: told the colour tapped in
 * a ColorPickerDialog.
 */
public interface OnColorSelectedListener {
    void onColorSelected(int color);
}
