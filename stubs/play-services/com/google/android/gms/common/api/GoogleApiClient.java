/*
 * Stand-in for Google Play services (com.google.android.gms.*): a plain replacement written for
 * this project from the app's own callers, so that its code runs without the outside library.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.DeviceLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * Client stand-in: connect() calls onConnected(null) on the main thread; location requests made
 * through it (LocationServices.FusedLocationApi) are answered by the device's LocationManager and
 * removed by disconnect().
 */
public class GoogleApiClient {

	private final List<ConnectionCallbacks> callbacks;
	private final DeviceLocation deviceLocation;
	private boolean connected;

	private GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks) {
		this.callbacks = callbacks;
		this.deviceLocation = new DeviceLocation(context);
	}

	public boolean isConnected() {
		return connected;
	}

	public void connect() {
		// Set at once, so isConnected() is true before onConnected runs; in Play services it stays
		// false until the connection completes.
		connected = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (ConnectionCallbacks callback : callbacks) {
					if (connected) {
						callback.onConnected(null);
					}
				}
			}
		});
	}

	public void disconnect() {
		connected = false;
		deviceLocation.removeAll();
	}

	/** The stand-in's link to LocationServices: where this client's location updates live. */
	public DeviceLocation getDeviceLocation() {
		return deviceLocation;
	}

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		/**
		 * Never called here; Play services calls it when its connection to the service is lost.
		 */
		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {

		private final Context context;
		private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();

		public Builder(Context context) {
			this.context = context;
		}

		/** Only location is offered, so the API asked for is not looked at. */
		public Builder addApi(Object api) {
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
			callbacks.add(callback);
			return this;
		}

		/** The stand-in never fails to connect, so the listener is never called. */
		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(context, callbacks);
		}
	}
}
