package com.ralmezo.justbecause.util.TextWatcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Clears the sender's error as soon as its text changes.
 */
public class CleanErrorTextWatcher implements TextWatcher {

    private EditText sender;

    public CleanErrorTextWatcher(EditText sender) {
        this.sender = sender;
    }

    protected void cleanError() {
        sender.setError(null);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Nothing to do before the change.
    }

    /**
     * Clears the error here rather than in afterTextChanged, which subclasses replace.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        cleanError();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The error is already cleared in onTextChanged.
    }
}
