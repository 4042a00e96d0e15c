/*
 * Runs the home screen: a loyalty wheel with tier badge and point counters, a slot of swappable
 * check-in fragments, fused location updates from Google Play services, a first-run coach mark and
 * a session token renewal check. onCreate resets the counters and loads the animations, shows the
 * find-location fragment, builds the location client (connected in onResume, disconnected in
 * onPause) and may start token renewal. User data arrives through onUserInfoLoaded after loads
 * asked for in onResume, on first window focus, on check-in and on button taps. It then plays
 * either a short tier animation or a full one that onAnimationEnd chains as label, overlap
 * fade-out, content fade-in and then the wheel. A worker thread in animateLoyaltyTierIndicator
 * steps the wheel; it shares isAnimationInProgress with the UI thread and posts counter updates
 * back, while currentProgress carries where the last sweep ended.
 */
package com.ralmezo.justbecause;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.api.connection.gateway.DomainGatewayResult;
import com.api.connection.gateway.interfaces.DomainGatewayHandler;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.romainpiel.shimmer.Shimmer;
import com.ralmezo.justbecause.api.gateways.auth.RenewalGateway;
import com.ralmezo.justbecause.api.gateways.json_dal.RenewalResponse;
import com.ralmezo.justbecause.api.gateways.json_dal.StoreResponse;
import com.ralmezo.justbecause.api.gateways.json_dal.UserRenewalResponse;
import com.ralmezo.justbecause.base.NavigationDrawerActivity;
import com.ralmezo.justbecause.common.Enums;
import com.ralmezo.justbecause.common.Enums.ProgressWheelMode;
import com.ralmezo.justbecause.common.Enums.RewardsLevel;
import com.ralmezo.justbecause.common.UserInfoDataProvider;
import com.ralmezo.justbecause.common.interfaces.IAnimCallback;
import com.ralmezo.justbecause.common.interfaces.IAppSettings;
import com.ralmezo.justbecause.common.interfaces.IScreenShotSource;
import com.ralmezo.justbecause.common.interfaces.IUserDataProviderListener;
import com.ralmezo.justbecause.controls.PointsStatisticView;
import com.ralmezo.justbecause.controls.ProgressWheel;
import com.ralmezo.justbecause.controls.RalmezoButton;
import com.ralmezo.justbecause.controls.RalmezoNotificationControl;
import com.ralmezo.justbecause.controls.RalmezoShimmerTextView;
import com.ralmezo.justbecause.controls.RalmezoTextView;
import com.ralmezo.justbecause.controls.RalmezoWaitView;
import com.ralmezo.justbecause.dal.UserInfoData;
import com.ralmezo.justbecause.fragments.checkin.CheckInFaultResultFragment;
import com.ralmezo.justbecause.fragments.checkin.CheckInResultsFragment;
import com.ralmezo.justbecause.fragments.checkin.FindMoreFragment;
import com.ralmezo.justbecause.fragments.checkin.FindMyLocationFragment;
import com.ralmezo.justbecause.fragments.checkin.MaxCheckInsFragment;
import com.ralmezo.justbecause.fragments.checkin.WelcomeToBoutiqueFragment;
import com.ralmezo.justbecause.fragments.checkin.base.interfaces.ICheckInSupportActivity;
import com.ralmezo.justbecause.util.BlurUtils;
import com.ralmezo.justbecause.util.RewardsLevelHelper;

import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * The activity is its own listener for every role below. All animations report to the one
 * onAnimationEnd, which tells them apart by object identity, so each step of a chain needs its own
 * Animation instance.
 */
