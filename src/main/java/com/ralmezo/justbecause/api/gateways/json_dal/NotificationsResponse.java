/*
 * Wraps each entry of the "notifications" list in a NotificationResponse, after the base class has
 * read success and errors. When the reader is null or the field is absent, getNotifications
 * returns null rather than an empty list, so callers must check for null. Parsing does not depend
 * on the success flag.
 */
package com.ralmezo.justbecause.api.gateways.json_dal;

import com.api.interfaces.DataReader;

import java.util.ArrayList;
import java.util.List;

public class NotificationsResponse extends JsonEntity {

	private List<NotificationResponse> notifications;
	
	public NotificationsResponse(DataReader dataReader) {
		super(dataReader);
		initializeData (dataReader);
	}
	
	private void initializeData(DataReader reader) {
		
		if (reader != null && reader.isFieldExists("notifications")) {
			
			notifications = new ArrayList<NotificationResponse>();
			List<DataReader> notificationReaders = reader
					.readDataReaderListWithName("notifications");
			
			for(int i = 0; i < notificationReaders.size(); i++) {
				notifications.add(new NotificationResponse(notificationReaders.get(i)));
			}
		}
	}

	public List<NotificationResponse> getNotifications() {
		return notifications;
	}
	
	
}
