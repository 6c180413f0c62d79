/*
 * Throws an uncaught exception on a new thread and checks how the app handles it. The stack trace
 * must land in a digits-named .log file under Constants.ERRORLOGPATH, the net_error toast must be
 * shown, and the process must be killed.
 */
package com.tellelix.voice.utils;

import android.os.Process;

import com.tellelix.voice.R;
import com.tellelix.voice.common.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CatchHandlerTest {
	@Test
	public void uncaughtExceptionIsLoggedUnderErrorLogPathAndNetErrorShown() throws Exception {
		// The nano time makes the message unique, so a log left by an earlier run cannot pass the
		// check.
		String what = "崩溃 " + System.nanoTime();
		Thread t = new Thread(() -> {
			throw new IllegalStateException(what);
		});
		t.start();
		t.join(); // the main looper is not run: the message shows without it
		boolean logged = false;
		for (File f : new File(Constants.ERRORLOGPATH).listFiles((d, n) -> n.matches("\\d+\\.log"))) {
			logged |= new String(Files.readAllBytes(f.toPath()), "UTF-8").contains("IllegalStateException: " + what);
		}
		assertTrue(logged);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
		// ShadowProcess records the kill instead of ending the test JVM.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
