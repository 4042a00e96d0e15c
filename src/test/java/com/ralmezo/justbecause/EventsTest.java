/*
 * Runs the events list and event-details screens against the stub server under Robolectric,
 * checking how rows show their places, search by place, RSVP, calendar insertion and sharing. Most
 * tests begin with openEvents, which logs in and waits for the full list of four events. open then
 * clicks a row and returns the details activity that the click started, and openEvent chains the
 * two. Search results are awaited with waitFor rather than read at once, except where an empty
 * search restores the list. The Calendar provider and anEventIsAddedToTheCalendar share a static
 * counter, which the test must set before it registers the provider.
 */
package com.ralmezo.justbecause;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.ralmezo.justbecause.api.gateways.json_dal.EventResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Instant;

/** J24-J28: the events list and its search, an event's details, RSVP, calendar and sharing. */
public class EventsTest extends AppTestBase {

    /** Types the text into the search field and presses the keyboard's search key. */
    private static void search(View searchControl, String text) {
        // The field is looked up inside the given container, so one helper serves both the list
        // screen's search control and the details screen's sscSearchEvents.
        EditText field = searchControl.findViewById(R.id.find_search_criteria);
        field.setText(text);
        // The editor action with IME_ACTION_SEARCH stands in for the keyboard's search key;
        // setText before it only fills the field.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Reads a TextView's text inside a row; an id that points at a view other than a TextView
     * fails here with a ClassCastException.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Logs in and opens the events list once it has loaded. */
    private EventsActivity openEvents() {
        logIn("ana@example.com", "sparkle1");
        EventsActivity events = start(EventsActivity.class);
        ListView list = events.findViewById(R.id.events_list);
        // Both checks are needed: the adapter is null until the events arrive, and four is the
        // unfiltered count that the row indexes 0 to 3 in these tests depend on.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        return events;
    }

    private static EventDetailsActivity open(EventsActivity events, int row) {
        // The shadow's click goes by adapter position, so row 0 is the first event in the list as
        // currently filtered.
        shadowOf((ListView) events.findViewById(R.id.events_list)).performItemClick(row);
        // next returns the activity that the click started, and here it must be the details screen
        // or the cast fails.
        return (EventDetailsActivity) next(events);
    }

    private EventDetailsActivity openEvent(int row) {
        return open(openEvents(), row);
    }

    private static int rows(EventDetailsActivity details) {
        // Counts the expandable list's groups, one per place or time of the event; the list header
        // is not a group.
        return details.events_list.getExpandableListAdapter().getGroupCount();
    }

    @Test
    public void anEventWithSeveralPlacesIsSearchedByLocation() {
        // Row 1 is the event with several places: three places to start, two for chicago, one for
        // new york, none for Paris.
        EventDetailsActivity details = openEvent(1);
        assertEquals(details.getString(R.string.event_select_locations), details.tvEventLocation.getText().toString());
        assertEquals(View.VISIBLE, details.llMultipleLocations.getVisibility());
        assertEquals(3, rows(details));
        search(details.sscSearchEvents, "chicago");
        waitFor(() -> rows(details) == 2);
        search(details.sscSearchEvents, "new york");
        waitFor(() -> rows(details) == 1);
        assertEquals(View.VISIBLE, details.tvSearchCondition.getVisibility());
        search(details.sscSearchEvents, "Paris");
        waitFor(() -> rows(details) == 0);
        // An empty search brings all three places back at once, so no wait is needed before the
        // count is checked.
        search(details.sscSearchEvents, "");
        assertEquals(3, rows(details));
        search(details.sscSearchEvents, "chicago");
        waitFor(() -> rows(details) == 2);
        // The near-me control also clears a place filter: the count returns to three and the
        // condition label is hidden.
        details.findViewById(R.id.ivSearchNearMe).performClick();
        assertEquals(3, rows(details));
        assertEquals(View.GONE, details.tvSearchCondition.getVisibility());
    }

    @Test
    public void eventsShowTheirPlaceByType() {
        EventsActivity events = openEvents();
        ListView list = events.findViewById(R.id.events_list);
        // populateItems lays out the list's children so that getChildAt returns real rows; without
        // it the children are not there.
        shadowOf(list).populateItems();
        String multipleTimes = events.getString(R.string.event_multiple_times);
        // Each row shows its place by type: row 1 has several places and shows the prompt, row 2
        // has several times at one place and shows that address, row 3 is everywhere and shows the
        // all-locations text.
        assertEquals(events.getString(R.string.event_select_locations), text(list.getChildAt(1), R.id.tvEventLocation));
        assertTrue(text(list.getChildAt(2), R.id.tvEventDate).endsWith(multipleTimes));
        assertEquals("SoHo, 120 Prince St, New York, NY 10012", text(list.getChildAt(2), R.id.tvEventLocation));
        assertEquals(events.getString(R.string.event_all_locations), text(list.getChildAt(3), R.id.tvEventLocation));

        // The details screen repeats the same split: a single-place event has no groups and an
        // RSVP button, a several-times event lists its three times but hides the places panel and
        // share button, and an everywhere event has no RSVP.
        EventDetailsActivity one = open(events, 0);
        assertEquals("Fifth Avenue, 700 Fifth Ave, New York, NY 10019", one.tvEventLocation.getText().toString());
        assertEquals(0, rows(one));
        assertEquals(View.VISIBLE, one.findViewById(R.id.btnEventRsvp).getVisibility());
        EventDetailsActivity times = open(events, 2);
        assertTrue(times.tvEventDate.getText().toString().endsWith(multipleTimes));
        assertEquals("SoHo, 120 Prince St, New York, NY 10012", times.tvEventLocation.getText().toString());
        assertEquals(3, rows(times));
        assertEquals(View.GONE, times.llMultipleLocations.getVisibility());
        assertEquals(View.GONE, times.findViewById(R.id.btnEventShare).getVisibility());
        EventDetailsActivity everywhere = open(events, 3);
        assertEquals(everywhere.getString(R.string.event_all_locations), everywhere.tvEventLocation.getText().toString());
        assertEquals(View.GONE, everywhere.findViewById(R.id.btnEventRsvp).getVisibility());
    }

    private JsonArray rsvps() {
        // The stub server's data has no rsvps array until the first RSVP, so null becomes an empty
        // array and size() reads 0 instead of throwing.
        JsonArray rsvps = server.data().getAsJsonArray("rsvps");
        return rsvps == null ? new JsonArray() : rsvps;
    }

    /** The row at that list position (the header is 0), scrolled into view. */
    private static View row(EventDetailsActivity details, int position) {
        // setSelection scrolls the position into view, and idling the main looper lets the list
        // lay out before its children are read.
        details.events_list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt counts only visible children, so the first visible position is subtracted:
        // position 3 with position 1 on top gives child 2.
        return details.events_list.getChildAt(position - details.events_list.getFirstVisiblePosition());
    }

    @Test
    public void aMemberRsvpsFromTheHeader() {
        EventDetailsActivity night = openEvent(0);
        night.findViewById(R.id.btnEventRsvp).performClick();
        waitFor(() -> night.rlThanksDialog.getVisibility() == View.VISIBLE);
        assertTrue(night.eventConfirmDetails.getText().toString().contains("Spring Sparkle Night"));
        // The server records the RSVP under the logged-in member's email.
        assertEquals("ana@example.com", rsvps().get(0).getAsJsonObject().get("email").getAsString());
        // A tap on the thanks overlay dismisses it.
        night.rlThanksDialog.performClick();
        assertEquals(View.GONE, night.rlThanksDialog.getVisibility());
    }

    @Test
    public void anRsvpIsForTheTappedPlaceAndIsMadeOnce() {
        EventDetailsActivity workshop = openEvent(1);
        // The place is tapped first; the RSVP button is then taken from the row at position 3, and
        // the RSVP it sends carries that place's instance id.
        workshop.events_list.performItemClick(row(workshop, 2), 2, 1);
        row(workshop, 3).findViewById(R.id.btnEventRsvp).performClick();
        waitFor(() -> workshop.rlThanksDialog.getVisibility() == View.VISIBLE);
        assertTrue(workshop.eventConfirmDetails.getText().toString().endsWith("Michigan Avenue, 520 N Michigan Ave, Chicago, IL 60611"));
        // An event_instance_id of 22 shows that the RSVP went to the tapped place, not to the
        // event as a whole.
        assertEquals(22, rsvps().get(0).getAsJsonObject().get("event_instance_id").getAsLong());
        workshop.rlThanksDialog.performClick();

        // A second RSVP for the same place is refused with a toast: the thanks overlay stays
        // hidden and the server still holds only one RSVP.
        row(workshop, 3).findViewById(R.id.btnEventRsvp).performClick();
        waitFor(() -> "You have already RSVPed for this event.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, workshop.rlThanksDialog.getVisibility());
        assertEquals(1, rsvps().size());
    }

    @Test
    public void anEventIsAddedToTheCalendar() {
        // rows must be set before the provider is registered and the button tapped, because query
        // reports it as the highest event id, starting here at 41.
        Calendar.rows = 41;
        Robolectric.setupContentProvider(Calendar.class, CalendarContract.AUTHORITY);
        EventDetailsActivity night = openEvent(0);
        night.findViewById(R.id.btnAddEventToCalendar).performClick();
        // The button starts an insert intent for a result, which the test reads instead of opening
        // a calendar app.
        IntentForResult insert = shadowOf(night).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_INSERT, insert.intent.getAction());
        assertEquals("Spring Sparkle Night", insert.intent.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals(Instant.parse("2027-05-10T18:00:00Z").toEpochMilli(), insert.intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        // A cancelled result leaves the thanks overlay hidden.
        shadowOf(night).receiveResult(insert.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, night.rlThanksDialog.getVisibility());

        night.findViewById(R.id.btnAddEventToCalendar).performClick();
        insert = shadowOf(night).getNextStartedActivityForResult();
        // An insert through the resolver before the OK result plays the calendar app's part: it
        // raises the highest id from 41 to 42, so a later query reports 42.
        night.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, new ContentValues());
        shadowOf(night).receiveResult(insert.intent, Activity.RESULT_OK, null);
        // After that insert and an OK result, the thanks overlay shows the event's name.
        assertEquals(View.VISIBLE, night.rlThanksDialog.getVisibility());
        assertTrue(night.eventConfirmDetails.getText().toString().contains("Spring Sparkle Night"));
    }

    /** The device's calendar, as far as the app sees it: the highest event id, raised by each insert. */
    public static class Calendar extends TestProvider {
        /**
         * Static so that the test and the provider instance that Robolectric creates see the same
         * value; nothing in this class resets it between tests.
         */
        static int rows;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The uri, projection, selection and sort are all ignored: every query answers one row
            // with one max_id column.
            MatrixCursor cursor = new MatrixCursor(new String[]{"max_id"});
            cursor.addRow(new Object[]{rows});
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The pre-increment means the first insert after rows = 41 returns a uri ending in 42,
            // and later queries report 42.
            return Uri.withAppendedPath(uri, String.valueOf(++rows));
        }
    }

    @Test
    public void aSearchedEventPlaceIsSharedOnFacebookTwitterPinterestAndMore() {
        // Installs an app that handles the Twitter composer, so the Twitter share has an app to
        // resolve to.
        SparklismsTest.install("com.twitter.android", "com.twitter.composer.ComposerActivity");
        EventsActivity events = openEvents();
        search(events.findViewById(R.id.sscSearchEvents), "fifth");
        // Searching "fifth" narrows the list to two events, and open(events, 0) then takes the
        // first of those filtered rows.
        waitFor(() -> ((ListView) events.findViewById(R.id.events_list)).getAdapter().getCount() == 2);
        EventDetailsActivity night = open(events, 0);
        night.findViewById(R.id.btnEventShare).performClick();
        assertEquals(View.VISIBLE, night.llSharingEventButtons.getVisibility());

        night.btnFacebookEventShare.performClick();
        // With null passed to SparklismsTest.facebookPosts, the Facebook share ends with the
        // share-failed toast.
        SparklismsTest.facebookPosts(night, null);
        assertEquals(night.getString(R.string.share_failed), ShadowToast.getTextOfLatestToast());

        night.btnTwitterEventShare.performClick();
        Intent tweet = shadowOf(night).getNextStartedActivityForResult().intent;
        assertEquals("com.twitter.android", tweet.getComponent().getPackageName());
        // The tweet text joins the message and the link with no space, while the More share's
        // title below has one; both strings are checked exactly.
        assertEquals("Join me at this event!https://events.example/spring-night", tweet.getStringExtra(Intent.EXTRA_TEXT));
        // The attached file is named ShareImage.jpg, yet its length must match the stub server's
        // event_share.png, so it holds the image as the server serves it.
        File image = new File(((Uri) tweet.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals("ShareImage.jpg", image.getName());
        assertEquals(new File("stubs/server/images/event_share.png").length(), image.length());

        night.btnPinterestEventShare.performClick();
        Intent pin = shadowOf(night).getNextStartedActivity();
        assertEquals(WebLinkFullScreenActivity.class.getName(), pin.getComponent().getClassName());
        // Pinterest opens inside WebLinkFullScreenActivity, with the event link percent-encoded in
        // the url parameter and the image in media.
        assertTrue(pin.getStringExtra("EXTENT_WEB_LINK").startsWith(
                "https://www.pinterest.com/pin/create/button/?url=https%3A%2F%2Fevents.example%2Fspring-night&media="));

        night.btnMoreEventShare.performClick();
        // More starts an intent that wraps the send intent under EXTRA_INTENT, and the send intent
        // attaches the same image file as the tweet.
        Intent send = shadowOf(night).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Join me at this event! https://events.example/spring-night", send.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(Uri.fromFile(image), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // With the server gone the image can't be had, and the tweet is not sent without it.
        server.stop();
        night.btnTwitterEventShare.performClick();
        assertEquals(night.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eventsAreListedSearchedAndOpened() {
        EventsActivity events = openEvents();
        ListView list = events.findViewById(R.id.events_list);
        shadowOf(list).populateItems();
        assertEquals("Spring Sparkle Night", text(list.getChildAt(0), R.id.tvEventName));
        assertEquals("Fifth Avenue, 700 Fifth Ave, New York, NY 10019", text(list.getChildAt(0), R.id.tvEventLocation));

        search(events.findViewById(R.id.sscSearchEvents), "chicago");
        waitFor(() -> list.getAdapter().getCount() == 2);
        // tvSearchCondition is found from the content root and shows the text that was searched.
        assertEquals("chicago", text(events.findViewById(android.R.id.content), R.id.tvSearchCondition));
        search(events.findViewById(R.id.sscSearchEvents), "Paris");
        // When nothing matches, the no-events panel replaces the list panel.
        waitFor(() -> events.findViewById(R.id.llNoEvents).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, events.findViewById(R.id.llEvents).getVisibility());
        // An empty search restores all four events at once.
        search(events.findViewById(R.id.sscSearchEvents), "");
        assertEquals(4, list.getAdapter().getCount());

        shadowOf(list).performItemClick(1);
        // The details intent carries the chosen EventResponse under SELECTED_EVENT, and
        // startIntent builds the details screen from that same intent.
        Intent open = shadowOf(events).getNextStartedActivity();
        assertEquals("Crystal Workshop", ((EventResponse) open.getSerializableExtra(EventDetailsActivity.SELECTED_EVENT)).getName());
        EventDetailsActivity details = (EventDetailsActivity) startIntent(open);
        assertEquals("Crystal Workshop", details.tvEventName.getText().toString());
    }
}
