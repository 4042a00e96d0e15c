/*
 * Shows a check-in failure message and returns to the find-my-location step when the main
 * container is tapped.
 */
package com.ralmezo.justbecause.fragments.checkin;

import android.view.View;
import android.widget.LinearLayout;

import com.ralmezo.justbecause.R;
import com.ralmezo.justbecause.controls.RalmezoTextView;
import com.ralmezo.justbecause.fragments.checkin.base.CheckInFragment;

public class CheckInFaultResultFragment extends CheckInFragment {

	private String message;
	
	/**
	 * Must be called before the view is built, because initUiElements reads the message once and
	 * copies it into the text view.
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_check_in_message;
	}

	@Override
	protected void initUiElements(View v) {
		RalmezoTextView tvMessage = (RalmezoTextView) v.findViewById(R.id.tvMessage);
		if (tvMessage != null) {
			tvMessage.setText(message);
		}
		LinearLayout llMainContainer = (LinearLayout) v.findViewById(R.id.llMainContainer);
		llMainContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getParentActivity().showFindMyLocationFragment();
			}
		});
	}
}
