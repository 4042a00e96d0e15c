/*
 * Holds the two fields every API reply shares, reading the integer "ResultCode" and the string
 * "ErrorMessage" from a DataReader once, at construction.
 */
package com.ralmezo.justbecause.api.gateways;

import com.api.interfaces.DataReader;

public class CommonApiResponse extends DataReaderJsonEntity {
	
	private final int resultCode;
	private final String errorMessage;

	public CommonApiResponse(DataReader dr) {
		super(dr);
		resultCode = dr.readIntWithName("ResultCode");
		errorMessage = dr.readStringWithName("ErrorMessage");
	}

	public int getResultCode() {
		return resultCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

}
