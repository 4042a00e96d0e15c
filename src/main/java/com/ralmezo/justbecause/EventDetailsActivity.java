/*
 * Shows one event received through the launching Intent and lets the user RSVP to it, add it to
 * the device calendar, share it, or search its child instances by location. initialize reads the
 * event, then builds a list header holding the date, name, location, description, action buttons
 * and search box. The event's kind decides whether that list stays empty or shows child instances.
 * RSVP replies come back through onEventConfirmedCallback, and calendar returns through
 * onActivityResult; both show the thanks overlay. Share handlers read current_event, so it must be
 * set before the share panel is used.
 */
package com.ralmezo.justbecause;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.CalendarContract;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.api.connection.gateway.DomainGatewayResult;
import com.api.connection.gateway.interfaces.DomainGatewayHandler;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.google.inject.Inject;
import com.ralmezo.justbecause.adapters.EventChildsAdapter;
import com.ralmezo.justbecause.api.gateways.events.EventsSearchGateway;
import com.ralmezo.justbecause.api.gateways.json_dal.EventInstanceResponse;
import com.ralmezo.justbecause.api.gateways.json_dal.EventResponse;
import com.ralmezo.justbecause.api.gateways.json_dal.EventsSearchResponse;
import com.ralmezo.justbecause.base.WaitableActivity;
import com.ralmezo.justbecause.common.Enums;
import com.ralmezo.justbecause.common.interfaces.IEventConfirmedListener;
import com.ralmezo.justbecause.common.interfaces.IEventDetailsListener;
import com.ralmezo.justbecause.common.interfaces.IEventsHelper;
import com.ralmezo.justbecause.common.interfaces.ISocialSharing;
import com.ralmezo.justbecause.controls.CommonAlertDialog;
import com.ralmezo.justbecause.controls.RalmezoButton;
import com.ralmezo.justbecause.controls.RalmezoEventButtons;
import com.ralmezo.justbecause.controls.RalmezoSearchControl;
import com.ralmezo.justbecause.controls.RalmezoTextView;
import com.ralmezo.justbecause.controls.RalmezoWaitView;
import com.ralmezo.justbecause.share.SocialSharing;
import com.ralmezo.justbecause.util.image.BitmapDownloaderTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_event_details)
public class EventDetailsActivity extends WaitableActivity implements View.OnClickListener, IEventConfirmedListener, IEventDetailsListener, TextView.OnEditorActionListener, Animation.AnimationListener  {

    /**
     * Passed to eventsHelper.addEventToCalendar; onActivityResult treats this code as the calendar
     * return and forwards every other code to socialSharing.
     */
    public static final int ADD_EVENT_REQUEST_CODE = 111;
    public static final String FacebookPackageName = "com.facebook.katana";
    public static final String InstagramPackageName = "com.instagram.android";
    /**
     * Injected helper that carries out both the calendar insert and the RSVP confirmation for this
     * screen.
     */
    @Inject
    IEventsHelper eventsHelper;
    /**
     * Handed to the base class through getWaitView; searchChildEvents toggles it with
     * showProgress.
     */
    @InjectView(R.id.event_progress)
    private RalmezoWaitView waitView;
    /**
     * Buttons of the share panel llSharingEventButtons; subscribeShareButtons routes each of them
     * to onClick.
     */
    @InjectView(R.id.btnFacebookEventShare)
    RalmezoButton btnFacebookEventShare;
    @InjectView(R.id.btnTwitterEventShare)
    RalmezoButton btnTwitterEventShare;
    @InjectView(R.id.btnPinterestEventShare)
    RalmezoButton btnPinterestEventShare;
    @InjectView(R.id.btnMoreEventShare)
    RalmezoButton btnMoreEventShare;
    @InjectView(R.id.btnCancelEventShare)
    RalmezoButton btnCancelEventShare;
    /**
     * Full-screen thanks overlay filled by showThanksDialog; a tap anywhere on it reaches onClick
     * and hides it.
     */
    @InjectView(R.id.rlThanksDialog)
    RelativeLayout rlThanksDialog;
    @InjectView(R.id.eventConfirmDetails)
    RalmezoTextView eventConfirmDetails;
    /**
     * Visible for RSVP confirmations and hidden for the calendar message, as set by
     * showThanksDialog's show_icon flag.
     */
    @InjectView(R.id.ivThanksDlgIcon)
    ImageView ivThanksDlgIcon;
    /**
     * Panel holding the share buttons; it appears and disappears with animations whose end is
     * handled in onAnimationEnd.
     */
    @InjectView(R.id.llSharingEventButtons)
    LinearLayout llSharingEventButtons;

