/*
 * Resets a forgotten password in two steps against the server. click() validates the form, then
 * either requests a verification code with getverification (a GET with valCodeType=3) or submits
 * the new password with commit (a POST). Both go through userOper, which parses the reply into
 * UserInfo with Gson and shows its vcmsg. A successful reset closes the screen once the dialog is
 * dismissed. Every other outcome ends in handler or in the non-success branch, and both set
 * isClick true again so the commit button works again.
 */
package com.tellelix.voice.ui.setting;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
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
import com.tellelix.voice.utils.BaseUtil;
import com.tellelix.voice.utils.HttpDataUtils;
import com.tellelix.voice.utils.HttpDataUtilsCallback;
import com.tellelix.voice.utils.SPUtils;
import com.tellelix.voice.utils.URLUtils;
import com.tellelix.voice.utils.UserUtils;
import com.tellelix.voice.view.CustomDialog;

public class SettingForgetPwdActivity extends Activity {
	
	/**当点击忘记密码时，是否可以点击*/
	private boolean isClick = true; 
	
	@ViewInject(R.id.forget_username)
	private EditText forget_username;
	@ViewInject(R.id.inputverification)
	private EditText inputverification;
	@ViewInject(R.id.new_password)
	private EditText new_password;
	@ViewInject(R.id.again_password)
	private EditText again_password;
	@ViewInject(R.id.toptitleText)
	private TextView toptitleText;
	
	/**
	 * isOldShow controls whether new_password is shown in plain text, and isNewShow does the same
	 * for again_password. Both start masked.
	 */
	private boolean isOldShow=false;
	private boolean isNewShow=false;
	
