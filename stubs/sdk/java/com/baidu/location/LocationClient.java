// Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves.
// The device position is the setting of system properties gartatia.location.latitude and
// gartatia.location.longitude (decimal degrees). After start() the client reports that fix to its
// registered listeners on the main looper, once, or every scanSpan ms while the option's scanSpan
// is 1000 or more, until stop(). Without the setting there is no fix and nothing is reported.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final String KEY_LATITUDE = "gartatia.location.latitude";
    private static final String KEY_LONGITUDE = "gartatia.location.longitude";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = readFix();
            if (location != null) {
                // A copy, so that a listener may stop the client while it is notified.
                for (BDLocationListener l : new ArrayList<>(listeners)) {
                    l.onReceiveLocation(location);
                }
            }
            if (started && option.getScanSpan() >= 1000) {
                handler.postDelayed(this, option.getScanSpan());
            } else {
                started = false;
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(locate);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(locate);
    }

    private static BDLocation readFix() {
        String lat = System.getProperty(KEY_LATITUDE);
        String lng = System.getProperty(KEY_LONGITUDE);
        if (lat == null || lng == null) {
            return null;
        }
        try {
            BDLocation location = new BDLocation();
            location.setLatitude(Double.parseDouble(lat.trim()));
            location.setLongitude(Double.parseDouble(lng.trim()));
            return location;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
