/*
 * Requests a renewed session from user/session/renew and wraps the reply in a UserRenewalResponse.
 */
package com.ralmezo.justbecause.api.gateways.auth;

import com.api.connection.httpgateway.request.PostRequest;
import com.api.connection.httpgateway.request.Request;
import com.api.connection.httpgateway.request.params.BaseParam;
import com.api.interfaces.DataReader;
import com.ralmezo.justbecause.api.gateways.RalmezoSingleResultGateway;
import com.ralmezo.justbecause.api.gateways.json_dal.UserRenewalResponse;

import java.util.ArrayList;
import java.util.List;

public class RenewalGateway extends RalmezoSingleResultGateway<UserRenewalResponse> {

    @Override
    protected UserRenewalResponse prepareObject(DataReader datareader) {
        return new UserRenewalResponse(datareader);
    }

    @Override
    protected Request prepareRequest() {
        // The body holds only the parameters the base gateway prepares. This gateway adds none of
        // its own, which is why it has no constructor state.
        List<BaseParam<?>> parameters = new ArrayList<BaseParam<?>>();
        parameters.addAll(getPreparedParameters());
        PostRequest post = new PostRequest("user/session/renew", parameters);
        return post;
    }

}