	SharedPreferences sp;
	UserInfo userInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_setting_forget_pwd);
		ViewUtils.inject(this);
		
		toptitleText.setText(R.string.setting_forget_pwd);
		
		sp=SPUtils.getInstance(this, "voice_sp_info", MODE_PRIVATE);
		// Read once at creation and possibly null when nobody is logged in. It is passed unchanged
		// to every request in userOper.
		userInfo=UserUtils.checkUserAuth(sp);
	}

	@OnClick({R.id.backbtnlay,R.id.getverification,R.id.commit_btn,R.id.new_pwd_yaj,R.id.new_pwd_again_yaj})
	public void click(View v) {
		// All four fields are read on every click, the show/hide toggles included.
		String userName = forget_username.getText().toString();
		String verification = inputverification.getText().toString();
		String newPassword = new_password.getText().toString();
		String againPassword = again_password.getText().toString();
		
		// A single what=6 message is shared by all branches. Each path sends it at most once,
		// because a Message cannot be sent twice.
		Message msg =new Message() ;
		msg.what = 6;
		
		switch (v.getId()) {
		//点击这个时候 ，判断new_password 和 again_password是否相同
		case R.id.commit_btn:
			// isClick is cleared before validation. Each validation failure goes through handler
			// case 6, which sets it back to true. For example, an empty username shows
			// "用户名或手机号不得为空" and the button works again.
			if (isClick) {
				isClick = false;
				if (userName.equals("")) {
					msg.obj = "用户名或手机号不得为空";
					handler.sendMessage(msg);
					
				}else if(verification.equals("")){
					msg.obj = "验证码不得为空";
					handler.sendMessage(msg);
				}else if(newPassword.equals("")){
					msg.obj = "新密码不得为空";
					handler.sendMessage(msg);
				}else if(!newPassword.equals(againPassword)){
					msg.obj = "两次密码不一致";
					handler.sendMessage(msg);
				}else {
					commit(userName, verification, newPassword);
				}
			}
			break;
		case R.id.getverification:
			// The code request is not gated by isClick, so repeated taps send repeated requests.
			if (userName.equals("")) {
				msg.obj = "用户名或手机号不得为空";
				handler.sendMessage(msg);
			}else {
				getverification(userName);
			}
			break;
		case R.id.new_pwd_yaj:
			// True shows the text in plain form and false masks it. The cursor is then moved to
			// the end so typing continues after the existing text.
			isOldShow=!isOldShow;
			if (isOldShow) {
				new_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}else {
				new_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			new_password.postInvalidate();
			//光标移到末尾
			CharSequence charSequence = new_password.getText();
			if (charSequence instanceof Spannable) {
				Spannable spanText = (Spannable) charSequence;
				Selection.setSelection(spanText, charSequence.length());
			}
			break;
		case R.id.new_pwd_again_yaj:
			isNewShow=!isNewShow;
			if (isNewShow) {
				again_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}else {
				again_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			again_password.postInvalidate();
			//光标移到末尾
			CharSequence charSequence1 = again_password.getText();
			if (charSequence1 instanceof Spannable) {
				Spannable spanText = (Spannable) charSequence1;
				Selection.setSelection(spanText, charSequence1.length());
			}
			break;
		case R.id.backbtnlay:
			finish();
			break;
		default:
			break;
		}
	}
	
	/** 
	 * 用户获取验证码功能
	 */
	public void getverification(String userName){
		// valCodeType=3 忘记密码重置密码获取验证码
		String url=URLUtils.GETVALCODE_URL+
				"?appkey="+Constants.APPKEY+
				"&valCodeType=3&userName="+Uri.encode(userName);
		BaseUtil.doURLLog("忘记密码获取验证码", url);
		// Passing null params makes userOper send a GET with operCode 0.
		userOper(url, null, 0);
	}
	
	/**
	 * 重置密码提交
	 */
	public void commit(String userName,String valCode,String password){
		// The username and code are Uri.encode'd, so characters such as & or + cannot break the
		// query string.
		String query="?appkey="+Constants.APPKEY+
				"&userName="+Uri.encode(userName)+
				"&valCode="+Uri.encode(valCode);
		String url=URLUtils.FORGETPASSWORD_URL+query;
		// 新密码放在POST请求体中，不放进地址
		RequestParams params=new RequestParams();
		params.addBodyParameter("password", password);
		// 日志中不输出密码
		BaseUtil.doURLLog("忘记密码", URLUtils.FORGETPASSWORD_URL+query);
		// operCode 1 with non-null params makes userOper send a POST and close the screen on
		// success.
		userOper(url, params, 1);
	}
	
	/**
	 * 请求服务器并显示返回信息
	 */
	private void userOper(String url,RequestParams params,final int operCode){
		// The failure text depends on operCode: 1 for the reset, 0 for the code request.
		final String failed = operCode==1?"密码重置失败":"获取验证码失败";
		HttpDataUtils.getJsonFromNet(userInfo,params==null?HttpRequest.HttpMethod.GET:HttpRequest.HttpMethod.POST, url, params,new HttpDataUtilsCallback<String>(){
			
			@Override
			public void onGetTrueDataSuccess(String result) {
				try {
					UserInfo userInfo = new UserInfo();
					final Gson gson = new Gson();
					// Every reply is mapped onto UserInfo. vcmsg is shown whatever the outcome,
					// and vcret decides what happens next.
					userInfo=gson.fromJson(result, UserInfo.class);
					
					String vcmsg=userInfo.getVcmsg();
					CustomDialog.Builder customBuilder = new CustomDialog.Builder(SettingForgetPwdActivity.this);
					customBuilder.setMessage(vcmsg).setAutoHidden(2);
					CustomDialog dialog =customBuilder.create();
					dialog.setCanceledOnTouchOutside(true);
					dialog.show();
					
					// Only a reset (operCode 1) with vcret "1" finishes the screen, once the
					// dialog is dismissed. Code requests and failed resets re-enable the commit
					// button.
					if (userInfo!=null&&userInfo.getVcret().equals("1")&&operCode==1) {
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								finish();
							}
						});
					}else {
						isClick=true;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Parse errors, server-reported failures and connection failures all show the
					// same failed text through handler case 6.
					handler.sendMessage(handler.obtainMessage(6, failed));
				}
			}
			@Override
			public void onGetFaildDataSuccess(String result) {
				handler.sendMessage(handler.obtainMessage(6, failed));
			}
			@Override
			public void onConnectFaild(String result) {
				handler.sendMessage(handler.obtainMessage(6, failed));
			}
		});
	}
	
	/**
	 * Shows msg.obj in an auto-hiding dialog and sets isClick back to true, so every failure path
	 * makes the commit button usable again.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CustomDialog.Builder customBuilder = new CustomDialog.Builder(SettingForgetPwdActivity.this);
			switch (msg.what) {
			case 6:
				String error = (String) msg.obj;
				customBuilder.setMessage(error).setAutoHidden(2);
				CustomDialog dialog6 = customBuilder.create();
				dialog6.setCanceledOnTouchOutside(true);
				dialog6.show();
				isClick = true;
				break;
			}
		}
	};
}
