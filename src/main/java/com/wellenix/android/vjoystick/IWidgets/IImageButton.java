/*
 * An AppCompatImageButton with only the constructor that XML inflation calls, so layouts can use
 * it.
 */
package com.wellenix.android.vjoystick.IWidgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

/** The app's image button. */
public class IImageButton extends AppCompatImageButton {
    public IImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
