// Stand-in for the Baidu location SDK's LocationClient: a device whose position is the system property
// zhiji.location, "lat,lon" or "lat,lon,province,city,district", read at each report. Province, city
// and district are empty unless the property carries them; without a readable "lat,lon" the report
// has no fix (getNetworkLocationType() null). Reports reach the listeners on the main looper.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			BDLocation location = read();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(report);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	private static BDLocation read() {
		String[] f = System.getProperty("zhiji.location", "").split(",", -1);
		try {
			return new BDLocation(Double.parseDouble(f[0].trim()), Double.parseDouble(f[1].trim()),
					f.length > 2 ? f[2].trim() : "", f.length > 3 ? f[3].trim() : "", f.length > 4 ? f[4].trim() : "", "wf");
		} catch (RuntimeException e) {
			// no "lat,lon": a report without a fix
			return new BDLocation(0, 0, null, null, null, null);
		}
	}
}
