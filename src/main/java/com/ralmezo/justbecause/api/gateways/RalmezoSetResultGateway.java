/*
 * Base for gateways whose server reply is a JSON array, with each array element turned into a
 * JSONDataReader. The constructor injects IAppSettings through RoboGuice, and those settings
 * supply the base URI and the session cookies. The response handler parses the bodies of 200 and
 * 201 replies and throws HttpResponseException for any other status. checkResponseForError then
 * turns any recorded error into a GatewayError carrying that status, while subclasses supply the
 * type-specific parts of SetResultGateway.
 */
package com.ralmezo.justbecause.api.gateways;

import android.text.TextUtils;
import android.util.Log;

import com.api.JSONDataReader;
import com.api.connection.gateway.GatewayError;
import com.api.connection.gateway.SetResultGateway;
import com.api.connection.httpgateway.response.Response;
import com.api.connection.httpgateway.result.HTTPGatewayResult;
import com.api.interfaces.DataReader;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralmezo.justbecause.JustBecauseApp;
import com.ralmezo.justbecause.common.interfaces.IAppSettings;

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
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

import roboguice.RoboGuice;
import roboguice.inject.RoboInjector;

public abstract class RalmezoSetResultGateway<T> extends SetResultGateway<T> {
	 
    /**
     * Stays null until the constructor's injection runs; getBaseUri and getPreparedCookies both
     * read it.
     */
    @Inject IAppSettings appSettings;
    
    public RalmezoSetResultGateway() {
        super();
        // Fills appSettings from the application-wide injector without touching Android views;
        // without this step every settings read in this class would hit a null field.
        RoboInjector injector = RoboGuice.getInjector(JustBecauseApp.getAppContext());
        injector.injectMembersWithoutViews(this);
    }

    @Override
    protected String getBaseUri() {
        return appSettings.getServerAPIHost();
    }
    
    @Override
    protected List<DataReader> prepareDataReaderList(Response<JsonArray> response) {
        List<DataReader> result;
        // Missing response data gives an empty list instead of null.
        if (response.getResponseData() == null) {
            result = new ArrayList<DataReader>();
        } else {
            try {
                // Each element is cast to JsonObject, so one element that is not an object makes
                // the whole result an empty list. Readers already built are dropped; for example
                // [{...}, 5] yields an empty list.
                result = new ArrayList<DataReader>();
                for (JsonElement elem : response.getResponseData()) {
                    JsonObject jsonObj = (JsonObject) elem;
                    result.add(new JSONDataReader(jsonObj));
                }
            } catch (Exception e) {
            	e.printStackTrace();
                result = new ArrayList<DataReader>();
            }
        }
        return result;
    }
    
    @Override
    protected ResponseHandler<JsonArray> createResponseHandler() {

        ResponseHandler<JsonArray> responseHandler = new ResponseHandler<JsonArray>() {
            @Override
            public JsonArray handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
                int statusCode = response.getStatusLine().getStatusCode();
                // Only 200 and 201 are parsed. An absent entity gives an empty array, and any
                // other status is thrown as an HttpResponseException carrying the code and no
                // message.
                if (statusCode == HttpStatus.SC_OK || statusCode == HttpStatus.SC_CREATED) { // 200 || 201
                    HttpEntity httpEntity = response.getEntity();
                    JsonArray jsonArray = null;
                    if (httpEntity != null) {
                        InputStream inputStream = httpEntity.getContent();
                        JsonParser parser = new JsonParser();
                        jsonArray = (JsonArray) parser.parse(new InputStreamReader(inputStream));
                    } else {
                        jsonArray = new JsonArray();
                    }
                    return jsonArray;
                } else {
                    throw new HttpResponseException(statusCode, null);
                }
            }
        };
        return responseHandler;
    }

    @Override
    protected GatewayError checkResponseForError(HTTPGatewayResult<JsonArray> gatewayResult) {
        GatewayError result = null;
        // Returns null when the call recorded no error, which means success.
        boolean isError = (gatewayResult.getError() != null);
        if (isError) {
        	if(gatewayResult.getError().getMessage() != null){
        		Log.e("Http exception", gatewayResult.getError().getMessage());
        	}
            // check the status code
            int status = 0;
            // The status stays 0 for errors that are not HttpResponseException, such as I/O
            // failures. A 404 thrown by the handler, by contrast, becomes GatewayError(404, ...).
            if (gatewayResult.getError() instanceof HttpResponseException) {
                HttpResponseException httpResponseException = (HttpResponseException) gatewayResult.getError();
                status = httpResponseException.getStatusCode();
            }
            // The exception message fills both message arguments.
            result = new GatewayError(status, gatewayResult.getError().getMessage(), gatewayResult.getError().getMessage()); 
        }
        return result;
    }
    
    protected List<Cookie> getPreparedCookies() {
    	// The capacity of 2 matches the two possible cookies. Each cookie is added only when its
    	// token is non-empty, so a user with no tokens gets an empty list.
    	List<Cookie> cookieList = new ArrayList<Cookie>(2);
    	if (!TextUtils.isEmpty(appSettings.getLoggedUserSessionToken())) {
    		// The session token goes out as ".ASPXAUTH" and the renewal token as
    		// "ASP.NET_SessionId". Both cookies are scoped to the server URL with path "/".
    		cookieList.add(createCookie(appSettings.getServerUrl(), ".ASPXAUTH", appSettings.getLoggedUserSessionToken()));
    	}
    	if (!TextUtils.isEmpty(appSettings.getLoggedUserSessionRenewalToken())) {
    		cookieList.add(createCookie(appSettings.getServerUrl(), "ASP.NET_SessionId", appSettings.getLoggedUserSessionRenewalToken()));
    	}
    	return cookieList;
    }

	private BasicClientCookie createCookie(String serverHost, String cookieName, String cookieValue) {
		BasicClientCookie cookie = new BasicClientCookie(cookieName, cookieValue);
		cookie.setDomain(serverHost);
		cookie.setPath("/");
		return cookie;
	}
}
