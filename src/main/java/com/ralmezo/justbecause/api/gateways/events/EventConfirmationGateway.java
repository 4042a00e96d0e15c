/*
 * Sends a POST to "events/rsvp" for one event instance, carrying the instance id, email and name
 * fixed at construction. prepareRequest builds the three-parameter request, and prepareObject
 * wraps the reply reader in a plain JsonEntity, so only the base data is read back.
 */
package com.ralmezo.justbecause.api.gateways.events;

import com.api.connection.httpgateway.request.PostRequest;
import com.api.connection.httpgateway.request.Request;
import com.api.connection.httpgateway.request.params.BaseParam;
import com.api.interfaces.DataReader;
import com.ralmezo.justbecause.api.gateways.RalmezoSingleResultGateway;
import com.ralmezo.justbecause.api.gateways.json_dal.JsonEntity;

import java.util.ArrayList;
import java.util.List;

public class EventConfirmationGateway extends RalmezoSingleResultGateway<JsonEntity> {
    private final long eventInstanceId;
    private final String email;
    private final String name;

    public EventConfirmationGateway(long eventInstanceId, String email, String name) {
        this.eventInstanceId = eventInstanceId;
        this.email = email;
        this.name = name;
    }

    @Override
    protected JsonEntity prepareObject(DataReader datareader) {
        return new JsonEntity(datareader);
    }

    @Override
    protected Request prepareRequest() {
        List<BaseParam<?>> parameters = new ArrayList<>();
        // The id is a primitive long, so it is always sent; email and name go in as given, with no
        // null or empty check here.
        parameters.add(new BaseParam("event_instance_id", eventInstanceId));
        parameters.add(new BaseParam("email", email));
        parameters.add(new BaseParam("name", name));
        PostRequest request = new PostRequest("events/rsvp", parameters);
        return request;
    }
}
