/*
 * Fetches the event list with a parameterless POST to "events" and parses the reply into an
 * EventsResponse, which reads its entries from the "event" array and leaves the list null when
 * that field is absent.
 */
package com.ralmezo.justbecause.api.gateways.events;

import com.api.connection.httpgateway.request.PostRequest;
import com.api.connection.httpgateway.request.Request;
import com.api.interfaces.DataReader;
import com.ralmezo.justbecause.api.gateways.RalmezoSingleResultGateway;
import com.ralmezo.justbecause.api.gateways.json_dal.EventsResponse;

public class EventsGateway extends RalmezoSingleResultGateway<EventsResponse> {

    @Override
    protected EventsResponse prepareObject(DataReader datareader) {
        return new EventsResponse(datareader);
    }

    @Override
    protected Request prepareRequest() {
        return new PostRequest("events");
    }
}
