/*
 * Collects a mailing address (street, second line, city, US state, five-character ZIP) as one step
 * of a registration flow and passes it on to RegisterActivity. The UserInfoData received in the
 * intent is filled in and forwarded under the same extra key. Field listeners clear each field's
 * error as it changes and, once every required field has a value, fade in the continue button a
 * single time. Animations are chained through this activity's AnimationListener: the top section
 * fades in first, then the main content, and navigation only happens after the slide-out animation
 * ends.
 */
package com.ralmezo.justbecause;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.ralmezo.justbecause.base.WaitableActivity;
import com.ralmezo.justbecause.controls.RalmezoButton;
import com.ralmezo.justbecause.controls.RalmezoEditText;
import com.ralmezo.justbecause.controls.RalmezoSpinner;
import com.ralmezo.justbecause.controls.RalmezoWaitView;
import com.ralmezo.justbecause.dal.UserInfoData;
import com.ralmezo.justbecause.util.Reachability;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * Acts as the AnimationListener for its own animations, so onAnimationEnd tells the steps apart by
 * comparing the finished animation against the stored fields.
 */
@ContentView(R.layout.activity_register_address)
public class RegisterAddressActivity extends WaitableActivity implements Animation.AnimationListener {
 
	@InjectView(R.id.spState) RalmezoSpinner spState;
	@InjectView(R.id.etCity) RalmezoEditText etCity;
	@InjectView(R.id.etAddress) RalmezoEditText etAddress;
	@InjectView(R.id.etAddress2) RalmezoEditText etAddress2;
	@InjectView(R.id.etZip) RalmezoEditText etZip;
	@InjectView(R.id.email_continue) RalmezoButton btnEmailContinue;
	@InjectView(R.id.llRegisterAddressTop) LinearLayout llRegisterAddressTop;
	@InjectView(R.id.llRegisterMainWithButton) LinearLayout llRegisterMainWithButton;
	@InjectView(R.id.llRegisterMainContent) LinearLayout llRegisterMainContent;
	@InjectView(R.id.swvWaitView) RalmezoWaitView swvWaitView;

    
	/**
	 * Stored as fields because onAnimationEnd matches on object identity; an animation loaded
	 * elsewhere would reach no branch.
	 */
	private Animation slideLeftOut;
	private Animation showRegisterTop;
	private Animation showMainContent;
	private Animation showButton;
	
	
	/**
	 * isZipValid accepts a trimmed ZIP of exactly this length, so "12345" passes while "1234" and
	 * "123456" fail.
	 */
	public static final int ZIP_LENGTH = 5;
	/**
	 * Stays null when the intent has no extras; register() then creates a fresh instance before
	 * writing the address into it.
	 */
	private UserInfoData userData;
	
