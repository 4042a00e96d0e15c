/*
 * Sends a key fob barcode and a customer id to the user/new/code endpoint and wraps the reply in a
 * RegisterCardNoOrCustomerIdResponse.
 */
package com.ralmezo.justbecause.api.gateways.auth;

import com.api.connection.httpgateway.request.PostRequest;
import com.api.connection.httpgateway.request.Request;
import com.api.connection.httpgateway.request.params.BaseParam;
import com.api.interfaces.DataReader;
import com.ralmezo.justbecause.api.gateways.RalmezoSingleResultGateway;
import com.ralmezo.justbecause.api.gateways.json_dal.RegisterCardNoOrCustomerIdResponse;

public class RegisterCardNoOrCustomerIdGateway extends RalmezoSingleResultGateway<RegisterCardNoOrCustomerIdResponse> {

    private final String keyFob;
    private final String customerId;

    public RegisterCardNoOrCustomerIdGateway(String keyFob, String customerId) {
        this.keyFob = keyFob;
        this.customerId = customerId;
    }

    @Override
    protected RegisterCardNoOrCustomerIdResponse prepareObject(DataReader datareader) {
        return new RegisterCardNoOrCustomerIdResponse(datareader);
    }

    @Override
    protected Request prepareRequest() {
        // Both values go out under the server's field names: keyFob as barcode_number and
        // customerId as swarov_customer_id. They are sent even when one is null or empty. Unlike
        // the login and renewal gateways, no base-gateway parameters are added.
        PostRequest request = new PostRequest("user/new/code", new BaseParam<String>("swarov_customer_id", customerId),
                new BaseParam<String>("barcode_number", keyFob));
        return request;
    }

}