    /**
     * Intent extra key whose value must be a Serializable EventResponse, possibly an
     * EventInstanceResponse, read once in initialize.
     */
    public static final String SELECTED_EVENT = "SELECTED_EVENT";
    /**
     * Highest calendar event row id, recorded just before the calendar insert is launched; it
     * stays -1 until addEventToCalendar runs.
     */
    private long latestEventId = -1;
    /**
     * Location of the last event sent to the calendar or RSVP, used when the thanks messages are
     * built.
     */
    private String latestLocation = null;

    /**
     * Header views looked up in initLayout from the inflated header; they stay null until
     * initLayout runs.
     */
    RalmezoTextView tvEventDate;
    RalmezoTextView tvEventName;
    RalmezoTextView tvEventLocation;
    RalmezoTextView tvEventDetailText;
    RalmezoEventButtons sebEventButtons;
    RalmezoSearchControl sscSearchEvents;
    RalmezoTextView tvSearchCondition;
    RalmezoTextView tvChildEventsHeader;

    LinearLayout llMultipleLocations;
    RalmezoTextView tvSearchEventsNearYou;
    /**
     * Hosts the event header as a list header and the child instance rows below it.
     */
    @InjectView(R.id.events_list)
    ExpandableListView events_list;

    /**
     * Replaced with a new adapter each time the child list is rebuilt.
     */
    EventChildsAdapter eventChildsAdapter;

    /**
     * Event whose share data, images and URL the share handlers read; it is set by btnEventShare
     * and by EventDetailsActionCallback.
     */
    EventResponse current_event = null;