	/**
	 * Set after the first button fade-in and never cleared here, so later edits do not replay the
	 * animation.
	 */
	private boolean suppressMultipleButtonAnimation = false;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
	}
    
    @Override
	protected void onResume() {
		super.onResume();
		// The outer container is made visible on every resume, and the top fade-in's end event
		// then starts the rest of the entrance sequence.
		llRegisterMainWithButton.setVisibility(View.VISIBLE);
		showRegisterTop = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in_register_3_4_top);
		showRegisterTop.setAnimationListener(this);
		llRegisterAddressTop.startAnimation(showRegisterTop);
		llRegisterAddressTop.setVisibility(View.VISIBLE);
	}

	private void initialize() {
		Bundle extras = getIntent().getExtras();

		if (extras != null){
			userData = (UserInfoData) extras.getSerializable("EXTRA_REGISTER_EMAIL_DATA");		
		}
		initializeAddress();
		initializeCity();
		initializeZip();
		initializeState();
	}

	private void initializeAddress() {
		etAddress.addTextChangedListener(new TextWatcher(){		
			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
				// Runs before each edit, so any error shown by isValid disappears as soon as the
				// user types in that field.
				etAddress.setError(null);			
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {				
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Every edit re-checks whether all required fields are filled, so the continue
				// button can appear without any submit attempt.
				checkButtonShowing();				
			}		
		});	

	}

	private void initializeCity() {
		etCity.addTextChangedListener(new TextWatcher(){		
			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
				etCity.setError(null);			
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {		
			}
			@Override
			public void afterTextChanged(Editable s) {
				checkButtonShowing();			
			}		
		});
	}

	private void initializeState() {
		// The spinner shows the full state names from us_states_array, while register() reads
		// abbreviations from a separate array.
		final ArrayAdapter<String> statesAdapter = new ArrayAdapter<String>(this, R.layout.view_spinner_item, getResources().getStringArray(R.array.us_states_array));
		statesAdapter.setDropDownViewResource(R.layout.view_spinner_drop_down_item);
		spState.setAdapter(statesAdapter);
		spState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// A new selection clears the state error and counts toward showing the continue
				// button, just like a text edit does.
				spState.setError(null);		
				checkButtonShowing();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {				
			} 
		});
	}
	
	private void initializeZip() {
		etZip.addTextChangedListener(new TextWatcher(){		
			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
				etZip.setError(null);			
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {} 
			@Override
			public void afterTextChanged(Editable s) {
				checkButtonShowing();			
			}		
		});
	}
	
	public void onContinueClick(View view){
		register();
	}
	
	private void register() {
		// The abbreviation is read at the spinner position minus one, so this array is indexed one
		// slot behind the displayed names.
		final String[] stateAbbreviations = getResources().getStringArray(R.array.state_abbreviation);
		
		String address = etAddress.getText().toString().trim();
		String address2 = etAddress2.getText().toString().trim();
		String city = etCity.getText().toString().trim();
		String state = spState.getSelectedItem() == null ? "" : stateAbbreviations[spState.getSelectedItemPosition() - 1].trim();
		String zip = etZip.getText().toString().trim();
		// Continues when the input is valid or when there is no internet connection
		boolean canContinue = true;
		if (!(isValid(address, city, state, zip) || !Reachability.checkIntenernet(this))) {
			canContinue = false;
		}
		
		// Only on this branch is userData written and the slide-out started; otherwise isValid has
		// already set the field errors and moved focus.
		if (canContinue) {
			if(userData == null){
				userData = new UserInfoData();
			}
			
			userData.setAddress(address);
			userData.setAddress2(address2);
			userData.setCity(city);
			userData.setState(state);
			userData.setZip(zip);
			
			// Navigation is deferred to onAnimationEnd for slideLeftOut, so the next screen opens
			// only after this panel has slid out.
			slideLeftOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_left_register_3_4);
			slideLeftOut.setAnimationListener(this);
			llRegisterMainWithButton.startAnimation(slideLeftOut);
			Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out_register_3_4_top);
			llRegisterAddressTop.startAnimation(anim);
		}
	}
	

	@Override
	protected RalmezoWaitView getWaitView() {
		return swvWaitView;
	}
	
	/**
	 * Every field is checked rather than stopping at the first failure, so all bad fields get
	 * errors at once. focusView ends on the last failing field in the order address, city, state,
	 * ZIP. For example, with city and ZIP both empty, focus goes to etZip.
	 */
	private boolean isValid(String address, String city, String state, String zip){
		boolean cancel = false;
		View focusView = null;
		
		if (TextUtils.isEmpty(address)) {
			etAddress.setError(getString(R.string.error_invalid_address));
			focusView = etAddress;
			cancel = true;
		}
		
		if(TextUtils.isEmpty(city)){
			etCity.setError(getString(R.string.error_field_required));
			focusView = etCity;
			cancel = true;
		}
		
		if(TextUtils.isEmpty(state)){
			spState.setError(getString(R.string.error_field_required));
			// The spinner also gets a separate message, besides its setError call, when no state
			// abbreviation is resolved.
			showMessage(R.string.error_state_required);
			focusView = spState;
			cancel = true;
		}
		
		if(!isZipValid(zip)){
			etZip.setError(getString(R.string.error_invalid_zip));
			focusView = etZip;
			cancel = true;
		}
		
		if(cancel){
			focusView.requestFocus();
			return false;
		}
		
		return true;
	}
	
	private boolean isZipValid(String zip) {
		return !TextUtils.isEmpty(zip) && zip.length() == ZIP_LENGTH;
	}


	@Override
	public void onAnimationStart(Animation animation) {	
	}


	@Override
	public void onAnimationEnd(Animation animation) {
		if(animation == showRegisterTop){
			// The main content fades in only after the top section finishes. If the fields are
			// already filled, for example after returning to this screen, the button fades in too.
			showMainContent = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in_register_3_4_main_content);			
			showMainContent.setAnimationListener(this);
			llRegisterMainContent.startAnimation(showMainContent);
			llRegisterMainContent.setVisibility(View.VISIBLE);
			if(isAllFilled()){
				startButtonAnimation();
			}
		}
		else if(animation == slideLeftOut){
			// Everything is hidden before RegisterActivity starts, so the panels do not reappear
			// at their original positions once the slide-out animation ends.
			llRegisterMainWithButton.setVisibility(View.INVISIBLE);
			llRegisterAddressTop.setVisibility(View.INVISIBLE);
			llRegisterMainContent.setVisibility(View.INVISIBLE);
			btnEmailContinue.setVisibility(View.INVISIBLE);
			Intent showRegister = new Intent(this, RegisterActivity.class);
			showRegister.putExtra("EXTRA_REGISTER_EMAIL_DATA", userData);
			showRegister.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(showRegister);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	
	/**
	 * Guards the button animation so it runs at most once from field changes; onAnimationEnd may
	 * still call startButtonAnimation directly.
	 */
	private void checkButtonShowing(){
		if(isAllFilled() && !suppressMultipleButtonAnimation){
			startButtonAnimation();
			suppressMultipleButtonAnimation = true;
		}
	}

	/**
	 * Uses the same emptiness test on the trimmed text as isValid, but does not check the ZIP
	 * length, so the button can appear before the ZIP is valid.
	 */
	private boolean isAllFilled() {
		String address = etAddress.getText().toString().trim();
		String city = etCity.getText().toString().trim();
		String zip = etZip.getText().toString().trim();
		return !address.isEmpty() && !city.isEmpty() && !zip.isEmpty() && spState.getSelectedItem() != null; 
	}

	private void startButtonAnimation() {
		// Reuses the main-content fade-in resource. Its end event matches neither branch in
		// onAnimationEnd, so finishing it triggers nothing.
		showButton = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in_register_3_4_main_content);			
		showButton.setAnimationListener(this);
		btnEmailContinue.startAnimation(showButton);
		btnEmailContinue.setVisibility(View.VISIBLE);	
	}

}
