/*
 * Maps notification category strings to drawable icons for the unread and read states and to a
 * NotificationType value. A single shared instance builds three lookup maps in its instance
 * initializer, keyed by the lower-case constants below. Every lookup lower-cases the incoming
 * category, so matching ignores case. Null, empty or unknown categories all fall back to the
 * earning_points entry.
 */
package com.ralmezo.justbecause.util;

import com.ralmezo.justbecause.R;
import com.ralmezo.justbecause.common.Enums;

import java.util.HashMap;

public class NotificationHelper {

    public static final String OFFER = "offer";
    public static final String LEVELING_UP = "leveling_up";
    public static final String EVENT = "event";
    public static final String EARNING_POINTS = "earning_points";
    public static final String DATE_SPECIFIC = "date_specific";
    public static final String APP_UPDATE = "app_update";
    public static final String BIRTHDAY = "birthday";
    private static final NotificationHelper INSTANCE = new NotificationHelper();

    /**
     * Unread icons. Several categories share a drawable: event and date_specific use the calendar,
     * leveling_up and birthday the diamond, earning_points and app_update the dot.
     */
    private HashMap<String, Integer> notificationTypeIcon = new HashMap<>();
    /**
     * Read-state icons, parallel to notificationTypeIcon with the same keys and the same shared
     * drawables.
     */
    private HashMap<String, Integer> notificationTypeIconRead = new HashMap<>();
    private HashMap<String, Enums.NotificationType> notificationType = new HashMap<>();

    {
        // Runs while INSTANCE is constructed, before the private constructor body, so the maps are
        // filled before getInstance can return the instance.
        notificationTypeIcon.put(OFFER, R.drawable.ic_notification_money);
        notificationTypeIcon.put(LEVELING_UP, R.drawable.ic_notification_diamond);
        notificationTypeIcon.put(EVENT, R.drawable.ic_notification_calendar);
        notificationTypeIcon.put(EARNING_POINTS, R.drawable.ic_notification_dot);
        notificationTypeIcon.put(DATE_SPECIFIC, R.drawable.ic_notification_calendar);
        notificationTypeIcon.put(BIRTHDAY, R.drawable.ic_notification_diamond);
        notificationTypeIcon.put(APP_UPDATE, R.drawable.ic_notification_dot);

        notificationTypeIconRead.put(OFFER, R.drawable.ic_notification_money_read);
        notificationTypeIconRead.put(LEVELING_UP, R.drawable.ic_notification_diamond_read);
        notificationTypeIconRead.put(EVENT, R.drawable.ic_notification_calendar_read);
        notificationTypeIconRead.put(EARNING_POINTS, R.drawable.ic_notification_dot_read);
        notificationTypeIconRead.put(DATE_SPECIFIC, R.drawable.ic_notification_calendar_read);
        notificationTypeIconRead.put(BIRTHDAY, R.drawable.ic_notification_diamond_read);
        notificationTypeIconRead.put(APP_UPDATE, R.drawable.ic_notification_dot_read);

        notificationType.put(OFFER, Enums.NotificationType.Offer);
        notificationType.put(LEVELING_UP, Enums.NotificationType.LevelingUp);
        notificationType.put(EVENT, Enums.NotificationType.Event);
        notificationType.put(EARNING_POINTS, Enums.NotificationType.EarningPoints);
        notificationType.put(DATE_SPECIFIC, Enums.NotificationType.DateSpecific);
        notificationType.put(BIRTHDAY, Enums.NotificationType.Birthday);
        notificationType.put(APP_UPDATE, Enums.NotificationType.AppUpdate);
    }

    private NotificationHelper() {
    }

    public static NotificationHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Example: "Offer" lower-cases to "offer" and gets the money icon, while "promo" or null gets
     * the dot icon of earning_points. A new category must be added to both icon maps and the type
     * map, or it falls back without notice.
     */
    public int getCategoryIconForNew(String category) {
        if (category == null || category.isEmpty() || !notificationTypeIcon.containsKey(category.toLowerCase())) {
            return notificationTypeIcon.get(EARNING_POINTS);
        }
        return notificationTypeIcon.get(category.toLowerCase());
    }

    /**
     * Same rules as getCategoryIconForNew, applied to the read-state map.
     */
    public int getCategoryIconForRead(String category) {
        if (category == null || category.isEmpty() || !notificationTypeIconRead.containsKey(category.toLowerCase())) {
            return notificationTypeIconRead.get(EARNING_POINTS);
        }
        return notificationTypeIconRead.get(category.toLowerCase());
    }

    /**
     * Same fallback as the icon lookups: returns NotificationType.EarningPoints for null, empty or
     * unknown categories.
     */
    public Enums.NotificationType getNotificationType(String category) {
        if (category == null || category.isEmpty()) {
            return notificationType.get(EARNING_POINTS);
        }

        return notificationType.containsKey(category.toLowerCase()) ?  notificationType.get(category.toLowerCase()) : notificationType.get(EARNING_POINTS);
    }

}
