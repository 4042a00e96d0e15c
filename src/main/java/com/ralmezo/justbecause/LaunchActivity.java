/*
 * Runs the welcome screen: three text slides in a pager over a second pager of backgrounds,
 * revealed in animated stages. onResume fades in the logo, and each stage's end callback starts
 * the next: logo, then slide pager, then separator and bottom buttons. Changing slides moves the
 * background pager to the same index and sends an analytics screen name. Login fades the content
 * out and opens LoginActivity when that animation ends, while Register opens its screen at once.
 * onPause hides the staged views so the sequence replays on return.
 */
package com.ralmezo.justbecause;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralmezo.justbecause.analytics.GoogleAnalyticsHelper;
import com.ralmezo.justbecause.base.BaseActivity;
import com.ralmezo.justbecause.launch.BackgroundSlidesAdapter;
import com.ralmezo.justbecause.launch.PagerSlide;
import com.ralmezo.justbecause.launch.PagerSlidesAdapter;
import com.ralmezo.justbecause.util.CustomFonts;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_launch)
public class LaunchActivity extends BaseActivity implements ViewPager.OnPageChangeListener, Animation.AnimationListener {

	@InjectView(R.id.rlSplashBackground) RelativeLayout rlSplashBackground;
	@InjectView(R.id.rlSecondBackground) RelativeLayout rlSecondBackground;
	@InjectView(R.id.vpWelcomBackgrounds) ViewPager vpBackgrounds;
	@InjectView(R.id.rlFirstBackground) RelativeLayout rlFirstBackground;
	@InjectView(R.id.launchLogo) LinearLayout ivLaunchHeader;
	@InjectView(R.id.btnLogin) Button btnLogin;
	@InjectView(R.id.btnRegister) Button btnRegister;
	@InjectView(R.id.llLaunchContent) LinearLayout llLaunchContent;
	@InjectView(R.id.llViewPager) LinearLayout llViewPager; 
	@InjectView(R.id.launchScreenSeparator) View launchScreenSeparator;
	@InjectView(R.id.llButtomButtons) LinearLayout llButtomButtons; 
	
	/**
	 * These are kept in fields so onAnimationEnd can tell, by identity, which stage just finished.
	 */
	Animation showLogoAnimation; 
	Animation showViewPagerAnimation;
	Animation showButtonsAnimation;
	Animation hideTranslateButtons;
	
	CirclePageIndicator circlePageIndicator;
	ViewPager vpWelcomeSlides;
	boolean suppressFirstChanged = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Loaded by asset path and applied to both buttons below.
		Typeface appFont = CustomFonts.getFontByName("fonts/futura_dem.otf");
		
		vpWelcomeSlides = (ViewPager) findViewById(R.id.vpWelkomeSlides);
		PagerSlidesAdapter slidesAdapter = new PagerSlidesAdapter(this, getLaunchSlides());
		vpWelcomeSlides.setAdapter(slidesAdapter);
		
		circlePageIndicator = (CirclePageIndicator)findViewById(R.id.pages);
		// The indicator is bound to the slides pager. Page changes then reach this activity
		// through the listener set on the indicator.
		circlePageIndicator.setViewPager(vpWelcomeSlides);
		circlePageIndicator.setRadius(getResources(). getDimension(R.dimen.launch_screen_pages_indicator_radius));
		circlePageIndicator.setFillColor(getResources().getColor(R.color.white));
		circlePageIndicator.setPageColor(getResources().getColor(R.color.main));
		// A zero stroke width draws the page circles with no outline.
		circlePageIndicator.setStrokeWidth(0);
		// Add listener
		circlePageIndicator.setOnPageChangeListener(this);
		
		// Three backgrounds index-aligned with the three slides, so onPageSelected can reuse the
		// slide index.
		BackgroundSlidesAdapter backgroundSlidesAdapter = new BackgroundSlidesAdapter(this, getBackgroundSlides());
		vpBackgrounds.setAdapter(backgroundSlidesAdapter);
		
