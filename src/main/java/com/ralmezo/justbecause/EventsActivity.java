/*
 * Shows the member's events in a list, loaded once from EventsGateway when the screen is created,
 * and lets the member narrow them by typing a location in the search control. The events field
 * keeps the full server list. Search results from EventsSearchGateway are shown without replacing
 * it, so the near-me button and an empty query can bring the full list back with no new request.
 * Both gateway callbacks hide the progress, pass their result through isAnswerValid and then hand
 * a list to populateList, which swaps the adapter and the empty-state panel. Tapping a row opens
 * EventDetailsActivity for that event.
 */
package com.ralmezo.justbecause;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.api.connection.gateway.DomainGatewayResult;
import com.api.connection.gateway.interfaces.DomainGatewayHandler;
import com.ralmezo.justbecause.api.gateways.events.EventsGateway;
import com.ralmezo.justbecause.api.gateways.events.EventsSearchGateway;
import com.ralmezo.justbecause.api.gateways.json_dal.EventResponse;
import com.ralmezo.justbecause.api.gateways.json_dal.EventsResponse;
import com.ralmezo.justbecause.api.gateways.json_dal.EventsSearchResponse;
import com.ralmezo.justbecause.api.gateways.json_dal.JsonEntity;
import com.ralmezo.justbecause.base.NavigationDrawerActivity;
import com.ralmezo.justbecause.base.adapters.BaseListViewArrayAdapter;
import com.ralmezo.justbecause.base.views.IItemView;
import com.ralmezo.justbecause.controls.CommonAlertDialog;
import com.ralmezo.justbecause.controls.RalmezoSearchControl;
import com.ralmezo.justbecause.controls.RalmezoTextView;
import com.ralmezo.justbecause.controls.RalmezoWaitView;
import com.ralmezo.justbecause.util.Reachability;
import com.ralmezo.justbecause.views.EventListItemView;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * The events list, searchable by location. A tapped event opens its details.
 */
@ContentView(R.layout.activity_events)
public class EventsActivity extends NavigationDrawerActivity implements View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemClickListener {

    @InjectView(R.id.drawer_layout)
    private DrawerLayout drawerLayout;
    @InjectView(R.id.left_drawer)
    private ListView drawerListView;
    @InjectView(R.id.events_progress)
    private RalmezoWaitView waitView;
    @InjectView(R.id.sscSearchEvents)
    RalmezoSearchControl sscSearchEvents;
    @InjectView(R.id.tvEventsHeader)
    RalmezoTextView tvEventsHeader;
    @InjectView(R.id.tvSearchCondition)
    RalmezoTextView tvSearchCondition;
    @InjectView(R.id.llEvents)
    LinearLayout llEvents;
    @InjectView(R.id.events_list)
    ListView events_list;
    @InjectView(R.id.llNoEvents)
    LinearLayout llNoEvents;

