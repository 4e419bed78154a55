package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's client, which is a device here: once started (and on
 * each requestLocation while started) it hands its listeners, on the main thread, the location
 * named by the system property {@code stub.location} as "latitude,longitude,city[,address]"
 * (default: Xiamen, 24.4798,118.0894,厦门,福建省厦门市思明区); set empty, no fix is had and the
 * listeners get null. stop() drops a report not yet made.
 */
public class LocationClient {
	private static final String PROPERTY = "stub.location";
	private static final String DEFAULT_LOCATION = "24.4798,118.0894,厦门,福建省厦门市思明区";
	/** Accuracy reported with the set location, in metres. */
	private static final float RADIUS = 30;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private boolean mStarted;
	private final Runnable mReport = new Runnable() {
		@Override
		public void run() {
			BDLocation location = read();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		mStarted = true;
		mHandler.post(mReport);
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mReport);
	}

	/** Asks for one more report: 0 when one is on its way, 1 when the client is not started. */
	public int requestLocation() {
		// Only 0 and 1 are given here. Baidu's client can also answer 2 when no listener is
		// registered and 6 when asked again too soon.
		if (!mStarted) {
			return 1;
		}
		mHandler.post(mReport);
		return 0;
	}

	private static BDLocation read() {
		String value = System.getProperty(PROPERTY, DEFAULT_LOCATION);
		if (value.trim().isEmpty()) {
			return null;
		}
		String[] parts = value.split(",");
		return new BDLocation(Double.parseDouble(parts[0].trim()),
				Double.parseDouble(parts[1].trim()), RADIUS, parts[2].trim(),
				parts.length > 3 ? parts[3].trim() : null);
	}
}
