/*
 * Shows the about screen: it registers itself with SysApplication, sets the shared title bar text,
 * sends the update button to CheckUpdateUtils and closes on the back area.
 */
package com.tellelix.voice.ui.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tellelix.voice.R;
import com.tellelix.voice.common.SysApplication;
import com.tellelix.voice.utils.CheckUpdateUtils;

public class SettingAboutActivity extends Activity {

	@ViewInject(R.id.toptitleText)
	private TextView toptitleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		SysApplication.getInstance().addActivity(this);
		// Injection runs after setContentView so that toptitleText is found in the inflated layout
		// before the title is set on it.
		ViewUtils.inject(this);
		toptitleText.setText(R.string.setting_about);

	}
	@OnClick({ R.id.update_btn,R.id.backbtnlay})
	public void click(View v) {
		switch (v.getId()) {
		case R.id.update_btn:
			//检查更新
			CheckUpdateUtils.checkUpdate(this, "SettingAboutActivity");
			break;
		case R.id.backbtnlay:
			//返回键
			this.finish();
			break;
		}
	}
	
}
