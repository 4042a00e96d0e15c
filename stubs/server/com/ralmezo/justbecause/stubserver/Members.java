/*
 * Stand-in for the loyalty server, written for this project: members, their sessions, registration,
 * profile, check-ins, notifications, rewards and shares, kept in memory.
 */
package com.ralmezo.justbecause.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.ralmezo.justbecause.stubserver.LoyaltyStubServer.*;

final class Members {

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final int MIN_PASSWORD = 6;
    private static final long SESSION_DAYS = 30;
    private static final String[] PROFILE = {"first_name", "last_name", "email", "address_street_1", "address_street_2",
            "address_city", "address_postal_code", "address_state", "referrer_code", "employee_referer_code"};

    private final JsonObject db;
    private final JsonArray members;
    private final Map<String, Session> sessions = new HashMap<>();

    private static final class Session {
        final JsonObject member;
        final String renewal = token();
        final Instant expires = Instant.now().plus(SESSION_DAYS, ChronoUnit.DAYS);

        Session(JsonObject member) {
            this.member = member;
        }
    }

    Members(JsonObject db) {
        this.db = db;
        this.members = db.getAsJsonArray("members");
    }

    JsonObject login(Map<String, String> p) {
        String email = p.getOrDefault("email", "").trim();
        JsonObject m = email.isEmpty() ? lookup("phone", digits(p.get("phone"))) : lookup("email", email);
        String password = m == null ? null : str(m, "password");
        if (password == null || !password.equals(p.get("password"))) throw new Fault(401, "Wrong email or password.");
        JsonObject user = newSession(m);
        user.addProperty("email_confirmed", bool(m, "email_confirmed"));
        user.addProperty("account_completed", bool(m, "account_completed"));
        return with(ok(), "user", user);
    }

    JsonObject renew(Map<String, String> p) {
        Session old = sessions.get(p.get("session_token"));
        if (old == null || !old.renewal.equals(p.get("session_renewal_token"))) return fail("The session cannot be renewed.");
        // the old token stays good until it expires: requests sent before the renewal still count
        return with(ok(), "user", newSession(old.member));
    }

    /** user/new: finds the member by email or phone, or reserves a pending one. */
    JsonObject registerEmail(Map<String, String> p) {
        String email = p.getOrDefault("email", "").trim();
        String phone = digits(p.get("phone"));
        if (email.isEmpty() && phone.isEmpty()) return fail("Please enter your email or phone number.");
        if (!email.isEmpty() && !EMAIL.matcher(email).matches()) return fail("Please enter a valid email address.");
        JsonObject m = lookup("email", email);
        if (m == null) m = lookup("phone", phone);
        if (m == null) {
            m = new JsonObject();
            long id = 0;
            for (JsonElement e : members) id = Math.max(id, num(e.getAsJsonObject(), "id"));
            m.addProperty("id", id + 1);
            m.addProperty("email", email);
            m.addProperty("phone", phone);
            members.add(m);
        }
        return profileFound(m);
    }

    /** user/new/code: finds the member by customer id or card number. */
    JsonObject registerCode(Map<String, String> p) {
        String customerId = p.getOrDefault("swarov_customer_id", "").trim();
        String card = p.getOrDefault("barcode_number", "").trim();
        if (customerId.isEmpty() && card.isEmpty()) return fail("Please enter your customer id or card number.");
        for (JsonElement e : members) {
            JsonObject m = e.getAsJsonObject();
            if (!customerId.isEmpty() && customerId.equalsIgnoreCase(str(m, "customer_id"))
                    || !card.isEmpty() && card.equals(str(m, "barcode_number"))) return profileFound(m);
        }
        JsonObject answer = ok();
        answer.addProperty("loyalty_profile_found", false);
        answer.addProperty("pos_profile_found", false);
        return answer;
    }

    /** The member's registration state; an unfinished account also gets a session to finish it with. */
    private JsonObject profileFound(JsonObject m) {
        JsonObject answer = ok();
        answer.addProperty("loyalty_profile_found", bool(m, "loyalty"));
        answer.addProperty("pos_profile_found", bool(m, "pos"));
        boolean completed = bool(m, "account_completed");
        JsonObject user = completed ? copy(m, new JsonObject(), "id") : newSession(m);
        copy(m, user, "first_name", "last_name", "email", "phone");
        user.addProperty("account_completed", completed);
        return with(answer, "user", user);
    }

