/*
 * Parses the "events" array into EventInstanceResponse objects, so each entry gets the
 * store-or-custom location and the alternate time keys. The list stays null when the reader is
 * null or the field is missing, and getEvents returns the internal list itself.
 */
package com.ralmezo.justbecause.api.gateways.json_dal;

import com.api.interfaces.DataReader;

import java.util.ArrayList;
import java.util.List;

public class EventsSearchResponse extends JsonEntity {
    private ArrayList<EventInstanceResponse> events;

    public EventsSearchResponse(DataReader dataReader) {
        super(dataReader);
        if (dataReader != null && dataReader.isFieldExists("events")) {
            events = new ArrayList();
            List<DataReader> eventsList = dataReader.readDataReaderListWithName("events");
            for (int i = 0; i < eventsList.size(); i++) {
                events.add(new EventInstanceResponse(eventsList.get(i)));
            }
        }
    }

    public ArrayList<EventInstanceResponse> getEvents() {
        return events;
    }
}