    /**
     * The full list, shown again when the search is cleared.
     */
    private List<EventResponse> events = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the layout from @ContentView and fills the @InjectView fields, so none of the views
        // below may be touched before this call.
        super.onCreate(savedInstanceState);
        // The activity serves as both the near-me click listener and the keyboard action listener
        // of the search control.
        sscSearchEvents.setOnSearchListeners(this, this);
        events_list.setOnItemClickListener(this);
        // Starts in the unfiltered state: the active-events header and no search text.
        hideSearchConditions();
        loadEvents();
    }

    private void loadEvents() {
        // Offline, the cached list is shown instead; on a first load it is empty, so the no-events
        // panel appears.
        if (!Reachability.checkIntenernet(this)) {
            populateList(events);
            return;
        }
        showProgress(true);
        new EventsGateway().executeAsync(new DomainGatewayHandler<EventsResponse>() {
            @Override
            public void handleDomainGatewayResult(DomainGatewayResult<EventsResponse> domainGatewayResult) {
                // Hidden first, so the progress is cleared on every path, errors included.
                showProgress(false);
                EventsResponse result = domainGatewayResult.getResult();
                // A failed answer or one with null events keeps the previous list, which is still
                // passed to populateList so the list and the empty panel match it.
                if (isAnswerValid(domainGatewayResult, result) && result.getEvents() != null) {
                    events = result.getEvents();
                }
                populateList(events);
            }
        });
    }

    private void searchEvents(String location) {
        // Unlike loadEvents, an offline search returns without touching the list or showing
        // anything.
        if (!Reachability.checkIntenernet(this)) {
            return;
        }
        showProgress(true);
        new EventsSearchGateway(location).executeAsync(new DomainGatewayHandler<EventsSearchResponse>() {
            @Override
            public void handleDomainGatewayResult(DomainGatewayResult<EventsSearchResponse> domainGatewayResult) {
                showProgress(false);
                EventsSearchResponse result = domainGatewayResult.getResult();
                // On an error the current list stays as it is.
                if (isAnswerValid(domainGatewayResult, result)) {
                    // Results go into a fresh local list, so the events field never holds search
                    // results; a null events value gives an empty list and shows the no-events
                    // panel.
                    List<EventResponse> found = new ArrayList<>();
                    if (result.getEvents() != null) {
                        found.addAll(result.getEvents());
                    }
                    populateList(found);
                }
            }
        });
    }

    /**
     * A failed request shows a toast, an error from the server an alert.
     */
    private boolean isAnswerValid(DomainGatewayResult<?> domainGatewayResult, JsonEntity result) {
        // Transport errors are checked before result is read and take precedence over any server
        // error text.
        if (domainGatewayResult.getError() != null || domainGatewayResult.getGatewayError() != null) {
            showMessage(getString(R.string.connecting_problem));
            return false;
        }
        // A non-empty errors string from the server is shown as it is in an alert titled with
        // R.string.error.
        if (!TextUtils.isEmpty(result.getErrors())) {
            CommonAlertDialog.showAlertDialog(this, getString(R.string.error), result.getErrors());
            return false;
        }
        return true;
    }

    /**
     * Replaces the adapter on every call, so the list shows exactly the given items; an empty list
     * hides the list container and shows llNoEvents instead.
     */
    private void populateList(List<EventResponse> list) {
        boolean isEmpty = list.isEmpty();
        llNoEvents.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        llEvents.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        events_list.setAdapter(new BaseListViewArrayAdapter<EventResponse>(this, list) {
            @Override
            protected IItemView<EventResponse> createView() {
                // Rows are new EventListItemView instances created on the adapter's context.
                return new EventListItemView(getContext());
            }
        });
    }

    private void showSearchConditions() {
        // Switches the header to the near-you results title and echoes the current query under it.
        tvEventsHeader.setText(getString(R.string.event_search_result_near_you));
        tvSearchCondition.setVisibility(View.VISIBLE);
        tvSearchCondition.setText(sscSearchEvents.getSearchText());
    }

    private void hideSearchConditions() {
        // The query text is cleared as well as hidden, so a later showSearchConditions starts from
        // the current search text only.
        tvEventsHeader.setText(getString(R.string.event_active_events));
        tvSearchCondition.setText("");
        tvSearchCondition.setVisibility(View.GONE);
    }

    /**
     * The near-me button clears the search and shows every event again.
     */
    @Override
    public void onClick(View view) {
        // Restores from the cached list without a server request, so it shows whatever loadEvents
        // last kept.
        sscSearchEvents.setSearchText(null);
        hideSearchConditions();
        populateList(events);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action starts a search, and the keyboard is hidden first.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            // Leading and trailing spaces are dropped, so "  Paris " searches for "Paris" and a
            // query of only spaces counts as empty.
            String searchText = sscSearchEvents.getSearchText().trim();
            // An empty query restores the full list with no server call.
            if (searchText.isEmpty()) {
                hideSearchConditions();
                populateList(events);
            } else {
                // The header shows the query before the request is sent, so it stays set even when
                // the request fails or the device is offline.
                showSearchConditions();
                searchEvents(searchText);
            }
        }
        // True is returned for every action, so the editor never applies its own handling.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the current adapter, so it is a search result while a search is
        // shown and a full-list event otherwise.
        EventResponse event = (EventResponse) parent.getItemAtPosition(position);
        Intent intent = new Intent(this, EventDetailsActivity.class);
        // The whole EventResponse travels as an extra under EventDetailsActivity.SELECTED_EVENT.
        intent.putExtra(EventDetailsActivity.SELECTED_EVENT, event);
        startActivity(intent);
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