    JsonObject sendVerification(Map<String, String> p) {
        JsonObject m = auth(p);
        if (bool(m, "email_confirmed")) return fail("This account is already verified.");
        if (str(m, "email") == null || str(m, "email").isEmpty()) return fail("This account has no email address.");
        m.addProperty("verification_sent_at", iso(Instant.now()));
        return ok();
    }

    JsonObject reset(Map<String, String> p) {
        String email = p.getOrDefault("email", "").trim();
        JsonObject m = lookup("email", email);
        if (m == null || str(m, "password") == null) return fail("No account was found for " + email + ".");
        m.addProperty("password_reset_requested_at", iso(Instant.now()));
        return ok();
    }

    /** user/edit: finishes a registration, edits the profile or changes the password. */
    JsonObject edit(Map<String, String> p) {
        JsonObject m = auth(p);
        boolean registration = p.containsKey("registration_source");
        String password = p.get("password");
        String current = p.get("current_password");
        if (registration && bool(m, "account_completed")) return fail("This account is already registered.");
        if (!registration && (current == null || !current.equals(str(m, "password")))) {
            return fail("The current password is not correct.");
        }
        if (registration || password != null) {
            if (password == null || password.length() < MIN_PASSWORD) {
                return fail("The password must have at least " + MIN_PASSWORD + " characters.");
            }
            if (!password.equals(p.get("password_confirmation"))) return fail("The passwords do not match.");
        }
        JsonObject owner = lookup("email", p.getOrDefault("email", "").trim());
        if (owner != null && owner != m && (bool(owner, "loyalty") || bool(owner, "pos") || bool(owner, "account_completed"))) {
            return fail("This email address is already taken.");
        }
        for (String k : PROFILE) if (p.containsKey(k)) m.addProperty(k, p.get(k).trim());
        if (p.containsKey("phone")) m.addProperty("phone", digits(p.get("phone")));
        if (p.containsKey("receive_emails")) m.addProperty("receive_emails", Boolean.parseBoolean(p.get("receive_emails")));
        // birthday is yyyy-MM-dd (the app's date_format); only month and day count
        Matcher birthday = Pattern.compile("\\d+-(\\d{1,2})-(\\d{1,2})").matcher(p.getOrDefault("birthday", ""));
        if (birthday.find()) {
            m.addProperty("birthday_month", String.valueOf(Integer.parseInt(birthday.group(1))));
            m.addProperty("birthday_day", String.valueOf(Integer.parseInt(birthday.group(2))));
        }
        if (password != null) m.addProperty("password", password);
        if (registration) {
            m.addProperty("loyalty", true);
            m.addProperty("account_completed", true);
            m.addProperty("registration_source", p.get("registration_source"));
            m.addProperty("use_existing_swrvsk_profile", Boolean.parseBoolean(p.get("use_existing_swrvsk_profile")));
            if (!m.has("referral_code")) m.addProperty("referral_code", "JB" + num(m, "id"));
            if (!m.has("barcode_number")) m.addProperty("barcode_number", String.valueOf(400000 + num(m, "id")));
        }
        return ok();
    }

    /** user/show and user/show_extended: the profile, under "user" and repeated at the top level. */
    JsonObject show(Map<String, String> p) {
        JsonObject m = auth(p);
        JsonObject user = copy(m, new JsonObject(), "id", "first_name", "last_name", "email", "phone", "address_street_1",
                "address_street_2", "address_city", "address_postal_code", "address_state", "birthday_month", "birthday_day",
                "receive_emails", "password", "referral_code", "account_completed", "email_confirmed", "use_existing_swrvsk_profile");
        user.addProperty("barcode_url", barcodeUrl(str(m, "barcode_number")));
        for (String k : new String[]{"rewards_points", "points_this_month", "total_checkins"}) user.addProperty(k, num(m, k));
        int unread = 0;
        for (JsonElement n : arr(m, "notifications")) if (!bool(n.getAsJsonObject(), "read")) unread++;
        user.addProperty("notification_count", unread);
        JsonArray tiers = db.getAsJsonArray("tiers");
        int current = 0;
        for (int i = 0; i < tiers.size(); i++) {
            if (num(tiers.get(i).getAsJsonObject(), "points_required") <= num(m, "rewards_points")) current = i;
        }
        user.add("current_loyalty_tier", tiers.get(current));
        if (current + 1 < tiers.size()) user.add("next_loyalty_tier", tiers.get(current + 1));
        JsonObject answer = with(ok(), "user", user);
        for (Map.Entry<String, JsonElement> e : user.entrySet()) answer.add(e.getKey(), e.getValue());
        return answer;
    }

