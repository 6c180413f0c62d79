/*
 * Holds stateless helpers used across the app: debug logging, string tests, pieces of request
 * URLs, pixel sizes for layouts, contact lookups, dates, weather icons, SMS sending, time
 * formatting and distance between coordinates. Each static method stands alone. It uses only its
 * arguments, the Context it is given and a few static values from Constants, URLUtils and
 * YuyApplication.
 */
package com.tellelix.voice.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.SmsManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.tellelix.voice.R;
import com.tellelix.voice.common.Constants;
import com.tellelix.voice.common.YuyApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 公共工具方法
 */
public class BaseUtil {

	/**
	 * 宽高（像素）
	 */
	public static class Rect {
		/**
		 * Both sizes are pixels, and the calculate methods below fill them in once.
		 */
		private int width;
		private int height;

		public Rect(int width, int height) {
			this.width = width;
			this.height = height;
		}
		public int getWidth() {
			return width;
		}
		public int getHeight() {
			return height;
		}
	}

	/**
	 * 调试模式下打印日志
	 */
	public static void doURLLog(String tag, String msg) {
		if (YuyApplication.debugMode) {
			// String.valueOf turns a null tag or message into the text "null", so the call always
			// passes real strings to Log.
			Log.d(String.valueOf(tag), String.valueOf(msg));
		}
	}

	public static boolean notNullOrEmpty(String s) {
		return s != null && !s.isEmpty();
	}

	/**
	 * text 是否包含 words 中任一非空词
	 */
	public static boolean isHave(String[] words, String text) {
		if (words == null || text == null) {
			return false;
		}
		for (String word : words) {
			// Null and empty words are skipped, because contains with an empty string is always
			// true and would match every text.
			if (word != null && !word.isEmpty() && text.contains(word)) {
				return true;
			}
		}
		return false;
	}

