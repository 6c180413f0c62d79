package com.tellelix.voice.utils;

import com.tellelix.voice.Host;
import com.tellelix.voice.common.model.History;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SQLiteManagerTest {
	@Test
	public void previousAnswersComeBackNewestFirstAndTheLeftOnesAreDropped() throws Exception {
		Host.setUp();
		SQLiteManager db = SQLiteManager.getInstance();
		for (String q : new String[] { "一", "二", "三" }) {
			answer(db, q);
		}
		assertEquals("二", db.getPreviousBeResponse().request);
		assertTrue(db.getAllHistories("三").isEmpty());
		answer(db, "四"); // a new answer after going back stacks on the one shown
		assertEquals(Arrays.asList("一", "二", "四"), db.querys);
		assertEquals("二", db.getPreviousBeResponse().request);
		assertEquals("一", db.getPreviousBeResponse().request);
		assertNull(db.getPreviousBeResponse());
		assertEquals(Arrays.asList("一"), db.querys);
	}

	private static void answer(SQLiteManager db, String question) throws InterruptedException {
		db.insertHistory(History.create(question, "{\"text\":\"" + question + "\"}"));
		Thread.sleep(2); // rows are keyed by the millisecond
	}
}