		btnLogin.setTypeface(appFont);
		btnRegister.setTypeface(appFont);
		
	}
	@Override
	protected void onResume() {
		super.onResume();
        // A fresh animation is loaded on each resume. Its listener drives the staged reveal, and
        // the logo is made visible again after onPause hid it.
        showLogoAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in_logo_layout);
		showLogoAnimation.setAnimationListener(this);
       	ivLaunchHeader.startAnimation(showLogoAnimation);
       	ivLaunchHeader.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Resetting every staged view to INVISIBLE lets the next onResume replay the reveal from
		// the logo.
		ivLaunchHeader.setVisibility(View.INVISIBLE);
		llViewPager.setVisibility(View.INVISIBLE);
		launchScreenSeparator.setVisibility(View.INVISIBLE);
		llButtomButtons.setVisibility(View.INVISIBLE);
	}
	public void onLoginClick(View view){
		// One fade-out instance, without a listener, is shared by three views. Only
		// hideTranslateButtons carries a listener, so its end alone triggers navigation.
		Animation fadeOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out_launch_separator);
		hideTranslateButtons = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out_translate_login_button);
		hideTranslateButtons.setAnimationListener(this);
		
		launchScreenSeparator.startAnimation(fadeOutAnimation);
       	ivLaunchHeader.startAnimation(fadeOutAnimation);
       	llViewPager.startAnimation(fadeOutAnimation);
       	
		llButtomButtons.startAnimation(hideTranslateButtons);
	}
	
	public void onRegisterClick(View view){
		// Goes straight to registration with no exit animation, unlike login.
		StartActivity(RegisterCardNoOrCustomerIdActivity.class);
	}
	
	private List<PagerSlide> getLaunchSlides(){
		 List<PagerSlide> slides = new ArrayList<PagerSlide>();
		 slides.add(new PagerSlide(0, R.string.launch_slide1_title, R.string.launch_slide1_text));
		 slides.add(new PagerSlide(0, R.string.launch_slide2_title, R.string.launch_slide2_text));
		 slides.add(new PagerSlide(0, R.string.launch_slide3_title, R.string.launch_slide3_text));
		 
		 return slides;	 
	}
	private List<Integer> getBackgroundSlides(){
		 List<Integer> slides = new ArrayList<Integer>();
		 slides.add(getBackgroundResourceForSlide(0));
		 slides.add(getBackgroundResourceForSlide(1));
		 slides.add(getBackgroundResourceForSlide(2));
		 
		 return slides;	 
	}


	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}
	@Override
	public void onPageSelected(int pageId) {
	       // pageId is zero-based, and the analytics name adds one. For example, page 0 is sent as
	       // "<launch_walkthrough> 1".
	       animateBackground(pageId);
	       // Google Analytics
	       GoogleAnalyticsHelper.sendScreenName(getString(R.string.launch_walkthrough) + " " + (pageId+1));
	}

	private void animateBackground(int slideNo) {
		vpBackgrounds.setCurrentItem(slideNo);
	}
	
	/**
	 * Maps index 1 and 2 to their own drawables. Index 0 and any other value keep
	 * launch_background_small_1.
	 */
	private int getBackgroundResourceForSlide(int slideNo) {
		int res = R.drawable.launch_background_small_1;
		switch(slideNo) {
		case 1:
			res = R.drawable.launch_background_small_2_2;
			break;
		case 2:
			res = R.drawable.launch_background_small_3;
			break;
		default:
		    break;
		}
		
		return res;
	}
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	@Override
	public void onAnimationStart(Animation animation) {
		
	}
	@Override
	public void onAnimationEnd(Animation animation) {
		// Branches compare animation instances, not types. showButtonsAnimation has a listener but
		// matches no branch, so the chain ends there.
		if (animation == showLogoAnimation){
			showViewPagerAnimation =  AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in_view_pager);
			showViewPagerAnimation.setAnimationListener(this);
			llViewPager.startAnimation(showViewPagerAnimation);
			llViewPager.setVisibility(View.VISIBLE);
		}
		else if (animation == showViewPagerAnimation){
			showButtonsAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in_launch_buttom_buttons);
			showButtonsAnimation.setAnimationListener(this);
	       	// The separator gets its own instance without a listener, so only the buttons'
	       	// animation reports its end.
	       	launchScreenSeparator.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in_launch_buttom_buttons));
	       	llButtomButtons.startAnimation(showButtonsAnimation);
			launchScreenSeparator.setVisibility(View.VISIBLE);
			llButtomButtons.setVisibility(View.VISIBLE);
		}else if (animation == hideTranslateButtons){
			// Navigation is started first, and the views are then hidden here as well as in
			// onPause.
			StartActivity(LoginActivity.class);
			launchScreenSeparator.setVisibility(View.INVISIBLE);
			llButtomButtons.setVisibility(View.INVISIBLE);
			llViewPager.setVisibility(View.INVISIBLE);
			ivLaunchHeader.setVisibility(View.INVISIBLE);
		}
	}
	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}
	/**
	 * FLAG_ACTIVITY_NO_ANIMATION suppresses the system window transition. The screen's own
	 * fade-out is then the only visible motion when moving to login.
	 */
	@Override
	protected void StartActivity(Class<?> cls) {
		Intent myIntent = new Intent(this, cls);
		myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(myIntent);
	}
	
}
