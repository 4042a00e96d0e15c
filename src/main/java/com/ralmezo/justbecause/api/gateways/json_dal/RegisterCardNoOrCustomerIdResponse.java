/*
 * Reuses CheckEmailDataResponse parsing unchanged, adding no fields or behavior of its own.
 */
package com.ralmezo.justbecause.api.gateways.json_dal;

import com.api.interfaces.DataReader;

public class RegisterCardNoOrCustomerIdResponse extends CheckEmailDataResponse
{
    public RegisterCardNoOrCustomerIdResponse(DataReader reader)
    {
        super(reader);
    }
}
