/*
 * Finds boutiques for the member and lists them; the list stays empty until a search is made. A
 * typed query goes through getSearchCondition, which labels it as zip, state or city, while the
 * near-me button uses the device's last known location instead. Either way a
 * LoadNearestStoresGateway is built with the last known user info and STORES_COUNT and run by
 * loadStores. loadStores hides the progress, then either reports a connection or server error or
 * replaces the list adapter with the found stores.
 */
package com.ralmezo.justbecause;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import com.api.connection.gateway.DomainGatewayResult;
import com.api.connection.gateway.interfaces.DomainGatewayHandler;
import com.ralmezo.justbecause.adapters.FindStoreListAdapter;
import com.ralmezo.justbecause.api.gateways.json_dal.NearestStoresResponse;
import com.ralmezo.justbecause.api.gateways.loading.LoadNearestStoresGateway;
import com.ralmezo.justbecause.api.gateways.loading.LoadNearestStoresGateway.SearchCriteriaType;
import com.ralmezo.justbecause.base.NavigationDrawerActivity;
import com.ralmezo.justbecause.common.UserInfoDataProvider;
import com.ralmezo.justbecause.controls.CommonAlertDialog;
import com.ralmezo.justbecause.controls.RalmezoSearchControl;
import com.ralmezo.justbecause.controls.RalmezoWaitView;
import com.ralmezo.justbecause.util.Reachability;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * Lets the user search stores by city, state or zip, or near the device's location.
 */
@ContentView(R.layout.activity_find_store)
public class FindStoreActivity extends NavigationDrawerActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Passed to every LoadNearestStoresGateway along with the search.
     */
    private static final int STORES_COUNT = 10;

    @InjectView(R.id.drawer_layout)
    private DrawerLayout drawerLayout;
    @InjectView(R.id.left_drawer)
    private ListView drawerListView;
    @InjectView(R.id.find_store_progress)
    private RalmezoWaitView waitView;
    @InjectView(R.id.sscSearchStore)
    RalmezoSearchControl sscSearchStore;
    @InjectView(R.id.findStoreList)
    ListView findStoreList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is both the near-me click listener and the search action listener.
        sscSearchStore.setOnSearchListeners(this, this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            String searchText = sscSearchStore.getSearchText().trim();
            // An empty or blank query sends nothing and leaves the current results on screen.
            if (!searchText.isEmpty()) {
                loadStores(new LoadNearestStoresGateway(UserInfoDataProvider.getInstance().getLastKnownUserInfo(), STORES_COUNT, getSearchCondition(searchText)));
            }
        }
        return true;
    }

    /**
     * Digits are a zip, a state's name or abbreviation is that state (sent as its abbreviation),
     * anything else is a city.
     */
    private Pair<SearchCriteriaType, String> getSearchCondition(String searchText) {
        // Checked first, so "12345" is a ZIP; "12345-6789" is not digits only and falls through to
        // the state and city checks.
        if (TextUtils.isDigitsOnly(searchText)) {
            return new Pair<>(SearchCriteriaType.ZIP, searchText);
        }
        String[] states = getResources().getStringArray(R.array.us_states_array);
        String[] stateAbbreviations = getResources().getStringArray(R.array.state_abbreviation);
        // The two arrays are matched by index, and the loop stops at the shorter one. If they held
        // "Texas" and "TX" at the same index, both "texas" and "tx" would give (STATE, "TX").
        for (int i = 0; i < states.length && i < stateAbbreviations.length; i++) {
            if (states[i].equalsIgnoreCase(searchText) || stateAbbreviations[i].equalsIgnoreCase(searchText)) {
                return new Pair<>(SearchCriteriaType.STATE, stateAbbreviations[i]);
            }
        }
        // Anything unmatched, such as "Springfield", is sent as a city exactly as typed after
        // trimming.
        return new Pair<>(SearchCriteriaType.CITY, searchText);
    }

    /**
     * The near-me button searches around the device's last known location.
     */
    @Override
    public void onClick(View view) {
        Location location = getDeviceLocation();
        // Without a location the member gets a toast and no request is made.
        if (location == null) {
            showMessage(getString(R.string.find_store_location_unknown));
        } else {
            // The typed query is cleared, since these results come from the location.
            sscSearchStore.setSearchText(null);
            loadStores(new LoadNearestStoresGateway(UserInfoDataProvider.getInstance().getLastKnownUserInfo(), STORES_COUNT, location));
        }
    }

    private Location getDeviceLocation() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only enabled providers are tried, in the order LocationManager returns them, and the
        // first cached location wins; no fresh location is requested, so a device with none cached
        // gives null.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null) {
                return location;
            }
        }
        return null;
    }

    private void loadStores(LoadNearestStoresGateway gateway) {
        // Offline, nothing happens and the previous results stay.
        if (!Reachability.checkIntenernet(this)) {
            return;
        }
        showProgress(true);
        gateway.executeAsync(new DomainGatewayHandler<NearestStoresResponse>() {
            @Override
            public void handleDomainGatewayResult(DomainGatewayResult<NearestStoresResponse> domainGatewayResult) {
                showProgress(false);
                NearestStoresResponse result = domainGatewayResult.getResult();
                // Transport errors are checked before result is read; server error text is shown
                // in an alert instead of the list.
                if (domainGatewayResult.getError() != null || domainGatewayResult.getGatewayError() != null) {
                    showMessage(getString(R.string.connecting_problem));
                } else if (!TextUtils.isEmpty(result.getErrors())) {
                    CommonAlertDialog.showAlertDialog(FindStoreActivity.this, getString(R.string.error), result.getErrors());
                } else {
                    // The adapter is replaced on success, so old results disappear even when none
                    // are found; a zero store count adds a toast on top of the empty list.
                    findStoreList.setAdapter(new FindStoreListAdapter(FindStoreActivity.this, result.getStores()));
                    if (result.getStoresCount() == 0) {
                        showMessage(getString(R.string.no_stores_found));
                    }
                }
            }
        });
    }

    /**
     * These three overrides hand NavigationDrawerActivity the injected progress view, drawer
     * layout and drawer menu.
     */
    @Override
    protected RalmezoWaitView getWaitView() {
        return waitView;
    }

    @Override
    protected DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    @Override
    protected ListView getDrawerMenu() {
        return drawerListView;
    }
}
