/*
 * Parses the "event" array into EventResponse objects. The list is null when the reader is null or
 * lacks that field, and getEvents returns the list itself, so changes made to it show up in this
 * object.
 */
package com.ralmezo.justbecause.api.gateways.json_dal;

import com.api.interfaces.DataReader;

import java.util.ArrayList;
import java.util.List;

public class EventsResponse extends JsonEntity {
    private ArrayList<EventResponse> events;

    public EventsResponse(DataReader dataReader) {
        super(dataReader);
        if (dataReader != null && dataReader.isFieldExists("event")) {
            events = new ArrayList();
            List<DataReader> eventsList = dataReader.readDataReaderListWithName("event");
            for (int i = 0; i < eventsList.size(); i++) {
                events.add(new EventResponse(eventsList.get(i)));
            }
        }
    }

    public ArrayList<EventResponse> getEvents() {
        return events;
    }
}
