/*
 * Runs the settings hub. Each onResume reads the login from SharedPreferences and switches between
 * the logged-in and logged-out panels, and click() opens the other settings, web and login
 * screens. Changing the avatar takes several steps: pickPhoto or takePhoto starts a picker,
 * onActivityResult sends that image to startPhotoZoom, and the crop result (request 200) is
 * re-encoded and posted by uploadImage. dataCallBack then reports the outcome through handler,
 * stores the new image path and broadcasts voice_updateright_img. Request codes 1 (camera), 2
 * (gallery) and 200 (crop) tie the launches to their results.
 */
package com.tellelix.voice.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tellelix.voice.R;
import com.tellelix.voice.common.Constants;
import com.tellelix.voice.common.SysApplication;
import com.tellelix.voice.common.model.UserInfo;
import com.tellelix.voice.ui.alarm.ReminderActivity;
import com.tellelix.voice.ui.user.LoginActivity;
import com.tellelix.voice.ui.user.WebViewForSSO;
import com.tellelix.voice.utils.BaseUtil;
import com.tellelix.voice.utils.HttpDataUtils;
import com.tellelix.voice.utils.HttpDataUtilsCallback;
import com.tellelix.voice.utils.SPUtils;
import com.tellelix.voice.utils.URLUtils;
import com.tellelix.voice.utils.UserUtils;
import com.tellelix.voice.view.CustomDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class SettingActivity extends Activity {

	/**
	 * Opened in onCreate as voice_sp_info. Every UserUtils read and write in this class goes
	 * through it.
	 */
	SharedPreferences sp=null;
	
	@ViewInject(R.id.login_setting_exit_lay)
	private LinearLayout login_setting_exit_lay;
	@ViewInject(R.id.login_setting_info_lay)
	private LinearLayout login_setting_info_lay;
	@ViewInject(R.id.login_user_lay)
	private LinearLayout login_user_lay;
	@ViewInject(R.id.unlogin_user_lay)
	private LinearLayout unlogin_user_lay;
	@ViewInject(R.id.login_username_tv)
	private TextView login_username;
	@ViewInject(R.id.user_img)
	private ImageView user_img;
	@ViewInject(R.id.vip_img)
	private ImageView vip;

	/**
	 * Refreshed in onResume and uploadImage. Null means checkUserAuth found no login.
	 */
	UserInfo userInfo;
	/**
	 * Path of the last re-encoded avatar JPEG, which is handed to uploadImage.
	 */
	String choosePicPath = "";
	/**
	 * Target file of the crop step. Request 200 reads it back, and it is deleted after the upload
	 * starts.
	 */
	String returnpicpath = Constants.IMAGECACHEPATH + "/takephoto.jpg";
	/**
	 * Camera output file. It is the same path that takePhoto passes as EXTRA_OUTPUT, so request 1
	 * can crop it.
	 */
	String temppic = Constants.IMAGECACHEPATH + "/takephoto_temp.jpg";
	Bitmap photo;
	BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_setting);
		ViewUtils.inject(this);
		sp=SPUtils.getInstance(this, "voice_sp_info", MODE_PRIVATE);
		//异步加载图片管理器
		bitmapUtils = new BitmapUtils(this, Constants.IMAGECACHEPATH);
		//设置默认加载图片和加载失败图片
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_user_img);
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_user_img);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Done in onResume rather than onCreate, so that coming back from login, nickname editing
		// or logout redraws the panels.
		userInfo=UserUtils.checkUserAuth(sp);
		if (userInfo==null) {
			user_img.setImageResource(R.drawable.default_user_img);
			login_user_lay.setVisibility(View.GONE);
			unlogin_user_lay.setVisibility(View.VISIBLE);
			login_setting_info_lay.setVisibility(View.GONE);
			login_setting_exit_lay.setVisibility(View.GONE);
		}else {
			// Rank 1 gets the coloured VIP badge, and any other rank gets the gray one.
			if (userInfo.getUserRank()==1) {
				vip.setImageResource(R.drawable.vip);
			}else {
				vip.setImageResource(R.drawable.vip_gray);
			}
			//下载用户头像
			bitmapUtils.display(user_img, userInfo.getImgPath());
			BaseUtil.doURLLog("userInfo.getImgPath()----------------", userInfo.getImgPath());
			
			// The nickname is shown unless it is null or the literal "0". For example, nickname
			// "0" with username "abc" displays "abc".
			login_username.setText(userInfo.getNickname()!=null&&!userInfo.getNickname().equals("0")?userInfo.getNickname():userInfo.getUsername());
			login_user_lay.setVisibility(View.VISIBLE);
			unlogin_user_lay.setVisibility(View.GONE);
			
			login_setting_info_lay.setVisibility(View.VISIBLE);
			login_setting_exit_lay.setVisibility(View.VISIBLE);
		}
	}

	@OnClick({R.id.backbtn,
		      R.id.login_user_lay,	
		      R.id.login,
		      R.id.regist,
		      R.id.setting_rl_photo_user,
		      R.id.setting_rl_nickname,
		      R.id.setting_rl_pwd,
		      R.id.setting_packet_flow,
		      R.id.setting_rl_alarm,
		      R.id.setting_rl_voice_character,
		      R.id.setting_rl_help,
		      R.id.setting_rl_about,
		      R.id.setting_rl_exit})
	public void click(View v) {
		switch (v.getId()) {
		case R.id.backbtn://返回键
			finish();
			break;
		case R.id.login_user_lay://显示用户信息
			//判断用户是否是会员，如果不是会员提醒用户成为会员
			if (userInfo.getUserRank()==1) {//是
				//检测用户是否登录
				UserInfo userInfo=UserUtils.checkUserAuth(sp);
				if(userInfo==null){
					this.startActivity(new Intent(SettingActivity.this, LoginActivity.class));
				}else {
					Intent member=new Intent(SettingActivity.this,WebViewForSSO.class);
					member.putExtra("title", "会员信息");
					String member_url="";
					// If building the query throws, the trace is printed and the page still opens
					// with member_url as it was initialized.
					try {
						member_url=URLUtils.MEMBERINFO_URL+"?"+BaseUtil.getUrlSuffix(this)+
								"&appkey="+Constants.APPKEY+
								"&area="+userInfo.getArea()+
								"&operator="+userInfo.getOperator()+
								"&logintime="+userInfo.getPreLoginTime()+
								"&userName="+userInfo.getUsername();
					} catch (Exception e) {
						e.printStackTrace();
					}
					member.putExtra("urlPath", member_url);
					this.startActivity(member);
					
				}
			}else {//否
				Intent vip=new Intent(this,WebViewForSSO.class);
				vip.putExtra("title", "VIP专享");
				vip.putExtra("urlPath", URLUtils.VIPWEBVIEW_URL);
				this.startActivity(vip);
			}
			break;
		case R.id.login://登录
			this.startActivity(new Intent(this, LoginActivity.class));
			break;
		case R.id.regist://注册
			// The register page receives the shared URL suffix plus the appkey.
			String url=URLUtils.REGISTE_WEBVIEW_URL+"?"+BaseUtil.getUrlSuffix(this)+
					"&appkey="+Constants.APPKEY;
			Intent registe=new Intent(this, WebViewForSSO.class).putExtra("title", "注册").putExtra("urlPath", url);
			this.startActivity(registe);
			break;
		case R.id.setting_rl_photo_user://头像
			
			// Reuses the two-row edit dialog layout and relabels its rows as "local photo" and
			// "take photo".
			final View viewcontent = LayoutInflater.from(this).inflate(R.layout.custom_dialog_edit, null);
			TextView photo_local=(TextView)viewcontent.findViewById(R.id.edit_one_tv);
			photo_local.setText(R.string.photo_local);
			TextView photo_takephoto=(TextView)viewcontent.findViewById(R.id.edit_two_tv);
			photo_takephoto.setText(R.string.photo_takephoto);
			
			CustomDialog.Builder customBuilder=new CustomDialog.Builder(this);
			customBuilder.setTitle("选择图片类型");
			customBuilder.setContentView(viewcontent);
			final CustomDialog dialog=customBuilder.create();
			// A touch outside does not dismiss the dialog, so the user has to pick one of the
			// rows.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			photo_local.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each row starts its picker first and then dismisses the dialog.
					pickPhoto();
					dialog.dismiss();
				}
			});
			photo_takephoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					takePhoto();
					dialog.dismiss();
				}
			});
			break;
		case R.id.setting_rl_nickname://昵称
			this.startActivity(new Intent(this, SettingNickNameActivity.class));
			break;
		case R.id.setting_rl_pwd://密码
			this.startActivity(new Intent(this, SettingPwdActivity.class));
			break;
		case R.id.setting_packet_flow://查看流量
			Intent vip=new Intent(this,WebViewForSSO.class);
			vip.putExtra("title", "VIP专享");
			vip.putExtra("urlPath", URLUtils.VIPWEBVIEW_URL);
			this.startActivity(vip);
			break;
		case R.id.setting_rl_alarm://设置闹铃
			this.startActivity(new Intent(this, ReminderActivity.class));
			break;
		case R.id.setting_rl_voice_character://设置声音风格
			this.startActivity(new Intent(this, SettingVoiceCharacterActivity.class));
			break;
		case R.id.setting_rl_help://帮助
			Intent help=new Intent(this,WebViewForSSO.class);
			help.putExtra("title", "帮助");
			help.putExtra("urlPath", URLUtils.HELPWEBVIEW_URL);
			this.startActivity(help);
			break;
		case R.id.setting_rl_about://关于
			this.startActivity(new Intent(this, SettingAboutActivity.class));
			break;
		case R.id.setting_rl_exit://退出
			// Passes a null user and code 2 to UserUtils.doUserInfo, then opens LoginActivity. The
			// broadcast lets the side page redraw its avatar.
			UserUtils.doUserInfo(sp, null, 2);
			this.startActivity(new Intent(this, LoginActivity.class));
			//刷新右滑页面
			Intent updateright_img=new Intent("voice_updateright_img");
		 	sendBroadcast(updateright_img);
			break;
		}
	}

	/** 拍照获取图片 */
	private void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full photo into the temppic file instead of returning a thumbnail.
		// Request code 1 later crops that file.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constants.IMAGECACHEPATH + "/takephoto_temp.jpg")));
		this.startActivityForResult(intent, 1);
	}

	/** 从手机相册获取图片 */
	private void pickPhoto() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_PICK);
		// Gallery picker with request code 2. The chosen image arrives as the Uri in
		// data.getData().
		this.startActivityForResult(intent, 2);
	}

	/** 图片裁剪 */
	public void startPhotoZoom(Uri uri) {
		// Asks a crop activity for a square 1:1 crop scaled to 150x150 pixels. The crop is written
		// as JPEG to returnpicpath, and return-data false means the result comes back as a file,
		// not as a bitmap in the intent. Request code 200.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop=true是设置在开启的Intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例，这里设置的是正方形（长宽比为1:1）
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(returnpicpath)));//返回数据
		
		intent.putExtra("outputFormat", "JPEG");// 返回格式
		intent.putExtra("return-data", false); //设置为true直接返回bitmap格式,设置为false返回uri
		startActivityForResult(intent, 200);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 用户没有进行有效的设置操作，返回
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		// Both picker results feed startPhotoZoom, so every avatar goes through the 150x150 crop
		// before request 200.
		case 1:
			File temp = new File(temppic);
			startPhotoZoom(Uri.fromFile(temp));

			break;
		case 2:
			startPhotoZoom(data.getData());

			break;
		case 200:
			// 裁剪结果写入 returnpicpath，返回的 data 可能为空或不带 extras
			if (new File(returnpicpath).isFile()) {

				// decodeFile gives null for an unreadable file, and in that case nothing is
				// uploaded and no message is shown.
				Bitmap image = BitmapFactory.decodeFile(returnpicpath);
				photo = image;
				if (photo != null) {
					try {
						File dir = new File(Constants.IMAGECACHEPATH);
						// The file is named after the current milliseconds, so each upload gets a
						// new file, for example photo123.jpg for time 123.
						File myCaptureFile = new File(dir, "photo" + System.currentTimeMillis() + ".jpg");
						BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
						// Re-encodes the crop at JPEG quality 80 before uploading.
						photo.compress(Bitmap.CompressFormat.JPEG, 80, bos);
						bos.flush();
						bos.close();
						choosePicPath = myCaptureFile.getPath();
						
						// The upload is only queued here, so deleting the two temporary files
						// right after it does not affect the request. The timestamped file is
						// kept.
						uploadImage(choosePicPath);
						delTempPic(temppic);
						delTempPic(returnpicpath);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						// Write errors show the generic failure text through handler code 0.
						handler.sendEmptyMessage(0);
					} catch (IOException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(0);
					}
				}
			}
			break;
		}
	}
	/**
	 * 删除临时图片
	 * @param path
	 */
	private void delTempPic(String path){
		File temp = new File(path);

		if (temp.isFile() &&temp.exists()) {
			temp.delete();
		}
	}
	/**
	 * 上传头像
	 * @param choosePicPath
	 */
	private void uploadImage(String choosePicPath)
	{
		// Re-reads the login to get the vcid sent as userid. The multipart body carries the image
		// file, userid and appkey.
		userInfo=UserUtils.checkUserAuth(sp);
		
		RequestParams params=new RequestParams();
		params.addBodyParameter("image", new File(choosePicPath));
		params.addBodyParameter("userid", userInfo.getVcid());
		params.addBodyParameter("appkey", Constants.APPKEY);
		// The endpoint is looked up by the VOICE_UPDATEIMAGE_NUM number with a null second
		// argument.
		String url=URLUtils.getUrlPathByUrlNum(URLUtils.VOICE_UPDATEIMAGE_NUM, null); 
		HttpDataUtils.getJsonFromNet(userInfo,HttpRequest.HttpMethod.POST,url,params,dataCallBack);
	}
	
	/**
	 * Handles the three upload outcomes. Each one reports back through handler.
	 */
	HttpDataUtilsCallback<String> dataCallBack=new  HttpDataUtilsCallback<String>() {
		@Override
		public void onGetTrueDataSuccess(String result) {
			try {
				// The success text is queued before parsing, so a later parse failure adds a
				// second dialog with the failure text.
				Message msg =new Message() ;
				msg.what = 6;
				msg.obj = "修改成功";
				handler.sendMessage(msg);
				
				//下载头像
				JSONObject jsonObject=new JSONObject(result);
				// The response must hold an "image" field with the new avatar path, and it is
				// displayed at once.
				String img=jsonObject.getString("image");
				bitmapUtils.display(user_img, img);
				//保存头像路径并发送广播
				UserUtils.updateUserImagePath(sp, img);
				Intent updateright_img=new Intent("voice_updateright_img");
				sendBroadcast(updateright_img);
			} catch (Exception e) {
				handler.sendEmptyMessage(0);
			}
		}
		
		@Override
		public void onGetFaildDataSuccess(String result) {
			// A server-reported failure shows the server's result text verbatim.
			Message msg =new Message() ;
			msg.what = 6;
			msg.obj =result;
			handler.sendMessage(msg);
		}
		@Override
		public void onConnectFaild(String result) {
			handler.sendEmptyMessage(0);
		}
	};
	
	/**
	 * Posts a dialog to the main thread. Code 0 shows the fixed failure text and code 6 shows
	 * msg.obj. Both auto-hide with setAutoHidden(2) and close on an outside touch.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CustomDialog.Builder customBuilder = new CustomDialog.Builder(SettingActivity.this);
			switch (msg.what) {
			case 0:
				customBuilder.setMessage("修改失败").setAutoHidden(2);
				CustomDialog dialog =customBuilder.create();
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				break;
			case 6:
				String error = (String) msg.obj;
				customBuilder.setMessage(error).setAutoHidden(2);
				CustomDialog dialog6 = customBuilder.create();
				dialog6.setCanceledOnTouchOutside(true);
				dialog6.show();
				break;
			}
		}
	};

}
