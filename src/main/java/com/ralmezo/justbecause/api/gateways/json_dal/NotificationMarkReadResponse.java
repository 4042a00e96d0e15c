/*
 * Response for marking notifications read; it carries only the base success flag and error text.
 */
package com.ralmezo.justbecause.api.gateways.json_dal;

import com.api.interfaces.DataReader;

public class NotificationMarkReadResponse extends JsonEntity {
	
	public NotificationMarkReadResponse(DataReader dataReader) {
		super(dataReader);
	}
}
