/*
 * Reformats a phone-number field as the user types: after each change it strips every non-digit
 * and rebuilds the text as (xxx) xxx-xxxx, with a flag so its own edits don't re-enter it.
 */
package com.ralmezo.justbecause.util.TextWatcher;

import android.text.Editable;
import android.text.TextWatcher;

public class RalmezoPhoneNumberFormattingTextWatcher implements TextWatcher {

	private Editable formatedPhoneNumber = null;
	private boolean isFormatting = false;
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	
	private boolean isNumber(String sValue) {
		return sValue.matches("\\d+"); 
	}
	
	/**
	 * Edits the given Editable in place, keeping only characters that match \d, and returns that
	 * same object.
	 */
	private Editable getNormalPhoneNumber(Editable number) {
		String normalPhoneNumber = "";
		String phoneNumber = number.toString();
		for(int i = 0; i < phoneNumber.length(); i++) {
			String ch = phoneNumber.substring(i,i+1);
			if(isNumber(ch)) {
				normalPhoneNumber += ch;
			}
		}
		
		number.clear();
		number.append(normalPhoneNumber);
		return number;
	}
	
	private Editable getFormatedPhoneNumber(Editable number) {
		
		number = getNormalPhoneNumber(number);
		
		if(number.length() != 0) {
			if(number.length() < 4) {
				number.insert(0, "(");
			} else if(number.length() <= 6) {
				number.insert(0, "(");
				number.insert(4, ") ");
			} else {
				number.insert(0, "(");
				number.insert(4, ") ");
				// Ten digits 5551234567 become (5551234567, then (555) 1234567, then (555)
				// 123-4567; offsets 4 and 9 count the characters inserted before them.
				number.insert(9, "-");
			}
		}
			
		return number;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		if(!isFormatting) {
			// Set first because clear, append, insert and replace on s each fire afterTextChanged
			// again.
			isFormatting = true;
			Editable res = getNormalPhoneNumber(s);
			this.formatedPhoneNumber = getFormatedPhoneNumber(res);
			s.replace(0, s.length(), this.formatedPhoneNumber , 0, this.formatedPhoneNumber.length());
			isFormatting = false;
		}
	}

}