@ContentView(R.layout.activity_home)
public class HomeActivity extends NavigationDrawerActivity implements IUserDataProviderListener, PointsStatisticView.PointsStatisticViewListener,
        ICheckInSupportActivity,                        
        LocationListener, 
        Animation.AnimationListener,
        View.OnClickListener,
        IScreenShotSource,
        ViewTreeObserver.OnGlobalLayoutListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener{
        
	/**
	 * Wheel progress is measured in degrees: a full 360 stands for the points the next tier
	 * requires.
	 */
	public static final double TOTAL_DEEGREES_IN_CIRCLE = 360;
	/**
	 * Milliseconds the wheel worker sleeps before its first step.
	 */
	public static final int DELAY_BEFORE_INDICATOR_ANIMATION = 200;
    /**
     * Milliseconds between one-degree wheel steps.
     */
    public static final int PROGRESS_DELAY = 5;
    /**
     * Renewal runs when the token expires within this many whole days. TimeUnit.convert truncates,
     * so 15 days 23 hours counts as 15 and renews, 16 days does not, and an expired token gives a
     * negative count and renews.
     */
    private static final long DAYS_FOR_RENEWAL = 15;
	
	@InjectView(R.id.rlTierIndicator) protected RelativeLayout rlTierIndicator;
	@InjectView(R.id.drawer_layout) private DrawerLayout drawerLayout;
	@InjectView(R.id.left_drawer) private ListView drawerListView;
	@InjectView(R.id.btnNextLevel) private Button btnNextLevel;
	@InjectView(R.id.tvTotalPoints) protected PointsStatisticView tvTotalPoints;
	@InjectView(R.id.tvToNextLevel) protected PointsStatisticView tvToNextLevel;
	@InjectView(R.id.tvThisMonth) protected PointsStatisticView tvThisMonth;
	@InjectView(R.id.tvCheckIns) protected PointsStatisticView tvCheckIns;
	@InjectView(R.id.sncNotifications) private RalmezoNotificationControl sncNotifications;
    /**
     * The wheel keeps two progress values: the main one driven in REWARDS and CHANGELEVEL mode,
     * and a progress-to-next-level one driven in TONEXTLEVEL mode.
     */
    @InjectView(R.id.circle) private ProgressWheel pwLoyaltyTierIndicator;
    @InjectView(R.id.ivDiamond) private ImageView ivDiamond;
    @InjectView(R.id.ivWheelOverlap) private ImageView ivWheelOverlap;
    @InjectView(R.id.tvCurrentLoyaltyTierName) protected RalmezoShimmerTextView tvCurrentLoyaltyTierName;
    @InjectView(R.id.tvLoyaltyLabel) private TextView tvLoyaltyLabel;
    @InjectView(R.id.rlCheckInContainer) private RelativeLayout rlCheckInContainer;
    @InjectView(R.id.llExploreSparklisms) private LinearLayout llExploreSparklisms;
    @InjectView(R.id.btnExploreSparklisms) private RalmezoButton btnExploreSparklisms;
    @InjectView(R.id.secondSeparator) private View secondSeparator;
    @InjectView(R.id.btnReferFriend) private RalmezoButton btnReferFriend;
    @InjectView(R.id.swvCheckinProcess) private RalmezoWaitView swvCheckinProcess;
    @InjectView(R.id.rlCheckinSuccessDialog) private RelativeLayout rlCheckinSuccessDialog;
    @InjectView(R.id.tvCheckinSuccessMessage) private RalmezoTextView tvCheckinSuccessMessage;
    /**
     * Set in initializeTitleBar; stays null when the action bar or the inflated title view is
     * missing.
     */
    private ImageButton imgHomeTitleButton;

	/**
	 * Set when a wheel run starts and cleared by its worker thread; read on both threads.
	 */
	private volatile boolean isAnimationInProgress = false;
    /**
     * False while a tier animation chain is playing; set true when the short chain ends, when the
     * full chain reaches its fade-in end, or in setPointsForPrestigeLevel. onUserInfoLoaded takes
     * the short path only when this is true.
     */
    private boolean isAnimationFinished = true;
    /**
     * Wheel degrees the last REWARDS phase aimed for; the next sweep starts here. Reset to 0 after
     * the full chain's fade-in so the wheel refills from empty.
     */
    private int currentProgress = 0;
    /**
     * Limits onWindowFocusChanged to one load; while the coach mark is enabled it stays false so
     * the focus that returns afterwards loads again.
     */
    private boolean loaded = false;
    /**
     * True from the first-run global layout callback until onActivityResult; while set, the full
     * tier animation is not started and loaded is kept false.
     */
    private boolean isCoachmarkEnable = false;

    /**
     * Loaded once in initAnimations with this activity as listener.
     */
    private Animation diamondAnimation;
    private Animation checkInContainerAniation;
    private Animation exploreSparklismsAniation;
    private Animation rewardsLevelAnimation;
    private Animation wheelOverlapAnimation;
    private Animation rewardsLabelAnimation;
    private Animation rewardsLabelWithoutOverlapAnimation;
    private Animation nextLoyaltyTierNameAnimation;
    /**
     * Created anew each time the overlap fade-out ends, and shared by the three tier views it
     * fades in.
     */
    Animation fadeInRewardsLevelContent;

    private UserInfoData userInfoData;
    /**
     * Closest or current store handed over before a welcome or find-more fragment is shown; the
     * fragment reads it back through getClosestStore.
     */
    private StoreResponse storeResponse;
    /**
     * Store of the last successful check-in, read by CheckInResultsFragment through
     * getCheckedInStore.
     */
    private StoreResponse checkedInStore;

    private LocationRequest mLocationRequest;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Latest fused location fix; null until the first onLocationChanged.
     */
    private Location mLastLocation;

    // Update interval in milliseconds
    private static final int UPDATE_INTERVAL = 1000 * 60 * 4;
    // A fast interval ceiling in milliseconds
    private static final int FASTEST_INTERVAL = 1000 * 60; // 1 minute
    
    /**
     * Injected settings; used directly in onActivityResult and processRenewalSessionToken, while
     * other places go through getAppSettings().
     */
    @Inject IAppSettings appSettings;
    
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Views are injected inside super.onCreate, and initialize touches them, so this call must
		// come first.
		super.onCreate(savedInstanceState);
		// Resets counters and hides the wheel content before any data arrives, then loads
		// animations.
		initialize();
		
		showDefaultCheckInFragment();

        // Builds the client without connecting; onResume connects it and shows location progress
        // until a fix or a failure.
        initLocationClient();

        initializeTitleBar();

        // The button is hidden, but its click handler below stays attached.
        btnNextLevel.setVisibility(View.GONE);
		btnNextLevel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				runOnUiThread(new Runnable() {
					public void run(){
                        // Reloads user data with the tier-change flag set, passing the tier
                        // derived from the shown data (SHIMMER when none is shown).
                        UserInfoDataProvider.getInstance().loadUserInfoWithRewardsLevelChanged(HomeActivity.this,true,getRewardsLevelByUserInfoData(userInfoData));
					}
				});
			}
		});

        // Tapping the success dialog hides it and reloads; the tier-change flag is set only if
        // data was already shown.
        rlCheckinSuccessDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideCheckinSuccessDialog();
                UserInfoDataProvider.getInstance().loadUserInfoWithRewardsLevelChanged(HomeActivity.this, userInfoData != null, getRewardsLevelByUserInfoData(userInfoData));
            }
        });

        // On first run, waits for a layout pass before capturing the screen for the coach mark.
        initCoachMarkForJellyBean();

        // Token renewal is checked once per creation of the activity.
        processRenewalSessionToken();
	}

    /**
     * Registers onGlobalLayout only while the home first-run flag is set; that callback removes
     * itself, so the capture happens once, after views have their size.
     */
    private void initCoachMarkForJellyBean(){
        if (getAppSettings().isFirstRun("isFirstRunHome")) {
            ViewTreeObserver vto = drawerLayout.getViewTreeObserver();
            if (vto != null) {
                vto.addOnGlobalLayoutListener(this);
            }
        }
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Pairs with the connect in onResume; onConnected requests location updates again each
        // time the client reconnects.
        if ((mGoogleApiClient != null) && (mGoogleApiClient.isConnected())) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once a tier is shown, a reload that brings another tier plays the tier-change animation.
        UserInfoDataProvider.getInstance().loadUserInfoWithRewardsLevelChanged(this, userInfoData != null, getRewardsLevelByUserInfoData(userInfoData));
        // Connecting leads to onConnected, which starts the location requests.
        if ((mGoogleApiClient != null) && (!mGoogleApiClient.isConnected())) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onStart(){
        super.onStart();

        // On first run, real counter values are filled in now so the coach mark screenshot taken
        // after layout shows them.
        if (getAppSettings().isFirstRun("isFirstRunHome")){
            initialiseUiForShowingCoachMark();
        }
    }

    /**
     * Applies a tier's look in its normal colours, not the white variant, for the coach mark
     * screenshot. PRESTIGE also shows the overlap and hides the to-next-level counter and its
     * separator.
     */
    private void initContentForShowingCoachMark(final RewardsLevel rewardsLevel) {
        pwLoyaltyTierIndicator.setVisibility(View.VISIBLE);
        tvCurrentLoyaltyTierName.setVisibility(View.VISIBLE);
        tvLoyaltyLabel.setVisibility(View.VISIBLE);
        ivDiamond.setVisibility(View.VISIBLE);
        switch (rewardsLevel){
            case SHIMMER:
                ivDiamond.setImageResource(R.drawable.ic_diamond_shimmer);
                tvCurrentLoyaltyTierName.setText(R.string.shimmer);
                ivWheelOverlap.setImageResource(R.drawable.shimmer_wheel_overlap_background);
                setRewardsCircleContentColor(getResources().getColor(R.color.shimmer_color));
                break;

            case SHINE:
                ivDiamond.setImageResource(R.drawable.ic_diamond_shine);
                tvCurrentLoyaltyTierName.setText(R.string.shine);
                ivWheelOverlap.setImageResource(R.drawable.shine_wheel_overlap_background);
                setRewardsCircleContentColor(getResources().getColor(R.color.shine_color));
                break;

            case SPARKLE:
                ivDiamond.setImageResource(R.drawable.ic_diamond_sparkle);
                tvCurrentLoyaltyTierName.setText(R.string.sparkle);
                ivWheelOverlap.setImageResource(R.drawable.sparkle_wheel_overlap_background);
                setRewardsCircleContentColor(getResources().getColor(R.color.sparkle_color));
                break;

            case PRESTIGE:
                ivDiamond.setImageResource(R.drawable.ic_diamond_prestige);
                tvCurrentLoyaltyTierName.setText(R.string.prestige);
                ivWheelOverlap.setVisibility(View.VISIBLE);
                ivWheelOverlap.setImageResource(R.drawable.prestige_wheel_overlap_background);
                setRewardsCircleContentColor(getResources().getColor(R.color.white));
                tvToNextLevel.setVisibility(View.GONE);
                secondSeparator.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Fills the counters from the last known user data without animation; does nothing when no
     * data has been loaded yet.
     */
    private void initialiseUiForShowingCoachMark(){
        UserInfoData userInfo = UserInfoDataProvider.getInstance().getLastKnownUserInfo();
        if (userInfo != null){
            tvTotalPoints.setTextValue(Integer.toString(userInfo.getRewardsPoints()));
            tvToNextLevel.setStatisticText(getString(R.string.to_layer, getString(R.string.first_tier)));
            // Points still needed for the next tier: with 500 required and 320 held this is 180;
            // with no next tier it is 0.
            int toNextLevel = (userInfo.getNextLoyaltyTier() == null) ? 0 : (userInfo.getNextLoyaltyTier().getPointsRequired() - userInfo.getRewardsPoints());
            tvToNextLevel.setTextValue(Integer.toString(toNextLevel));
            tvToNextLevel.setStatisticText(getString(R.string.to_layer, userInfo.getNextLoyaltyTier() != null ? userInfo.getNextLoyaltyTier().getName() : "" ));
            tvThisMonth.setTextValue((userInfo != null) ? Integer.toString(userInfo.getPointsThisMonth()) : "15");
            tvThisMonth.setPlusSignVisibility(true);
            tvCheckIns.setTextValue((userInfo != null) ? Integer.toString(userInfo.getTotalCheckins()) : "10");

            // Data without a current tier is shown as the first tier.
            initContentForShowingCoachMark(getRewardsLevelByUserInfoData(userInfo));
        }

    }

    /**
     * Inflates the custom title view with no parent and installs it in the action bar; its button
     * routes taps to onClick, which opens MyRewardsCard. Nothing is set when either the view or
     * the action bar is null.
     */
    private void initializeTitleBar(){
        View view = getLayoutInflater().inflate(R.layout.view_home_titlebar, null);

        ActionBar titleBar = getActionBar();
        if (view != null && titleBar != null){
            titleBar.setDisplayShowCustomEnabled(true);
            titleBar.setCustomView(view);

            imgHomeTitleButton = (ImageButton) view.findViewById(R.id.btnHomeTitleBar);
            if (imgHomeTitleButton != null){
                imgHomeTitleButton.setOnClickListener(this);
            }
        }
    }

    private void initAnimations() {

        // Applies the tier look from the last known data in normal colours before any animation
        // exists.
        initContentForRewardsLevel(getRewardsLevelByUserInfoData(UserInfoDataProvider.getInstance().getLastKnownUserInfo()),false);

		// getApplicationContext is used for loading; the listener is this activity.
		checkInContainerAniation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.appearance_find_my_location);
		checkInContainerAniation.setAnimationListener(this);
		
		exploreSparklismsAniation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.appearance_explore_sparlisms_fragment);
		exploreSparklismsAniation.setAnimationListener(this);
        // Starts the explore panel 250 ms after the check-in container so they appear one after
        // the other.
        exploreSparklismsAniation.setStartOffset(250);
		
		// The ends of this and rewardsLevelAnimation match no branch in onAnimationEnd, so they
		// start nothing.
		diamondAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.appearance_diamond_shimmer);
        diamondAnimation.setAnimationListener(this);

        wheelOverlapAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out_wheel_overlap);
        wheelOverlapAnimation.setAnimationListener(this);

		rewardsLevelAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.appearance_rewards_level_text);
		rewardsLevelAnimation.setAnimationListener(this);

        // Same resource as rewardsLevelAnimation but a separate instance, since its end drives the
        // full chain in onAnimationEnd; the 500 ms offset makes the label follow the tier name.
        rewardsLabelAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.appearance_rewards_level_text);
        rewardsLabelAnimation.setAnimationListener(this);
        rewardsLabelAnimation.setStartOffset(500);

        // A third instance of the same resource, so onAnimationEnd can tell the short chain's end
        // from the full chain's.
        rewardsLabelWithoutOverlapAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.appearance_rewards_level_text);
        rewardsLabelWithoutOverlapAnimation.setAnimationListener(this);
        rewardsLabelWithoutOverlapAnimation.setStartOffset(500);
    }

	/**
	 * Starts the full chain: diamond, tier name and label appear, and the label's end leads on to
	 * the overlap fade, the content fade-in and the wheel. With isContentInitialized false the
	 * look is re-derived from the last known data first.
	 */
	private void startRewardsAnimation(boolean isContentInitialized){
        if (!isContentInitialized)
            initContentForRewardsLevel(getRewardsLevelByUserInfoData(UserInfoDataProvider.getInstance().getLastKnownUserInfo()), false);

        isAnimationFinished = false;
		ivDiamond.setVisibility(View.VISIBLE);
		tvCurrentLoyaltyTierName.setVisibility(View.VISIBLE);
        tvLoyaltyLabel.setVisibility(View.VISIBLE);
		ivDiamond.startAnimation(diamondAnimation);
		tvCurrentLoyaltyTierName.startAnimation(rewardsLevelAnimation);
        tvLoyaltyLabel.startAnimation(rewardsLabelAnimation);
	}

    /**
     * Starts the short chain, whose label end goes straight to shimmer and wheel. PRESTIGE shows
     * the overlap instead of the wheel; other tiers hide the overlap and show the wheel. Callers
     * must have checked that the current tier is not null.
     */
    private void startAnimationWithoutOverlap(){
        isAnimationFinished = false;
        if (userInfoData != null && userInfoData.getCurrentLoyaltyTier().getLevel() == RewardsLevel.PRESTIGE) {
            ivWheelOverlap.setVisibility(View.VISIBLE);
            pwLoyaltyTierIndicator.setVisibility(View.INVISIBLE);
        }
        else {
            ivWheelOverlap.setVisibility(View.INVISIBLE);
            pwLoyaltyTierIndicator.setVisibility(View.VISIBLE);
        }
        ivDiamond.setVisibility(View.VISIBLE);
        tvCurrentLoyaltyTierName.setVisibility(View.VISIBLE);
        tvLoyaltyLabel.setVisibility(View.VISIBLE);
        ivDiamond.startAnimation(diamondAnimation);
        tvCurrentLoyaltyTierName.startAnimation(rewardsLevelAnimation);
        // The listener was already set in initAnimations; setting it again keeps the short chain's
        // end reported here.
        rewardsLabelWithoutOverlapAnimation.setAnimationListener(this);
        tvLoyaltyLabel.startAnimation(rewardsLabelWithoutOverlapAnimation);
    }
	
	/**
	 * Animates the check-in and explore panels in; used when the coach mark closes.
	 */
	private void startFragmentsAnimations(){
		isAnimationFinished = false;
		rlCheckInContainer.startAnimation(checkInContainerAniation);
		llExploreSparklisms.startAnimation(exploreSparklismsAniation);
	}
	
	/**
	 * With isRewardsLevelChanged the overlap is shown and the badge and text turn white, the start
	 * of the full chain; otherwise the tier's own colours are used. While the app first-run flag
	 * is set the changed look is forced.
	 */
	private void initContentForRewardsLevel(RewardsLevel rewardsLevel, boolean isRewardsLevelChanged){

        if(getAppSettings().isFirstRun("isFirstRunApp")) {
            isRewardsLevelChanged = true;
            ivWheelOverlap.setVisibility(View.VISIBLE);
        }

        if (isRewardsLevelChanged)
            ivWheelOverlap.setVisibility(View.VISIBLE);


        // PRESTIGE always uses white and hides the to-next-level counter and separator; nothing in
        // this method shows them again for another tier.
        switch (rewardsLevel){
            case SHIMMER:
                ivDiamond.setImageResource(isRewardsLevelChanged ? R.drawable.ic_diamond_shimmer_white : R.drawable.ic_diamond_shimmer);
                tvCurrentLoyaltyTierName.setText(R.string.shimmer);
                ivWheelOverlap.setImageResource(R.drawable.shimmer_wheel_overlap_background);
                setRewardsCircleContentColor(isRewardsLevelChanged ? getResources().getColor(R.color.white) : getResources().getColor(R.color.shimmer_color));
                break;

            case SHINE:
                ivDiamond.setImageResource(isRewardsLevelChanged ? R.drawable.ic_diamond_shine_white : R.drawable.ic_diamond_shine);
                tvCurrentLoyaltyTierName.setText(R.string.shine);
                ivWheelOverlap.setImageResource(R.drawable.shine_wheel_overlap_background);
                setRewardsCircleContentColor(isRewardsLevelChanged ? getResources().getColor(R.color.white) : getResources().getColor(R.color.shine_color));
                break;

            case SPARKLE:
                ivDiamond.setImageResource(isRewardsLevelChanged ? R.drawable.ic_diamond_sparkle_white : R.drawable.ic_diamond_sparkle);
                tvCurrentLoyaltyTierName.setText(R.string.sparkle);
                ivWheelOverlap.setImageResource(R.drawable.sparkle_wheel_overlap_background);
                setRewardsCircleContentColor(isRewardsLevelChanged ? getResources().getColor(R.color.white) : getResources().getColor(R.color.sparkle_color));
                break;

            case PRESTIGE:
                ivDiamond.setImageResource(R.drawable.ic_diamond_prestige);
                tvCurrentLoyaltyTierName.setText(R.string.prestige);
                ivWheelOverlap.setImageResource(R.drawable.prestige_wheel_overlap_background);
                setRewardsCircleContentColor(getResources().getColor(R.color.white));
                tvToNextLevel.setVisibility(View.GONE);
                secondSeparator.setVisibility(View.GONE);
                break;
        }
	}
	
	private void setRewardsCircleContentColor(int color){
		tvCurrentLoyaltyTierName.setTextColor(color);
		tvLoyaltyLabel.setTextColor(color);
	}
	
	/**
	 * Falls back to SHIMMER when the data or its current tier is null, the tier name is empty, or
	 * the helper throws for the name.
	 */
	private RewardsLevel getRewardsLevelByUserInfoData(UserInfoData userInfoData){
		RewardsLevel currentRewardsLevel = RewardsLevel.SHIMMER;

		if (userInfoData != null && userInfoData.getCurrentLoyaltyTier() != null && !userInfoData.getCurrentLoyaltyTier().getName().isEmpty()){
			try {
                currentRewardsLevel = RewardsLevelHelper.getInstance().getLevel(userInfoData.getCurrentLoyaltyTier().getName());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return currentRewardsLevel;
	}

    /**
     * Create a new location client, using the enclosing class to
     * handle callbacks.
     */
    protected synchronized void initLocationClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        showCheckInProgress(true);
    }

    @Override
    public boolean checkGPSStatus(boolean showMessage){
        LocationManager manager = (LocationManager)getSystemService( Context.LOCATION_SERVICE );
        boolean isGpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!isGpsEnabled && showMessage)
            showMessage(getString(R.string.gps_status_off));

        return isGpsEnabled;
    }
    
    @Override
    public void onConnected(Bundle bundle) {
        // Balanced-power updates about every 4 minutes (240000 ms), but never faster than one per
        // minute; each arrives in onLocationChanged.
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);

        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onLocationChanged(Location location) {
        // Kept for the check-in fragments, which read it through getUserLocation; the first fix
        // also hides the progress view.
        mLastLocation = location;
        showCheckInProgress(false);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        showCheckInProgress(false);
        showMessage("onConnectionFailed");
    }

	private void showDefaultCheckInFragment(){
		Fragment topFragment = new FindMyLocationFragment();
		replaceCheckinFragment(topFragment);
	}
	
	/**
	 * Every check-in screen goes through here into the single flCheckInContainer slot.
	 * commitAllowingStateLoss lets a swap made after state was saved go ahead instead of throwing;
	 * such a swap can be lost on restore. Any exception is logged and the previous fragment stays.
	 */
	private void replaceCheckinFragment(Fragment checkinFragment){
        try{
		    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (transaction != null){
		        transaction.replace(R.id.flCheckInContainer, checkinFragment);
                transaction.commitAllowingStateLoss();
            }
        }
        catch (Exception ex){
            Log.e("ReplaceCheckinFragment","Error:" + ex.getMessage());
        }
	}

    @Override
    protected RalmezoWaitView getWaitView() {
        return null;
    }

    @Override
	public void onWindowFocusChanged (boolean hasFocus)
    {
    	// Only the first gain of focus loads data, and the tier-change flag passed is always false
    	// here because loaded is false inside the branch.
    	if (hasFocus && !loaded){
    		UserInfoDataProvider.getInstance().loadUserInfoWithRewardsLevelChanged(this,loaded, getRewardsLevelByUserInfoData(userInfoData));
    		// During the coach mark loaded stays false, so the focus that returns after it closes
    		// triggers a fresh load.
    		if (!isCoachmarkEnable)
                loaded = true;
    	}
    }
	
	@Override
	protected DrawerLayout getDrawerLayout()
	{
		return drawerLayout;
	}

	@Override
	protected ListView getDrawerMenu()
	{
		return drawerListView;
	}

	/**
	 * Texts and visibility must be reset before initAnimations, which applies the tier look to the
	 * same views.
	 */
	private void initialize()
	{
		initialisePointsTexts();

		tvTotalPoints.setListener(this);
		
		btnReferFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBtnReferFriendClick();
            }
        });
		
		btnExploreSparklisms.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				onBtnExploreSparklisms();
			}
		});
		
		initAnimations();
	}

	/**
	 * Puts every counter at zero and hides the wheel, overlap, badge and tier texts; the
	 * animations make them visible again. onActivityResult calls it again to reset after the coach
	 * mark.
	 */
	private void initialisePointsTexts(){
		tvTotalPoints.setStatisticText(R.string.total_points);
		tvToNextLevel.setStatisticText(R.string.to_layer);
		tvThisMonth.setStatisticText(R.string.this_month);
		tvCheckIns.setStatisticText(R.string.chek_ins);
		pwLoyaltyTierIndicator.setGradientBarColor(getResources().getColor(R.color.tier_indicator_start_color), getResources().getColor(R.color.tier_indicator_end_color));

        tvTotalPoints.setTextValue("0");
        // Replaces the plain label set above with one formatted with the first tier's name.
        tvToNextLevel.setStatisticText(getString(R.string.to_layer, getString(R.string.first_tier)));
        tvToNextLevel.setTextValue("0");
        tvThisMonth.setTextValue("0");
        tvThisMonth.setPlusSignVisibility(true);
        tvCheckIns.setTextValue("0");

        pwLoyaltyTierIndicator.setVisibility(View.INVISIBLE);
        ivWheelOverlap.setVisibility(View.INVISIBLE);
        tvCurrentLoyaltyTierName.setVisibility(View.INVISIBLE);
        tvLoyaltyLabel.setVisibility(View.INVISIBLE);
        ivDiamond.setVisibility(View.INVISIBLE);
	}

	/**
	 * Logs the analytics click, then opens the refer-a-friend screen.
	 */
	private void onBtnReferFriendClick() {
		sendEvent(R.string.analytics_category_event_click, R.string.analytics_action_click_refer_friend, R.string.analytics_label_home);
		Intent i = new Intent(this, ReferFriendActivity.class);
		startActivity(i);		
	}

	/**
	 * Logs the analytics click, then opens the explore screen.
	 */
	private void onBtnExploreSparklisms() {
		sendEvent(R.string.analytics_category_event_click, R.string.analytics_action_click_sparklisms, R.string.analytics_label_home);
		Intent i = new Intent(this, SparklismsActivity.class);
		startActivity(i);
	}

	/**
	 * Starts the coach mark with the action bar height in pixels (0 if the theme attribute does
	 * not resolve), the title button's screen position and the blurred background bytes, which may
	 * be null. Its result, whatever the code, ends up in onActivityResult.
	 */
	protected void showCoachMarkActivity(byte[] data){
        TypedValue tv = new TypedValue();
        int actionBarHeight = 0;
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        Intent i = new Intent(HomeActivity.this,CoachMarksHomeActivity.class);
        i.putExtra("ACTION_BAR_HEIGHT", actionBarHeight);

        // Screen coordinates, not window ones, so the coach mark can place its pointer over the
        // title button.
        int[] viewLocation = new int[2];
        imgHomeTitleButton.getLocationOnScreen(viewLocation);
        i.putExtra("TITLE_BUTTON_LEFT",viewLocation[0]);
        i.putExtra("TITLE_BUTTON_TOP",viewLocation[1]);

        Bundle b = new Bundle();
        b.putByteArray(CoachMarksHomeActivity.BLURED_BACKGROUND, data);
        // The bytes travel inside a nested Bundle stored under the same key as the array.
        i.putExtra(CoachMarksHomeActivity.BLURED_BACKGROUND, b);
        startActivityForResult(i,0);
    }
	
	/**
	 * Sets the to-next-level label (empty name when there is no next tier) and then refreshes the
	 * wheel.
	 */
	private void updateData(UserInfoData data, boolean animateIndicator) {
		String nextTierName = "";

		if (data != null) {
			nextTierName = (data.getNextLoyaltyTier() == null) ? "" : data.getNextLoyaltyTier().getName();
		}

		tvToNextLevel.setStatisticText(getString(R.string.to_layer, nextTierName));

		refreshLoyaltyTierIndicator(data, animateIndicator);
	}

	private void refreshLoyaltyTierIndicator(final UserInfoData data, boolean animate) {
        int rewardProgressEnd = 0;

        if (data != null && data.getNextLoyaltyTier() != null) {
			String title = data.getNextLoyaltyTier().getName();
            // Degrees for the points held: 360 / 500 required * 320 points = 230.4, cast down to
            // 230. Without a next tier the end stays 0.
            rewardProgressEnd = (int)(TOTAL_DEEGREES_IN_CIRCLE / data.getNextLoyaltyTier().getPointsRequired() * data.getRewardsPoints());
		}

        if (animate){
            // Two phases: REWARDS sweeps from currentProgress to the end while counting the
            // counters up, then its callback starts TONEXTLEVEL from where that stopped to 360.
            // The callback runs on the worker thread, or on this thread when the first phase is
            // turned away.
            animateLoyaltyTierIndicator(currentProgress, rewardProgressEnd, data, Enums.ProgressWheelMode.REWARDS, new IAnimCallback() {
                @Override
                public void Callback(final int progress) {
                    animateLoyaltyTierIndicator(progress, (int)TOTAL_DEEGREES_IN_CIRCLE, data, Enums.ProgressWheelMode.TONEXTLEVEL, null);
                }});
            // Updated at once, before the sweep finishes, so the next refresh starts from this
            // end.
            currentProgress = rewardProgressEnd;
        }
        else
        {
            // Without animation the wheel jumps straight to its end value.
            pwLoyaltyTierIndicator.setVisibility(View.VISIBLE);
            pwLoyaltyTierIndicator.setProgress(rewardProgressEnd);
        }
	}
	
	/**
	 * Animates the loyalty wheel on a new background thread. It waits
	 * DELAY_BEFORE_INDICATOR_ANIMATION ms, then moves one degree per PROGRESS_DELAY ms from
	 * startProgress to toProgress inclusive. Each step posts a counter update to the UI thread.
	 * Example: 0 to 90 takes 91 steps, about 200 + 91*5 = 655 ms. It returns at once if a run is
	 * already going or the wheel already shows toProgress. In that case callback is invoked at
	 * once with toProgress, so what follows this arc (the next phase, a new tier's data and look)
	 * still runs; a next phase asked for while a run is going returns in its turn.
	 */
	private void animateLoyaltyTierIndicator(final int startProgress, final int toProgress, final UserInfoData data, final ProgressWheelMode progressWheelMode, final IAnimCallback callback) {
		// Turned away when another run holds the wheel, or when either progress value already
		// equals the target; for example a wheel at 230 asked for 230 returns with 230 at once.
		if (isAnimationInProgress || pwLoyaltyTierIndicator.getProgress() == toProgress || pwLoyaltyTierIndicator.getProgressToNextLevel() == toProgress) {
            if (callback != null)
                callback.Callback(toProgress);
            return;
        }
        // Set before the worker starts, so a request made during its first delay is turned away.
        isAnimationInProgress = true;

        // REWARDS and CHANGELEVEL restart the main progress at startProgress; TONEXTLEVEL instead
        // marks where the second arc begins and zeroes its own progress.
        if(progressWheelMode != ProgressWheelMode.TONEXTLEVEL){
            pwLoyaltyTierIndicator.setVisibility(View.VISIBLE);
            ivDiamond.setVisibility(View.VISIBLE);
            tvCurrentLoyaltyTierName.setVisibility(View.VISIBLE);
            tvLoyaltyLabel.setVisibility(View.VISIBLE);
            pwLoyaltyTierIndicator.setProgress(startProgress);
        }
        else{
            pwLoyaltyTierIndicator.setVisibility(View.VISIBLE);
            ivDiamond.setVisibility(View.VISIBLE);
            tvCurrentLoyaltyTierName.setVisibility(View.VISIBLE);
            tvLoyaltyLabel.setVisibility(View.VISIBLE);
            pwLoyaltyTierIndicator.setStartProgressToNextLevel(startProgress);
            pwLoyaltyTierIndicator.setProgressToNextLevel(0);
        }

		Runnable r = new Runnable() {
			public void run(){
				// An interrupt only cuts the delay short; the sweep still runs.
				try{Thread.sleep(DELAY_BEFORE_INDICATOR_ANIMATION);}catch(InterruptedException ex){ex.printStackTrace();}

				int progress = startProgress;

				// Inclusive bounds, so a sweep from 230 to 360 takes 131 steps.
				while(progress <= toProgress){
                    if(progressWheelMode != ProgressWheelMode.TONEXTLEVEL)
					    pwLoyaltyTierIndicator.incrementProgress();
                    else
                        pwLoyaltyTierIndicator.incrementProgressToNextLevel();

					// A final copy for the posted runnable; posts are asynchronous, so a counter
					// update can land after the loop has moved on.
					final int currentProgress = progress;
                    runOnUiThread(new Runnable() {
                        public void run() {
                            switch (progressWheelMode) {
                                case REWARDS:
                                    setPointsByCurrentProgress(data, currentProgress, toProgress, startProgress);
                                    break;
                                case TONEXTLEVEL:
                                    // Points to the next tier scaled by angle: with 180 to go and
                                    // a target of 360, step 230 shows 230*180/360 = 115 and step
                                    // 360 shows 180.
                                    Integer totalPoints = data.getRewardsPoints();
                                    Integer pointsToNextTier = (data.getNextLoyaltyTier() == null) ? 0 : (data.getNextLoyaltyTier().getPointsRequired() - totalPoints);
                                    Integer progressPointsToNextLevel = (currentProgress * pointsToNextTier) / toProgress;
                                    tvToNextLevel.setTextValue(progressPointsToNextLevel.toString());
                                    break;
                                case CHANGELEVEL:
                                    // Counts total points up to the next tier's requirement: with
                                    // 500 required and a target of 360, step 180 shows 250.
                                    int rewardsPoints = data.getNextLoyaltyTier().getPointsRequired();
                                    int progressPoints = (currentProgress * rewardsPoints) / toProgress;
                                    tvTotalPoints.setTextValue(String.valueOf(progressPoints));
                                    break;
                            }
                        }
                    });

					progress++;

                    try{Thread.sleep(PROGRESS_DELAY);}catch(InterruptedException ex){ex.printStackTrace();}
				}

				// Cleared before the callback so that the next phase started from it is accepted
				// rather than turned away.
				isAnimationInProgress = false;
                if (callback != null)
                    callback.Callback(progress);
			}
		};
		new Thread(r).start();
	}

	/**
	 * Each counter is its final value scaled by currentProgress / toProgress with integer
	 * division: for 320 points, 40 this month and 7 check-ins at step 115 of 230 it shows 160, 20
	 * and 3.
	 */
	private void setPointsByCurrentProgress(UserInfoData data, int currentProgress, int toProgress, int startProgress) {
		int rewardsPoints = data.getRewardsPoints();
		int progressPoints = (currentProgress * rewardsPoints) / toProgress;
		int thisMonthPoints = data.getPointsThisMonth();
		int progressThisMonth = (currentProgress * thisMonthPoints) / toProgress;
        int totalCheckins = data.getTotalCheckins();
        int progressCheckins = (currentProgress * totalCheckins) / toProgress;
		
		tvTotalPoints.setTextValue(String.valueOf(progressPoints));
		tvThisMonth.setTextValue(String.valueOf(progressThisMonth));
        tvCheckIns.setTextValue(String.valueOf(progressCheckins));
	}
	
	public void onMyRewardsCardClick(View sender) {
		// Opens the rewards card through the base class helper.
		StartActivity(MyRewardsCard.class);
	}

    public void onMyNotificationClick(View sender) {
        // Opens the notification list through the base class helper.
        StartActivity(NotificationsActivity.class);
    }

	@Override
	public void onUserInfoLoaded(UserInfoData userInfoData)
	{
        // Data equal to what is shown is ignored, so repeat loads with no change restart no
        // animation. Null data clears the field and nothing else runs.
        if ((this.userInfoData == null || !this.userInfoData.equals(userInfoData))){
            this.userInfoData = userInfoData;

            if (this.userInfoData != null && userInfoData.getCurrentLoyaltyTier() != null && !userInfoData.getCurrentLoyaltyTier().getName().isEmpty()){

                if(isCheckIn){
                    this.userInfoData.setRewardsPoints(this.userInfoData.getRewardsPoints());
                }

                try {
                    // Short chain when no chain is playing and the home coach mark is done;
                    // otherwise the white changed look and, unless the coach mark is showing, the
                    // full chain.
                    if(isAnimationFinished && !getAppSettings().isFirstRun("isFirstRunHome")) {
                        initContentForRewardsLevel(RewardsLevelHelper.getInstance().getLevel(userInfoData.getCurrentLoyaltyTier().getName()), false);
                        startAnimationWithoutOverlap();
                    }
                    else{
                        initContentForRewardsLevel(RewardsLevelHelper.getInstance().getLevel(userInfoData.getCurrentLoyaltyTier().getName()), true);

                        if (!isCoachmarkEnable)
                            startRewardsAnimation(true);
                    }

                    // Set only after the animation starts without an exception; any exception from
                    // the helper is printed and leaves the count as it was.
                    sncNotifications.setNotificationCount(userInfoData.getNotificationCount());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
	}

    /**
     * Any result from the started activity ends the home coach mark. The first-run flag is
     * cleared, the counters are reset to zero and the check-in panels animate in. The shown data
     * is forgotten, so the next load counts the counters up again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(appSettings.isFirstRun("isFirstRunHome"))
            appSettings.setFirstRun("isFirstRunHome",false);

        isCoachmarkEnable = false;
        initialisePointsTexts();
        userInfoData = null;
        startFragmentsAnimations();
    }



    @Override
	public void onUserLoyaltyTierChanged(final UserInfoData userInfoData, final RewardsLevel newUserLoyaltyTier)
	{
		// Sweeps the full circle counting points with the data already shown. Only when the sweep
		// ends, or at once while another run holds the wheel, is the new data stored and the new
		// tier's look played. The callback can run on the worker thread, so that work is posted to
		// the UI thread.
		animateLoyaltyTierIndicator(currentProgress, (int)TOTAL_DEEGREES_IN_CIRCLE, this.userInfoData, ProgressWheelMode.CHANGELEVEL, new IAnimCallback(){
			@Override
			public void Callback(int progress)
			{
				runOnUiThread(new Runnable() {
				    public void run(){
                        HomeActivity.this.userInfoData = userInfoData;
				        initContentForRewardsLevel(newUserLoyaltyTier, true);
                        startRewardsAnimation(true);
				    }
				});
			}
		});
	}

	/**
	 * Registered on tvTotalPoints only: while it scrolls, the month and check-in values take the
	 * tier end colour.
	 */
	@Override
	public void onScrollingStarted()
	{
		int startAnimationColor = getResources().getColor(R.color.tier_indicator_end_color);
		tvThisMonth.setStatisticValueTextColor(startAnimationColor);
		tvCheckIns.setStatisticValueTextColor(startAnimationColor);
	}

	@Override
	public void onScrollingFinished()
	{
		// Restores black once the total points view stops scrolling.
		int endAnimationColor = getResources().getColor(R.color.black);
		tvThisMonth.setStatisticValueTextColor(endAnimationColor);
		tvCheckIns.setStatisticValueTextColor(endAnimationColor);
	}

    @Override
    public void showFindMyLocationFragment() {
        Fragment topFragment = new FindMyLocationFragment();
        replaceCheckinFragment(topFragment);
    }

    @Override
    public void showWelcomeToBoutiqueFragment(StoreResponse store) {
        // Stored before the swap so the new fragment can read it through getClosestStore.
        storeResponse = store;
        Fragment topFragment = new WelcomeToBoutiqueFragment();
        replaceCheckinFragment(topFragment);
    }

    @Override
    public void showFindMoreFragment(StoreResponse closestStore) {
        storeResponse = closestStore;
        Fragment topFragment = new FindMoreFragment();
        replaceCheckinFragment(topFragment);
    }

    /**
     * Set by showCheckInSuccessFragment and read in onUserInfoLoaded.
     */
    boolean isCheckIn=false;

    @Override
    public void showCheckInSuccessFragment(StoreResponse storeResponse) {
        isCheckIn = true;
        // Reload after check-in with the tier-change flag set only if data is already shown, so a
        // tier change plays its animation.
        UserInfoDataProvider.getInstance().loadUserInfoWithRewardsLevelChanged(this, userInfoData != null, getRewardsLevelByUserInfoData(userInfoData));
		// Stored before the results fragment is shown so it can read the store; the dialog below
		// needs it non-null.
		checkedInStore = storeResponse;
		replaceCheckinFragment(new CheckInResultsFragment());
        showCheckinSuccessDialog(checkedInStore.getName());
    }

	@Override
	public void showMaxCheckInsFragment() {
		replaceCheckinFragment(new MaxCheckInsFragment());
	}

	@Override
	public void showCheckInFailedFragment(String message) {
        CheckInFaultResultFragment fragment = new CheckInFaultResultFragment();
        // The message is set before the commit so the fragment has it when created.
        fragment.setMessage(message);
		replaceCheckinFragment(fragment);
		
	}

    @Override
    public void showFindStoreActivity() {
        StartActivity(FindStoreActivity.class);
    }

    @Override
    public StoreResponse getClosestStore() {
        return storeResponse;
    }

    @Override
    public String getClosestStoreName() {
        // An empty string stands in for a missing store, here and in getCheckInStoreName.
        return storeResponse == null ? "" : storeResponse.getName();
    }

	@Override
	public StoreResponse getCheckedInStore() {
		return checkedInStore;
	}

	@Override
	public String getCheckInStoreName() {
		return checkedInStore == null ? "" : checkedInStore.getName();
	}

    @Override
    public Location getUserLocation() {
        // Null until the first fix arrives.
        return mLastLocation;
    }

	@Override
	public int getAnaliticsLabelResId() {
		return R.string.analytics_label_home;
	}

	@Override
	public void sendAnaliticsEvent(int categoryId, int actionId) {
		// Every event from the check-in fragments is labelled as the home screen.
		sendEvent(categoryId, actionId, getAnaliticsLabelResId());		
	}

	@Override
	public void showCheckInProgress(boolean isVisible) {
		// Guarded because it can be called before the wait view is available.
		if(swvCheckinProcess != null)
		    swvCheckinProcess.showProgress(isVisible);
	}

	@Override
	public void onAnimationStart(Animation animation){}

	@Override
	public void onAnimationEnd(Animation animation){
		// Full chain, first step: the label has appeared. PRESTIGE skips the wheel and counts the
		// counters directly; other tiers show the wheel and fade the overlap out. Nothing happens
		// here while the home coach mark is pending.
		if (animation == rewardsLabelAnimation && !getAppSettings().isFirstRun("isFirstRunHome")) {
            if(getRewardsLevelByUserInfoData(userInfoData) == RewardsLevel.PRESTIGE) {
                setPointsForPrestigeLevel();
            }
            else{
                pwLoyaltyTierIndicator.setVisibility(View.VISIBLE);
                ivWheelOverlap.startAnimation(wheelOverlapAnimation);
            }
        }
        else if (animation == rewardsLabelWithoutOverlapAnimation){
            isAnimationFinished = true;
            if(getRewardsLevelByUserInfoData(userInfoData) == RewardsLevel.PRESTIGE) {
                setPointsForPrestigeLevel();
            }
            else {
                startShimmerAnimation();
                updateData(userInfoData, true);
            }
        }
        else if(animation == wheelOverlapAnimation){
            initContentForRewardsLevel(getRewardsLevelByUserInfoData(userInfoData),false);
            ivWheelOverlap.setVisibility(View.INVISIBLE);

            fadeInRewardsLevelContent = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in_for_text);
            fadeInRewardsLevelContent.setAnimationListener(this);
            fadeInRewardsLevelContent.setDuration(500);

            ivDiamond.setVisibility(View.VISIBLE);
            tvCurrentLoyaltyTierName.setVisibility(View.VISIBLE);
            tvLoyaltyLabel.setVisibility(View.VISIBLE);
            ivDiamond.startAnimation(fadeInRewardsLevelContent);
            tvCurrentLoyaltyTierName.startAnimation(fadeInRewardsLevelContent);
            tvLoyaltyLabel.startAnimation(fadeInRewardsLevelContent);
        }
        else if(animation ==fadeInRewardsLevelContent && !getAppSettings().isFirstRun("isFirstRunHome")){
            isAnimationFinished = true;
            currentProgress = 0;
            startShimmerAnimation();
            updateData(userInfoData, true);
        }
	}

    /**
     * PRESTIGE has no next tier, so to-next-level shows 0 and the counters are animated by their
     * own views instead of by the wheel worker.
     */
    private void setPointsForPrestigeLevel() {
        isAnimationFinished = true;
        tvToNextLevel.setTextValue("0");
        if(userInfoData != null) {
            tvTotalPoints.setAnimateStatisticValue(userInfoData.getRewardsPoints(), 1000, 0);
            tvThisMonth.setAnimateStatisticValue(userInfoData.getPointsThisMonth(), 600, 400);
            tvCheckIns.setAnimateStatisticValue(userInfoData.getTotalCheckins(), 500, 500);
        }
    }

    /**
     * One shimmer pass of 1000 ms after a 500 ms delay, with a white reflection on the tier name.
     */
    private void startShimmerAnimation() {
        Shimmer shimmer = new Shimmer();
        shimmer.setDuration(1000);
        shimmer.setStartDelay(500);
        shimmer.setRepeatCount(0);
        tvCurrentLoyaltyTierName.setReflectionColor(getResources().getColor(R.color.white));
        shimmer.start(tvCurrentLoyaltyTierName);
    }

    @Override
	public void onAnimationRepeat(Animation animation){}

    /**
     * Only the title bar button registers this activity as its click listener.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.btnHomeTitleBar:
                showMyRewardsCardsActivity();
                break;
        }
    }

    private void showMyRewardsCardsActivity(){
        Intent intent = new Intent(this, MyRewardsCard.class);
        startActivity(intent);
    }

    /**
     * Starts a background renewal when the stored expiry date lies 15 or fewer whole days ahead or
     * has passed; for example 10 days left gives 10 and renews. Nothing happens without settings
     * or an expiry date.
     */
    private void processRenewalSessionToken(){
        if (appSettings != null){
            Date expirationDate = appSettings.getLoggedUserSessionTokenDateExpiration();
            if (expirationDate != null){
                Date currentDate = new Date();
                long diff = expirationDate.getTime() - currentDate.getTime();
                long diffInDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
                if (diffInDays <= DAYS_FOR_RENEWAL){
                    RenewalGateway renewalGateway = new RenewalGateway();
                    renewalGateway.executeAsync(new DomainGatewayHandler<UserRenewalResponse>() {
                        @Override
                        public void handleDomainGatewayResult(DomainGatewayResult<UserRenewalResponse> result) {
                            if (result != null){
                                UserRenewalResponse response = result.getResult();
                                // The new user id, tokens and expiry are saved only for a
                                // successful response; a null result or failure leaves the stored
                                // tokens as they were.
                                if (response != null && response.isSuccess()){
                                    RenewalResponse renewalResponse = response.getRenewalResponse();
                                    appSettings.setSessionTokensOptions(renewalResponse.getUserId(), renewalResponse.getSessionToken(), renewalResponse.getRenewalSessionToken(), renewalResponse.getDateExpiration());
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onReadyScreenShot(byte[] data) {
        showCoachMarkActivity(data);
    }

    @Override
    public void onGlobalLayout() {
        // The listener removes itself first so the capture runs once; API 16 renamed the removal
        // method, hence the version check.
        ViewTreeObserver vto = drawerLayout.getViewTreeObserver();
        if (vto != null){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                vto.removeOnGlobalLayoutListener(this);
            else
                vto.removeGlobalOnLayoutListener(this);
        }

        if (getAppSettings().isFirstRun("isFirstRunHome")){
            // Set before the coach mark starts so loads meanwhile neither start the full chain nor
            // mark the screen as loaded.
            isCoachmarkEnable = true;
            if (BlurUtils.canBlur()){
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Blurred capture of the current screen, compressed to JPEG at quality 50. This
                // keeps the byte array small, since it travels as an Intent extra. When blurring
                // is not possible or gives no screenshot the coach mark opens without a background.
                Bitmap inputBitmap = BlurUtils.getActivityBluredScreenShot(getActivity(),10);
                if (inputBitmap != null){
                    inputBitmap.compress(Bitmap.CompressFormat.JPEG,50,stream);
                    onReadyScreenShot(stream.toByteArray());
                }
                else{
                    showCoachMarkActivity(null);
                }
            }
            else{
                showCoachMarkActivity(null);
            }
        }
    }

    /**
     * Fills the success template with the store name via String.format and shows the dialog until
     * it is tapped.
     */
    private void showCheckinSuccessDialog(String storeName){

        String message = String.format(getString(R.string.checkin_success_msg_template), storeName);
        rlCheckinSuccessDialog.setVisibility(View.VISIBLE);
        tvCheckinSuccessMessage.setText(message);
    }

    /**
     * Clears the text as well as hiding the dialog, so an old store name is not shown next time.
     */
    private void hideCheckinSuccessDialog(){
        tvCheckinSuccessMessage.setText("");
        rlCheckinSuccessDialog.setVisibility(View.GONE);
    }
}
