/*
 * Shows the page named by the "urlPath" extra under the "title" extra, with JavaScript enabled and
 * this activity exposed to page script as "meapp4". The page calls upregister to hand back member
 * info. A value longer than one character is taken as a username: after 2.5 seconds it opens
 * LoginActivity prefilled with it and closes this screen. Any shorter value is written to the
 * shared preferences through UserUtils. The page can also call order to open another instance of
 * this screen on the registration URL.
 */
package com.tellelix.voice.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tellelix.voice.R;
import com.tellelix.voice.common.Constants;
import com.tellelix.voice.common.SysApplication;
import com.tellelix.voice.utils.BaseUtil;
import com.tellelix.voice.utils.SPUtils;
import com.tellelix.voice.utils.URLUtils;
import com.tellelix.voice.utils.UserUtils;

public class WebViewForSSO extends Activity {
	@ViewInject(R.id.toptitleText)
	private TextView toptitleText;
	
	@ViewInject(R.id.webview_sso)
	public WebView webview_sso;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		String title = getIntent().getStringExtra("title");
		String urlPath = getIntent().getStringExtra("urlPath");
		BaseUtil.doURLLog("sso webview", urlPath);
		setContentView(R.layout.user_webviewforsso_layout);
		ViewUtils.inject(this);
		toptitleText.setText(title);
		initWebView(urlPath);
	}
	
	private void initWebView(String urlPath){
		// With fromAdv true the web view fills its parent with no margin; otherwise it gets 5dp on
		// every side, converted to pixels.
		boolean fromAdv = getIntent().getBooleanExtra("fromAdv", false);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		int linMargin = (int) BaseUtil.dip2px(this, 5f);
		if(!fromAdv){
			params.topMargin = linMargin;
			params.leftMargin = linMargin;
			params.rightMargin = linMargin;
			params.bottomMargin = linMargin;
		}
		webview_sso.setLayoutParams(params);
		webview_sso.getSettings().setJavaScriptEnabled(true);
		webview_sso.getSettings().setDomStorageEnabled(true);
		webview_sso.getSettings().setAppCacheEnabled(true);
		// LOAD_NO_CACHE makes every load go to the network, even though the app cache is enabled
		// just above.
		webview_sso.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview_sso.getSettings().setAllowFileAccess(true);
		webview_sso.getSettings().setPluginState(WebSettings.PluginState.ON);
		webview_sso.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		String userAgentString = webview_sso.getSettings().getUserAgentString();
		webview_sso.getSettings().setUserAgentString(userAgentString);
		webview_sso.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webview_sso.getSettings().setBuiltInZoomControls(true); // 设置显示缩放按钮
		webview_sso.getSettings().setUseWideViewPort(true); // 使用宽视口
		// Only methods marked @JavascriptInterface are reachable from script, as
		// meapp4.upregister(...) and meapp4.order().
		webview_sso.addJavascriptInterface(this, "meapp4");
		webview_sso.loadUrl(urlPath);
	}
	
	@JavascriptInterface
	public void upregister(final String vcMemberInfo){
		// For example, "ab" goes to the login path, while "1" or "" is stored through
		// UserUtils.updateUserMemberInfo.
		if(vcMemberInfo.length()>1){
			Handler handler = new Handler();
			// The 2500 ms delay passes before LoginActivity starts with "comefromreg" true and the
			// value as "username".
			handler.postDelayed(new Runnable(){

				@Override
				public void run() {
					Intent login = new Intent(WebViewForSSO.this, LoginActivity.class);
					login.putExtra("comefromreg", true);
					login.putExtra("username", vcMemberInfo);
					startActivity(login);
					WebViewForSSO.this.finish();
				}
				
			}, 2500);
		}else{
			SharedPreferences spfs = SPUtils.getInstance(this, "voice_sp_info", MODE_PRIVATE);
			UserUtils.updateUserMemberInfo(spfs,vcMemberInfo);
		}
	}
	
	@JavascriptInterface
	public void order(){
		// Starts a fresh WebViewForSSO on the registration page without a "title" or "fromAdv"
		// extra, so the new screen keeps its margins.
		Intent intent = new Intent(WebViewForSSO.this,WebViewForSSO.class);
		String url = URLUtils.REGISTE_WEBVIEW_URL + "?"+BaseUtil.getUrlSuffix(this)+"&appkey="+Constants.APPKEY;
		intent.putExtra("urlPath", url);
		startActivity(intent);
	}
	
	@OnClick(value={R.id.backbtnlay})
	public void click(View view){
		switch (view.getId()) {
		case R.id.backbtnlay:
			this.finish();
			break;
		default:
			break;
		}
	}
}
