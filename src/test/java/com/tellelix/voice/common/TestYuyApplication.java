/*
 * Runs Host.phone on the application before the superclass onCreate, so the phone setup already
 * exists when the app starts.
 */
package com.tellelix.voice.common;

import com.tellelix.voice.Host;

/**
 * The app as Robolectric starts it in a run (it takes "Test" + the manifest's application class by
 * that name): the phone (Host) is ready before the app's own onCreate reads it.
 */
public class TestYuyApplication extends YuyApplication {
	@Override
	public void onCreate() {
		Host.phone(this);
		super.onCreate();
	}
}
