/*
 * Base for gateways whose server reply is a single JSON object, read through one JSONDataReader.
 * Like the set gateway, the constructor injects IAppSettings and the base URI comes from them, but
 * session tokens are offered as request parameters rather than cookies. The response handler
 * parses the body for every status except 401, which logs the user out and yields an empty object.
 * Error checking then reports either a transport exception's status or a non-zero "ResultCode" in
 * the body as a GatewayError. RalmezoStreamReadingGateway replaces the handler so that bodies are
 * written to a file instead.
 */
package com.ralmezo.justbecause.api.gateways;

import android.text.TextUtils;
import android.util.Log;

import com.api.JSONDataReader;
import com.api.connection.gateway.GatewayError;
import com.api.connection.gateway.SingleResultGateway;
import com.api.connection.httpgateway.request.params.BaseParam;
import com.api.connection.httpgateway.response.Response;
import com.api.connection.httpgateway.result.HTTPGatewayResult;
import com.api.interfaces.DataReader;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralmezo.justbecause.JustBecauseApp;
import com.ralmezo.justbecause.common.interfaces.IAppSettings;
import com.ralmezo.justbecause.util.LogoutHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.impl.cookie.BasicClientCookie;

import roboguice.RoboGuice;
import roboguice.inject.RoboInjector;

public abstract class RalmezoSingleResultGateway<T> extends SingleResultGateway<T, JsonObject> {

	@Inject IAppSettings appSettings;

    public RalmezoSingleResultGateway() {
        super();
        // Injection fills appSettings; getBaseUri, getPreparedParameters and the 401 logout all
        // depend on it.
        RoboInjector injector = RoboGuice.getInjector(JustBecauseApp.getAppContext());
        injector.injectMembersWithoutViews(this);
    }

	@Override
	protected String getBaseUri() {
		return appSettings.getServerAPIHost();
	}
	
	/**
	 * Builds a fresh list on each call. A token that is null or empty is left out, so a logged-out
	 * user gets an empty list.
	 */
	protected List<BaseParam<?>> getPreparedParameters() {
		List<BaseParam<?>> parameters = new ArrayList<BaseParam<?>>();
		
		if(!TextUtils.isEmpty(appSettings.getLoggedUserSessionToken())){
			parameters.add(new BaseParam<String>("session_token", appSettings.getLoggedUserSessionToken()));
		}
		
		if(!TextUtils.isEmpty(appSettings.getLoggedUserSessionRenewalToken())){
			parameters.add(new BaseParam<String>("session_renewal_token", appSettings.getLoggedUserSessionRenewalToken()));
		}
		
		return parameters;		
	}
	
	private BasicClientCookie createCookie(String serverHost, String cookieName, String cookieValue) {
		BasicClientCookie cookie = new BasicClientCookie(cookieName, cookieValue);
		cookie.setDomain(serverHost);
		cookie.setPath("/");
		return cookie;
	}

    @Override
    protected DataReader prepareDataReader(Response<JsonObject> response) {
        JSONDataReader result;
        // Returns null for a missing response, missing data, or a reader that cannot be built.
        if (response != null && response.getResponseData() != null) {
            try {
                JsonObject jsonObj = response.getResponseData();
                result = new JSONDataReader(jsonObj);
            } catch (Exception e) {
            	e.printStackTrace();
                result = null;
            }
        } else {
            result = null;
        }
        return result;
    }
    
    @Override
    protected ResponseHandler<JsonObject> createResponseHandler() {

        ResponseHandler<JsonObject> responseHandler = new ResponseHandler<JsonObject>() {
            @Override
            public JsonObject handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
                int statusCode = response.getStatusLine().getStatusCode();
                HttpEntity httpEntity = response.getEntity();
                JsonObject jsonObject = null;
                // Unlike the set gateway, non-401 statuses are not thrown. A 500 with a JSON body,
                // for example, is parsed and returned, and its "ResultCode" is examined later in
                // checkResponseForError.
                if (statusCode == HttpStatus.SC_UNAUTHORIZED) {
                	jsonObject = handleUnauthorizedResponse(httpEntity);
                } else {
                    if (httpEntity != null) {
                        InputStream inputStream = httpEntity.getContent();
                        JsonParser parser = new JsonParser();
                        jsonObject = (JsonObject) parser.parse(new InputStreamReader(inputStream));
                    } else {
                    	// No entity gives an empty object, which has no "ResultCode" and so counts
                    	// as success.
                    	jsonObject = new JsonObject();
                    }
                }
                return jsonObject;
            }
        };
        return responseHandler;
    }

	/**
	 * Protected so that subclasses can handle a 401 another way. The default logs out through
	 * LogoutHelper with the current settings and returns an empty object, which also passes the
	 * "ResultCode" check.
	 */
	protected JsonObject handleUnauthorizedResponse(HttpEntity httpEntity)
			throws IOException {
		// Log the user out
		LogoutHelper.logout(appSettings);
		return new JsonObject();
	}

    @Override
    protected GatewayError checkResponseForError(HTTPGatewayResult<JsonObject> gatewayResult) {
        GatewayError result = null;
        boolean isError = (gatewayResult.getError() != null);
        if (isError) {
        	if(gatewayResult.getError().getMessage() != null){
        		Log.e("Http exception", gatewayResult.getError().getMessage());
        	}
            // check the status code
            int status = 0;
            // The status stays 0 when the error is not an HttpResponseException; otherwise the
            // HTTP code is carried into the GatewayError.
            if (gatewayResult.getError() instanceof HttpResponseException) {
                HttpResponseException httpResponseException = (HttpResponseException) gatewayResult.getError();
                status = httpResponseException.getStatusCode();
            }
            result = new GatewayError(status, gatewayResult.getError().getMessage(), gatewayResult.getError().getMessage()); 
        } else {
        	// This branch reads the response data without a null check, relying on the handler
        	// having returned an object.
        	boolean containsResultCode = gatewayResult.getResponse().getResponseData().has("ResultCode");
        	if (containsResultCode) {
        		// A non-zero result code means the server reported an error
            	int errorCode = gatewayResult.getResponse().getResponseData().get("ResultCode").getAsInt();
            	if (errorCode != 0) {
            		// The code is mapped through ServerResponce.fromCode, so 106 becomes NOT_FOUND
            		// and an unlisted code becomes UNKNOWN_ERROR. The GatewayError keeps the raw
            		// numeric code either way.
            		int errorMessageId = getErrorMessageResIdByResponceId(ServerResponce.fromCode(errorCode));
            		String errorMessage = JustBecauseApp.getAppContext().getString(errorMessageId);
            		result = new GatewayError(errorCode, errorMessage, errorMessage);
            	}
        	}
        }
        return result;
    }

	private int getErrorMessageResIdByResponceId(ServerResponce code) {
		int errorMessageId = 0;
		switch (code) {
		case INVALID_PARAM : 
			break;
		case INVALID_LOGIN : 
			break;
		case ERROR_LICENSE_CODE : 
			break;
		case SERVER_ERROR : 
			break;
		case ERROR_NO_LICENSE : 
			break;
		case NOT_FOUND : 
			break;
		case ERROR_ON_INSTERT : 
			break;
		case ERROR_ON_UPDATE : 
			break;
		case ERROR_ON_DELETED : 
			break;
		default:
			break;
		}
		return errorMessageId;
	}
    
}
