/*
 * Adds an "updated_at" timestamp, parsed as UTC through DateUtils, to the fields EventResponse
 * reads; with a null reader it stays null unless set later.
 */
package com.ralmezo.justbecause.api.gateways.json_dal;

import com.api.interfaces.DataReader;
import com.ralmezo.justbecause.util.DateUtils;

import java.util.Date;

public class EventDetailsResponse extends EventResponse {

    private Date updatedAt;

    public EventDetailsResponse(DataReader dataReader) {
        super(dataReader);
        if (dataReader != null) {
            updatedAt = DateUtils.parseUtcFromDate(dataReader.readStringWithName("updated_at"));
        }
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }
}
