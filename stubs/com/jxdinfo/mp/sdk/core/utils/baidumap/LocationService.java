/*
 * Stand-in for the SDK's Baidu location service (not served by any registry). It hands on to
 * Android's LocationManager: a fix from the GPS or the network provider becomes a BDLocation of
 * that type, delivered to the registered listeners; where no provider can give one, they get a
 * failed type.
 */
package com.jxdinfo.mp.sdk.core.utils.baidumap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationService {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final LocationManager locationManager;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final LocationListener fixListener = this::deliver;
    private boolean started;

    public LocationService(Context context) {
        locationManager = context.getSystemService(LocationManager.class);
    }

    public void registerListener(BDAbstractLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
        locationManager.removeUpdates(fixListener);
    }

    /** The last known fix at once, else the next one that an enabled provider gives. */
    @SuppressLint("MissingPermission")
    public void requestLocation() {
        if (!started) {
            return;
        }
        boolean waiting = false;
        for (String provider : PROVIDERS) {
            if (locationManager.isProviderEnabled(provider)) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) {
                    deliver(last);
                    return;
                }
                locationManager.requestLocationUpdates(provider, 0, 0, fixListener, Looper.getMainLooper());
                waiting = true;
            }
        }
        if (!waiting) {
            notifyListeners(new BDLocation());
        }
    }

    private void deliver(Location fix) {
        BDLocation location = new BDLocation();
        location.setLocType(LocationManager.GPS_PROVIDER.equals(fix.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        location.setLatitude(fix.getLatitude());
        location.setLongitude(fix.getLongitude());
        location.setRadius(fix.getAccuracy());
        location.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(fix.getTime())));
        locationManager.removeUpdates(fixListener);
        notifyListeners(location);
    }

    private void notifyListeners(BDLocation location) {
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }
}
