/*
 * Shared constants plus mutable static fields read across the app; YuyApplication.onCreate fills
 * PHONEDID, APPKEY and APPSTORE, and it uses ERRORLOGPATH and IMAGECACHEPATH2.
 */
package com.tellelix.voice.common;

import android.os.Environment;

import org.apache.http.cookie.Cookie;

/**
 * 静态常量类
 * 
 */
public class Constants {

	/**
	 * Overwritten in YuyApplication.onCreate with the device id, which may be null.
	 */
	public static String PHONEDID = "";

	public static float radius = 0;
	public static String city = "";
	public static String address = "";
	public static double lat = 0.0;
	public static double lng = 0.0;
	/**
	 * Null until YuyApplication.onCreate copies them from string resources.
	 */
	public static String APPKEY;
	public static String APPSTORE;

	public static String USERPHONENUMBER = "0";
	public static Cookie COOKIE = null;

	/* 请求成功 */
	public static final int GETDATASUCCESS = 1;
	/* 请求失败 */
	public static final int FaildData = 2;
	/* 链接错误 */
	public static final int ConnectFaild = 3;

	/**
	 * Codes 1 to 8 are all distinct, so a new code needs an unused value.
	 */
	public static final int HomeGetList = 4;

	public static final int SERVERBACKMESSAGE = 5;

	public static final int EDITCHECKERROR = 6;

	public static final int ReQuestSuccess = 7;

	public static final int GetResultSuccess = 8;

	/* 网络数据请求失败次数 */
	public static final int NETWORKERRORNUM = 0;

	/**
	 * Type codes are not consecutive and start at -1, so they cannot index an array directly.
	 */
	public static final int TYPEHOME = -1; // 首页数据请求
	public static final int TYPEMUSIC = 2; // 音乐请求
	public static final int TYPEANIME = 8; // 动漫请求
	public static final int TYPEMOVIE = 4; // 电影请求
	public static final int TYPETVPLAY = 5; // 电视剧请求
	public static final int TYPELISTENBOOK = 7; // 听书请求
	public static final int TYPEVIDEO = 6; // 视频请求
	public static final int TYPEMMOVIE = 19; // 相亲预告片请求
	public static final int TYPERADIO = 20; // 广播电台请求
	public static final int TYPENEWS = 21; // 新闻
	public static final int TYPELESSON = 23; // 公开课
	public static final int TYPECINEMAS = 25; // 影院

	public static final String[] values = { "我要看电影", "最近有什么好看的电视剧",
			"推荐几部动漫看吧" };

	public static final String SPNAME = "voice_sp_info";

	/**
	 * These keys are not final, and a key string may differ from its field name:
	 * SPKEY_PRELOGINTIME_OTHER holds SPKEY_PRELOGINTIME_YEAR_OTHER.
	 */
	public static String SPKEY_AREA = "SPKEY_AREA";
	public static String SPKEY_OPERATOR = "SPKEY_OPERATOR";
	public static String SPKEY_USERNAME = "SPKEY_USERNAME";
	public static String SPKEY_PASSWORD = "SPKEY_PASSWORD";
	public static String SPKEY_TICKET = "SPKEY_TICKET";
	public static String SPKEY_VCID = "SPKEY_VCID";
	public static String SPKEY_VCMEMBERINFO = "SPKEY_VCMEMBERINFO";
	public static String SPKEY_TIMEOUT = "SPKEY_TIMEOUT";
	public static String SPKEY_PRELOGINTIME_YEAR = "SPKEY_PRELOGINTIME_YEAR";
	public static String SPKEY_PRELOGINTIME_OTHER = "SPKEY_PRELOGINTIME_YEAR_OTHER";
	public static String SPKEY_IMAGEPATH = "SPKEY_IMAGEPATH";
	public static String SPKEY_NICKNAME = "SPKEY_NICKNAME";

	/**
	 * Relative path, turned into a cache directory by YuyApplication.initImageLoader.
	 */
	public static final String IMAGECACHEPATH2 = "voice/tellelix/imagecache2";

	/**
	 * Kept as a string, unlike the int PAGESIZE of 20 below.
	 */
	public static final String MMAPAGESIZE = "15";

	// 手机外部存储
	public static final String IMAGECACHEPATH = Environment
			.getExternalStorageDirectory().getPath()
			+ "/voice/tellelix/imagecache";
	/**
	 * These paths are built once, when Constants first loads, from the external storage root at
	 * that moment. Only UPDATEAPKDOWNLOADPATH ends with a slash, so a name appended to either of
	 * the other two needs its own separator.
	 */
	public static final String UPDATEAPKDOWNLOADPATH = Environment
			.getExternalStorageDirectory().getPath()
			+ "/voice/tellelix/update/";

	public static final String ERRORLOGPATH = Environment
			.getExternalStorageDirectory().getPath()
			+ "/voice/tellelix/errorlog";

	public static final int PAGESIZE = 20;

}
