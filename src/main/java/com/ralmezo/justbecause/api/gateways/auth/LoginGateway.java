/*
 * Builds the sign-in request that posts credentials to the user/session/new endpoint and turns the
 * reply into a UserDataResponse. The base gateway calls prepareRequest to get the request and
 * prepareObject to wrap the returned data. handleUnauthorizedResponse supplies a JSON body when
 * the reply is unauthorized.
 */
package com.ralmezo.justbecause.api.gateways.auth;

import android.text.TextUtils;

import com.api.connection.httpgateway.request.PostRequest;
import com.api.connection.httpgateway.request.Request;
import com.api.connection.httpgateway.request.params.BaseParam;
import com.api.interfaces.DataReader;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralmezo.justbecause.api.gateways.RalmezoSingleResultGateway;
import com.ralmezo.justbecause.api.gateways.json_dal.UserDataResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;

public class LoginGateway extends RalmezoSingleResultGateway<UserDataResponse> {

    private final String email;
    private final String phone;
    private final String password;

    public LoginGateway(String email, String phone, String password) {
        this.email = email;
        this.phone = phone;
        this.password = password;
    }

    @Override
    protected UserDataResponse prepareObject(DataReader datareader) {
        return new UserDataResponse(datareader);
    }

    @Override
    protected Request prepareRequest() {
        List<BaseParam<?>> parameters = new ArrayList<BaseParam<?>>();
        // Only one identifier is sent. A non-empty email wins, and phone is used only when email
        // is null or empty. If both are empty, the request carries the password alone.
        if (!TextUtils.isEmpty(email)) {
            parameters.add(new BaseParam<String>("email", email));
        } else if (!TextUtils.isEmpty(phone)) {
            parameters.add(new BaseParam<String>("phone", phone));
        }
        parameters.add(new BaseParam<String>("password", password));
        // Parameters prepared by the base gateway are appended after the credentials.
        parameters.addAll(getPreparedParameters());
        PostRequest request = new PostRequest("user/session/new", parameters);
        return request;
    }

    @Override
    protected JsonObject handleUnauthorizedResponse(HttpEntity entity) throws IOException {
        JsonObject object;
        // A reply with no entity yields an empty object instead of null. A body that parses to
        // something other than a JSON object fails the cast with ClassCastException.
        if (entity != null) {
            InputStream in = entity.getContent();
            JsonParser jsonParser = new JsonParser();
            object = (JsonObject) jsonParser.parse(new InputStreamReader(in));
        } else {
            object = new JsonObject();
        }
        return object;
    }

}
