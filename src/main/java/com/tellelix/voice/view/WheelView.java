/*
 * Shows a vertical wheel of text rows from a WheelAdapter, centred on currentItem, and turns
 * vertical drags into item changes. Drag moves add up in offset, and each full itemHeight moves
 * currentItem by one through setCurrentItem. setCurrentItem wraps or clamps the index and notifies
 * the change listeners. onDraw shifts every row by the leftover offset. On release, a leftover of
 * more than half a row moves one more item and the offset resets, between the scroll start and
 * finish callbacks.
 */
package com.tellelix.voice.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直排列若干行文字，当前项在中间；上下拖动一行的高度，当前项变化一个。
 */
public class WheelView extends View {

	private WheelAdapter adapter;
	/**
	 * The wheel draws visibleItems / 2 rows above and below the centre, so an even count such as 4
	 * draws 5 rows. This value also sets the measured height.
	 */
	private int visibleItems = 5;
	private String label;
	private boolean cyclic;
	private int currentItem;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * This is the row pitch in pixels, 36 dp, fixed at construction and used for drawing,
	 * measuring and drag steps.
	 */
	private final int itemHeight;
	private float lastY;
	/** 拖动中未满一行的偏移 */
	private float offset;
	private boolean scrolling;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float d = getResources().getDisplayMetrics().density;
		paint.setTextSize(18 * d);
		paint.setTextAlign(Paint.Align.CENTER);
		itemHeight = (int) (36 * d);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 超出范围时循环的滚轮绕回，不循环的取首项或末项 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		// With 10 items, a cyclic wheel turns -1 into 9 and 12 into 2; the second modulo handles
		// negative values. A non-cyclic wheel turns -1 into 0 and 12 into 9.
		index = cyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
		// Listeners are called only for a real change, with the old and the new index.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width fits len + 2 digit widths plus the label. With no adapter, 2 digits are
		// assumed.
		int len = adapter == null ? 2 : adapter.getMaximumLength();
		int w = (int) (paint.measureText("0") * (len + 2) + (label == null ? 0 : paint.measureText(label)));
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		paint.setColor(0xFFCCCCCC);
		canvas.drawLine(0, cy - itemHeight / 2f, getWidth(), cy - itemHeight / 2f, paint);
		canvas.drawLine(0, cy + itemHeight / 2f, getWidth(), cy + itemHeight / 2f, paint);
		if (adapter == null) {
			return;
		}
		int count = adapter.getItemsCount();
		// base puts the middle of the text on the view's centre line. ascent is negative, so
		// subtracting the average of descent and ascent moves the baseline down. offset then
		// shifts every row with the drag.
		float base = cy - (paint.descent() + paint.ascent()) / 2 + offset;
		for (int i = -visibleItems / 2; i <= visibleItems / 2; i++) {
			int index = currentItem + i;
			// A cyclic wheel wraps each row's index. Otherwise, rows past either end are left
			// blank.
			if (cyclic && count > 0) {
				index = (index % count + count) % count;
			}
			if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			// Only the centre row gets the label appended.
			if (i == 0 && label != null) {
				text += label;
			}
			paint.setColor(i == 0 ? 0xFF333333 : 0xFF999999);
			canvas.drawText(text, cx, base + i * itemHeight, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			if (getParent() != null) {
				// 外层的滚动容器不抢走拖动
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling) {
				scrolling = true;
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingStarted(this);
				}
			}
			// offset holds the part of the drag not yet turned into whole rows. Dragging down
			// makes it positive.
			offset += event.getY() - lastY;
			lastY = event.getY();
			// The cast truncates toward zero. With 36 px rows, an offset of 80 gives steps 2 and
			// leaves 8, and -80 gives -2 and leaves -8.
			int steps = (int) (offset / itemHeight);
			if (steps != 0) {
				// 向下拖动露出前面的项
				setCurrentItem(currentItem - steps);
				offset -= steps * itemHeight;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A tap with no movement never sets scrolling, so it fires no scroll callbacks and
			// changes nothing.
			if (scrolling) {
				// A leftover of more than half a row counts as one more row in its direction. For
				// example, 20 px down with 36 px rows moves to the previous item; smaller
				// leftovers are dropped.
				if (Math.abs(offset) > itemHeight / 2f) {
					setCurrentItem(currentItem - (int) Math.signum(offset));
				}
				offset = 0;
				scrolling = false;
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingFinished(this);
				}
				invalidate();
			}
			break;
		}
		// Returning true keeps this view receiving the rest of the gesture after ACTION_DOWN.
		return true;
	}
}
