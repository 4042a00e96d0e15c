/*
 * Lets the user edit profile details (name, phone, email, address, state, and birth month and day)
 * and save them. onCreate loads the state and month resource arrays and wires the input listeners.
 * It then fills the fields from the last known user info, selecting the month first so the day
 * spinner is rebuilt with that month's days before the day is selected. The suppressDayChanging
 * flag makes the month spinner skip one later selection callback, which would otherwise rebuild
 * the days and drop the restored day. attemptSave clears old errors and checks every field; it
 * focuses a failing field, or else writes the values into the cached user info, stores it locally
 * and sends it through the update gateway.
 */
package com.ralmezo.justbecause;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;

import com.api.connection.gateway.DomainGatewayResult;
import com.api.connection.gateway.interfaces.DomainGatewayHandler;
import com.ralmezo.justbecause.api.gateways.auth.UpdateUserInfoGateway;
import com.ralmezo.justbecause.api.gateways.json_dal.JsonEntity;
import com.ralmezo.justbecause.base.WaitableActivity;
import com.ralmezo.justbecause.common.UserInfoDataProvider;
import com.ralmezo.justbecause.controls.RalmezoEditText;
import com.ralmezo.justbecause.controls.RalmezoSpinner;
import com.ralmezo.justbecause.controls.RalmezoTextView;
import com.ralmezo.justbecause.controls.RalmezoWaitView;
import com.ralmezo.justbecause.dal.UserInfoData;
import com.ralmezo.justbecause.util.Reachability;
import com.ralmezo.justbecause.util.TextWatcher.StringUtils;
import com.ralmezo.justbecause.util.TextWatcher.RalmezoPhoneNumberFormattingTextWatcher;

import java.util.Calendar;
import java.util.GregorianCalendar;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_personal_info)
public class PersonalInfoActivity extends WaitableActivity {

    /**
     * Exact length a trimmed phone must have, counting any punctuation the field contains.
     */
    public static final int PHONE_NUMBER_LENGTH = 14;
    /**
     * Exact zip length; only the length is checked, not whether the characters are digits.
     */
    public static final int ZIP_LENGTH = 5;

    @InjectView(R.id.etFirstName)
    RalmezoEditText etFirstName;

    @InjectView(R.id.etLastName)
    RalmezoEditText etLastName;

    @InjectView(R.id.etPhone)
    RalmezoEditText etPhone;

    @InjectView(R.id.etCity)
    RalmezoEditText etCity;

    @InjectView(R.id.etZip)
    RalmezoEditText etZip;

    @InjectView(R.id.etAddress)
    RalmezoEditText etAddress;

    @InjectView(R.id.etAddress2)
    RalmezoEditText etAddress2;

    @InjectView(R.id.tvEmail)
    RalmezoEditText tvEmail;

    @InjectView(R.id.tvStatesAbbreviation)
    RalmezoTextView tvStatesAbbreviation;

    @InjectView(R.id.spMonth)
    RalmezoSpinner spMonth;

    @InjectView(R.id.spDay)
    RalmezoSpinner spDay;

    @InjectView(R.id.tvState)
    RalmezoTextView tvState;

    @InjectView(R.id.login_progress)
    RalmezoWaitView waitView;

    String[] states;
    String[] statesAbbreviations;
    String[] monthsArray;
    /**
     * Cached profile object; saving edits it in place, and nothing is saved while it is null.
     */
    UserInfoData userInfo;
    /**
     * Index of the chosen state in states and statesAbbreviations, or -1 while none is chosen; it
     * is also the row preselected in the state dialog.
     */
    int stateIndex = -1;
    //Used to avoid recursive calls order of onItemSelected execution and state storing from OnCreate
    private boolean suppressDayChanging = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // states and statesAbbreviations are matched by index, so the two arrays must have the
        // same length and order.
        states = getResources().getStringArray(R.array.us_states_array);
        statesAbbreviations = getResources().getStringArray(R.array.state_abbreviation);
        monthsArray = getResources().getStringArray(R.array.months_array_customize);

        initializePhone();
        initializeZip();
        initializeEmail();
        initializeMonth();
        // Starts with a one-entry day list, which leaves the day spinner disabled until a month is
        // picked.
        initializeDay(new String[]{ "" });

        // A second watcher on the phone field, added after the error-clearing one from
        // initializePhone.
        etPhone.addTextChangedListener(new RalmezoPhoneNumberFormattingTextWatcher());

        userInfo = UserInfoDataProvider.getInstance().getLastKnownUserInfo();

