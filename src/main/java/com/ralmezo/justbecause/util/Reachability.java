/*
 * Checks network availability. hasInternetConnection asks the connectivity service about the
 * active network, and checkIntenernet adds an alert dialog when there is none.
 * startServerReachability opens a real connection to a URL on a worker thread and reports the
 * outcome through ServerReachabilityListener on the caller's thread.
 */
package com.ralmezo.justbecause.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.ralmezo.justbecause.R;
import com.ralmezo.justbecause.controls.CommonAlertDialog;

import java.net.URL;
import java.net.URLConnection;

public class Reachability {
    /**
     * Connect timeout in milliseconds: 60 * 1000 = 60000, one minute.
     */
    private static final int MINUTE_TIMEOUT = 60 * 1000;

    private Reachability() {
    }

    public static boolean hasInternetConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A connecting network counts as connected, so this can return true before the network is
        // usable.
        boolean isConnected = activeNetwork != null
                && activeNetwork.isConnectedOrConnecting();
        return isConnected;
    }

    public static void startServerReachability(final String url,
                                               final ServerReachabilityListener reachabilityListner) {
        // Created on the calling thread, so callbacks are delivered there; that thread needs a
        // Looper, since a no-argument Handler cannot be built without one.
        final Handler handler = new Handler();
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    URL myUrl = new URL(url);
                    URLConnection connection = myUrl.openConnection();
                    // Only the connect phase is bounded; the connection is opened but no data is
                    // read.
                    connection.setConnectTimeout(MINUTE_TIMEOUT);
                    connection.connect();
                    if (reachabilityListner != null) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                reachabilityListner.onServerReachable();
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any failure, from a malformed URL to a timeout, is reported as unreachable.
                    e.printStackTrace();
                    if (reachabilityListner != null) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                reachabilityListner.onServerDoesntReachable();
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /**
     * Returns false and shows the internet_connection_required dialog when no network is active;
     * otherwise returns true with no dialog.
     */
    public static boolean checkIntenernet(Context context) {
        boolean isInetConnected = true;
        if (!hasInternetConnection(context)) {
            isInetConnected = false;
            CommonAlertDialog.showAlertDialog(context,
                    R.string.internet_connection_required_title,
                    R.string.internet_connection_required_text);
        }
        return isInetConnected;
    }

    /**
     * Callbacks from startServerReachability; one of them runs per call, on the thread that
     * started the check, and neither runs when the listener is null.
     */
    public interface ServerReachabilityListener {
        void onServerReachable();

        void onServerDoesntReachable();
    }
}
