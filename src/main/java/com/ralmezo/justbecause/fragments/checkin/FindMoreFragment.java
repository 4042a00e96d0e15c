/*
 * Offers another nearest-store search during check-in. A button tap checks that the fragment is
 * attached, that GPS is on and that the network is reachable. It then shows progress and requests
 * the nearest store for the user's current location. The reply leads to an error alert, to the
 * welcome screen for a store that allows check-in, or back to find-my-location with the store
 * finder opened.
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
import com.ralmezo.justbecause.controls.RalmezoTextView;
import com.ralmezo.justbecause.dal.UserInfoData;
import com.ralmezo.justbecause.fragments.checkin.base.CheckInFragment;
import com.ralmezo.justbecause.util.Reachability;

public class FindMoreFragment extends CheckInFragment {

    @Override
    protected int getLayoutResourceId() {
	return R.layout.fragment_find_more;
    }

    @Override
    public void initUiElements(View v) {
	RalmezoButton btnFindMore = (RalmezoButton) v.findViewById(R.id.btnFindMore);
	btnFindMore.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		onFindMoreClick();
	    }
	});

	RalmezoTextView tvBoutique = (RalmezoTextView) v.findViewById(R.id.tvBoutique);
	tvBoutique.setText(String.format(getString(R.string.boutique),
		getParentActivity().getClosestStoreName()));
    }

    private void onFindMoreClick() {
	// If any check fails, the method returns before progress is shown, so no spinner is left
	// showing.
	if (!isAdded() || !getParentActivity().checkGPSStatus(true)
		|| !Reachability.checkIntenernet(getActivity())) {
	    return;
	}

	showProgress();
	UserInfoData userData = UserInfoDataProvider.getInstance().getLastKnownUserInfo();
	LoadNearestStoresGateway gateway = new LoadNearestStoresGateway(userData, 1,
		getParentActivity().getUserLocation());
	gateway.executeAsync(new DomainGatewayHandler<NearestStoresResponse>() {
	    @Override
	    public void handleDomainGatewayResult(DomainGatewayResult<NearestStoresResponse> result) {
		handleNearestStoreSearchResult(result.getResult());
	    }
	});

    }

    /**
     * Progress is hidden before any branch runs, so every outcome clears it. A server error takes
     * priority over the check-in flag. When neither applies, the flow resets to find-my-location
     * first and then opens the store finder.
     */
    private void handleNearestStoreSearchResult(NearestStoresResponse result) {
	hideProgress();
	if (!TextUtils.isEmpty(result.getErrors())) {
	    CommonAlertDialog.showAlertDialog(getActivity(), getString(R.string.error), result.getErrors());
	} else if (result.isCheckinAllowed()) {
	    getParentActivity().showWelcomeToBoutiqueFragment(result.getCheckinAllowedStore());
	} else {
	    getParentActivity().showFindMyLocationFragment();
	    getParentActivity().showFindStoreActivity();
	}
    }

}
