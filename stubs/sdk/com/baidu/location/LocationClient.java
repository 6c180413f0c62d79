// Stand-in for Baidu LocationClient: the device position is the system property stub.location, posted on the main looper.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<>();
	private LocationClientOption option;
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			BDLocation l = BDLocation.read("all".equals(option.addrType));
			if (l != null) {
				for (BDLocationListener x : listeners) {
					x.onReceiveLocation(l);
				}
			}
			if (option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	/**
	 * The context is ignored, while Baidu's client uses it to reach the device's location service.
	 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener l) {
		listeners.add(l);
	}

	public void setLocOption(LocationClientOption o) {
		option = o;
	}

	public void start() {
		handler.post(tick);
	}

	public void stop() {
		handler.removeCallbacks(tick);
	}
}
