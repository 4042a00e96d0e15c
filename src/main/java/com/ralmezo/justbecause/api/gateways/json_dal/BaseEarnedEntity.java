/*
 * Base for entities that turn a creation date, supplied by the subclass, into a resource string
 * saying how long ago something was earned. getEarnedPeriod measures the time from that date to
 * now, picks a resource by hours, days or 31-day months, and formats the count into it unless the
 * count is zero; a null date or context gives an empty string.
 */
package com.ralmezo.justbecause.api.gateways.json_dal;

import android.content.Context;
import android.content.res.Resources;

import com.api.interfaces.DataReader;
import com.ralmezo.justbecause.R;

import java.io.Serializable;
import java.util.Date;
import java.util.concurrent.TimeUnit;

abstract public class BaseEarnedEntity extends JsonEntity implements Serializable {
    public BaseEarnedEntity(DataReader dataReader) {
        super(dataReader);
    }

    abstract protected Date getCreatedDate();

    public String getEarnedPeriod(Context context) {
        String period = "";
        Date createdDate = getCreatedDate();
        if (createdDate != null && context != null) {
            Date now = new Date();

            long diff = now.getTime() - createdDate.getTime();

            long diffHours = TimeUnit.HOURS.convert(diff, TimeUnit.MILLISECONDS);
            long diffDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
            long diffMonths = diffDays / 31;

            Resources res = context.getResources();

            int periodStringResId = 0;
            int quantity = 0;
            // Covers gaps under one hour and future dates, because TimeUnit truncates toward zero:
            // 30 minutes gives 0 hours, and a future date gives zero or less.
            if (diffHours <= 0) {
                periodStringResId = R.string.earned_just_now;
            } else if (diffHours <= 24) {
                quantity = (int) diffHours;
                // The switch from the singular to the plural resource falls at 9 hours: 5 hours
                // uses earned_hour with 5, and 12 hours uses earned_hours with 12.
                if (diffHours <= 9)
                    periodStringResId = R.string.earned_hour;
                else
                    periodStringResId = R.string.earned_hours;
            } else if (diffDays <= 31) {
                // Reached only after 24 hours, so 30 hours gives diffDays 1 and earned_day. A gap
                // of 31 days still lands here, while 40 days moves on to months as 40 / 31 = 1.
                quantity = (int) diffDays;
                if (diffDays <= 1)
                    periodStringResId = R.string.earned_day;
                else
                    periodStringResId = R.string.earned_days;
            } else {
                quantity = (int) diffMonths;
                if (diffMonths <= 1)
                    periodStringResId = R.string.earned_month;
                else
                    periodStringResId = R.string.earned_months;
            }

            // Only the just-now branch leaves the count at zero, since every other branch is
            // entered with at least one unit, so that resource is used without formatting.
            if (quantity != 0) {
                String formatString = res.getString(periodStringResId);
                period = String.format(formatString, quantity);
            } else {
                period = res.getString(periodStringResId);
            }
        }
        return period;
    }
}
