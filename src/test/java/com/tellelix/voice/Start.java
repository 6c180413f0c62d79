/*
 * Starts the app through Host, prints the simple class name of the activity it lands on, then
 * walks that activity's view tree and prints each visible non-empty text before stopping Host's
 * server. Host.setUp has to run before Host.launch.
 */
package com.tellelix.voice;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): launches the manifest's launcher activity, lets the splash forward to the
 * main screen and prints what that screen shows. Run with `mvn -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		Host.setUp();
		Activity main = Host.launch();
		System.out.println("---- " + main.getClass().getSimpleName() + " ----");
		print(main.getWindow().getDecorView());
		Host.server.stop();
	}

	/**
	 * Depth-first walk. An invisible view cuts off its whole subtree, so a visible child of a
	 * hidden parent is never printed.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ListView) {
			// every row of a list, also those below the screen's edge
			ListView list = (ListView) view;
			for (int i = 0; i < list.getCount(); i++) {
				// Passing null as the convertView makes the adapter build a new view for every
				// row.
				print(list.getAdapter().getView(i, null, list));
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
