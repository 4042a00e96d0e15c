/*
 * Parses one event occurrence from a search reply into the fields inherited from EventResponse,
 * plus its own instance id, local flag and store and custom location strings. The constructor
 * derives the shared location from the two location strings and accepts two alternative key names
 * each for the start and end times. getLocation and isLocal are overridden to answer from this
 * class's own fields.
 */
package com.ralmezo.justbecause.api.gateways.json_dal;

import android.text.TextUtils;

import com.api.interfaces.DataReader;
import com.ralmezo.justbecause.util.DateUtils;

import java.util.Date;

public class EventInstanceResponse extends EventResponse {

    long eventInstanceId;
    boolean local;
    String eventName;
    Date startTime;
    Date endTime;
    String customLocation;
    String storeLocation;

    public EventInstanceResponse(DataReader dataReader) {
        super(dataReader);
        if (dataReader != null) {
            // These assignments run after the EventResponse constructor, so the id and name read
            // from "event_id" and "event_name" take precedence over anything it read.
            id = dataReader.readLongWithName("event_id");
            eventInstanceId = dataReader.readLongWithName("event_instance_id");
            name = dataReader.readStringWithName("event_name");
            customLocation = dataReader.readStringWithName("custom_location");
            storeLocation = dataReader.readStringWithName("store_location");
            local = dataReader.readBooleanWithName("local");
            // The store location wins over the custom location, each only if non-empty; store ""
            // with custom "B" gives "B", and both null or empty give "".
            if (storeLocation != null && !storeLocation.isEmpty()) {
                location = storeLocation;
            } else {
                if (customLocation != null && !customLocation.isEmpty()) {
                    location = customLocation;
                } else {
                    location = "";
                }
            }
            // The *_datetime key is preferred over *_time; when neither exists, the start or end
            // time keeps whatever the superclass set.
            if (dataReader.isFieldExists("start_datetime")) {
                startsAt = DateUtils.parseUtcFromDate(dataReader.readStringWithName("start_datetime"));
            } else if (dataReader.isFieldExists("start_time")) {
                startsAt = DateUtils.parseUtcFromDate(dataReader.readStringWithName("start_time"));
            }
            if (dataReader.isFieldExists("end_datetime")) {
                endsAt = DateUtils.parseUtcFromDate(dataReader.readStringWithName("end_datetime"));
            } else if (dataReader.isFieldExists("end_time")) {
                endsAt = DateUtils.parseUtcFromDate(dataReader.readStringWithName("end_time"));
            }
        }
    }

    public long getEventInstanceId() {
        return eventInstanceId;
    }

    public void setEventInstanceId(long eventInstanceId) {
        this.eventInstanceId = eventInstanceId;
    }

    @Override
    public boolean isLocal() {
        return local;
    }

    @Override
    public void setLocal(boolean local) {
        this.local = local;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public String getCustomLocation() {
        return customLocation;
    }

    public void setCustomLocation(String customLocation) {
        this.customLocation = customLocation;
    }

    public String getStoreLocation() {
        return storeLocation;
    }

    public void setStoreLocation(String storeLocation) {
        this.storeLocation = storeLocation;
    }

    /**
     * Computed from the current strings rather than the stored location, so the setters change it.
     * Unlike the constructor, it returns the custom value even when that is null or empty.
     */
    @Override
    public String getLocation() {
        if (TextUtils.isEmpty(getStoreLocation())) {
            return getCustomLocation();
        }
        return getStoreLocation();
    }
}
