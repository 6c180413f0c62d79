/*
 * Collects an account name and password, checks them locally, and posts them to the login
 * endpoint. When the reply's vcret is "1", it stores the returned user info together with the
 * entered credentials and login time, broadcasts "voice_updateright_img", and closes once the
 * reply dialog is dismissed. The isClick flag allows one request at a time: the commit click
 * clears it, and every failure path sets it back. Those paths are a validation message through the
 * handler, a non-"1" reply, an exception and a server or connection failure. When the
 * "comefromreg" extra is true, the account field starts filled with the "username" extra.
 */
package com.tellelix.voice.ui.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tellelix.voice.R;
import com.tellelix.voice.common.Constants;
import com.tellelix.voice.common.SysApplication;
import com.tellelix.voice.common.model.UserInfo;
import com.tellelix.voice.ui.setting.SettingForgetPwdActivity;
import com.tellelix.voice.utils.BaseUtil;
import com.tellelix.voice.utils.HttpDataUtils;
import com.tellelix.voice.utils.HttpDataUtilsCallback;
import com.tellelix.voice.utils.SPUtils;
import com.tellelix.voice.utils.URLUtils;
import com.tellelix.voice.utils.UserUtils;
import com.tellelix.voice.view.CustomDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LoginActivity extends Activity {
	@ViewInject(R.id.toptitleText)
	private TextView toptitleText;
	@ViewInject(R.id.et_account)
	private EditText et_account;
	@ViewInject(R.id.et_pwd)
	private EditText et_pwd;
	
	/**
	 * Opened in onCreate on the same "voice_sp_info" file that WebViewForSSO uses, so both screens
	 * read and write the same stored user data.
	 */
	SharedPreferences sp = null;
	/**
	 * Stays false after a successful login, because the activity then finishes instead of
	 * accepting another submit.
	 */
	private boolean isClick = true;
	/**
	 * The password starts hidden; each press of pwd_yaj flips this and swaps the transformation to
	 * match.
	 */
	private boolean isShow = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);
		toptitleText.setText(R.string.login);
		sp = SPUtils.getInstance(this, "voice_sp_info", MODE_PRIVATE);
		if(getIntent().getBooleanExtra("comefromreg", false)){
			String username = getIntent().getStringExtra("username");
			et_account.setText(username);
		}
	}

	@OnClick(value={R.id.backbtnlay,R.id.pwd_yaj,R.id.commit_btn,R.id.forgetpassword_lay})
	public void click(View view){
		switch (view.getId()) {
		case R.id.backbtnlay:
			this.finish();
			break;
		case R.id.commit_btn:
			if(isClick){
				isClick = false;
				String username = et_account.getText().toString();
				String passWord = et_pwd.getText().toString();
				// The password is checked even when the username is empty. Any result other than
				// "SUCCESS" is itself the text shown to the user.
				String backStr2 = UserUtils.checkPassWord(passWord);
				if(TextUtils.isEmpty(username)){
					// Validation errors go through the handler with what 6, which shows the text
					// and sets isClick back to true.
					Message msg = new Message();
					msg.what = 6;
					msg.obj = "请正确填写手机号/用户名";
					handler.sendMessage(msg);
				}
				else if(!backStr2.equals("SUCCESS")){
					Message msg = new Message();
					msg.what = 6;
					msg.obj = backStr2;
					handler.sendMessage(msg);
				}else{
					login(username, passWord);
				}
			}
			break;
		case R.id.pwd_yaj:
			isShow = isShow ? false : true;
			if(isShow){
				et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}else{
				et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			et_pwd.postInvalidate();
			// Changing the transformation method resets the cursor, so the selection is moved back
			// to the end, e.g. to index 8 for an eight-character password.
			CharSequence charSequence =  et_pwd.getText();
			if(charSequence instanceof Spannable){
				Spannable spanText = (Spannable)charSequence;
				Selection.setSelection(spanText, charSequence.length());
			}
			break;
		case R.id.forgetpassword_lay:
			Intent forgetpwdIntent = new Intent(this,SettingForgetPwdActivity.class);
			startActivity(forgetpwdIntent);
			break;
		default:
			break;
		}
	}
	
	private void login(String username,String passWord){
		// The username is URI-encoded so characters such as '&' or spaces cannot split the query
		// string.
		String url = URLUtils.LOGIN_URL+"?userName="+Uri.encode(username)
				+"&appkey="+Constants.APPKEY+"&thdFlag=0&"+BaseUtil.getUrlSuffix(this);
		// the password goes in the POST body, so the URL that is logged holds none
		RequestParams params = new RequestParams();
		params.addBodyParameter("password", passWord);
		BaseUtil.doURLLog("登录", url);
		HttpDataUtils.getJsonFromNet(UserUtils.checkUserAuth(sp), HttpRequest.HttpMethod.POST, url, params, new HttpDataUtilsCallback<String>(){

			@Override
			public void onGetTrueDataSuccess(String result) {
				CustomDialog.Builder customBuilder = new CustomDialog.Builder(LoginActivity.this);
				try {
					Gson gson = new Gson();
					UserInfo userInfo = gson.fromJson(result, UserInfo.class);
					// The reply is saved only when vcret equals "1". The stored username and
					// password are read again from the input fields rather than taken from the
					// reply.
					if(userInfo!=null && userInfo.getVcret().equals("1")){
						userInfo.setUsername(et_account.getText().toString());
						userInfo.setUserName(userInfo.getUserName());
						userInfo.setPassword(et_pwd.getText().toString());
						// Records the local time of this login, e.g. "2020-01-31 09:05:00" for
						// that pattern.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						String plt = sdf.format(new Date());
						userInfo.setPreLoginTime(plt);
						UserUtils.doUserInfo(sp,userInfo,1);
					}
					// The server's vcmsg is shown for every parsed reply, success or not, and the
					// dialog hides itself through setAutoHidden(2).
					customBuilder.setMessage(userInfo.getVcmsg())
					.setAutoHidden(2);
					CustomDialog dialog = customBuilder.create();
					dialog.setCanceledOnTouchOutside(true);
					dialog.show();
					if(userInfo!=null && userInfo.getVcret().equals("1")){
						Intent updateright_img = new Intent("voice_updateright_img");
						sendBroadcast(updateright_img);
						// finish() waits for the dialog to be dismissed, so the reply message
						// stays visible before the screen closes.
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								finish();
							}
						});
					}else{
						isClick = true;
					}
				} catch (Exception e) {
					LoginActivity.this.error();
				}
			}

			@Override
			public void onGetFaildDataSuccess(String result) {
				LoginActivity.this.error();
			}

			@Override
			public void onConnectFaild(String result) {
				LoginActivity.this.error();
			}
		});
	}

	/**
	 * Shared by all three failure callbacks: shows a fixed failure message and re-enables the
	 * commit button.
	 */
	private void error(){
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(LoginActivity.this);
		customBuilder.setMessage("登录失败")
		.setAutoHidden(2);
		CustomDialog dialog = customBuilder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		isClick = true;
	}

	/**
	 * Only what 6 is handled; any other message is ignored and leaves isClick unchanged.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			CustomDialog.Builder customBuilder = new CustomDialog.Builder(LoginActivity.this);
			switch (msg.what) {
			case 6:
				String error = (String) msg.obj;
				customBuilder.setMessage(error)
				.setAutoHidden(2);
				CustomDialog dialog1 = customBuilder.create();
				dialog1.setCanceledOnTouchOutside(true);
				dialog1.show();
				isClick = true;
				break;
			}
		}
	};
}
