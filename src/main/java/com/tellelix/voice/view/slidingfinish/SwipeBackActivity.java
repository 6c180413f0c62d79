/*
 * Lets any subclassed activity close itself on a fast rightward fling. Every touch goes to a
 * GestureDetector before normal dispatch, so child views still get the same events.
 */
package com.tellelix.voice.view.slidingfinish;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 向右快速滑动关闭界面。
 */
public class SwipeBackActivity extends Activity {

	private GestureDetector detector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The fling must move right at more than 1000 px per second and cover more
				// horizontal than vertical distance. e1 is checked because the detector may not
				// have seen the down event.
				if (e1 != null && velocityX > 1000
						&& e2.getX() - e1.getX() > Math.abs(e2.getY() - e1.getY())) {
					finish();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		detector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
