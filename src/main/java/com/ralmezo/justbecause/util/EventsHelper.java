package com.ralmezo.justbecause.util;

import android.app.Activity;
import android.content.Intent;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.widget.Toast;

import com.api.connection.gateway.DomainGatewayResult;
import com.api.connection.gateway.interfaces.DomainGatewayHandler;
import com.ralmezo.justbecause.JustBecauseApp;
import com.ralmezo.justbecause.api.gateways.events.EventConfirmationGateway;
import com.ralmezo.justbecause.api.gateways.json_dal.EventInstanceResponse;
import com.ralmezo.justbecause.api.gateways.json_dal.EventResponse;
import com.ralmezo.justbecause.api.gateways.json_dal.JsonEntity;
import com.ralmezo.justbecause.common.UserInfoDataProvider;
import com.ralmezo.justbecause.common.interfaces.IEventConfirmedListener;
import com.ralmezo.justbecause.common.interfaces.IEventsHelper;
import com.ralmezo.justbecause.dal.UserInfoData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * RSVPs, calendar entries and date texts of events.
 */
public class EventsHelper implements IEventsHelper {

	private static final String DATE_FORMAT = "EEE, MMM d, yyyy";
	private static final String TIME_FORMAT = "h:mm a";

	/**
	 * RSVPs the member to the event instance; a parent event stands for its first instance. The
	 * listener hears on the main thread whether the server confirmed it, and the server's reason
	 * for a refusal (such as an RSVP already made) is shown; an event without any instance cannot
	 * be confirmed.
	 */
	@Override
	public void confirmEvent(final EventResponse eventInstance, final IEventConfirmedListener listener) {
		long eventInstanceId;
		if (eventInstance instanceof EventInstanceResponse) {
			eventInstanceId = ((EventInstanceResponse) eventInstance).getEventInstanceId();
		} else {
			List<EventInstanceResponse> instances = eventInstance.getEventInstances();
			if (instances.isEmpty()) {
				listener.onEventConfirmedCallback(eventInstance, false);
				return;
			}
			eventInstanceId = instances.get(0).getEventInstanceId();
		}

		UserInfoData user = UserInfoDataProvider.getInstance().getLastKnownUserInfo();
		String name = (user.getFirstName() + " " + user.getLastName()).trim();

		new EventConfirmationGateway(eventInstanceId, user.getEmail(), name).executeAsync(new DomainGatewayHandler<JsonEntity>() {
			@Override
			public void handleDomainGatewayResult(DomainGatewayResult<JsonEntity> result) {
				JsonEntity response = result.getResult();
				boolean isConfirmed = result.getError() == null && result.getGatewayError() == null
						&& response != null && response.isSuccess() && TextUtils.isEmpty(response.getErrors());
				if (!isConfirmed && response != null && !TextUtils.isEmpty(response.getErrors())) {
					Toast.makeText(JustBecauseApp.getAppContext(), response.getErrors(), Toast.LENGTH_LONG).show();
				}
				listener.onEventConfirmedCallback(eventInstance, isConfirmed);
			}
		});
	}

	/**
	 * Opens the calendar's new-event screen filled with the event; the result comes back to the
	 * activity under requestCode.
	 */
	@Override
	public void addEventToCalendar(Activity activity, int requestCode, EventResponse eventInstance) {
		Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI);
		intent.putExtra(CalendarContract.Events.TITLE, eventInstance.getName());
		intent.putExtra(CalendarContract.Events.EVENT_LOCATION, eventInstance.getLocation());
		if (eventInstance.getStartsAt() != null) {
			intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, eventInstance.getStartsAt().getTime());
		}
		if (eventInstance.getEndsAt() != null) {
			intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, eventInstance.getEndsAt().getTime());
		}
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * The start date and time in local time, followed by the end: only its time when it is on the
	 * same day, else its date and time. asHtml puts the times on a line of their own. Returns an
	 * empty text without a start.
	 */
	@Override
	public String getEventDateTimeString(Date fromDate, Date toDate, boolean asHtml) {
		if (fromDate == null) {
			return "";
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.US);
		SimpleDateFormat timeFormat = new SimpleDateFormat(TIME_FORMAT, Locale.US);
		String separator = asHtml ? "<br/>" : " ";

		StringBuilder text = new StringBuilder(dateFormat.format(fromDate));
		text.append(separator).append(timeFormat.format(fromDate));
		if (toDate != null) {
			text.append(" - ");
			if (!isSameDay(fromDate, toDate)) {
				text.append(dateFormat.format(toDate)).append(' ');
			}
			text.append(timeFormat.format(toDate));
		}
		return text.toString();
	}

	private static boolean isSameDay(Date first, Date second) {
		Calendar one = Calendar.getInstance();
		one.setTime(first);
		Calendar two = Calendar.getInstance();
		two.setTime(second);
		return one.get(Calendar.YEAR) == two.get(Calendar.YEAR)
				&& one.get(Calendar.DAY_OF_YEAR) == two.get(Calendar.DAY_OF_YEAR);
	}
}
