/*
 * Persists the logged-in user's profile in SharedPreferences through SPUtils and rebuilds it on
 * later launches. doUserInfo writes each non-empty field as a "key&&value" string under a
 * Constants key, or removes all those keys. checkUserAuth reads the same keys back into a
 * UserInfo. The update methods rewrite one key at a time. Saving and clearing also set the
 * process-wide Constants.USERPHONENUMBER and Constants.PHONEDID, so other code sees the current
 * account without reading preferences.
 */
package com.tellelix.voice.utils;

import android.content.SharedPreferences;

import com.tellelix.voice.common.Constants;
import com.tellelix.voice.common.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserUtils {

	/**
	 * Stored vcmemberinfo codes that checkUserAuth maps to the int ranks VIPUSER_NUM and
	 * GENERALUSER_STRNUM.
	 */
	private static final String GENERALUSER_STR = "0";
	private static final String VIPUSER_STR = "1";
	public static final int GENERALUSER_STRNUM = 0;
	public static final int VIPUSER_NUM = 1;
	/**
	 * 验证密码
	 */
	public static String checkPassWord(String passWord) {
		// passWord must be non-null, because equals is called on it. Lengths 6 to 25 inclusive
		// keep "SUCCESS". For example, "abc" (length 3) gets the too-short message, and an empty
		// string gets the empty-password message.
		String backStr = "SUCCESS";
		if(!passWord.equals("")){
			if(passWord.length() < 6){
				backStr = "密码至少6位!";
			}
			if(passWord.length() > 25){
				backStr = "密码过长，请重新输入";
			}
		}else{
			backStr = "密码不得为空!";
		}
		return backStr;
	}

	/**
	 * 
	 * 内存以及本地保存用户
	 * @param type
	 *            1为保存 2为删除
	 */
	public static void doUserInfo(SharedPreferences spfs, UserInfo userInfo, int type) {
		// Only 1 (save) and 2 (clear) act; any other type changes nothing.
		if (type == 1) {// 保存
			List<String> keyValueList = new ArrayList<String>();
			// Each field goes into the list only when it is non-null and non-empty.
			if (userInfo.getArea() != null && !userInfo.getArea().equals("")) {
				keyValueList.add(Constants.SPKEY_AREA + "&&" + userInfo.getArea());
			}
			if (userInfo.getOperator() != null && !userInfo.getOperator().equals("")) {
				keyValueList.add(Constants.SPKEY_OPERATOR + "&&" + userInfo.getOperator());
			}
			if (userInfo.getUsername() != null && !userInfo.getUsername().equals("")) {
				keyValueList.add(Constants.SPKEY_USERNAME + "&&" + userInfo.getUsername());
			}
			// Both getters write under SPKEY_USERNAME, so the list can hold that key twice.
			if (userInfo.getUserName() != null && !userInfo.getUserName().equals("")) {
				keyValueList.add(Constants.SPKEY_USERNAME + "&&" + userInfo.getUserName());
			}
			if (userInfo.getTicket() != null && !userInfo.getTicket().equals("")) {
				keyValueList.add(Constants.SPKEY_TICKET + "&&" + userInfo.getTicket());
			}
			if (userInfo.getVcid() != null && !userInfo.getVcid().equals("")) {
				keyValueList.add(Constants.SPKEY_VCID + "&&" + userInfo.getVcid());
			}

			if (userInfo.getVcmemberinfo() != null && !userInfo.getVcmemberinfo().equals("")) {
				keyValueList.add(Constants.SPKEY_VCMEMBERINFO + "&&" + userInfo.getVcmemberinfo());
			}
			if (userInfo.getTimeout() != null && !userInfo.getTimeout().equals("")) {
				keyValueList.add(Constants.SPKEY_TIMEOUT + "&&" + userInfo.getTimeout());
			}
			// preLoginTime is stored as two keys: the text before the first space and the text
			// after it. For example, "A B" is stored as "A" and "B", and checkUserAuth joins them
			// back as "A B".
			if (userInfo.getPreLoginTime() != null && !userInfo.getPreLoginTime().equals("")) {
				keyValueList.add(Constants.SPKEY_PRELOGINTIME_YEAR + "&&" + userInfo.getPreLoginTime().split(" ")[0]);
			}
			if (userInfo.getPreLoginTime() != null && !userInfo.getPreLoginTime().equals("")) {
				keyValueList.add(Constants.SPKEY_PRELOGINTIME_OTHER + "&&" + userInfo.getPreLoginTime().split(" ")[1]);
			}
			// The stored image path is URLUtils.ICONSPATH with the user's relative path appended.
			if (userInfo.getImgPath() != null && !userInfo.getImgPath().equals("")) {
				keyValueList.add(Constants.SPKEY_IMAGEPATH + "&&" + URLUtils.ICONSPATH + userInfo.getImgPath());
			}
			if (userInfo.getNickname() != null && !userInfo.getNickname().equals("")) {
				keyValueList.add(Constants.SPKEY_NICKNAME + "&&" + userInfo.getNickname());
			}
			SPUtils.setSharedPreferences(spfs, keyValueList);
			// 密码不保存在本地，并清除以前明文保存的密码
			SPUtils.removeSharedPreferences(spfs, Collections.singletonList(Constants.SPKEY_PASSWORD));
			// Updates the shared globals used as the current phone number and DID.
			Constants.USERPHONENUMBER = userInfo.getUsername();// 设置当前操作的电话号码
			Constants.PHONEDID = userInfo.getVcdid();// 设置当前操作的电话DID
		}
		// Clearing also lists SPKEY_PASSWORD, so a password stored in an older format is removed
		// as well.
		if (type == 2) {
			List<String> keysList = new ArrayList<String>();
			keysList.add(Constants.SPKEY_AREA);
			keysList.add(Constants.SPKEY_OPERATOR);
			keysList.add(Constants.SPKEY_USERNAME);
			keysList.add(Constants.SPKEY_PASSWORD);
			keysList.add(Constants.SPKEY_TICKET);
			keysList.add(Constants.SPKEY_VCID);
			keysList.add(Constants.SPKEY_VCMEMBERINFO);
			keysList.add(Constants.SPKEY_TIMEOUT);
			keysList.add(Constants.SPKEY_PRELOGINTIME_YEAR);
			keysList.add(Constants.SPKEY_PRELOGINTIME_OTHER);
			keysList.add(Constants.SPKEY_IMAGEPATH);
			keysList.add(Constants.SPKEY_NICKNAME);

			SPUtils.removeSharedPreferences(spfs, keysList);
			// "0" and "" are the defaults for the globals while no user is active.
			Constants.USERPHONENUMBER = "0";//设置操作的手机号码为默认
			Constants.PHONEDID = "";//同时将默认的DID置空
		}
	}

	/**
	 * 检测是否已经登陆过
	 */
	public static UserInfo checkUserAuth(SharedPreferences spfs) {
		UserInfo user = null;
		// A stored vcid is the marker of an earlier login. If it is absent, the method returns
		// null without reading any other key.
		String vcid = SPUtils.getSharedPreferences(spfs, Constants.SPKEY_VCID, "-1");
		if (!vcid.equals("-1")) {// 已经登陆过
			String username = SPUtils.getSharedPreferences(spfs, Constants.SPKEY_USERNAME, "-1");
			String password = SPUtils.getSharedPreferences(spfs, Constants.SPKEY_PASSWORD, "-1");
			String ticket = SPUtils.getSharedPreferences(spfs, Constants.SPKEY_TICKET, "-1");
			String vcmemberinfo = SPUtils.getSharedPreferences(spfs, Constants.SPKEY_VCMEMBERINFO, "-1");
			String timeout = SPUtils.getSharedPreferences(spfs, Constants.SPKEY_TIMEOUT, "-1");
			String prelogintime_year = SPUtils.getSharedPreferences(spfs, Constants.SPKEY_PRELOGINTIME_YEAR, "-1");
			String prelogintime_other = SPUtils.getSharedPreferences(spfs, Constants.SPKEY_PRELOGINTIME_OTHER, "-1");
			String imagePath = SPUtils.getSharedPreferences(spfs, Constants.SPKEY_IMAGEPATH, "-1");
			String nickName = SPUtils.getSharedPreferences(spfs, Constants.SPKEY_NICKNAME, "-1");
			// 新建实体类对象，如果之前保存过的话
			user = new UserInfo(username, password, ticket, vcid, vcmemberinfo, timeout, prelogintime_year + " " + prelogintime_other , imagePath, nickName);
			user.setImgPath(imagePath);
			user.setNickname(nickName);
			// The rank is set only for the codes "1" and "0"; any other value leaves UserInfo's
			// own rank untouched.
			if(vcmemberinfo.equals(VIPUSER_STR)){
				user.setUserRank(VIPUSER_NUM);
			}else if(vcmemberinfo.equals(GENERALUSER_STR)){
				user.setUserRank(GENERALUSER_STRNUM);
			}
		}
		return user;
	}
	
	/**
	 * 更改用户vip数据
	 */
	public static void updateUserMemberInfo(SharedPreferences spfs, String vcMemberInfo) {
		// Builds the same "key&&value" form that doUserInfo uses, passed as a single string.
		String keyValue = Constants.SPKEY_VCMEMBERINFO + "&&" + vcMemberInfo;
		SPUtils.setSharedPreferences(spfs, keyValue);
	}
	
	/**
	 * 更改用户timeout数据
	 */
	public static void updateUserTimeout(SharedPreferences spfs, String timeout) {
		String keyValue = Constants.SPKEY_TIMEOUT + "&&" + timeout;
		SPUtils.setSharedPreferences(spfs, keyValue);
	}
	
	/**
	 * 更改用户imagepath数据
	 */
	public static void updateUserImagePath(SharedPreferences spfs, String imagepath) {
		String keyValue = Constants.SPKEY_IMAGEPATH + "&&" + imagepath;
		SPUtils.setSharedPreferences(spfs, keyValue);
	}
	
	/**
	 * 更改用户nickname数据
	 */
	public static void updateUserNickName(SharedPreferences spfs, String nickName) {
		String keyValue = Constants.SPKEY_NICKNAME + "&&" + nickName;
		SPUtils.setSharedPreferences(spfs, keyValue);
	}
}
