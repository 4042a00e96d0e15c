/*
 * Stand-in for Google Play services (com.google.android.gms.*): a plain replacement written for
 * this project from the app's own callers, so that its code runs without the outside library.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;

/** Location through a GoogleApiClient, answered by the device (see DeviceLocation). */
public class LocationServices {

	/** What GoogleApiClient.Builder.addApi is given for location. */
	public static final Object API = new Object();

	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

	/**
	 * Only requestLocationUpdates here; the Play services interface also has getLastLocation and
	 * removeLocationUpdates.
	 */
	public static class FusedLocationProviderApi {

		/** Updates stop when the client disconnects. */
		public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
			client.getDeviceLocation().requestLocationUpdates(request, listener);
		}
	}
}
