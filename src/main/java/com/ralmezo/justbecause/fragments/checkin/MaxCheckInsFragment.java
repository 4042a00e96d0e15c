/*
 * Tells the user the check-in limit is reached and returns to the find-my-location step when the
 * main container is tapped. The check-in flow shows this screen when the server reports an
 * existing check-in.
 */
package com.ralmezo.justbecause.fragments.checkin;

import android.view.View;
import android.widget.LinearLayout;

import com.ralmezo.justbecause.R;
import com.ralmezo.justbecause.fragments.checkin.base.CheckInFragment;

public class MaxCheckInsFragment extends CheckInFragment {

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_max_check_ins;
	}

	@Override
	protected void initUiElements(View v) {
		LinearLayout llMainContainer = (LinearLayout) v.findViewById(R.id.llMainContainer);
		llMainContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getParentActivity().showFindMyLocationFragment();
			}
		});
	}
}
