/*
 * Reads success and errors from the top-level reply, then on success parses the nested "user"
 * object into a RenewalResponse. Otherwise getRenewalResponse returns null.
 */
package com.ralmezo.justbecause.api.gateways.json_dal;

import com.api.interfaces.DataReader;

public class UserRenewalResponse extends JsonEntity {
	
	RenewalResponse response;
	
	public UserRenewalResponse(DataReader dataReader) {
		super(dataReader);
		initializeData(dataReader);
	}

	private void initializeData(DataReader dataReader) {
		
		if (dataReader != null && isSuccess() && dataReader.isFieldExists("user")) {
			response = new RenewalResponse(dataReader.readDataReaderWithName("user"));
		}
	}
	
	public RenewalResponse getRenewalResponse ()
	{
		return response;
	}
}
