/*
 * Drives the in-app browser from start to finish. A link inside an answer bubble's WebView starts
 * an activity carrying the url, and the bubble's detail area starts TheWebView on the help page.
 * The test then works the address bar, clear icon, back, forward, refresh, link routing and close
 * button. Robolectric's WebView loads nothing, so the test pushes history entries itself and fires
 * the chrome client's progress callback to mark a page as finished.
 */
package com.tellelix.voice.ui.main;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.tellelix.voice.Host;
import com.tellelix.voice.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: the in-app browser, opened from a link bubble. */
@RunWith(RobolectricTestRunner.class)
public class TheWebViewTest {
	/**
	 * Address of the page behind the help answer; it must show both in the bar and as the
	 * browser's first loaded url.
	 */
	static final String HELP = "http://service.portal.example/pages/help.html";

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	@Test
	public void browserFromLinkBubbleGoesBackForwardRefreshesClearsAndCloses() throws Exception {
		MainActivity main = (MainActivity) Host.launch();
		View bubble = AnswersTest.ask(main, "帮助");
		WebView inBubble = bubble.findViewById(R.id.wv_bubble_content);
		// a link tapped inside the bubble's page opens the browser on it
		shadowOf(inBubble).getWebViewClient().shouldOverrideUrlLoading(inBubble, "http://service.portal.example/pages/tv.html");
		// getNextStartedActivity removes the intent it returns, so this call consumes the intent
		// from the tapped link, and the next call gets the one from the detail tap.
		assertEquals("http://service.portal.example/pages/tv.html", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
		bubble.findViewById(R.id.seedetail_lay).performClick();
		// Starts the browser from the second recorded intent, the one the detail tap sent, so it
		// opens on HELP and not on the tapped link.
		TheWebView browser = (TheWebView) Host.start(shadowOf(main).getNextStartedActivity());

		EditText bar = browser.findViewById(R.id.et_url);
		WebView web = browser.findViewById(R.id.wv_webkit);
		ShadowWebView page = shadowOf(web);
		assertEquals(HELP, bar.getText().toString());
		assertEquals(HELP, page.getLastLoadedUrl());
		// the page arrives (Robolectric's WebView keeps a history only of pages said to have loaded)
		page.pushEntryToHistory(HELP);

		browser.findViewById(R.id.iv_clear).performClick();
		// Clearing empties the bar and hides the clear icon; typing text brings the icon back, so
		// its visibility follows whether the bar holds text.
		assertEquals("", bar.getText().toString());
		assertEquals(View.GONE, browser.findViewById(R.id.iv_clear).getVisibility());
		bar.setText("service.portal.example/pages/news.html");
		assertEquals(View.VISIBLE, browser.findViewById(R.id.iv_clear).getVisibility());
		browser.findViewById(R.id.btn_search).performClick();
		assertEquals("http://service.portal.example/pages/news.html", page.getLastLoadedUrl());
		// Without this second entry the back button would have no earlier page to return to.
		page.pushEntryToHistory(page.getLastLoadedUrl());

		browser.findViewById(R.id.iv_back).performClick();
		assertEquals(HELP, web.getUrl());
		// a finished page shows its address in the bar
		page.getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(HELP, bar.getText().toString());
		browser.findViewById(R.id.iv_next).performClick();
		assertEquals("http://service.portal.example/pages/news.html", web.getUrl());
		// The count is taken first so that the check measures only the reload caused by the
		// refresh tap.
		int reloads = page.getReloadInvocations();
		browser.findViewById(R.id.iv_refresh).performClick();
		assertEquals(reloads + 1, page.getReloadInvocations());

		// links inside the browser stay in it; other schemes go to the phone
		page.getWebViewClient().shouldOverrideUrlLoading(web, "http://service.portal.example/pages/tv.html");
		assertEquals("http://service.portal.example/pages/tv.html", page.getLastLoadedUrl());
		// A tel: link is not loaded in the WebView. It is passed to the system as an ACTION_VIEW
		// intent with the same data string.
		page.getWebViewClient().shouldOverrideUrlLoading(web, "tel:10086");
		Intent dial = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, dial.getAction());
		assertEquals("tel:10086", dial.getDataString());

		// The close button finishes the browser activity.
		browser.findViewById(R.id.iv_retait).performClick();
		assertTrue(browser.isFinishing());
	}
}