    /**
     * Only the error path reacts, showing share_failed; success and cancel leave the screen as it
     * is.
     */
    private final FacebookCallback<Sharer.Result> facebookCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onError(FacebookException error) {
            showMessage(R.string.share_failed);
        }
    };
    /**
     * Created in initialize, which also forwards onCreate to it; onActivityResult forwards every
     * non-calendar result to it.
     */
    private ISocialSharing socialSharing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize(savedInstanceState);
    }

    private void initialize(Bundle savedInstanceState) {
        // The order matters: eventDetails must be read before initLayout, which checks isRsvp, and
        // initEventInfo needs the header views that initLayout finds.
        socialSharing = new SocialSharing(this);
        socialSharing.onCreate(savedInstanceState);
        eventDetails = (EventResponse) getIntent().getSerializableExtra(SELECTED_EVENT);
        initLayout();
        initEventInfo();
    }

    private void initLayout() {
        // Inflated with no parent and added as a list header, so the event details scroll together
        // with the child rows.
        final View view = getLayoutInflater().inflate(R.layout.view_event_details_header, null);
        if (view != null) {
            events_list.addHeaderView(view);
            tvEventDate = (RalmezoTextView) view.findViewById(R.id.tvEventDate);
            tvEventName = (RalmezoTextView) view.findViewById(R.id.tvEventName);
            tvEventLocation = (RalmezoTextView) view.findViewById(R.id.tvEventLocation);
            tvEventDetailText = (RalmezoTextView) view.findViewById(R.id.tvEventDetailText);
            sebEventButtons = (RalmezoEventButtons) view.findViewById(R.id.sebEventButtons);
            // Calendar, RSVP and share button clicks from the header control all reach this
            // activity's onClick.
            sebEventButtons.setButtonsOnClickListener(this);
            if (!eventDetails.isRsvp()) sebEventButtons.setBtnRSVPVisibility(View.GONE);
            sscSearchEvents = (RalmezoSearchControl) view.findViewById(R.id.sscSearchEvents);
            // This activity is passed in both roles, so the search icon click reaches onClick and
            // the keyboard search action reaches onEditorAction.
            sscSearchEvents.setOnSearchListeners(this, this);
            llMultipleLocations = (LinearLayout) view.findViewById(R.id.llMultipleLocations);
            tvSearchEventsNearYou = (RalmezoTextView) view.findViewById(R.id.tvSearchEventsNearYou);
            tvChildEventsHeader = (RalmezoTextView) view.findViewById(R.id.tvChildEventsHeader);
            tvSearchCondition = (RalmezoTextView) view.findViewById(R.id.tvSearchCondition);
        }
        rlThanksDialog.setOnClickListener(this);
        subscribeShareButtons();
    }

    /**
     * Event taken from the Intent in initialize; the whole screen is built from it.
     */
    EventResponse eventDetails;

    private void initEventInfo() {
        tvEventDate.setText(eventDetails.getEventTime());
        tvEventName.setText(eventDetails.getName());
        // The description is treated as HTML, so its markup is rendered rather than shown as text.
        tvEventDetailText.setText(Html.fromHtml(eventDetails.getDescription()));
        initEventDetails();
    }

    private void initEventDetails() {
        // A child instance gets the single-location layout; a parent event is laid out according
        // to its EventDetailsType.
        if (eventDetails instanceof EventInstanceResponse) {
            initChildEventDetails((EventInstanceResponse) eventDetails);
        }
        else {
            // LOCAL_NORMAL reads the first instance, so it needs at least one instance.
            // LOCAL_MULTIPLE_TIMES with no instances shows the no-locations text; otherwise it
            // appends the multiple-times suffix to the upper-cased time. A type not listed here
            // leaves the location empty and sets no adapter.
            Enums.EventDetailsType eventDetailsType = eventDetails.getEventDetailsType();
            switch (eventDetailsType) {
                case LOCAL_NORMAL:
                    initNormalEventDetails(eventDetails.getEventInstances().get(0).getStoreLocation());
                    break;
                case LOCAL_MULTIPLE_LOCATIONS:
                    initLocalMultipleLocationsEventDetails(getString(R.string.event_select_locations));
                    break;
                case LOCAL_MULTIPLE_TIMES:
                    if (eventDetails.getEventInstances().size() == 0) {
                        initLocalMultipleLocationsEventDetails(getString(R.string.event_no_locations));
                    }
                    else {
                        tvEventDate.setText(eventDetails.getEventTime().toUpperCase() + getString(R.string.event_multiple_times));
                        initLocalMultipleLocationsEventDetails(eventDetails.getEventInstances().get(0).getStoreLocation());
                    }
                    break;
                case NOT_LOCAL_ALL_LOCATIONS:
                    initNormalEventDetails(getString(R.string.event_all_locations));
                    break;
            }
        }
    }

    private void initChildEventDetails(EventInstanceResponse childEvent) {
        // A null or empty location is replaced by the placeholder text.
        String location = childEvent.getLocation();
        if (TextUtils.isEmpty(location))
            location = getString(R.string.event_no_locations_dots);
        initNormalEventDetails(location);
    }

    private void initNormalEventDetails(String location) {
        tvEventLocation.setText(location);
        // An adapter over an empty list keeps the list visible, so the header shows with no child
        // rows beneath it.
        eventChildsAdapter = new EventChildsAdapter(EventDetailsActivity.this, new ArrayList<EventInstanceResponse>(), false, this);
        events_list.setAdapter(eventChildsAdapter);
        llMultipleLocations.setVisibility(View.GONE);
        events_list.setVisibility(View.VISIBLE);
    }

    private void initLocalMultipleLocationsEventDetails(String location) {
        tvEventLocation.setText(location);
        if (eventDetails.getEventInstances().size() == 0) {
        }
        // The header location is always set before the child list is built.
        initChildEvents();
    }

    private void initChildEvents() {
        // The search-near-you panel shows only for events with multiple locations.
        llMultipleLocations.setVisibility(eventDetails.isMultipleLocations() ? View.VISIBLE : View.GONE);
        sebEventButtons.setShareVisibility(eventDetails.canShareEvent() ? View.VISIBLE : View.GONE);
        // Primary buttons are hidden here; child rows raise RSVP and calendar actions through
        // EventDetailsActionCallback instead.
        sebEventButtons.setPrimaryButtonsVisibility(View.GONE);
        String searchCaption = getString(R.string.event_search_near_caption);
        // The caption resource is a format string that takes the event name as its argument.
        searchCaption = String.format(searchCaption, eventDetails.getName());
        tvSearchEventsNearYou.setText(searchCaption);
        eventChildsAdapter = new EventChildsAdapter(EventDetailsActivity.this, eventDetails.getEventInstances(), eventDetails.isMultipleLocations(), this);
        // The group indicator sits between 100dp and 20dp from the right edge. For example, at
        // 1080px wide with density 3.0 the bounds are 1080-300=780 to 1080-60=1020.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        // setIndicatorBoundsRelative exists only from API 18 (JELLY_BEAN_MR2), so older devices
        // use the absolute setter.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            events_list.setIndicatorBounds(width - getPixelsFromDips(100), width - getPixelsFromDips(20));
        } else {
            events_list.setIndicatorBoundsRelative(width - getPixelsFromDips(100), width - getPixelsFromDips(20));
        }
        events_list.setAdapter(eventChildsAdapter);
    }

    private void subscribeShareButtons() {
        btnFacebookEventShare.setOnClickListener(this);
        btnTwitterEventShare.setOnClickListener(this);
        btnPinterestEventShare.setOnClickListener(this);
        btnMoreEventShare.setOnClickListener(this);
        btnCancelEventShare.setOnClickListener(this);
    }

    /**
     * Multiplies by the screen density and adds 0.5 before the int cast truncates, which rounds to
     * the nearest pixel. For example, 20dp at density 2.625 gives 52.5 + 0.5 = 53.
     */
    public int getPixelsFromDips(float dips) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dips * scale + 0.5f);
    }

    @Override
    protected RalmezoWaitView getWaitView() {
        return waitView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlThanksDialog:
                hideThanksDialog();
                break;
            case R.id.btnFacebookEventShare:
                onFacebookShareClick();
                break;
            case R.id.btnTwitterEventShare:
                onTwitterShareClick();
                break;
            case R.id.btnPinterestEventShare:
                onPinterestClick();
                break;
            case R.id.btnMoreEventShare:
                onShareMoreClick();
                break;
            case R.id.btnCancelEventShare:
                hideShareButtons();
                break;
            case R.id.btnAddEventToCalendar:
                addEventToCalendar(eventDetails);
                break;
            case R.id.btnEventRsvp:
                // RSVP goes ahead only when isRsvp is true; otherwise a toast is shown.
                if (eventDetails.isRsvp())
                    confirmEvent(eventDetails);
                else
                    Toast.makeText(this, "You've RSVPed this event already", Toast.LENGTH_SHORT).show();
                break;
            case R.id.btnEventShare:
                // The header share button shares the whole event, so current_event is set before
                // the panel opens.
                current_event = eventDetails;
                showShareButtons();
                break;
            case R.id.ivSearchNearMe:
                searchEventsNearMe();
                break;
        }
    }

    /**
     * The result code is not checked for the calendar request. A new calendar row with a higher id
     * than the snapshot is taken to mean the event was saved.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ADD_EVENT_REQUEST_CODE) {
            // For example, a snapshot of 42 and a current maximum of 43 show the thanks message;
            // if the maximum is still 42, nothing is shown.
            if (latestEventId < getLatestEventId()) {
                // The message is HTML: the resource text followed by the event name, plus the
                // location when one is known, all in bold. It is shown without the icon.
                StringBuilder sb = new StringBuilder();
                sb.append(getString(R.string.event_added_message));
                sb.append("<b>");
                sb.append(eventDetails.getName());
                if (!TextUtils.isEmpty(latestLocation)) {
                    sb.append(", ");
                    sb.append(latestLocation);
                }
                sb.append("</b>");
                showThanksDialog(sb.toString(), false);
            }
        } else {
            // Results of the Facebook and Twitter share flows are handled by socialSharing.
            socialSharing.onActivityResult(requestCode, resultCode, data);
        }
    }

    public long getLatestEventId() {

        // Asks the calendar provider for the single aggregate MAX(_id) across events; this needs
        // calendar read access.
        Cursor c = getContentResolver().query(CalendarContract.Events.CONTENT_URI, new String[]{ "MAX(_id) as max_id"}, null, null, CalendarContract.Events._ID );
        // The aggregate query yields one row, so the value is read from the first row and the
        // cursor is closed straight away.
        c.moveToFirst();
        long max_val = c.getLong(c.getColumnIndex("max_id"));
        c.close();

        return max_val;
    }

    private void searchEventsNearMe() {
        // Clears the query, restores the active-events header and rebuilds the list from the
        // event's full instance list.
        sscSearchEvents.setSearchText(null);
        hideSearchConditions();
        initChildEvents();
    }

    private void showSearchConditions() {
        // The header switches to the results label, with the query text shown under it.
        tvChildEventsHeader.setText(getString(R.string.event_search_result_near_you));
        tvSearchCondition.setVisibility(View.VISIBLE);
        tvSearchCondition.setText(sscSearchEvents.getSearchText());
    }

    private void hideSearchConditions() {
        tvChildEventsHeader.setText(getString(R.string.event_active_events));
        tvSearchCondition.setText("");
        tvSearchCondition.setVisibility(View.GONE);
    }

    private void hideShareButtons() {
        // The hide animation is attached and started, the panel is set to GONE, and onAnimationEnd
        // later detaches the animation.
        Animation hideAnimation = AnimationUtils.loadAnimation(this, R.anim.hide_share_buttons);
        llSharingEventButtons.setAnimation(hideAnimation);
        hideAnimation.setAnimationListener(this);
        hideAnimation.start();
        llSharingEventButtons.setVisibility(View.GONE);
    }

    private void showShareButtons() {
        // The panel is made visible first so the appearance animation plays on a shown view.
        llSharingEventButtons.setVisibility(View.VISIBLE);
        Animation appearanceAnimation = AnimationUtils.loadAnimation(this, R.anim.appearance_share_buttons);
        appearanceAnimation.setAnimationListener(this);
        llSharingEventButtons.setAnimation(appearanceAnimation);
        appearanceAnimation.start();
    }

    @Override
    public void onEventConfirmedCallback(EventResponse event, boolean isSuccess) {
        if (isSuccess) {
            StringBuilder sb = new StringBuilder();
            sb.append(getString(R.string.event_confirm_text));
            sb.append("<b>");
            sb.append(event.getName());
            sb.append(getString(R.string.event_confirm_on));
            sb.append(event.getEventTime());
            if (!TextUtils.isEmpty(latestLocation)) {
                sb.append(getString(R.string.event_confirm_at));
                sb.append(event.getLocation());
            }
            sb.append("</b>");
            showThanksDialog(sb.toString(), true);
        }
    }

    private void showThanksDialog(String text, boolean show_icon) {
        // The text is parsed with Html.fromHtml so the callers' <b> tags come out bold.
        ivThanksDlgIcon.setVisibility(show_icon ? View.VISIBLE : View.GONE);
        rlThanksDialog.setVisibility(View.VISIBLE);
        eventConfirmDetails.setText(Html.fromHtml(text));
    }

    private void hideThanksDialog() {
        rlThanksDialog.setVisibility(View.GONE);
    }

    @Override
    public void EventDetailsActionCallback(EventInstanceResponse event, Enums.EventDetailsAction eventDetailsAction) {
        if (event != null) {
            current_event = eventDetails;
            switch (eventDetailsAction) {
                case RSVP:
                    confirmEvent(event);
                    break;
                case ADD_TO_CALENDAR:
                    addEventToCalendar(event);
                    break;
                case SHARE:
                    showShareButtons();
                    break;
            }
        }
    }

    private void addEventToCalendar(EventResponse event) {
        // The id snapshot must be taken before the helper launches the insert so onActivityResult
        // can detect the new row.
        latestEventId = getLatestEventId();
        latestLocation = event.getLocation();
        eventsHelper.addEventToCalendar(this, ADD_EVENT_REQUEST_CODE, event);
    }

    private void confirmEvent(EventResponse event) {
        // latestLocation is stored before the helper call because onEventConfirmedCallback checks
        // it when building its message.
        latestLocation = event.getLocation();
        eventsHelper.confirmEvent(event, this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                // hide virtual keyboard
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                String searchText = sscSearchEvents.getSearchText();
                if ((searchText == null) || (searchText.equals("")))
                {
                    hideSearchConditions();
                    populateListWithItems(eventDetails.getEventInstances());
                } else {
                    showSearchConditions();
                    searchChildEvents(eventDetails.getId(), sscSearchEvents.getSearchText());
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void populateListWithItems(List<EventInstanceResponse> eventInstanceResponses) {
        // Null or empty results give an adapter over an empty list, which shows no child rows.
        if ((eventInstanceResponses == null) || (eventInstanceResponses.size() < 1)) {
            events_list.setAdapter(new EventChildsAdapter(EventDetailsActivity.this, new ArrayList<EventInstanceResponse>(), eventDetails.isMultipleLocations(), this));
        } else {
            // Keeps only the rows that belong to this event and have a positive instance id. For
            // example, with parent id 7, the rows (7,12), (7,0) and (9,5) leave only (7,12).
            List<EventInstanceResponse> newList = new ArrayList<EventInstanceResponse>();
            for (EventInstanceResponse e : eventInstanceResponses)
                if ((e.getId() == eventDetails.getId()) && (e.getEventInstanceId() > 0))
                    newList.add(e);
            eventChildsAdapter = new EventChildsAdapter(EventDetailsActivity.this, newList, eventDetails.isMultipleLocations(), this);
            events_list.setAdapter(eventChildsAdapter);
        }
    }

    private void searchChildEvents(long eventId, String location) {
        // The search text is sent as the location together with the parent event id. The progress
        // view stays up until the handler runs.
        showProgress(true);
        EventsSearchGateway gateway = new EventsSearchGateway(location, eventId);
        gateway.executeAsync(new DomainGatewayHandler<EventsSearchResponse>() {

            @Override
            public void handleDomainGatewayResult(DomainGatewayResult<EventsSearchResponse> domainGatewayResult) {
                showProgress(false);
                EventsSearchResponse result = domainGatewayResult.getResult();
                // A non-empty errors string is shown in an alert; otherwise the returned events go
                // through the same filtering as local results.
                if(result.getErrors() != null && !"".equals(result.getErrors())) {
                    CommonAlertDialog.showAlertDialog(EventDetailsActivity.this, getString(R.string.error), result.getErrors());
                } else {
                    populateListWithItems(result.getEvents());
                }
            }
        });
    }

    private void onShareMoreClick() {
        sendEvent(R.string.analytics_category_event_click, R.string.analytics_action_click_more, R.string.analytics_label_explore_cards);
        // Downloads the Facebook image to the shared temp file and sends it with ACTION_SEND,
        // titled with the share title plus URL, through a chooser. If the download fails, a toast
        // shows the login_failed string.
        File file = getFileImageByUrl(current_event.getFacebookImage());
        if (file != null) {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            intent.putExtra(Intent.EXTRA_TITLE, getCurrentEventShareTitle(false, false));
            startActivity(Intent.createChooser(intent, "Share event via"));
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.login_failed), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Request code for the Twitter share; since only ADD_EVENT_REQUEST_CODE is handled locally,
     * any result under this code goes to socialSharing.
     */
    public static final short TWITTER_REQUEST_ACTIVITY = 100;

    private void onFacebookShareClick() {
        sendEvent(R.string.analytics_category_event_click, R.string.analytics_action_click_facebook, R.string.analytics_label_explore_cards);
        // The URL goes both inside the title and as its own argument; failures reach
        // facebookCallback.
        socialSharing.sharePhotoByFacebook(getCurrentEventShareTitle(false, false), current_event.getShareDescription(), current_event.getFacebookImage(), current_event.getShareUrl(), facebookCallback);
    }

    public void onPinterestClick() {
        // Pinterest gets the title alone, with the share URL and Pinterest image passed
        // separately; no analytics event is sent here.
        socialSharing.shareByPinterest(getCurrentEventShareTitle(false, true), current_event.getShareUrl(), current_event.getPinterestImage());
    }

    private void onTwitterShareClick() {
        sendEvent(R.string.analytics_category_event_click, R.string.analytics_action_click_twitter, R.string.analytics_label_explore_cards);
        // Twitter needs a local file, so its image is downloaded first; the title joins the URL
        // with no space.
        File file = getFileImageByUrl(current_event.getTwitterImage());
        if (file != null) {
            socialSharing.sharePhotoByTwitter(getCurrentEventShareTitle(true, false), file, TWITTER_REQUEST_ACTIVITY);
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.login_failed), Toast.LENGTH_LONG).show();
        }
    }

    private String getCurrentEventShareTitle(boolean forTwiter, boolean onlyTitle) {
        // If event_share_title is T and the share URL is U, the result is "T U" for (false,false),
        // "TU" for (true,false), and "T" whenever onlyTitle is true.
        String share_title = getString(R.string.event_share_title);
        if(!onlyTitle) {
            if (!forTwiter) {
                share_title += " ";
            }

            share_title += current_event.getShareUrl();
        }
        return share_title;
    }

    /**
     * Every call targets the same file name under DCIM/Temp on external storage. The path is
     * returned once the download has written it, or null when the download fails.
     */
    private File getFileImageByUrl(String imageUrl) {
        String filename = "ShareImage.jpg";
        File root = Environment.getExternalStorageDirectory();
        File cachePath = new File(root.getAbsolutePath() + "/DCIM/Temp");
        // Creates DCIM/Temp and any missing parent folders on external storage.
        cachePath.mkdirs();
        File cacheFilePath = new File(cachePath + "/" + filename);
        // A throwaway ImageView is passed because the download task's constructor takes one.
        ImageView imageView = new ImageView(EventDetailsActivity.this);
        BitmapDownloaderTask bitmapDownloaderTask = new BitmapDownloaderTask(imageView, cacheFilePath.getAbsolutePath(), 100);
        try {
            // get() blocks the calling thread until the AsyncTask finishes; a null result or any
            // exception makes the method return null.
            if (bitmapDownloaderTask.execute(imageUrl).get() == null)
                return null;
        } catch (Exception e) {
            return null;
        }
        return cacheFilePath;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Both the show and hide animations report here, and the finished animation is detached
        // from the panel.
        llSharingEventButtons.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
