/*
 * Holds the minimum password length and formats the enter_valid_field template with a given string
 * resource, returning an empty string when no app context is available.
 */
package com.ralmezo.justbecause.util.TextWatcher;

import android.content.Context;

import com.ralmezo.justbecause.JustBecauseApp;
import com.ralmezo.justbecause.R;

public class StringUtils {

	public final static int MIN_PASSWORD_LENGHT = 6;

	public static String getFormatedRequiredMessage(int resource) {
		Context context = JustBecauseApp.getAppContext();
		if(context != null)
			return String.format(context.getString(R.string.enter_valid_field), context.getString(resource));
		else
			return "";
	}
}
