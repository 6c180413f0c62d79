/*
 * Sends two home-list requests that StubServer faults on and records each message the handler
 * gets. A fault answered with status 200 gives what 2, and a 503 gives what 3 with obj text naming
 * the code.
 */
package com.tellelix.voice.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tellelix.voice.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JsonToDataUtilsTest {
	private static final String HOME = "http://v4.app.example/dohome_hot2_80000_0.htm";
	private StubServer server;
	private final JsonToDataUtils utils = new JsonToDataUtils(RuntimeEnvironment.getApplication());
	private final List<Message> got = new ArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Message objects are recycled once handleMessage returns, so a copy is kept instead
			// of msg.
			Message copy = new Message();
			copy.copyFrom(msg);
			got.add(copy);
		}
	};

	@Before
	public void setUp() throws Exception {
		server = Host.setUp();
	}

	@Test
	public void homeRequestFailuresGiveTwoAndThreeWithTheMessage() throws Exception {
		server.setFault("dohome", 200);
		utils.getHomeJsonList(null, HOME, handler);
		// Idling between requests lets each reply be handled before the fault is changed.
		Host.idle();
		server.setFault("dohome", 503);
		utils.getHomeJsonList(null, HOME, handler);
		Host.idle();
		assertEquals(2, got.get(0).what);
		assertEquals(3, got.get(1).what);
		assertTrue(((String) got.get(1).obj).contains("503"));
	}
}
