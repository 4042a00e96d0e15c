/*
 * Abstract activity that connects a Google Play Services location client when it is created and
 * shows check-in progress until a location is found or the connection ends. onCreate calls
 * initLocationClient, which starts connecting and builds a high-accuracy request. onConnected then
 * either reports the last known location or asks for updates. Each outcome hides the progress
 * through the subclass's showCheckInProgress and shows a message. onDestroy disconnects the
 * client.
 */
package com.ralmezo.justbecause.fragments.checkin.base;

import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.ralmezo.justbecause.base.NavigationDrawerActivity;

public abstract class CheckInActivity extends NavigationDrawerActivity implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener, LocationListener
{

	private LocationRequest locationRequest;
	private LocationClient locationClient;
	
	// Update frequency in milliseconds
	private static final int UPDATE_INTERVAL = 5000;
	// A fast frequency ceiling in milliseconds
	private static final int FASTEST_INTERVAL = 1000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		initLocationClient();
	}	
	
	@Override
	public void onDestroy()
	{
		// locationClient is null only if initLocationClient never ran.
		if(locationClient!=null)
		{
			locationClient.disconnect();
		}
		
		super.onDestroy();
	}
	
	protected abstract void showCheckInProgress(boolean show);
	
	protected synchronized void initLocationClient()
	{
		locationClient = new LocationClient(this, this, this);
		
		locationClient.connect();
		
		locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Updates are wanted every 5000 ms but may arrive as often as every 1000 ms when another
        // source supplies them.
        locationRequest.setInterval(UPDATE_INTERVAL);
        locationRequest.setFastestInterval(FASTEST_INTERVAL);
        
        // This runs inside onCreate, so the subclass's showCheckInProgress is called before any
        // code the subclass places after its super.onCreate call.
        showCheckInProgress(true);
	}
	
	@Override
	public void onConnected(Bundle bundle) 
	{
		Location location = locationClient.getLastLocation();
		
		// With no cached fix, updates are requested and onLocationChanged handles the first one.
		if(location==null)
		{
			locationClient.requestLocationUpdates(locationRequest, this);
		}
		else
		{
			showCheckInProgress(false);
			
			showMessage("Location: " + location.getLatitude() + ", " + location.getLongitude());
		}
	}

	@Override
	public void onLocationChanged(Location location) 
	{
		// Unsubscribing on the first fix means only one location is reported; without it the
		// progress and message would repeat every few seconds.
		locationClient.removeLocationUpdates(this);
		
		onCurrentLocationDetected(location);		
	}
	
	@Override
	public void onDisconnected() 
	{
		showCheckInProgress(false);
		
		showMessage("onDisconnected from Google Play Services.");
	}
	
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) 
	{
		showCheckInProgress(false);
		
		showMessage("onConnectionFailed");		
	}
	
	private void onCurrentLocationDetected(Location location)
	{
		showCheckInProgress(false);
		
		showMessage("Current Location: " + location.getLatitude() + ", " + location.getLongitude());
	}
}
