/*
 * Stand-in for Google Play services (com.google.android.gms.*): a plain replacement written for
 * this project from the app's own callers, so that its code runs without the outside library.
 */
package com.google.android.gms.common;

/** Why a connection failed. The stand-in's clients never fail, so none is made. */
public class ConnectionResult {
}
