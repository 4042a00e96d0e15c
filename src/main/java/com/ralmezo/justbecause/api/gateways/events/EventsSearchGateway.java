/*
 * Searches events by POSTing a location to "events/search", optionally narrowed by an event id,
 * and parses the reply into an EventsSearchResponse of EventInstanceResponse entries. The
 * two-argument constructor chains to the one-argument form, so both set the location, and eventId
 * stays null unless the second form is used.
 */
package com.ralmezo.justbecause.api.gateways.events;

import com.api.connection.httpgateway.request.PostRequest;
import com.api.connection.httpgateway.request.Request;
import com.api.connection.httpgateway.request.params.BaseParam;
import com.api.interfaces.DataReader;
import com.ralmezo.justbecause.api.gateways.RalmezoSingleResultGateway;
import com.ralmezo.justbecause.api.gateways.json_dal.EventsSearchResponse;

import java.util.ArrayList;
import java.util.List;

public class EventsSearchGateway extends RalmezoSingleResultGateway<EventsSearchResponse> {

    private String searchLocation;
    private Long eventId = null;

    public EventsSearchGateway(String searchLocation) {
        this.searchLocation = searchLocation;
    }

    public EventsSearchGateway(String searchLocation, Long eventId) {
        this(searchLocation);
        this.eventId = eventId;
    }

    @Override
    protected EventsSearchResponse prepareObject(DataReader datareader) {
        return new EventsSearchResponse(datareader);
    }

    @Override
    protected Request prepareRequest() {
        List<BaseParam<?>> parameters = new ArrayList<>();
        // The location is always added, with no check for null or empty; only the event id is
        // optional.
        parameters.add(new BaseParam("search_location", searchLocation));
        if(eventId != null) {
            parameters.add(new BaseParam("event_id", eventId));
        }
        return new PostRequest("events/search", parameters);
    }
}
