package com.ralmezo.justbecause.fragments.checkin.base.interfaces;

import android.location.Location;

import com.ralmezo.justbecause.api.gateways.json_dal.StoreResponse;

/**
 * Contract every activity hosting a CheckInFragment must implement, or attaching fails.
 * showCheckInProgress has the same signature as CheckInActivity's abstract method, so one override
 * in a CheckInActivity subclass satisfies both.
 */
public interface ICheckInSupportActivity 
{
	/**
	 * Show fragment, that informs user looking for nearby store
	 */
	public abstract void showFindMyLocationFragment();
	
	/**
	 * Show fragment, that informs that check in failed -- no near stores found
	 */
	public abstract void showFindMoreFragment(StoreResponse store);
	
	/**
	 * Show fragment, that informs that check in succeed -- user in store's region
	 */
	public abstract void showWelcomeToBoutiqueFragment(StoreResponse store);
	
	/**
	 * Show fragment, after user check in in all stores
	 */
	public abstract void showMaxCheckInsFragment();
	
	/**
	 * Show activity, which allows user to manually search nearby stores
	 */
	public abstract void showFindStoreActivity();
	
	/**
	 * Show progress on initial loading & checking data
	 * @param show -- whether or no show progress
	 */
	public abstract void showCheckInProgress(boolean show);
	
	public abstract void showCheckInFailedFragment(String message);
	
	public abstract void sendAnaliticsEvent(int categoryId, int actionId);
	
	public abstract int getAnaliticsLabelResId();
	
	public abstract StoreResponse getCheckedInStore();
	
	public abstract String getCheckInStoreName();
	
	public abstract StoreResponse getClosestStore();
	
	public abstract String getClosestStoreName();
	
	public abstract Location getUserLocation();
	
	public abstract boolean checkGPSStatus(boolean showDialog);
	
	public abstract void showCheckInSuccessFragment(StoreResponse store);
}
