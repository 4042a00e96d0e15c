/*
 * Starts the check-in flow. A button tap verifies attachment, GPS and network, shows progress,
 * logs an analytics click and requests the nearest store for the user's location. The reply is
 * checked in a fixed order: first a server error, then an empty store list, each shown as an
 * alert. After that the flow goes to the welcome screen for a store that allows check-in, or to
 * the find-more screen for the first store returned.
 */
package com.ralmezo.justbecause.fragments.checkin;

import android.text.TextUtils;
import android.view.View;

import com.api.connection.gateway.DomainGatewayResult;
import com.api.connection.gateway.interfaces.DomainGatewayHandler;
import com.ralmezo.justbecause.R;
import com.ralmezo.justbecause.api.gateways.json_dal.NearestStoresResponse;
import com.ralmezo.justbecause.api.gateways.loading.LoadNearestStoresGateway;
import com.ralmezo.justbecause.common.UserInfoDataProvider;
import com.ralmezo.justbecause.controls.CommonAlertDialog;
import com.ralmezo.justbecause.controls.RalmezoButton;
import com.ralmezo.justbecause.dal.UserInfoData;
import com.ralmezo.justbecause.fragments.checkin.base.CheckInFragment;
import com.ralmezo.justbecause.util.Reachability;

public class FindMyLocationFragment extends CheckInFragment {

    @Override
    protected int getLayoutResourceId() {
	return R.layout.fragment_find_my_location;
    }

    @Override
    public void initUiElements(View v) {
	RalmezoButton btnFindMyLocation = (RalmezoButton) v.findViewById(R.id.btnFindMyLocation);
	btnFindMyLocation.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		onFindMyLocationClick();
	    }
	});
    }

    /**
     * Public, so code holding this fragment can start the search without a button tap.
     */
    public void onFindMyLocationClick() {
	if (!isAdded() || !getParentActivity().checkGPSStatus(true)
		|| !Reachability.checkIntenernet(getActivity())) {
	    return;
	}

	showProgress();

	// The analytics event is sent only after every check has passed, so blocked taps are not
	// counted.
	getParentActivity().sendAnaliticsEvent(R.string.analytics_category_event_click,
		R.string.analytics_action_click_check_in);
	UserInfoData userData = UserInfoDataProvider.getInstance().getLastKnownUserInfo();
	LoadNearestStoresGateway gateway = new LoadNearestStoresGateway(userData, 1,
		getParentActivity().getUserLocation());
	gateway.executeAsync(new DomainGatewayHandler<NearestStoresResponse>() {
	    @Override
	    public void handleDomainGatewayResult(DomainGatewayResult<NearestStoresResponse> result) {
		handleNearestStoresGatewayResult(result.getResult());
	    }
	});
    }

    private void handleNearestStoresGatewayResult(NearestStoresResponse result) {
	hideProgress();

	if (!TextUtils.isEmpty(result.getErrors())) {
	    CommonAlertDialog.showAlertDialog(getActivity(), getString(R.string.error), result.getErrors());
	    return;
	}

	// Testing the count before the check-in flag means getFirstStore is reached only when at least
	// one store came back.
	if (result.getStoresCount() == 0) {
	    CommonAlertDialog.showAlertDialog(getActivity(), getString(R.string.error),
		    getString(R.string.no_stores_found));
	    return;
	}

	if (result.isCheckinAllowed()) {
	    getParentActivity().showWelcomeToBoutiqueFragment(result.getCheckinAllowedStore());
	} else {
	    getParentActivity().showFindMoreFragment(result.getFirstStore());
	}
    }

}
