/*
 * Collects first name, last name and birthday day and month, stores them in the UserInfoData
 * carried from the previous screen, and forwards it to RegisterAddressActivity. The month spinner
 * drives the day spinner: each real month selection rebuilds the day list with that month's
 * length. Until then, the day spinner holds one empty entry and is disabled. register reads all
 * four inputs, isValid flags every missing one, and userData is updated and the next screen
 * started only when the whole form is valid.
 */
package com.ralmezo.justbecause;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralmezo.justbecause.base.BaseActivity;
import com.ralmezo.justbecause.controls.RalmezoEditText;
import com.ralmezo.justbecause.controls.RalmezoSpinner;
import com.ralmezo.justbecause.dal.UserInfoData;

import java.util.Calendar;
import java.util.GregorianCalendar;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_register_name)
public class RegisterNameActivity extends BaseActivity {
    @InjectView(R.id.firstname)
    RalmezoEditText mFirstnameView;
    @InjectView(R.id.lastname)
    RalmezoEditText mLastnameView;
    @InjectView(R.id.spDay)
    RalmezoSpinner spDay;
    @InjectView(R.id.spMonth)
    RalmezoSpinner spMonth;

    /**
     * Taken from the extras; register writes into it, so the screen relies on the previous one
     * having supplied it.
     */
    private UserInfoData userData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initialize();
    }

    private void initialize() {
        Bundle data = getIntent().getExtras();

        if(data != null) {
            userData = (UserInfoData) data.getSerializable(RegisterEmailActivity.EXTRA_REGISTER_EMAIL_DATA);
        }

        // Each name field clears its own error on edit, so a stale message vanishes once the user
        // types.
        mFirstnameView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mFirstnameView.setError(null);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {}
        });

        mLastnameView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mLastnameView.setError(null);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {}
        });

        // Done on the last-name keyboard, the final text field, runs the same path as the Continue
        // button.
        mLastnameView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_DONE) {
                    register();
                    return true;
                }

                return false;
            }
        });

        initializeMonth();
        // A single empty entry acts as a placeholder; with length 1 the spinner is disabled, and
        // choosing it counts as a missing day in isValid.
        initializeDay(new String[]{""});
    }

    private void initializeMonth() {
        // Position 0 is never turned into a month: the listener acts only on positions above 0 and
        // maps position minus 1 to a Calendar month index.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.view_spinner_item, getResources().getStringArray(R.array.months_array));
        adapter.setDropDownViewResource(R.layout.view_spinner_drop_down_item);
        spMonth.setAdapter(adapter);
        spMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                spMonth.setError(null);
                if (position > 0) {
                    int currentmonth = position - 1;

                    // A leap year is fixed so February always offers 29 days: position 2 gives
                    // index 1, and its actual maximum in 2000 is 29.
                    java.util.Calendar cal = new GregorianCalendar(2000, currentmonth, 1);
                    int maxdayinmonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

                    String[] daysarray = new String[maxdayinmonth];
                    for (int j = 0; j < maxdayinmonth; j++) {
                        // Days are zero-padded, "01" through e.g. "31", and this text is what
                        // register stores.
                        daysarray[j] = String.format("%02d", j + 1);
                    }

                    // A new adapter replaces the old list, so a previously chosen day is not
                    // carried into the new month.
                    initializeDay(daysarray);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });
    }

    private void initializeDay(String[] days) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.view_spinner_item, days);
        adapter.setDropDownViewResource(R.layout.view_spinner_drop_down_item);
        spDay.setAdapter(adapter);
        // The day spinner is enabled only after a month has supplied more than one entry.
        spDay.setEnabled(days.length > 1);
        spDay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                spDay.setError(null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });
    }

    public void onContinueClick(View sender) {
       register();
    }

    private void register() {
        final String firstname = mFirstnameView.getText().toString().trim();
        final String lastname = mLastnameView.getText().toString().trim();
        // A spinner with no selection yields an empty string, which isValid reports as a missing
        // birthday.
        final String day = spDay.getSelectedItem()==null?"":spDay.getSelectedItem().toString().trim();
        // The stored month is the selected entry's text, not its position.
        final String month = spMonth.getSelectedItem()==null?"":spMonth.getSelectedItem().toString().trim();

        if (isValid(firstname, lastname, day, month)) {
            userData.setFirstName(firstname);
            userData.setLastName(lastname);
            userData.setDay(day);
            userData.setMonth(month);

            Intent intent = new Intent(this, RegisterAddressActivity.class);
            intent.putExtra(RegisterEmailActivity.EXTRA_REGISTER_EMAIL_DATA, userData);
            startActivity(intent);
        }
    }

    /**
     * Last name is checked before first name, so when both are empty the first-name field gets
     * focus. The birthday takes focus only when neither name failed, and if both birthday parts
     * are empty the message is shown twice.
     */
    private boolean isValid(String firstname, String lastname, String day, String month) {
        boolean cancel = false;
        View focusView = null;

        // check lastname
        if (TextUtils.isEmpty(lastname)) {
            mLastnameView.setError(getString(R.string.error_name_required));
            focusView = mLastnameView;
            cancel = true;
        }

        // check firstname
        if (TextUtils.isEmpty(firstname)) {
            mFirstnameView.setError(getString(R.string.error_name_required));
            focusView = mFirstnameView;
            cancel = true;
        }

        // check birthday
        boolean dayIsEmpty = TextUtils.isEmpty(day);
        boolean monthIsEmpty = TextUtils.isEmpty(month);
        // Day and month set cancel together, whichever of them is missing.
        if (dayIsEmpty || monthIsEmpty) {
            if (dayIsEmpty) {
                spDay.setError(getResources().getString(R.string.birthday_required));
                showMessage(R.string.birthday_required);
                if (focusView == null)
                    focusView = spDay;
            }
            if (monthIsEmpty) {
                spMonth.setError(getResources().getString(R.string.birthday_required));
                showMessage(R.string.birthday_required);
                if (focusView == null)
                    focusView = spMonth;
            }
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
            return false;
        }
        return true;
    }
}
