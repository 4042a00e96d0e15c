/*
 * Abstract base for check-in screens whose host activity must implement ICheckInSupportActivity.
 * onAttach casts the host and stores it. onCreateView is final: it inflates the subclass's layout
 * id and passes the view to initUiElements. showProgress and hideProgress forward to the host's
 * showCheckInProgress and do nothing while no host is stored.
 */
package com.ralmezo.justbecause.fragments.checkin.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralmezo.justbecause.fragments.checkin.base.interfaces.ICheckInSupportActivity;

import roboguice.fragment.RoboFragment;

/**
 * The Class CheckInFragment.
 */
public abstract class CheckInFragment extends RoboFragment 
{
	private ICheckInSupportActivity parentActivity;
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
	  	// attachToRoot is false because the fragment manager adds the returned view to container
	  	// itself.
	  	View view = inflater.inflate(getLayoutResourceId(), container, false);
		
		initUiElements(view);	
		
		return view;
	}
	
	protected ICheckInSupportActivity getParentActivity()
	{
		return parentActivity;
	}
	
	protected void showProgress()
	{
		if(getParentActivity()!=null)
		{
			getParentActivity().showCheckInProgress(true);
		}
	}
	
	protected void hideProgress()
	{
		if(getParentActivity()!=null)
		{
			getParentActivity().showCheckInProgress(false);
		}
	}
	
	/**
	 * Inits the ui elements.
	 *
	 * @param view the view
	 */
	protected abstract void initUiElements(View view);	
	
	/**
	 * Get resource id for inner content views in the fragment.
	 *
	 * @return layout resource id
	 */
	protected abstract int getLayoutResourceId();
	
	@Override
	public void onAttach(Activity activity) 
	{
	    super.onAttach(activity);
	    
	    try
	    {
	        parentActivity = (ICheckInSupportActivity) activity;
	    } 
	    catch (ClassCastException e)
	    {
	        // A host that lacks the interface fails here; the message is the host's toString
	        // followed directly by the interface name, with no separator.
	        throw new ClassCastException(activity.toString()+ ICheckInSupportActivity.class.getName());
	    }	    
	}
}
