/*
 * Asks the server, through user/verification/send, to send a verification email for a user, and
 * wraps the reply in a generic JsonEntity.
 */
package com.ralmezo.justbecause.api.gateways.auth;

import com.api.connection.httpgateway.request.PostRequest;
import com.api.connection.httpgateway.request.Request;
import com.api.connection.httpgateway.request.params.BaseParam;
import com.api.interfaces.DataReader;
import com.ralmezo.justbecause.api.gateways.RalmezoSingleResultGateway;
import com.ralmezo.justbecause.api.gateways.json_dal.JsonEntity;

public class SendEmailVerificationGateway extends RalmezoSingleResultGateway<JsonEntity> {

    private final int userId;
    private final String token;

    public SendEmailVerificationGateway(int userId, String token) {
        this.userId = userId;
        // A null token is stored as an empty string, so the session_token parameter always has a
        // value.
        this.token = token == null ? "" : token;
    }

    @Override
    protected JsonEntity prepareObject(DataReader datareader) {
        return new JsonEntity(datareader);
    }

    @Override
    protected Request prepareRequest() {
        // The user id goes out as an Integer parameter named id.
        PostRequest request = new PostRequest("user/verification/send", new BaseParam<String>("session_token", token), new BaseParam<Integer>("id",
                userId));
        return request;
    }

}
