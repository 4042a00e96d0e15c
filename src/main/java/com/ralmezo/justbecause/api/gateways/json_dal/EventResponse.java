/*
 * Builds an event from a DataReader. Scalar fields are read by key, the start and end dates are
 * parsed from UTC strings, and every entry of the instances array becomes an
 * EventInstanceResponse. The local flag, the multiple-locations flag and the instance count
 * together decide getEventDetailsType, and getEventTime formats the two dates through
 * EventsHelper. Only local can be changed after construction.
 */
package com.ralmezo.justbecause.api.gateways.json_dal;

import com.api.interfaces.DataReader;
import com.ralmezo.justbecause.common.Enums;
import com.ralmezo.justbecause.util.DateUtils;
import com.ralmezo.justbecause.util.EventsHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An event with its sharing texts and images and its instances (one per place and time).
 * EventInstanceResponse reads an instance through this constructor first, so every key here may
 * be absent.
 */
public class EventResponse extends JsonEntity {

    // filled here for an event and overwritten by EventInstanceResponse for an instance
    long id;
    String name;
    String location;
    Date startsAt;
    Date endsAt;

    private String description;
    private boolean local;
    private boolean rsvp;
    private boolean canShare;
    private boolean multipleLocations;
    private String shareUrl;
    private String shareDescription;
    private String facebookImage;
    private String twitterImage;
    private String pinterestImage;
    /**
     * Starts empty, so a null reader still yields an empty, non-null instance list.
     */
    private ArrayList<EventInstanceResponse> eventInstances = new ArrayList<>();

    public EventResponse(DataReader dataReader) {
        super(dataReader);
        // A null reader leaves every field at its default: id 0, strings and dates null, flags
        // false.
        if (dataReader != null) {
            id = dataReader.readLongWithName("id");
            name = dataReader.readStringWithName("name");
            description = dataReader.readStringWithName("description");
            location = dataReader.readStringWithName("location");
            // Dates are read as strings and parsed by DateUtils.parseUtcFromDate.
            startsAt = DateUtils.parseUtcFromDate(dataReader.readStringWithName("starts_at"));
            endsAt = DateUtils.parseUtcFromDate(dataReader.readStringWithName("ends_at"));
            local = dataReader.readBooleanWithName("local");
            rsvp = dataReader.readBooleanWithName("rsvp");
            canShare = dataReader.readBooleanWithName("can_share");
            multipleLocations = dataReader.readBooleanWithName("multiple_locations");
            shareUrl = dataReader.readStringWithName("share_url");
            shareDescription = dataReader.readStringWithName("share_description");
            facebookImage = dataReader.readStringWithName("facebook_image");
            twitterImage = dataReader.readStringWithName("twitter_image");
            pinterestImage = dataReader.readStringWithName("pinterest_image");

            List<DataReader> instanceReaders = dataReader.readDataReaderListWithName("instances");
            for (int i = 0; i < instanceReaders.size(); i++) {
                // Each instance reader goes through EventInstanceResponse, which runs this same
                // constructor on it first, so an instance's keys land in these fields before being
                // overwritten.
                eventInstances.add(new EventInstanceResponse(instanceReaders.get(i)));
            }
        }
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * HTML text; an absent description reads as empty.
     */
    public String getDescription() {
        return description != null ? description : "";
    }

    public String getLocation() {
        return location;
    }

    public boolean isLocal() {
        return local;
    }

    /**
     * Changing local changes what getEventDetailsType returns.
     */
    public void setLocal(boolean local) {
        this.local = local;
    }

    public Date getStartsAt() {
        return startsAt;
    }

    public Date getEndsAt() {
        return endsAt;
    }

    /**
     * Date and time of the event as plain text, e.g. "Fri, Mar 6, 2015 7:00 PM - 9:00 PM"; empty
     * when the start is unknown.
     */
    public String getEventTime() {
        // A new EventsHelper formats the text on every call; nothing is cached.
        return new EventsHelper().getEventDateTimeString(startsAt, endsAt, false);
    }

    /**
     * An event held everywhere is NOT_LOCAL_ALL_LOCATIONS. A local one is
     * LOCAL_MULTIPLE_LOCATIONS when it takes place in several boutiques, LOCAL_NORMAL when it has
     * exactly one instance, and LOCAL_MULTIPLE_TIMES otherwise.
     */
    public Enums.EventDetailsType getEventDetailsType() {
        // The order matters: a non-local event is NOT_LOCAL_ALL_LOCATIONS even if it has several
        // locations or instances.
        if (!isLocal()) {
            return Enums.EventDetailsType.NOT_LOCAL_ALL_LOCATIONS;
        }
        if (isMultipleLocations()) {
            return Enums.EventDetailsType.LOCAL_MULTIPLE_LOCATIONS;
        }
        // Reached only for a local event at one place: with three instances it returns
        // LOCAL_MULTIPLE_TIMES, and with none it also falls through to LOCAL_MULTIPLE_TIMES.
        if (eventInstances.size() == 1) {
            return Enums.EventDetailsType.LOCAL_NORMAL;
        }
        return Enums.EventDetailsType.LOCAL_MULTIPLE_TIMES;
    }

    public List<EventInstanceResponse> getEventInstances() {
        // Returns the list itself, not a copy, so changes made by a caller show up in this event.
        return eventInstances;
    }

    /**
     * True while the member can still RSVP to the event.
     */
    public boolean isRsvp() {
        return rsvp;
    }

    public boolean canShareEvent() {
        return canShare;
    }

    public boolean isMultipleLocations() {
        return multipleLocations;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareDescription() {
        return shareDescription;
    }

    public String getFacebookImage() {
        return facebookImage;
    }

    public String getTwitterImage() {
        return twitterImage;
    }

    public String getPinterestImage() {
        return pinterestImage;
    }
}
