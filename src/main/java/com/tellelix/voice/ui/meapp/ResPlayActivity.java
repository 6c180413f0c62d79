/*
 * Opens a resource in the inherited web page screen. It reads the serialized Json extra named JSON
 * and passes that object's name and resource address to the parent's show in place of the
 * arguments it receives.
 */
package com.tellelix.voice.ui.meapp;

import com.lidroid.xutils.view.annotation.ContentView;
import com.tellelix.voice.R;
import com.tellelix.voice.common.model.Json;

/**
 * 播放一个资源：在网页中打开它（extra JSON）的 vcresurl；RESTYPE、isvideo 只是带来，不用
 */
@ContentView(R.layout.play_webview_activity)
public class ResPlayActivity extends ResPlayWithUrlActivity {

	@Override
	protected void show(String title, String url) {
		Json json = (Json) getIntent().getSerializableExtra("JSON");
		// With no Json extra there is nothing to load, so the screen closes right away.
		if (json == null) {
			finish();
			return;
		}
		super.show(json.getVcname(), json.getVcresurl());
	}
}
