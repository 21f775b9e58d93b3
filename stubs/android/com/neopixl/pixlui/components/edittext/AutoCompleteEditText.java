// Stand-in for PixlUI, which no registry serves: its AutoCompleteEditText is here the plain framework AutoCompleteTextView, without custom fonts.
package com.neopixl.pixlui.components.edittext;

import android.content.Context;
import android.util.AttributeSet;

public class AutoCompleteEditText extends android.widget.AutoCompleteTextView {

	public AutoCompleteEditText(Context context) {
		super(context);
	}

	public AutoCompleteEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoCompleteEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
