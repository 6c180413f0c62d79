/*
 * Tests the ticket timeout check against StubServer. An expired ticket is sent by the check that
 * AuthService runs after launch and is then renewed, the stored VIP flag follows what the server
 * reports, and AuthUtils.getRankStatu turns login and member state into a status.
 * CheckTimeOutUtils.power is static and outlives each check, so it is reset to -1 before every
 * check and read afterwards. The service test polls it because that check finishes later than the
 * start call.
 */
package com.tellelix.voice.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tellelix.voice.Host;
import com.tellelix.voice.common.AuthService;
import com.tellelix.voice.common.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

import static com.tellelix.voice.ui.setting.SettingActivityTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckTimeOutUtilsTest {
	private static final String USER = "13800000000";
	private StubServer server;
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences sp = app.getSharedPreferences(Constants.SPNAME, 0);

	@Before
	public void setUp() throws Exception {
		server = Host.setUp();
		CheckTimeOutUtils.power = -1; // a new process
	}

	@Test
	public void authServiceRenewsATimedOutTicketAndStoresTheVipFlag() throws Exception {
		// A lifetime of -60000 makes every ticket the server issues already expired, so the next
		// check finds it timed out.
		server.setTicketLifetime(-60000);
		logIn();
		server.setVip(USER, true);
		String ticket = sp.getString(Constants.SPKEY_TICKET, null);
		shadowOf(app).clearStartedServices();
		Host.launch();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(AuthService.class.getName(), start.getComponent().getClassName());
		// Robolectric records started services without running them, so the test creates
		// AuthService from the captured intent and delivers the start itself.
		Robolectric.buildService(AuthService.class, start).create().startCommand(0, 1);
		// Waits up to 1000 × 10 ms, about 10 s, for the check to set power.
		for (int i = 0; i < 1000 && CheckTimeOutUtils.power == -1; i++) {
			Thread.sleep(10);
		}
		assertEquals(AuthUtils.HAVEPOWER, CheckTimeOutUtils.power);
		assertEquals("1", sp.getString(Constants.SPKEY_VCMEMBERINFO, null));
		assertEquals(ticket, lastCheck().params.get("ticket"));

		// the renewed ticket is stored, so the next check sends it and is accepted
		String renewed = sp.getString(Constants.SPKEY_TICKET, null);
		CheckTimeOutUtils.power = -1;
		new CheckTimeOutUtils(app).run();
		assertEquals(renewed, lastCheck().params.get("ticket"));
		assertEquals(AuthUtils.HAVEPOWER, CheckTimeOutUtils.power);
	}

	@Test
	public void timedOutVipWhomTheServerCountsOrdinaryIsStoredSoAndNeedsVip() throws Exception {
		server.setTicketLifetime(-60000);
		server.setVip(USER, true);
		logIn();
		assertEquals("1", sp.getString(Constants.SPKEY_VCMEMBERINFO, null));
		// The server now counts the user as ordinary, though the stored flag still says "1".
		server.setVip(USER, false);
		new CheckTimeOutUtils(app).run();
		assertEquals(AuthUtils.NEEDUPVIP, CheckTimeOutUtils.power);
		assertEquals("0", sp.getString(Constants.SPKEY_VCMEMBERINFO, null));
	}

	@Test
	public void rankStatusIsReloginWhenLoggedOutElseByRank() throws Exception {
		Activity a = Host.launch();
		assertEquals(AuthUtils.NEEDRELOGIN, rank(a));
		a = logIn();
		assertEquals(AuthUtils.HAVEPOWER, rank(a));
		UserUtils.updateUserMemberInfo(sp, "1");
		assertEquals(0, rank(a));
	}

	/** The last timeout check the server got (the home list's images may arrive after it). */
	private StubServer.Request lastCheck() {
		// reduce keeps the last match, and get throws when no check was sent.
		return server.requests().stream().filter(r -> r.path.equals("/sso/dosso!timeoutCheck.htm")).reduce((a, b) -> b).get();
	}

	private int rank(Activity a) {
		CheckTimeOutUtils.power = -1;
		return AuthUtils.getRankStatu(a, UserUtils.checkUserAuth(sp), 0, "");
	}
}
