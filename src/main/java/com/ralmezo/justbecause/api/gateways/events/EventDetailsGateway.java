/*
 * Requests the details of one event by POSTing to "events/details" and parses the reply into an
 * EventDetailsResponse, which adds an update timestamp to the common event fields.
 */
package com.ralmezo.justbecause.api.gateways.events;

import com.api.connection.httpgateway.request.PostRequest;
import com.api.connection.httpgateway.request.Request;
import com.api.connection.httpgateway.request.params.BaseParam;
import com.api.interfaces.DataReader;
import com.ralmezo.justbecause.api.gateways.RalmezoSingleResultGateway;
import com.ralmezo.justbecause.api.gateways.json_dal.EventDetailsResponse;

import java.util.ArrayList;
import java.util.List;

public class EventDetailsGateway extends RalmezoSingleResultGateway<EventDetailsResponse> {

    private Long eventId = null;

    public EventDetailsGateway(Long eventId) {
        this.eventId = eventId;
    }

    @Override
    protected EventDetailsResponse prepareObject(DataReader datareader) {
        return new EventDetailsResponse(datareader);
    }

    @Override
    protected Request prepareRequest() {
        List<BaseParam<?>> parameters = new ArrayList<>();
        // With a null id the request is still sent, but with an empty parameter list instead of an
        // "id" entry.
        if(eventId != null) {
            parameters.add(new BaseParam("id", eventId));
        }
        return new PostRequest("events/details", parameters);
    }
}
