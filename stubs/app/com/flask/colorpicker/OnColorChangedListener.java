/*
 * Stand-in for com.flask.colorpicker.OnColorChangedListener (see ColorPickerView.java).
 */
package com.flask.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int selectedColor);
}
