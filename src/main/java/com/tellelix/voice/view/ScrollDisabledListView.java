/*
 * Measures a list at the full height of all its rows, so an enclosing scroll container does the
 * scrolling.
 */
package com.tellelix.voice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不自己滚动的列表：按全部内容的高度测量，放在可滚动的容器里使用。
 */
public class ScrollDisabledListView extends ListView {

	public ScrollDisabledListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST spec with a very large bound lets ListView measure every row. The shift keeps
		// the size inside the bits MeasureSpec has for sizes.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
