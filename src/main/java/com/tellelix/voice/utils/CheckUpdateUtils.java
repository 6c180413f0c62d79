/*
 * Checks a remote server for a newer app build and walks the user through downloading and
 * installing it. checkUpdate reads the installed versionCode and requests a per-app update URL. It
 * parses the JSON reply into the static ai field, then shows either an update prompt or, for the
 * about-settings caller only, a "latest version" notice. The prompt and download dialogs read ai,
 * so they rely on checkUpdate having stored it first. The download writes an APK whose signatures
 * must match the installed app's before the installer is opened.
 */
package com.tellelix.voice.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tellelix.voice.R;
import com.tellelix.voice.common.Constants;
import com.tellelix.voice.common.SysApplication;
import com.tellelix.voice.view.CustomDialog;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

/**
 * 检查app是否有更新
 */
public class CheckUpdateUtils {

	//保存是否有新版本的信息
	public static AppUpdateinfo ai;
	/**
	 * @param activity
	 * @param comefrompage 调用checkupdate的页面
	 */
	public static void checkUpdate(final Activity activity,final String comefrompage) {

		// The catch below handles failures before the request is sent, such as the package lookup;
		// failures after that arrive in the callbacks instead.
		try {
			// 获取当前软件版本
			PackageManager packageManager = activity.getPackageManager();
			// Flags 0 are enough here because only versionCode is read.
			PackageInfo packInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
			/**得到versionCode是一个int类型, 之后和服务器上的数据进行比较, 如果小于服务器上的值, 则进行升级**/
			final int nowVersion = packInfo.versionCode;
			//url
			String url=URLUtils.CHECK_UPDATE_URL+"_"+Constants.APPKEY+"_"+activity.getResources().getString(R.string.app_name)+".htm?"+BaseUtil.getUrlSuffix(activity);
			BaseUtil.doURLLog("检查更新", url);
			HttpUtils http = ConnHTTPUtils.getInstance();
			// Callbacks run after the response arrives, using the captured activity, comefrompage
			// and nowVersion.
			http.send(HttpRequest.HttpMethod.GET, url,new RequestCallBack<String>(){

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					BaseUtil.doURLLog("================", responseInfo.result);
					try{
						String sresult = responseInfo.result;
						// A literal "null" body means the server has no update info; nothing is
						// shown, not even to the settings page.
						if(!sresult.equals("null")){
							Gson gson = new Gson();
							// Stored in the static field because the dialog methods and their
							// click handlers read it later instead of taking it as a parameter.
							ai = gson.fromJson(sresult, AppUpdateinfo.class);
							// For example, server version 12 against installed 11 opens the update
							// prompt; 11 or lower falls to the else branch.
							if (ai.getNversion() > nowVersion) {
								//弹出更新对话框
								alertUpdateVersion(activity);
							}else{
								// Only the about-settings caller gets "already latest" feedback;
								// other callers stay silent.
								if(comefrompage.equals("SettingAboutActivity")){
									alertNewestVersion(activity);
								}

							}
						}

					}catch(Exception e){
						// A body that fails to parse, or parses to null so the version check
						// throws, is treated as "no update" for the settings page.
						if(comefrompage.equals("SettingAboutActivity")){
							alertNewestVersion(activity);
						}

					}

				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// A network failure also reports "already latest" to the settings page rather
					// than an error.
					if(comefrompage.equals("SettingAboutActivity")){
						alertNewestVersion(activity);
					}

				}

			});

		} catch (Exception e) {
			if(comefrompage.equals("SettingAboutActivity")){
				alertNewestVersion(activity);
			}

			e.printStackTrace();
		}


	}

	//弹出已经是最新版本的窗口
	private static void alertNewestVersion(final Activity activity) {
		// Auto-hidden message dialog that also closes on an outside touch.
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(activity);
		customBuilder.setMessage("已经是最新版本")
				.setAutoHidden(1);
		CustomDialog dialog2 = customBuilder.create();
		dialog2.setCanceledOnTouchOutside(true);
		dialog2.show();
	}

	//提醒是否更新新版本
	private static void alertUpdateVersion(final Activity activity){
		//自定义对话框
		View viewcontent =LayoutInflater.from(activity).inflate(R.layout.update_info_dialog_layout,null);
		final Dialog dialog=new Dialog(activity,R.style.MyDialogStyle);
		dialog.setContentView(viewcontent);


		TextView content=(TextView) viewcontent.findViewById(R.id.content);
		Button   positiveButton=(Button) viewcontent.findViewById(R.id.positiveButton);
		Button   negativeButton=(Button) viewcontent.findViewById(R.id.negativeButton);



		content.setText(ai.getVcdescription());
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A forceflag of "1" marks a required update: declining it exits the whole app
				// through SysApplication, while any other value just closes the prompt.
				if(ai.getForceflag().equals("1")){
					dialog.dismiss();
					SysApplication.getInstance().exit();
				}else{
					dialog.dismiss();
				}
			}
		});
		// This button, not the positive one, starts the download.
		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				showUpdateDialog(activity);

			}
		});
		dialog.show();

	}

	//弹出新版本更新进度条的对话框
	private static void showUpdateDialog(final Activity activity) {
		//自定义对话框
		View viewcontent =LayoutInflater.from(activity).inflate(R.layout.update_dialog_layout,null);
		final Dialog dialog =new Dialog(activity,R.style.MyDialogStyle);
		dialog.setContentView(viewcontent);
		// Outside touches and, through the key listener below, the back key are both blocked, so
		// the progress dialog stays until the download succeeds or fails.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(new Dialog.OnKeyListener(){
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
								 KeyEvent event) {
				boolean ret = false;
				switch (keyCode){
					case KeyEvent.KEYCODE_BACK:
						ret=true;
						break;
				}
				return ret;
			}
		});


		// The dialog is shown before its views are looked up; the download callbacks update those
		// views.
		dialog.show();

		TextView progress_text=(TextView) viewcontent.findViewById(R.id.progress_text);
		SeekBar seekBar=(SeekBar) viewcontent.findViewById(R.id.seekBar);
		// Disabled so the user cannot drag it; it serves only as a progress bar.
		seekBar.setEnabled(false);

		HttpUtils http = ConnHTTPUtils.getInstance();
		// The millisecond timestamp gives each attempt its own file, for example
		// "<appname>_12_<millis>.apk" for version 12.
		String target = Constants.UPDATEAPKDOWNLOADPATH+ai.getVcappname()+"_"+ai.getNversion()+"_"+System.currentTimeMillis()+".apk";
		http.download(ai.getVcapkdownpath(),
				target,
				new RequestCallBack<File>(){
					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						//弹出窗口
						if(!activity.isFinishing()){
							CustomDialog.Builder customBuilder = new CustomDialog.Builder(activity);
							customBuilder.setMessage("下载出错,请稍后重试！").setAutoHidden(1);

							CustomDialog dialog2 = customBuilder.create();
							dialog2.setCanceledOnTouchOutside(true);
							dialog2.show();
						}

					}

					@Override
					public void onSuccess(ResponseInfo<File> arg0) {
						dialog.dismiss();
						File file = arg0.result;
						// A missing file or one signed differently from the installed app is
						// deleted and reported as a download error instead of being installed.
						if(file == null || !hasSameSignature(activity, file)){
							if(file != null){
								file.delete();
							}
							if(!activity.isFinishing()){
								CustomDialog.Builder customBuilder = new CustomDialog.Builder(activity);
								customBuilder.setMessage("下载出错,请稍后重试！").setAutoHidden(1);

								CustomDialog dialog2 = customBuilder.create();
								dialog2.setCanceledOnTouchOutside(true);
								dialog2.show();
							}
							return;
						}
						// Hands the verified APK to the system package installer through a file
						// Uri.
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setDataAndType(Uri.fromFile(file),
								"application/vnd.android.package-archive");
						activity.startActivity(i);
					}

					@Override
					public void onLoading(long total, long current,
										  boolean isUploading) {
						seekBar.setMax((int)total);
						seekBar.setProgress((int)current);

						DecimalFormat decimalFormat=new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
						// Ratio rounded to two decimals, then scaled: 512 of 1024 gives ".50", so
						// 50%.
						// An unknown total (0 or -1) shows 0%.
						int i=total>0?(int) (Float.parseFloat(decimalFormat.format((float)current/total))*100):0;
						String percent = i+"";
						progress_text.setText(percent+"%");

					}

				} );
	}

	//下载的安装包须与当前应用使用相同的签名
	private static boolean hasSameSignature(Activity activity, File file) {
		try {
			PackageManager pm = activity.getPackageManager();
			// Reads signatures from the downloaded archive without installing it.
			PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			// Compared as sets, so order and duplicates do not matter; any exception counts as a
			// mismatch.
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Gson fills these fields from the JSON keys of the same names; nversion is compared with
	 * versionCode, vcdescription is shown in the prompt, forceflag "1" forces the update,
	 * vcapkdownpath is the download source, and vcappname starts the saved file name.
	 */
	class AppUpdateinfo implements Serializable{

		private int nid;
		private int nversion;
		private String vcdescription;
		private String vcappname;
		private String vcapkdownpath;
		private String forceflag;

		public AppUpdateinfo(){}

		public AppUpdateinfo(int nid,int nversion,String vcdescription,String vcappname,String vcapkdownpath,String forceflag){
			this.nid=nid;
			this.nversion=nversion;
			this.vcdescription=vcdescription;
			this.vcappname=vcappname;
			this.vcapkdownpath=vcapkdownpath;
			this.forceflag=forceflag;
		}

		public int getNid() {
			return nid;
		}

		public void setNid(int nid) {
			this.nid = nid;
		}

		public int getNversion() {
			return nversion;
		}

		public void setNversion(int nversion) {
			this.nversion = nversion;
		}


		public String getVcdescription() {
			return vcdescription;
		}

		public void setVcdescription(String vcdescription) {
			this.vcdescription = vcdescription;
		}

		public String getVcappname() {
			return vcappname;
		}

		public void setVcappname(String vcappname) {
			this.vcappname = vcappname;
		}

		public String getVcapkdownpath() {
			return vcapkdownpath;
		}

		public void setVcapkdownpath(String vcapkdownpath) {
			this.vcapkdownpath = vcapkdownpath;
		}

		public String getForceflag() {
			return forceflag;
		}

		public void setForceflag(String forceflag) {
			this.forceflag = forceflag;
		}




	}



}
