package com.tellelix.voice.utils;

import com.tellelix.voice.common.model.Param;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MeURLUtilsTest {
	private static final String DORES = "http://v4.app.portal.example/dores_";

	@Test
	public void resourceUrlTakesTheFirstKeySetAndDefaultsItsPaging() {
		Param all = new Param();
		all.setId("7");
		all.setTypeid("8");
		all.setResid("9");
		all.setCount("2");
		all.setPageSize("5");
		assertEquals(DORES + "310_7_2_5.htm", MeURLUtils.getUrlPathByUrlNum(310, all));
		Param typeid = new Param();
		typeid.setTypeid("8");
		typeid.setResid("9");
		assertEquals(DORES + "613_8_0_20.htm", MeURLUtils.getUrlPathByUrlNum(613, typeid));
		Param resid = new Param();
		resid.setResid("9");
		resid.setCount("1");
		assertEquals(DORES + "706_9_1_20.htm", MeURLUtils.getUrlPathByUrlNum(706, resid));
		assertEquals(DORES + "612_0_0_20.htm", MeURLUtils.getUrlPathByUrlNum(612, new Param()));
		assertEquals(DORES + "4005_0_0_20.htm", MeURLUtils.getUrlPathByUrlNum(4005, null));
	}

	@Test
	public void playUrlJoinsItsParametersWithWhatTheUrlAlreadyHas() {
		String suffix = BaseUtil.getUrlSuffix(RuntimeEnvironment.getApplication());
		assertEquals("http://h/p.htm?x=1&typeid=600&type=adv&pos=0&resid=60021&" + suffix,
				MeURLUtils.doKuLiuPlayUrl(RuntimeEnvironment.getApplication(), "600", "adv", "0", "60021", "http://h/p.htm?x=1"));
	}

	@Test
	public void imageUrlAndPlayTime() {
		assertEquals("http://x.example/a.png", BaseUtil.getImgUrl("http://x.example/a.png", "book"));
		assertEquals("http://v4.img.portal.example/image/radio/res/a.png", BaseUtil.getImgUrl("a.png", "radio"));
		assertEquals("00:00", BaseUtil.formatSecondTime(999));
		assertEquals("01:01", BaseUtil.formatSecondTime(61000));
		assertEquals("75:00", BaseUtil.formatSecondTime(4500000));
	}
}
