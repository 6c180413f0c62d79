package com.tellelix.voice.utils;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.tellelix.voice.common.Constants;
import com.tellelix.voice.common.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class UserUtilsTest {
	@Test
	public void checkPassWordWantsSixToTwentyFiveCharacters() {
		assertEquals("密码不得为空!", UserUtils.checkPassWord(""));
		assertEquals("密码至少6位!", UserUtils.checkPassWord("12345"));
		assertEquals("SUCCESS", UserUtils.checkPassWord("123456"));
		assertEquals("SUCCESS", UserUtils.checkPassWord("1234567890123456789012345"));
		assertEquals("密码过长，请重新输入", UserUtils.checkPassWord("12345678901234567890123456"));
	}

	@Test
	public void doUserInfoStoresWhatCheckUserAuthReadsBackAndRemovesIt() {
		SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences(Constants.SPNAME, 0);
		assertNull(UserUtils.checkUserAuth(sp));
		UserInfo u = new Gson().fromJson("{\"vcret\":\"1\",\"vcid\":\"1001\",\"ticket\":\"t1\",\"vcmemberinfo\":\"1\","
				+ "\"timeout\":\"2030-01-02 03:04:05\",\"area\":\"北京\",\"operator\":\"移动\",\"userName\":\"13800000000\","
				+ "\"imgPath\":\"1001_1.jpg\",\"nickname\":\"小明\",\"vcdid\":\"D1001\"}", UserInfo.class);
		u.setUsername("typed");
		u.setPassword("123456");
		u.setPreLoginTime("2025-06-01 08:30:00");
		UserUtils.doUserInfo(sp, u, 1);
		assertEquals("typed", Constants.USERPHONENUMBER);
		assertEquals("D1001", Constants.PHONEDID);

		UserInfo back = UserUtils.checkUserAuth(sp);
		assertEquals("13800000000", back.getUsername());
		assertEquals("t1", back.getTicket());
		assertEquals("2030-01-02 03:04:05", back.getTimeout());
		assertEquals("2025-06-01 08:30:00", back.getPreLoginTime());
		assertEquals("http://tt.portal.example/sso/icons/1001_1.jpg", back.getImgPath());
		assertEquals("小明", back.getNickname());
		assertEquals(1, back.getUserRank());
		UserUtils.updateUserMemberInfo(sp, "0");
		assertEquals(0, UserUtils.checkUserAuth(sp).getUserRank());

		UserUtils.doUserInfo(sp, null, 2);
		assertNull(UserUtils.checkUserAuth(sp));
		assertEquals("0", Constants.USERPHONENUMBER);
		assertEquals("", Constants.PHONEDID);
	}
}
