/*
 * Turns the Gallery's item-selected notice into a single end-of-fling callback. Selection notices
 * are held back while a fling runs, so the listener is called once the motion settles, not for
 * every item passed.
 */
package com.tellelix.voice.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

/**
 * Gallery that tells its listener which item is selected once a fling or drag has settled, and
 * after setSelection(int) has changed the selection.
 */
public class TosGallery extends Gallery {

	public interface OnEndFlingListener {
		void onEndFling(TosGallery v);
	}

	private OnEndFlingListener endFlingListener;

	public TosGallery(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.galleryStyle);
	}

	public TosGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Gallery holds back its selection notice while a fling runs and sends it when the
		// movement has finished; a layout after setSelection sends it too.
		setCallbackDuringFling(false);
		// This uses the Gallery's own OnItemSelectedListener slot. Setting another item-selected
		// listener from outside would replace it and stop onEndFling calls.
		setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Only the view is passed, so the listener reads the selected position from it.
				if (endFlingListener != null) {
					endFlingListener.onEndFling(TosGallery.this);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	public void setOnEndFlingListener(OnEndFlingListener listener) {
		endFlingListener = listener;
	}
}
