/*
 * Posts an email and phone pair to the user/new endpoint to start a registration and wraps the
 * reply in a CheckEmailDataResponse.
 */
package com.ralmezo.justbecause.api.gateways.auth;

import com.api.connection.httpgateway.request.PostRequest;
import com.api.connection.httpgateway.request.Request;
import com.api.connection.httpgateway.request.params.BaseParam;
import com.api.interfaces.DataReader;
import com.ralmezo.justbecause.api.gateways.RalmezoSingleResultGateway;
import com.ralmezo.justbecause.api.gateways.json_dal.CheckEmailDataResponse;

public class RegisterEmailGateway extends RalmezoSingleResultGateway<CheckEmailDataResponse> {

    private final String email;
    private final String phone;

    public RegisterEmailGateway(String email, String phone) {
        this.email = email;
        this.phone = phone;
    }

    @Override
    protected CheckEmailDataResponse prepareObject(DataReader datareader) {
        return new CheckEmailDataResponse(datareader);
    }

    @Override
    protected Request prepareRequest() {
        // Both fields are sent as given, with no emptiness check and none of the base gateway's
        // prepared parameters. A null or empty value therefore reaches the request unchanged.
        PostRequest request = new PostRequest("user/new", new BaseParam<String>("email", email), new BaseParam<String>("phone", phone));
        return request;
    }

}
