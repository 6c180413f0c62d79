package com.tellelix.voice.view.xlistview;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.tellelix.voice.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {
	private XListView list;
	private ListAdapter rows;
	private int loads;

	@Before
	public void setUp() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		list = new XListView(activity, null);
		list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
		rows = list.getAdapter();
		list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				loads++;
			}
		});
	}

	@Test
	public void oneHeaderAndTheFooterAreNotSelectableSoRowsSitOneBelowTheirData() {
		assertEquals(2 + 2, rows.getCount());
		assertFalse(rows.isEnabled(0));
		assertFalse(rows.isEnabled(3));
		assertTrue(rows.isEnabled(1));
		assertEquals("a", rows.getItem(1));
		assertEquals("b", rows.getItem(2));
	}

	@Test
	public void footerLoadsOnePageAtATimeUntilThereIsNoMore() {
		View footer = rows.getView(3, null, list);
		View content = footer.findViewById(R.id.xlistview_footer_content);
		TextView hint = footer.findViewById(R.id.xlistview_footer_hint_textview);
		assertEquals(View.GONE, content.getVisibility());
		content.performClick();
		assertEquals(0, loads);

		list.setPullLoadEnable(true);
		assertEquals(View.VISIBLE, content.getVisibility());
		assertEquals("查看更多", hint.getText().toString());
		content.performClick();
		content.performClick();
		assertEquals(1, loads);
		assertEquals(View.VISIBLE, footer.findViewById(R.id.xlistview_footer_progressbar).getVisibility());
		// the screens turn load-more on again once the page has come
		list.setPullLoadEnable(true);
		content.performClick();
		assertEquals(2, loads);

		list.setNodataState();
		assertEquals("没有更多数据了", hint.getText().toString());
		content.performClick();
		assertEquals(2, loads);
	}
}
