/*
 * Stand-in for Google Play services (com.google.android.gms.*): a plain replacement written for
 * this project from the app's own callers, so that its code runs without the outside library.
 */
package com.google.android.gms.common;

import android.os.Bundle;

/** The callbacks of the old-style clients (LocationClient). */
public interface GooglePlayServicesClient {

	interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onDisconnected();
	}

	interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}
}
