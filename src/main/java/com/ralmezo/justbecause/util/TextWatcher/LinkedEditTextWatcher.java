/*
 * Couples a watched text field to a linked one: after each text change the linked field is enabled
 * and focusable only while the watched text is empty, and clearing the watched field's error
 * clears the linked one's too.
 */
package com.ralmezo.justbecause.util.TextWatcher;

import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;

public class LinkedEditTextWatcher extends CleanErrorTextWatcher {

	private EditText linkedEditText;
	
	public LinkedEditTextWatcher(EditText sender, EditText linkedEditText) {
		super(sender);
		this.linkedEditText = linkedEditText;
	}
	
	@Override
	protected void cleanError() {
		super.cleanError();
		linkedEditText.setError(null);
	}	
	
	@Override
	public void afterTextChanged(Editable s) {		
		updateLinkedElement(s);
	}
	
	protected void updateLinkedElement(Editable s) {
		// TextUtils.isEmpty treats null and "" alike, so both unlock the linked field and any
		// character locks it.
		linkedEditText.setEnabled(TextUtils.isEmpty(s));
		linkedEditText.setFocusable(TextUtils.isEmpty(s));
		linkedEditText.setFocusableInTouchMode(TextUtils.isEmpty(s));
		linkedEditText.invalidate();
	}

}
