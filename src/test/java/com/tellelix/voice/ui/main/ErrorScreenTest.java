/*
 * Checks the error screen MainActivity shows when a request fails and what its buttons do.
 * Failures are produced by telling the server Host.setUp returns to answer one endpoint with a
 * fault (setFault with a path and a status), or by routing HTTP into a socket that never accepts
 * the connection. Each test launches the activity itself, so homeThatFailsToLoadIsReloadedByRetry
 * can set its fault before the splash runs. Afterwards the server's recorded requests show what
 * was asked again.
 */
package com.tellelix.voice.ui.main;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.tellelix.voice.Host;
import com.tellelix.voice.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.stream.Collectors;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ErrorScreenTest {
	/**
	 * Shared by every step of one test: faults set on it stay until clearFaults, and it records
	 * every request.
	 */
	private StubServer server;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = Host.setUp();
	}

	@Test
	public void connectionFailureOffersTheSystemSettings() throws Exception {
		main = (MainActivity) Host.launch();
		// A 503 on the first endpoint gives the no-network title. Only the settings button is
		// offered, with no refresh.
		server.setFault("reqspeechBef", 503);
		AnswersTest.ask(main, "你好");
		assertEquals(main.getString(R.string.failed_link_to_net), text(R.id.error_title_textview));
		assertEquals(View.GONE, main.loading_view.getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.refresh_button).getVisibility());
		main.findViewById(R.id.check_internet_button).performClick();
		assertEquals("android.settings.SETTINGS", shadowOf(main).getNextStartedActivity().getAction());
	}

	@Test
	public void serverErrorRetryAsksTheQuestionAgain() throws Exception {
		main = (MainActivity) Host.launch();
		// A fault with status 200 gives the server-error title and hides the network-settings
		// button.
		server.setFault("reqspeechBef", 200);
		AnswersTest.ask(main, "你好");
		assertEquals(main.getString(R.string.server_error), text(R.id.error_title_textview));
		assertEquals(View.GONE, main.findViewById(R.id.check_internet_button).getVisibility());
		// Faults are cleared before retrying; otherwise the retry would fail again.
		server.clearFaults();
		main.findViewById(R.id.refresh_button).performClick();
		Host.idle();
		assertTrue(text(R.id.content_textview).endsWith("，有什么可以帮你？"));
		// Two questions in total shows that refresh sent the same question a second time.
		assertEquals(2, questions().size());
	}

	@Test
	public void failureOfTheSecondRequestShowsTheErrorScreen() throws Exception {
		main = (MainActivity) Host.launch();
		// Only the second-stage endpoint fails, and it still ends on the error screen.
		server.setFault("toolspeech", 200);
		AnswersTest.ask(main, "现在几点");
		assertEquals(main.getString(R.string.server_error), text(R.id.error_title_textview));
	}

	@Test
	public void timeoutOffersRetry() throws Exception {
		main = (MainActivity) Host.launch();
		// a proxy whose queue is full: the connection is never accepted within the client's 10 s
		try (ServerSocket stalled = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
				Socket a = new Socket(); Socket b = new Socket()) {
			// With a backlog of one, these two connections fill the queue, so the app's connection
			// is never accepted.
			a.connect(stalled.getLocalSocketAddress());
			b.connect(stalled.getLocalSocketAddress());
			// Points the HTTP proxy port at the stalled socket, so the app's request hangs until
			// it times out.
			System.setProperty("http.proxyPort", String.valueOf(stalled.getLocalPort()));
			main.search_edit.setText("你好");
			main.findViewById(R.id.search_import_img).performClick();
			// the failure's callback waits for the main looper
			for (int i = 0; i < 150 && HttpUtils.inFlight() > 0; i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
			}
			Host.idle();
		}
		assertEquals(main.getString(R.string.time_out_link_to_net), text(R.id.error_title_textview));
		// A timeout, unlike a refused connection, offers the refresh button.
		assertEquals(View.VISIBLE, main.findViewById(R.id.refresh_button).getVisibility());
	}

	@Test
	public void homeThatFailsToLoadIsReloadedByRetry() throws Exception {
		server.setFault("reqspeechBef", 200); // the welcome text fails on the splash and on the main screen
		main = (MainActivity) Host.launch();
		assertEquals(main.getString(R.string.server_error), text(R.id.error_title_textview));
		server.clearFaults();
		main.findViewById(R.id.refresh_button).performClick();
		Host.idle();
		// After a successful retry, the home text and list appear in place of the error screen.
		assertTrue(main.findViewById(R.id.home_tv).isShown());
		assertTrue(main.findViewById(R.id.home_listView).isShown());
		// splash, main screen and retry each asked for the welcome text, the suffix joined by "&"
		assertEquals(3, server.requests().stream().filter(r -> r.path.endsWith("reqspeechBef") && r.rawQuery.indexOf('?') < 0).count());
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private List<String> questions() {
		// Excludes the welcome request by its reqstr, so only typed or spoken questions are
		// counted.
		return server.requests().stream().filter(r -> r.path.endsWith("reqspeechBef") && !r.params.get("reqstr").contains("welcome"))
				.map(r -> r.params.get("reqstr")).collect(Collectors.toList());
	}
}
