/*
 * Posts an email address to user/reset to ask for a password reset and wraps the reply in a
 * generic JsonEntity.
 */
package com.ralmezo.justbecause.api.gateways.auth;

import com.api.connection.httpgateway.request.PostRequest;
import com.api.connection.httpgateway.request.Request;
import com.api.connection.httpgateway.request.params.BaseParam;
import com.api.interfaces.DataReader;
import com.ralmezo.justbecause.api.gateways.RalmezoSingleResultGateway;
import com.ralmezo.justbecause.api.gateways.json_dal.JsonEntity;

public class ResetPasswordGateway extends RalmezoSingleResultGateway<JsonEntity> {

    private final String email;

    public ResetPasswordGateway(String email) {
        this.email = email;
    }

    @Override
    protected JsonEntity prepareObject(DataReader datareader) {
        return new JsonEntity(datareader);
    }

    @Override
    protected Request prepareRequest() {
        // The email is sent as given, with no emptiness check and no base-gateway parameters, so a
        // null or empty address still produces a request.
        PostRequest request = new PostRequest("user/reset", new BaseParam<String>("email", email));
        return request;
    }

}
