/*
 * Inherits full-height measuring from ScrollDisabledListView and adds no behaviour of its own.
 */
package com.tellelix.voice.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 不自己滚动的列表（同 ScrollDisabledListView），用在回答气泡里。
 */
public class ListViewForScrollView extends ScrollDisabledListView {

	public ListViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
