/*
 * Stand-in for the loyalty server, written for this project: the public catalogue (cards, FAQs,
 * stores by distance, events, event search and RSVPs), kept in memory.
 */
package com.ralmezo.justbecause.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static com.ralmezo.justbecause.stubserver.LoyaltyStubServer.*;

final class Catalog {

    private static final double EARTH_RADIUS_MILES = 3958.8;

    private final JsonObject db;
    private final JsonArray stores;
    private final JsonArray events;

    Catalog(JsonObject db) {
        this.db = db;
        this.stores = db.getAsJsonArray("stores");
        this.events = db.getAsJsonArray("events");
    }

    /** cards and faqs: the seed's list under the same key. */
    JsonObject list(String key) {
        return with(ok(), key, db.get(key));
    }

    /**
     * The nearest stores to latitude/longitude (miles), or without them the stores matching zip,
     * city or state; check-in is allowed at the nearest store when it is within the seed's radius.
     */
    JsonObject stores(Map<String, String> p) {
        double lat = dbl(p.get("latitude"));
        double lng = dbl(p.get("longitude"));
        boolean located = !Double.isNaN(lat) && !Double.isNaN(lng);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : stores) {
            JsonObject s = e.getAsJsonObject();
            if (!located && !matches(p, s, "zip") && !matches(p, s, "city") && !matches(p, s, "state")) continue;
            JsonObject out = copy(s, new JsonObject(), "id", "name");
            out.addProperty("store_id", num(s, "id"));
            out.addProperty("address", address(s));
            double miles = located ? miles(lat, lng, dbl(str(s, "latitude")), dbl(str(s, "longitude"))) : 0;
            out.addProperty("distance", Math.round(miles * 100) / 100.0);
            found.add(out);
        }
        found.sort(Comparator.comparingDouble(o -> o.get("distance").getAsDouble()));
        long count = num(p.get("count"));
        JsonArray list = new JsonArray();
        for (JsonObject o : found) if (count <= 0 || list.size() < count) list.add(o);
        boolean inside = located && !found.isEmpty()
                && found.get(0).get("distance").getAsDouble() <= db.get("checkin_radius_miles").getAsDouble();
        JsonObject answer = ok();
        answer.addProperty("count", list.size());
        answer.addProperty("allow_checkin_at", inside ? num(found.get(0), "store_id") : 0);
        return with(answer, "stores", list);
    }

    JsonObject events() {
        JsonArray list = new JsonArray();
        for (JsonElement e : events) list.add(event(e.getAsJsonObject()));
        return with(ok(), "event", list);
    }

    /** events/details: one event, flat, with updated_at. */
    JsonObject details(Map<String, String> p) {
        JsonObject e = find(events, "id", num(p.get("id")));
        if (e == null) return fail("This event is unknown.");
        JsonObject answer = copy(e, ok(), "updated_at");
        for (Map.Entry<String, JsonElement> f : event(e).entrySet()) answer.add(f.getKey(), f.getValue());
        return answer;
    }

    /** events/search: the instances (of event_id, when given) whose location contains the text. */
    JsonObject search(Map<String, String> p) {
        String text = p.getOrDefault("search_location", "").trim().toLowerCase(Locale.US);
        long eventId = num(p.get("event_id"));
        JsonArray found = new JsonArray();
        for (JsonElement e : events) {
            JsonObject event = e.getAsJsonObject();
            if (eventId != 0 && num(event, "id") != eventId) continue;
            for (JsonElement i : event.getAsJsonArray("instances")) {
                JsonObject o = instance(event, i.getAsJsonObject());
                if (location(o).toLowerCase(Locale.US).contains(text)) found.add(o);
            }
        }
        return with(ok(), "events", found);
    }

    JsonObject rsvp(Map<String, String> p) {
        long instanceId = num(p.get("event_instance_id"));
        String email = p.getOrDefault("email", "").trim().toLowerCase(Locale.US);
        JsonObject event = null;
        for (JsonElement e : events) {
            if (find(e.getAsJsonObject().getAsJsonArray("instances"), "event_instance_id", instanceId) != null) event = e.getAsJsonObject();
        }
        if (event == null) return fail("This event is unknown.");
        if (!bool(event, "rsvp")) return fail("This event takes no RSVP.");
        if (email.isEmpty()) return fail("An email address is needed to RSVP.");
        JsonArray rsvps = arr(db, "rsvps");
        for (JsonElement r : rsvps) {
            JsonObject o = r.getAsJsonObject();
            if (num(o, "event_instance_id") == instanceId && email.equals(str(o, "email"))) {
                return fail("You have already RSVPed for this event.");
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("event_instance_id", instanceId);
        r.addProperty("email", email);
        r.addProperty("name", p.get("name"));
        r.addProperty("created_at", iso(Instant.now()));
        rsvps.add(r);
        return ok();
    }

    private JsonObject event(JsonObject e) {
        JsonObject out = copy(e, new JsonObject(), "id", "name", "description", "local", "rsvp", "can_share",
                "share_url", "share_description", "facebook_image", "twitter_image", "pinterest_image", "starts_at", "ends_at");
        JsonArray instances = new JsonArray();
        Set<String> places = new HashSet<>();
        for (JsonElement i : e.getAsJsonArray("instances")) {
            JsonObject o = instance(e, i.getAsJsonObject());
            instances.add(o);
            places.add(location(o));
        }
        boolean several = places.size() > 1;
        out.addProperty("location", instances.size() == 0 ? "" : location(instances.get(0).getAsJsonObject()));
        out.addProperty("multiple_locations", several);
        return with(out, "instances", instances);
    }

    /** One occurrence, in the keys EventInstanceResponse reads, plus its event's RSVP and share flags. */
    private JsonObject instance(JsonObject event, JsonObject i) {
        JsonObject o = new JsonObject();
        o.addProperty("event_id", num(event, "id"));
        o.addProperty("event_instance_id", num(i, "event_instance_id"));
        o.addProperty("event_name", str(event, "name"));
        JsonObject store = find(stores, "id", num(i, "store_id"));
        if (store != null) o.addProperty("store_location", str(store, "name") + ", " + address(store));
        copy(i, o, "custom_location", "start_datetime", "end_datetime");
        copy(event, o, "description", "local", "rsvp", "can_share", "share_url", "share_description",
                "facebook_image", "twitter_image", "pinterest_image");
        return o;
    }

    private static String location(JsonObject instance) {
        String store = str(instance, "store_location");
        return store != null ? store : String.valueOf(str(instance, "custom_location"));
    }

    private static String address(JsonObject s) {
        return str(s, "street") + ", " + str(s, "city") + ", " + str(s, "state") + " " + str(s, "zip");
    }

    private static boolean matches(Map<String, String> p, JsonObject store, String key) {
        String v = p.get(key);
        return v != null && !v.trim().isEmpty() && v.trim().equalsIgnoreCase(str(store, key));
    }

    /** Haversine distance in miles. */
    private static double miles(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS_MILES * Math.asin(Math.sqrt(h));
    }
}
