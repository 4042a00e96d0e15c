/*
 * Carries out the check-in once the user is at a store. A tap verifies attachment, GPS and
 * network, records the parent activity's closest store, and repeats the nearest-store search to
 * confirm the user is still there. If check-in is still allowed at a store with the same id, a
 * check-in request is sent with the session token. Otherwise the user gets an alert and either
 * returns to location search or sees a welcome screen for the newly found store. The check-in
 * reply leads to the success, max check-ins or failure screen.
 */
package com.ralmezo.justbecause.fragments.checkin;

import android.text.TextUtils;
import android.view.View;

import com.api.connection.gateway.DomainGatewayResult;
import com.api.connection.gateway.interfaces.DomainGatewayHandler;
import com.ralmezo.justbecause.R;
import com.ralmezo.justbecause.api.gateways.json_dal.CheckInResponse;
import com.ralmezo.justbecause.api.gateways.json_dal.NearestStoresResponse;
import com.ralmezo.justbecause.api.gateways.json_dal.StoreResponse;
import com.ralmezo.justbecause.api.gateways.loading.LoadNearestStoresGateway;
import com.ralmezo.justbecause.api.gateways.loading.UserCheckinStoreGateway;
import com.ralmezo.justbecause.common.AppSettings;
import com.ralmezo.justbecause.common.UserInfoDataProvider;
import com.ralmezo.justbecause.controls.CommonAlertDialog;
import com.ralmezo.justbecause.controls.RalmezoButton;
import com.ralmezo.justbecause.controls.RalmezoTextView;
import com.ralmezo.justbecause.dal.UserInfoData;
import com.ralmezo.justbecause.fragments.checkin.base.CheckInFragment;
import com.ralmezo.justbecause.util.Reachability;

public class WelcomeToBoutiqueFragment extends CheckInFragment {
	
	/**
	 * Set at tap time and compared with the store the repeated search returns. The check-in
	 * callback reads it again when the reply arrives.
	 */
	private StoreResponse closestStore;

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_welcome_to_boutique;
	}

	@Override
	protected void initUiElements(View v) {
		RalmezoButton btnCheckIn = (RalmezoButton) v.findViewById(R.id.btnCheckIn);
		btnCheckIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCheckInClick();
			}
		});

		RalmezoTextView tvBoutique = (RalmezoTextView) v.findViewById(R.id.tvBoutique);
		tvBoutique.setText(String.format(getString(R.string.boutique),
				getParentActivity().getClosestStoreName()));
	}

	private void onCheckInClick() {
		if (!isAdded() || !getParentActivity().checkGPSStatus(true)
				|| !Reachability.checkIntenernet(getActivity())) {
			return;
		}

		// Must be captured before the asynchronous search starts, because doCheckIn compares the
		// search result against it.
		closestStore = getParentActivity().getClosestStore();
		
		showProgress();
		UserInfoData userData = UserInfoDataProvider.getInstance().getLastKnownUserInfo();
		LoadNearestStoresGateway nearestStoreGateway = new LoadNearestStoresGateway(
				userData, 1, getParentActivity().getUserLocation());
		nearestStoreGateway
				.executeAsync(new DomainGatewayHandler<NearestStoresResponse>() {
					@Override
					public void handleDomainGatewayResult(
							DomainGatewayResult<NearestStoresResponse> nearestStoresGatewayResult) {
						handleNearestStoreSearchResult(nearestStoresGatewayResult
								.getResult());
					}
				});
	}

	private void handleNearestStoreSearchResult(NearestStoresResponse result) {
		// Each path that stops here hides progress itself. Only the check-in path keeps progress
		// showing until the check-in call returns. A fragment that detached while the search ran
		// only hides progress.
		if (!isAdded()) {
			hideProgress();
			return;
		}

		if (!TextUtils.isEmpty(result.getErrors())) {
			hideProgress();
			CommonAlertDialog.showAlertDialog(getActivity(),
					getString(R.string.error), result.getErrors());
			return;
		}

		// An empty list or a store that no longer allows check-in means the user has left, so the
		// flow resets to location search after the alert.
		if (result.getStoresCount() == 0 || !result.isCheckinAllowed()) {
			hideProgress();
			CommonAlertDialog.showAlertDialog(getActivity(),
					getString(R.string.error),
					getString(R.string.no_not_in_store_anymore));
			getParentActivity().showFindMyLocationFragment();
			return;
		}

		if (result.isCheckinAllowed()) {
			doCheckIn(result.getCheckinAllowedStore());
		}else {		
			hideProgress();
			getParentActivity().showFindMoreFragment(result.getFirstStore());
		}
	}

	private void doCheckIn(StoreResponse foundClosestStore) {
		if(!isAdded()) {
			hideProgress();
		}else if(closestStore.getId() != foundClosestStore.getId()) {
			hideProgress();
			
			CommonAlertDialog.showAlertDialog(getActivity(),
					getString(R.string.error),
					getString(R.string.store_was_changed));
			
			getParentActivity().showWelcomeToBoutiqueFragment(foundClosestStore);
		}else {
			UserInfoData userData = UserInfoDataProvider.getInstance()
					.getLastKnownUserInfo();
			// The session token is read from stored app settings, not from the user info object.
			String sessionToken = new AppSettings(getActivity())
					.getLoggedUserSessionToken();
			UserCheckinStoreGateway userCheckinGateway = new UserCheckinStoreGateway(
					userData, sessionToken, closestStore.getStoreId());
			userCheckinGateway
					.executeAsync(new DomainGatewayHandler<CheckInResponse>() {
						@Override
						public void handleDomainGatewayResult(
								DomainGatewayResult<CheckInResponse> checkInGatewayResult) {
							// closestStore is the field, read when the reply arrives, and it is
							// passed to the handler as its parameter.
							handleCheckInStoreGatewayResult(checkInGatewayResult.getResult(), closestStore);
						}
					});
		}
	}
	
	private void handleCheckInStoreGatewayResult(CheckInResponse result,
			StoreResponse closestStore) {
		// Progress shown at tap time stays visible through both network calls and is cleared here
		// for every outcome.
		hideProgress();

		if (result.isSuccess()) {
			// A successful reply that flags an existing check-in goes to the max check-ins screen,
			// not the success screen.
			if (result.isAlreadyCheckedIn()) {
				getParentActivity().showMaxCheckInsFragment();
			} else {
				getParentActivity().showCheckInSuccessFragment(closestStore);
			}
		} else {
			getParentActivity().showCheckInFailedFragment(result.getErrors());
		}
	}
}