    /** One check-in a day; it adds the seed's check-in points. */
    JsonObject checkin(Map<String, String> p) {
        JsonObject m = member(p);
        JsonObject store = find(db.getAsJsonArray("stores"), "id", num(p.get("store_id")));
        if (store == null) return fail("This boutique is unknown.");
        String today = LocalDate.now(ZoneOffset.UTC).toString();
        boolean already = today.equals(str(m, "last_checkin_date"));
        if (!already) {
            long points = num(db, "checkin_points");
            m.addProperty("rewards_points", num(m, "rewards_points") + points);
            m.addProperty("points_this_month", num(m, "points_this_month") + points);
            m.addProperty("total_checkins", num(m, "total_checkins") + 1);
            m.addProperty("last_checkin_date", today);
            m.addProperty("last_checkin_store", num(store, "id"));
        }
        JsonObject answer = ok();
        answer.addProperty("already_checked_in", already);
        return answer;
    }

    JsonObject notifications(Map<String, String> p) {
        JsonObject m = member(p);
        boolean includeRead = !"false".equalsIgnoreCase(p.get("include_read"));
        JsonArray list = new JsonArray();
        for (JsonElement n : arr(m, "notifications")) if (includeRead || !bool(n.getAsJsonObject(), "read")) list.add(n);
        return with(ok(), "notifications", list);
    }

    /** notifications/read: ids as a JSON array or as the text "[1, 2, 3]". */
    JsonObject markRead(Map<String, String> p) {
        JsonObject m = member(p);
        Set<Long> ids = new HashSet<>();
        for (String id : p.getOrDefault("ids", "").replaceAll("[\\[\\]\\s\"]", "").split(",")) {
            if (!id.isEmpty()) ids.add(num(id));
        }
        for (JsonElement n : arr(m, "notifications")) {
            if (ids.contains(num(n.getAsJsonObject(), "id"))) n.getAsJsonObject().addProperty("read", true);
        }
        return ok();
    }

    JsonObject rewards(Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (JsonElement e : arr(member(p), "rewards")) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            if (r.has("barcode_number")) r.addProperty("barcode_url", barcodeUrl(str(r, "barcode_number")));
            list.add(r);
        }
        return with(ok(), "rewards", list);
    }

    JsonObject share(Map<String, String> p) {
        JsonObject m = member(p);
        long cardId = num(p.get("card_id"));
        if (find(db.getAsJsonArray("cards"), "id", cardId) == null) return fail("This card is unknown.");
        JsonObject s = new JsonObject();
        s.addProperty("card_id", cardId);
        s.addProperty("post_id", p.get("post_id"));
        s.addProperty("shared_media", p.get("shared_media"));
        s.addProperty("created_at", iso(Instant.now()));
        arr(m, "shares").add(s);
        return ok();
    }

    /** The session's member; 401 (the app logs out) for an unknown or expired token or another member's id. */
    private JsonObject auth(Map<String, String> p) {
        Session s = sessions.get(p.get("session_token"));
        long id = num(p.containsKey("user_id") ? p.get("user_id") : p.get("id"));
        if (s == null || s.expires.isBefore(Instant.now()) || id != 0 && id != num(s.member, "id")) {
            throw new Fault(401, "Your session has expired. Please log in again.");
        }
        return s.member;
    }

    /** As auth, for what only a registered member may do. */
    private JsonObject member(Map<String, String> p) {
        JsonObject m = auth(p);
        if (!bool(m, "account_completed")) throw new Fault(200, "Please finish your registration first.");
        return m;
    }

    private JsonObject newSession(JsonObject m) {
        String token = token();
        Session s = new Session(m);
        sessions.put(token, s);
        JsonObject user = copy(m, new JsonObject(), "id");
        user.addProperty("session_token", token);
        user.addProperty("session_renewal_token", s.renewal);
        user.addProperty("session_expiration", iso(s.expires));
        return user;
    }

    /** The member whose email (any case) or phone digits match, one with a password first. */
    JsonObject lookup(String key, String value) {
        JsonObject found = null;
        for (JsonElement e : members) {
            JsonObject m = e.getAsJsonObject();
            String v = str(m, key);
            if (!value.isEmpty() && (key.equals("phone") ? value.equals(digits(v)) : value.equalsIgnoreCase(v))) {
                if (m.has("password")) return m;
                if (found == null) found = m;
            }
        }
        return found;
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D+", "");
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