        if (userInfo != null) {
            etFirstName.setText(userInfo.getFirstName());
            etLastName.setText(userInfo.getLastName());
            etPhone.setText(userInfo.getPhone());
            tvEmail.setText(userInfo.getEmail());

            etAddress.setText(userInfo.getAddress());
            etAddress2.setText(userInfo.getAddress2());
            // The abbreviation label gets the stored code directly; setStateIndex then looks up
            // the full name shown in tvState.
            tvStatesAbbreviation.setText(userInfo.getState());
            etZip.setText(userInfo.getZip());
            etCity.setText(userInfo.getCity());

            setStateIndex();
            String month = userInfo.getMonth();
            // Rebuilds the day list for the restored month right away, because the month spinner's
            // own selection callback only fires later.
            int posMonth = setSpinnerValue(month, spMonth);

            onMonthSelected(posMonth);

            int posDay = setSpinnerValue(userInfo.getDay(), spDay);

            // Set only when both values were restored, so the next month callback is skipped
            // instead of rebuilding the days and losing the chosen day.
            if(posMonth > -1 && posDay > -1) {
                suppressDayChanging = true;
            }
        }
    }

    /**
     * Pads a numeric value to two digits to match the spinner rows, so "3" becomes "03"; when the
     * padded value is not found, getPosition gives -1 and both the selection and the return value
     * become 0.
     */
    private int setSpinnerValue(String value, RalmezoSpinner spinner) {
        ArrayAdapter<String> adapter = (ArrayAdapter<String>) spinner.getInternalAdapter();

        if (adapter == null || value == null || value.isEmpty()) {
            return -1;
        }

        String val = "";

        try {
            // A non-numeric value is logged and leaves val empty.
            int intValue = Integer.parseInt(value);
            val = String.format("%02d", intValue);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        //+1 Because get position begin with 0
        //1 it is hint index so we doesn't need to bother for day and month index
        int position = adapter.getPosition(val) + 1;
        spinner.setSelection(position);

        return position;
    }

    /**
     * Scans every entry without stopping, so the last match wins; with no match, stateIndex keeps
     * its previous value, which is -1 on first load.
     */
    public void setStateIndex() {

        for (int i = 0; i < statesAbbreviations.length; i++) {
            if (statesAbbreviations[i].equals(userInfo.getState())) {
                stateIndex = i;
            }
        }

        if (stateIndex > -1) {
            tvState.setText(states[stateIndex]);
        }
    }

    /**
     * Gives an empty abbreviation when the name is not in the list, so the required-state check
     * refuses an unchosen or unknown state.
     */
    private String getStateAbbr(String state) {
        // A local index is used, so the field that tracks the dialog choice is not changed.
        int stateIndex = -1;
        for (int i = 0; i < states.length; i++) {
            if (states[i].equals(state)) {
                stateIndex = i;
                break;
            }
        }

        if (stateIndex > -1) {
            return statesAbbreviations[stateIndex];
        } else {
            return "";
        }
    }

    public void onSaveClick(View sender) {
        attemptSave();
    }

    @Override
    protected RalmezoWaitView getWaitView() {
        return waitView;
    }

    /**
     * Opens a date picker that starts on today's date.
     */
    public void showDatePickerDialog(View v) {
        FragmentManager fragmentManager = getFragmentManager();
        DatePickerFragment datePickerFragment = new DatePickerFragment();

        datePickerFragment.show(fragmentManager, "datePicker");
    }

    public void onChangeStateClick(View v) {
        // Preselects stateIndex; with -1 the dialog shows no checked row.
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
        dialogBuilder.setTitle("Choose a state");
        dialogBuilder.setSingleChoiceItems(states, stateIndex, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int item) {
                // The name, index and abbreviation label change together, so attemptSave, which
                // reads the name from tvState, finds a matching code.
                tvState.setText(states[item]);
                tvState.setError(null);
                stateIndex = item;
                tvStatesAbbreviation.setText(statesAbbreviations[item]);
                dialog.cancel();
            }
        });
        AlertDialog alert = dialogBuilder.create();
        alert.show();
    }

    public void attemptSave() {
        // Errors from an earlier attempt are cleared first so only current failures show.
        etFirstName.setError(null);
        etLastName.setError(null);
        etPhone.setError(null);
        etZip.setError(null);
        etAddress.setError(null);
        etCity.setError(null);
        spMonth.setError(null);
        spDay.setError(null);
        tvState.setError(null);

        // Store values at the time of the save attempt.
        String phone = etPhone.getText().toString().trim();
        String firstName = etFirstName.getText().toString().trim();
        String lastName = etLastName.getText().toString().trim();
        String zip = etZip.getText().toString().trim();
        String address = etAddress.getText().toString().trim();
        String address2 = etAddress2.getText().toString().trim();
        String email = tvEmail.getText().toString().trim();
        String city = etCity.getText().toString().trim();
        // A null selection becomes "-1", which passes the empty check below; only an empty
        // selected item counts as missing, and the same holds for the day.
        String month = "";
        if (spMonth.getSelectedItem() != null) {
            month = spMonth.getSelectedItem().toString().trim();
        } else {
            month = "-1";
        }

        String day = "";
        if (spDay.getSelectedItem() != null) {
            day = spDay.getSelectedItem().toString().trim();
        } else {
            day = "-1";
        }

        // The state comes from the displayed full name and is turned back into its code; an
        // unknown name gives an empty code and fails the check below.
        String state = getStateAbbr(tvState.getText().toString().trim()).trim();

        // Every check runs so each failing field shows an error, and focusView ends on the last
        // failing field checked; with a bad phone and an empty city, the city field gets focus.
        boolean cancel = false;
        View focusView = null;

        if (!isPhoneValid(phone)) {
            etPhone.setError(getString(R.string.error_invalid_phone));
            focusView = etPhone;
            cancel = true;
        }

        if (TextUtils.isEmpty(firstName)) {
            etFirstName.setError(getString(R.string.prompt_valid_name));
            focusView = etFirstName;
            cancel = true;
        }

        if (TextUtils.isEmpty(lastName)) {
            etLastName.setError(getString(R.string.prompt_valid_name));
            focusView = etLastName;
            cancel = true;
        }

        if (TextUtils.isEmpty(address)) {
            etAddress.setError(getString(R.string.prompt_valid_address));
            focusView = etAddress;
            cancel = true;
        }

        if (TextUtils.isEmpty(city)) {
            etCity.setError(StringUtils.getFormatedRequiredMessage(R.string.city_field));
            focusView = etCity;
            cancel = true;
        }

        if (TextUtils.isEmpty(state)) {
            tvState.setError(StringUtils.getFormatedRequiredMessage(R.string.state_field));
            focusView = tvState;
            cancel = true;
        }

        if (!isZipValid(zip)) {
            etZip.setError(getString(R.string.error_invalid_zip));
            focusView = etZip;
            cancel = true;
        }

        if (!isEmailValid(email)) {
            tvEmail.setError(getString(R.string.error_invalid_email));
            tvEmail.setTextColor(getResources().getColor(R.color.for_love));
            focusView = tvEmail;
            cancel = true;
        } else {
            tvEmail.setTextColor(Color.BLACK);
        }

        // Unlike the checks above, the birthday checks set focus only when no earlier field
        // failed.
        final boolean dayMissed = TextUtils.isEmpty(day);
        final boolean monthMissed = TextUtils.isEmpty(month);

        if (dayMissed || monthMissed) {

            if (dayMissed) {
                spDay.setError(getResources().getString(R.string.birthday_required));
                showMessage(R.string.birthday_required);
                if (focusView == null) {
                    focusView = spDay;
                }
            }

            if (monthMissed) {
                spMonth.setError(getResources().getString(R.string.birthday_required));
                showMessage(R.string.birthday_required);

                if (focusView == null) {
                    focusView = spMonth;
                }
            }

            cancel = true;
        }

        if (cancel) {
            // Every path that sets cancel also sets focusView, so it is non-null here.
            focusView.requestFocus();
        } else if (Reachability.checkIntenernet(this)) {

            if (userInfo != null) {
                showProgress(true);
                userInfo.setFirstName(firstName);
                userInfo.setLastName(lastName);
                userInfo.setPhone(phone);
                userInfo.setEmail(email);
                userInfo.setAddress(address);
                userInfo.setAddress2(address2);
                userInfo.setZip(zip);
                userInfo.setState(state);
                userInfo.setMonth(month);
                userInfo.setDay(day);
                userInfo.setCity(city);

                // The local copy is stored before the server call, so it keeps the edits whatever
                // the update result.
                UserInfoDataProvider.getInstance().storeUserInfo(userInfo);

                // Sends the edited profile with the session token and stored password in edit
                // mode.
                UpdateUserInfoGateway updateGateway = new UpdateUserInfoGateway(userInfo,
                        getAppSettings().getLoggedUserSessionToken(), getAppSettings().getLoggedUserPass(),
                        UpdateUserInfoGateway.UpdateMode.EDIT);
                updateGateway.executeAsync(new DomainGatewayHandler<JsonEntity>() {

                    public void handleDomainGatewayResult(final DomainGatewayResult<JsonEntity> result) {
                        // Hides the wait view, then reports a transport or gateway error; the
                        // response is still validated afterwards in either case.
                        showProgress(false);
                        if (result.getError() != null) {
                            showMessage(result.getError().getMessage());
                        } else if (result.getGatewayError() != null) {
                            showMessage(result.getGatewayError().getErrorMessage());
                        }

                        JsonEntity response = result.getResult();

                        // The saved message shows only when validateApiResponse accepts the
                        // response.
                        if (validateApiResponse(response, R.string.error_load_data)) {
                            showMessage(getString(R.string.changes_has_been_saved));
                        }
                    }
                });
            }
        }
    }

    private void initializeMonth() {
        ArrayAdapter<String> monthsAdapter = new ArrayAdapter<String>(PersonalInfoActivity.this,
                R.layout.view_spinner_item_black, getResources().getStringArray(R.array.months_array));
        monthsAdapter.setDropDownViewResource(R.layout.view_spinner_drop_down_item_dark);
        spMonth.setAdapter(monthsAdapter);
        // Clears the month error and rebuilds the days, unless a restore just set
        // suppressDayChanging; the flag is reset so only one callback is skipped.
        spMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position,
                                       final long id) {
                spMonth.setError(null);
                if (suppressDayChanging) {
                    suppressDayChanging = false;
                    return;
                }

                onMonthSelected(position);
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) {
            }
        });

    }


    private void onMonthSelected(int position) {
        if (position > 0) {
            // Position 0 is the hint, so position 1 is January (month 0); 2000 is a leap year, so
            // position 2 gives 29 entries "01" to "29".
            int daysInMonth = new GregorianCalendar(2000, position - 1, 1).getActualMaximum(Calendar.DATE);

            String[] daysarray = new String[daysInMonth];

            for (int i = 0; i < daysInMonth; i++) {
                daysarray[i] = String.format("%02d", i + 1);
            }

            initializeDay(daysarray);
        }
    }

    /**
     * Replacing the adapter drops the previous day selection; the spinner is enabled only when the
     * list has more than one entry.
     */
    private void initializeDay(String[] daysarray) {
        ArrayAdapter<String> daysAdapter = new ArrayAdapter<String>(PersonalInfoActivity.this,
                R.layout.view_spinner_item_black, daysarray);
        // Apply the adapter to the spinner
        daysAdapter.setDropDownViewResource(R.layout.view_spinner_drop_down_item_dark);

        spDay.setAdapter(daysAdapter);
        spDay.setEnabled(daysarray.length > 1);
        spDay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position,
                                       final long id) {
                spDay.setError(null);
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) {
            }
        });
    }

    /**
     * Puts the field label given by the resource id into the required-field message.
     */
    private String getFormatedRequiredMessage(int id) {
        return String.format(getString(R.string.enter_valid_field), getString(id));
    }

    private boolean isPhoneValid(String phone) {
        // Both the platform phone pattern and the exact length must hold; "(555) 123-4567" matches
        // the pattern and has 14 characters.
        boolean formatValid = !TextUtils.isEmpty(phone) && Patterns.PHONE.matcher(phone).matches();
        return formatValid && phone.length() == PHONE_NUMBER_LENGTH;
    }

    private boolean isZipValid(String zip) {
        return !TextUtils.isEmpty(zip) && zip.length() == ZIP_LENGTH;
    }

    private boolean isEmailValid(String email) {
        // Uses the platform email pattern, the same test that colours the field while typing.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @SuppressLint("ValidFragment")
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DATE);
            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(final DatePicker view, final int year, final int month, final int day) {
        }
    }

    private void initializePhone() {
        // Clears the phone error as soon as the text starts to change.
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
                etPhone.setError(null);
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });
    }

    private void initializeEmail() {
        // Recolours the email text on each change: black when it matches the email pattern, the
        // for_love colour otherwise.
        tvEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                if (isEmailValid(s.toString())) {
                    tvEmail.setTextColor(Color.BLACK);
                } else {
                    tvEmail.setTextColor(getResources().getColor(R.color.for_love));
                }
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });
    }

    private void initializeZip() {
        // Clears the zip error as soon as the text starts to change.
        etZip.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
                etZip.setError(null);
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });
    }
}
