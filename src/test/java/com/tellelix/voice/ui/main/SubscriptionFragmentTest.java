/*
 * Checks the home screen that MainActivity shows after Host.setUp seeds a welcome text. It reads
 * each category row of the home list, the three item titles of the first row, and the clickable
 * question inside the welcome line. Tapping that question must broadcast it as a request, so the
 * app handles it as if it had been spoken.
 */
package com.tellelix.voice.ui.main;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tellelix.voice.Host;
import com.tellelix.voice.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionFragmentTest {
	@Before
	public void setUp() throws Exception {
		// The '|' marks split the welcome text into three segments, and the test expects the only
		// clickable span to cover exactly the middle one, so moving the marks changes which words
		// become the link.
		Host.setUp().setWelcomeText("你好，试试问我|北京天气|-每天都有新发现");
	}

	@Test
	public void homeShowsCategoriesWithItemsAndWelcomeLinkAsksItsQuestion() throws Exception {
		MainActivity main = (MainActivity) Host.launch();
		ListView list = main.findViewById(R.id.home_listView);
		// The ListView hands back a HeaderViewListAdapter, and unwrapping it gives positions that
		// start at the first category with no header offset, so index 0 is the first category row.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < rows.getCount(); i++) {
			// A null convertView makes the adapter build a new view for every position, so each
			// row's texts come from its own binding and not from a recycled row.
			View row = rows.getView(i, null, list);
			titles.add(text(row, R.id.top_type));
			if (i == 0) {
				assertEquals(Arrays.asList("电影 4001", "电影 4002", "电影 4003"), Arrays.asList(text(row, R.id.main_listView_title_1),
						text(row, R.id.main_listView_title_2), text(row, R.id.main_listView_title_3)));
			}
		}
		// the two rows that the home screen filters out are left out
		assertEquals(Arrays.asList("电影", "电视剧", "视频", "听书", "动漫", "微电影", "新闻", "公开课", "院线"), titles);

		TextView welcome = main.findViewById(R.id.home_tv);
		Spanned text = (Spanned) welcome.getText();
		// Takes the first span, since the welcome text is expected to hold exactly one link.
		ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
		assertEquals("北京天气", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
		link.onClick(welcome);
		// Robolectric keeps every broadcast in send order, so the last entry is the one that the
		// click sent.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent ask = sent.get(sent.size() - 1);
		assertEquals("voice_dealTalk", ask.getAction());
		assertEquals("北京天气", ask.getStringExtra("text"));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