	public static void showTip(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 讯飞错误描述转为提示语
	 */
	public static String getErrorStr(String desc) {
		if (desc == null) {
			return "";
		}
		if (desc.contains("没有检测到语音")) {
			return "没有听到您说话，请再说一遍";
		}
		// Everything from the first error-code marker onward is cut off, so "X(错误码:…)" becomes
		// "X". Text without the marker comes back unchanged.
		int i = desc.indexOf("(错误码:");
		return i >= 0 ? desc.substring(0, i) : desc;
	}

	/**
	 * 请求地址公共参数（不含开头的 ? 或 &）
	 */
	public static String getUrlSuffix(Context context) {
		String version = "";
		try {
			// If the package lookup fails, version stays empty and the suffix still ends with
			// "version=".
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The Constants values are read at call time, so the suffix carries whatever app key,
		// device id and phone number they hold at that moment.
		return "appkey=" + Constants.APPKEY + "&appstore=" + Constants.APPSTORE + "&did=" + Constants.PHONEDID
				+ "&phone=" + Constants.USERPHONENUMBER + "&version=" + version;
	}

	public static String getPagesUrl(String kind) {
		return URLUtils.SERVERPATH + "pages/" + kind + ".html";
	}

	public static String getImgUrl(String name, String kind) {
		// A name that already starts with http is treated as a full address and returned
		// unchanged. Anything else, null included, is appended to the image host path under kind.
		if (name != null && name.startsWith("http")) {
			return name;
		}
		return "http://v4.img.portal.example/image/" + kind + "/res/" + name;
	}

	/**
	 * 秒数转为 "1小时5分钟"、"25分钟"
	 */
	public static String getTime(int seconds) {
		// Integer division drops leftover seconds. For example, 3900 gives 1小时5分钟 and 59 gives
		// 0分钟. The hours part appears only when there is at least one full hour.
		int hours = seconds / 3600;
		int minutes = seconds % 3600 / 60;
		return hours > 0 ? hours + "小时" + minutes + "分钟" : minutes + "分钟";
	}

	/**
	 * 宽为屏幕宽度乘以比例，高按图片原比例
	 */
	public static Rect calculateLeftRect(Context context, int drawableRes, float widthRatio) {
		int width = (int) (context.getResources().getDisplayMetrics().widthPixels * widthRatio);
		Drawable drawable = context.getResources().getDrawable(drawableRes);
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		// The height keeps the drawable's aspect ratio. On a 1080 px screen with ratio 0.5 the
		// width is 540; a 200 by 100 drawable then gives a height of 540*100/200 = 270. A drawable
		// with no intrinsic size gives a square.
		return new Rect(width, w > 0 && h > 0 ? width * h / w : width);
	}

	/**
	 * 宽为屏幕宽度减去左边宽度和间距（像素）
	 */
	public static Rect calculateRightRectByLeftRect(Context context, Rect left, int margin, int height) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The width is what is left of the screen after the left rect and the margin, for example
		// 1080 - 540 - 20 = 520. The height is passed through unchanged.
		return new Rect(dm.widthPixels - left.getWidth() - margin, height);
	}

	public static float dip2px(Context context, float dp) {
		// Nothing is rounded: 10 dp at density 3 returns 30.0.
		return dp * context.getResources().getDisplayMetrics().density;
	}

	/**
	 * 按联系人姓名查号码，找不到返回 ""
	 */
	public static String getContactPhoneBookFromName(Context context, String name) {
		String number = "";
		try {
			Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI, new String[] { Phone.NUMBER },
					Phone.DISPLAY_NAME + "=?", new String[] { name }, null);
			if (cursor.moveToFirst()) {
				number = cursor.getString(0);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return number;
	}

	/**
	 * 按号码查联系人姓名，找不到返回 ""
	 */
	public static String getContactNameFromPhoneBook(Context context, String number) {
		String name = "";
		try {
			// The number is URI-encoded so that characters such as + or spaces survive as one
			// segment of the lookup path.
			Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
			Cursor cursor = context.getContentResolver().query(uri, new String[] { PhoneLookup.DISPLAY_NAME }, null,
					null, null);
			if (cursor.moveToFirst()) {
				name = cursor.getString(0);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return name;
	}

	public static List<PackageInfo> getAllApps(Context context) {
		return context.getPackageManager().getInstalledPackages(0);
	}

	/**
	 * 今天之后第 dayOffset 天，如 "06月21日 星期六"
	 */
	public static String getWeek(int dayOffset) {
		Calendar calendar = Calendar.getInstance();
		// dayOffset 0 is today and 1 is tomorrow, and negative values go back in time. Adding to
		// DAY_OF_YEAR rolls over into the next month and year.
		calendar.add(Calendar.DAY_OF_YEAR, dayOffset);
		// Locale.CHINA makes the EEEE pattern print the Chinese weekday name.
		return new SimpleDateFormat("MM月dd日 EEEE", Locale.CHINA).format(calendar.getTime());
	}

	/**
	 * 天气描述对应的图标
	 */
	public static int getWeather(String desc) {
		if (desc == null) {
			return R.drawable.sun_98_98;
		}
		// Order matters, because the first matching keyword wins. A text that mentions both rain
		// and snow maps to snow. 大雨 and 暴雨 must be tested before the plain 雨 check, which would
		// otherwise catch them.
		if (desc.contains("雪")) {
			return R.drawable.snow_98_98;
		} else if (desc.contains("雷")) {
			return R.drawable.lightning_98_98;
		} else if (desc.contains("大雨") || desc.contains("暴雨")) {
			return R.drawable.heavyrain_98_98;
		} else if (desc.contains("阵雨")) {
			return R.drawable.shower_98_98;
		} else if (desc.contains("雨")) {
			return R.drawable.lightrain_98_98;
		} else if (desc.contains("阴")) {
			return R.drawable.overcast_98_98;
		} else if (desc.contains("云")) {
			return R.drawable.cloudy_98_98;
		}
		return R.drawable.sun_98_98;
	}

	public static void sendSMS(Context context, String number, String text) {
		SmsManager smsManager = SmsManager.getDefault();
		// divideMessage splits long text into parts that each fit one SMS. Each part is sent on
		// its own and no sent or delivered intents are passed, so the outcome is never reported
		// back.
		for (String part : smsManager.divideMessage(text)) {
			smsManager.sendTextMessage(number, null, part, null, null);
		}
	}

	/**
	 * 毫秒转为 "mm:ss"
	 */
	public static String formatSecondTime(long ms) {
		long seconds = ms / 1000;
		// Minutes are not carried into hours: 3725000 ms is 3725 s and prints as 62:05.
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	/**
	 * 是否安装了该应用
	 */
	public static boolean isAppInstalled(Context context, String pkg) {
		try {
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 两点间球面距离（公里，一位小数）
	 */
	public static String getDistatce(double latA, double latB, double lngA, double lngB) {
		double dLat = Math.toRadians(latB - latA);
		double dLng = Math.toRadians(lngB - lngA);
		// This is the haversine formula on a sphere with a radius of 6371 km. The arguments are
		// both latitudes first, then both longitudes, not one point after the other. Two points
		// one degree of latitude apart on the same meridian give 111.2.
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(latA))
				* Math.cos(Math.toRadians(latB)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return String.format(Locale.US, "%.1f", 6371 * 2 * Math.asin(Math.sqrt(a)));
	}
}
