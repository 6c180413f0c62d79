/*
 * Is a TosGallery under another name with no behaviour of its own, so each picker wheel gets the
 * end-of-fling callback.
 */
package com.tellelix.voice.view.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * One wheel of the date and time picker (year, month, day, hour, minute).
 */
public class WheelView extends TosGallery {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
