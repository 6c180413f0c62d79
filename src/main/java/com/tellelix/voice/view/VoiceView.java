/*
 * Draws an animated pulse over an ImageView: a fixed translucent red circle of radius inner, plus
 * a second circle that shrinks on each frame and then restarts. onDraw advances translateRadius
 * itself and schedules the next redraw, so the animation runs as long as the view is drawn.
 */
package com.tellelix.voice.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.tellelix.voice.R;

public class VoiceView extends ImageView {

	private final int START_ALPHA = 40;
	private int inner;
	private int translateRadius;

	public VoiceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inner = 0;
		translateRadius = 40;
	}

	public VoiceView(Context context) {
		this(context, null);
	}

	public VoiceView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setInner(int inner) {
		this.inner = inner;
	}

	public void setTranslateRadius(int translateRadius) {
		this.translateRadius = translateRadius;
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		super.setOnClickListener(l);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint p = new Paint();
		p.setStyle(Paint.Style.FILL);
		p.setColor(getResources().getColor(R.color.red));
		p.setStrokeWidth(1f);
		p.setAlpha(START_ALPHA);

		// Both circles are centred at (c, c) using half the clip width, which places them at the
		// centre only when the view is square.
		int w = canvas.getClipBounds().width();
		int c = w / 2;
		canvas.drawCircle(c, c, inner, p);
		// With w = 400 (c = 200), the ring radius runs 160, 140, 120, 100, 80. Once the radius is
		// 80 or less, translateRadius resets to 40 and the cycle restarts.
		int inn = Math.round(c - translateRadius);
		translateRadius += 20;
		if (inn <= 80) {
			translateRadius = 40;
		}
		
		canvas.drawCircle(c, c, inn, p);
		// Requests another frame after 20 ms, which keeps onDraw looping.
		postInvalidateDelayed(20);
	}

}
