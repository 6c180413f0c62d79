/*
 * Wraps View.OnClickListener so that onNoDoubleClick runs only when more than MIN_CLICK_DELAY_TIME
 * (1000 ms) has passed since the last accepted click; faster clicks are logged and dropped without
 * resetting the timer.
 */
package com.tellelix.voice.ui.meapp;

import android.view.View;

import com.tellelix.voice.utils.BaseUtil;

import java.util.Calendar;

/**
 * 带过滤的点击事件，防止用户频繁点击
 */

public abstract class NoDoubleClickListener implements View.OnClickListener 
{
	public static final int  MIN_CLICK_DELAY_TIME = 1000;  //时间间隔
	private  long lastClickTime = 0;
	
	@Override
	public void onClick(View v) 
	{
		Calendar calendar = Calendar.getInstance();
		long currentTime = calendar.getTimeInMillis();
		if(currentTime - lastClickTime > MIN_CLICK_DELAY_TIME){
			lastClickTime = currentTime;
			onNoDoubleClick(v);
		}else {
			BaseUtil.doURLLog("点击过快-------", "");
		}
	}
	
	protected abstract void onNoDoubleClick(View v);
}
