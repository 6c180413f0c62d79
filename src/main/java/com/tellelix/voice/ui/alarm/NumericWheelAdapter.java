/*
 * Wheel adapter for the inclusive integer range min to max, optionally formatted with
 * String.format. Example: min 0, max 59 and "%02d" give 60 items, "00" to "59".
 */
package com.tellelix.voice.ui.alarm;

import com.tellelix.voice.view.WheelAdapter;

/**
 * 数字滚轮适配器：min 到 max 的整数
 */
public class NumericWheelAdapter implements WheelAdapter {
	private int min;
	private int max;
	private String format;

	public NumericWheelAdapter(int min, int max) {
		this(min, max, null);
	}

	public NumericWheelAdapter(int min, int max, String format) {
		this.min = min;
		this.max = max;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		return max - min + 1;
	}

	@Override
	public String getItem(int index) {
		// An index outside the range returns null instead of throwing.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		int value = min + index;
		return format != null ? String.format(format, value) : Integer.toString(value);
	}

	@Override
	public int getMaximumLength() {
		// Formats every item in the range, so the cost grows with the range size.
		int len = 0;
		for (int i = 0; i < getItemsCount(); i++) {
			len = Math.max(len, getItem(i).length());
		}
		return len;
	}
}
