/*
 * Stand-in for Google Play services (com.google.android.gms.*): a plain replacement written for
 * this project from the app's own callers, so that its code runs without the outside library.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * The stand-in's location source: Android's own LocationManager, GPS and network providers
 * (those the device has). Listeners are called on the main thread.
 */
public class DeviceLocation {

	private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

	private final LocationManager manager;
	private final Map<LocationListener, android.location.LocationListener> relays =
			new HashMap<LocationListener, android.location.LocationListener>();

	public DeviceLocation(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** The newest last known fix of the providers, or null. */
	public Location getLastLocation() {
		Location last = null;
		for (String provider : PROVIDERS) {
			if (manager.getAllProviders().contains(provider)) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (last == null || location.getTime() > last.getTime())) {
					last = location;
				}
			}
		}
		return last;
	}

	/** Registers the listener, and hands it the last known fix at once when there is one. */
	public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
		removeLocationUpdates(listener);
		android.location.LocationListener relay = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		relays.put(listener, relay);
		for (String provider : PROVIDERS) {
			if (manager.getAllProviders().contains(provider)) {
				// Fixes always arrive on the main looper; Play services delivers them on the
				// calling thread, which must be a prepared looper thread.
				manager.requestLocationUpdates(provider, request.getInterval(), 0, relay, Looper.getMainLooper());
			}
		}
		final Location last = getLastLocation();
		if (last != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (relays.containsKey(listener)) {
						listener.onLocationChanged(last);
					}
				}
			});
		}
	}

	public void removeLocationUpdates(LocationListener listener) {
		android.location.LocationListener relay = relays.remove(listener);
		if (relay != null) {
			manager.removeUpdates(relay);
		}
	}

	public void removeAll() {
		for (android.location.LocationListener relay : relays.values()) {
			manager.removeUpdates(relay);
		}
		relays.clear();
	}
}
