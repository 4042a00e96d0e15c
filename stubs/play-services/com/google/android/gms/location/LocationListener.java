/*
 * Stand-in for Google Play services (com.google.android.gms.*): a plain replacement written for
 * this project from the app's own callers, so that its code runs without the outside library.
 */
package com.google.android.gms.location;

import android.location.Location;

/** Receives location fixes on the main thread. */
public interface LocationListener {
	void onLocationChanged(Location location);
}
