/*
 * Shows a result screen naming the closest store, as reported by the parent activity, and returns
 * to the find-my-location step on a tap.
 */
package com.ralmezo.justbecause.fragments.checkin;

import android.view.View;
import android.widget.LinearLayout;

import com.ralmezo.justbecause.R;
import com.ralmezo.justbecause.controls.RalmezoTextView;
import com.ralmezo.justbecause.fragments.checkin.base.CheckInFragment;

public class CheckInResultsFragment extends CheckInFragment {

    @Override
    protected int getLayoutResourceId() {
	return R.layout.fragment_check_in_results;
    }

    @Override
    protected void initUiElements(View v) {
	RalmezoTextView tvBoutique = (RalmezoTextView) v.findViewById(R.id.tvBoutique);
	// The boutique string resource serves as a format pattern, and the store name appears only
	// where that pattern has a placeholder.
	tvBoutique.setText(String.format(getString(R.string.boutique), getParentActivity().getClosestStoreName()));

	LinearLayout llMainContainer = (LinearLayout) v.findViewById(R.id.llMainContainer);
	llMainContainer.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		getParentActivity().showFindMyLocationFragment();
	    }
	});

    }

}
