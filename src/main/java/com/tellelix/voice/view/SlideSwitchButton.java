/*
 * Draws a CompoundButton as a rounded track with a white knob. The checked state picks both the
 * track colour and which end the knob sits at. Clicks toggle the state through CompoundButton.
 */
package com.tellelix.voice.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：点击切换选中状态，画成一个两色的滑动开关。
 */
public class SlideSwitchButton extends CompoundButton {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SlideSwitchButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideSwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float d = getResources().getDisplayMetrics().density;
		// The preferred size is 52 by 30 dp, which resolveSize keeps unless the parent's spec
		// limits it. At density 2 that is 104 by 60 px.
		setMeasuredDimension(resolveSize((int) (52 * d), widthMeasureSpec),
				resolveSize((int) (30 * d), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float r = getHeight() / 2f;
		rect.set(0, 0, w, 2 * r);
		paint.setColor(isChecked() ? 0xFF4CD964 : 0xFFCCCCCC);
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		// The knob's centre sits one radius in from the left or right end. Its radius is r - 3,
		// which leaves a 3 px ring of track around it.
		canvas.drawCircle(isChecked() ? w - r : r, r, r - 3, paint);
	}
}
