/*
 * Shows the home screen layout as a coach-mark overlay: home elements not being explained are
 * hidden, the points statistics are filled from the last known user info, and coach text and a
 * close button are placed over the screen. onCreate reads the action bar height, the title
 * button's screen position and an optional blurred background image from the intent, then sets up
 * the views. Once the window has focus and views have screen positions, onWindowFocusChanged moves
 * the bottom coach text under the rewards card and the close button onto the title button
 * position. Tapping the coach layout, the close button or the rewards card finishes the activity.
 */
package com.ralmezo.justbecause;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralmezo.justbecause.base.NavigationDrawerActivity;
import com.ralmezo.justbecause.common.Enums;
import com.ralmezo.justbecause.common.UserInfoDataProvider;
import com.ralmezo.justbecause.common.interfaces.IAppSettings;
import com.ralmezo.justbecause.controls.PointsStatisticView;
import com.ralmezo.justbecause.controls.RalmezoTextView;
import com.ralmezo.justbecause.controls.RalmezoWaitView;
import com.ralmezo.justbecause.dal.UserInfoData;
import com.ralmezo.justbecause.util.RewardsLevelHelper;

import java.lang.reflect.Method;

import javax.inject.Inject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_home)
public class CoachMarksHomeActivity extends NavigationDrawerActivity implements View.OnClickListener {

	/**
	 * Used both as the intent extra key for a Bundle and as the key of the byte array inside that
	 * Bundle; BitmapFactory decodes those bytes as an encoded image.
	 */
	public static final String BLURED_BACKGROUND = "BLURED_BACKGROUND";
	@Inject
	private IAppSettings appSettings;
	@InjectView(R.id.llNRLayout)
	protected LinearLayout rlNRLayout;
	@InjectView(R.id.llMyRewardsLayout)
	protected LinearLayout llMyRewardsLayout;
	@InjectView(R.id.ivMyRewardsImage)
	protected ImageView ivMyRewardsImage;
	@InjectView(R.id.tvTotalPoints)
	protected PointsStatisticView tvTotalPoints;
	@InjectView(R.id.tvToNextLevel)
	protected PointsStatisticView tvToNextLevel;
	@InjectView(R.id.tvThisMonth)
	protected PointsStatisticView tvThisMonth;
	@InjectView(R.id.tvCheckIns)
	protected PointsStatisticView tvCheckIns;

	@InjectView(R.id.llPointsLayout)
	protected LinearLayout llPointsLayout;

	@InjectView(R.id.firstSeparator)
	protected View firstSeparator;
	@InjectView(R.id.secondSeparator)
	protected View secondSeparator;

	@InjectView(R.id.thirdSeparator)
	protected View thirdSeparator;

	@InjectView(R.id.fourthSeparator)
	protected View fourthSeparator;

	@InjectView(R.id.btnHomeClose)
	protected ImageButton btnHomeClose;

	@InjectView(R.id.llMainContent)
	protected LinearLayout llMainContent;

	@InjectView(R.id.tvMyRewardsLabel)
	protected RalmezoTextView tvMyRewardsLabel;


	private UserInfoData userData;

	@InjectView(R.id.llCoachLayout)
	protected LinearLayout llCoachLayout;

	@InjectView(R.id.llCoachTop)
	protected LinearLayout llCoachTop;

	@InjectView(R.id.llCoachBottom)
	protected LinearLayout llCoachBottom;


	private float titleHeight;

	//positionX
	private float titleLeft;

	//positionY
	private float titleTop;


	private float titleWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs first so the root background is cleared and the coach tap handler is set before the
		// intent decides whether a blurred image replaces the background.
		initializeBackground();
		int actionBarHeight = this.getIntent().getIntExtra("ACTION_BAR_HEIGHT", 0);
		titleLeft = this.getIntent().getIntExtra("TITLE_BUTTON_LEFT", 0);
		titleTop = this.getIntent().getIntExtra("TITLE_BUTTON_TOP", 0);
		Bundle b = this.getIntent().getBundleExtra(BLURED_BACKGROUND);
		byte[] bytes = b.getByteArray(BLURED_BACKGROUND);
		// With an image, the decoded bitmap becomes the root background and the content area
		// behind it is solid black; without one, the content shows a translucent black (alpha
		// 0xcc) and the coach layout shifts down 10 px.
		if (bytes != null) {
			Bitmap bmp= BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			Drawable draw = new BitmapDrawable(getResources(), bmp);
			findViewById(R.id.rlRootLayout).setBackground(draw);
			findViewById(android.R.id.content).setBackgroundColor(Color.BLACK);

		} else {
			findViewById(android.R.id.content).setBackgroundColor(0xcc000000);
			llCoachLayout.setTranslationY(10);
		}

		hideNotUsedElements(actionBarHeight);

		userData = UserInfoDataProvider.getInstance().getLastKnownUserInfo();

		tvTotalPoints.setTextColor(getResources().getColor(R.color.main));
		tvToNextLevel.setTextColor(getResources().getColor(R.color.main));
		tvThisMonth.setTextColor(getResources().getColor(R.color.main));
		tvCheckIns.setTextColor(getResources().getColor(R.color.main));
		firstSeparator.setBackgroundColor(getResources().getColor(R.color.main));
		secondSeparator.setBackgroundColor(getResources().getColor(R.color.main));

		// Looked up again if injection left the field null, since it is dereferenced
		// unconditionally below.
		if (thirdSeparator == null) {
			thirdSeparator = findViewById(R.id.thirdSeparator);
		}

		// For the PRESTIGE level the to-next-level statistic and the separator before it are
		// removed with GONE, so the remaining statistics close up.
		if (userData != null && userData.getCurrentLoyaltyTier() != null) {
			Enums.RewardsLevel level = RewardsLevelHelper.getInstance().getLevel(userData.getCurrentLoyaltyTier().getName());
			if (level == Enums.RewardsLevel.PRESTIGE) {
				tvToNextLevel.setVisibility(View.GONE);
				secondSeparator.setVisibility(View.GONE);
			}
		}

		thirdSeparator.setBackgroundColor(getResources().getColor(R.color.main));
		fourthSeparator.setVisibility(View.INVISIBLE);
		btnHomeClose.setOnClickListener(getFinishActivityClickListener());

		// Pushes the main content down by the action bar height passed in the intent, or by 0 if
		// the extra is absent.
		llMainContent.setTranslationY(actionBarHeight);
		int color = getResources().getColor(R.color.main);
		// These labels come from resources; the to-next-level label is replaced just below by a
		// formatted string carrying the next tier's name.
		tvTotalPoints.setStatisticText(R.string.total_points);
		tvToNextLevel.setStatisticText(R.string.to_layer);
		tvThisMonth.setStatisticText(R.string.this_month);
		tvCheckIns.setStatisticText(R.string.chek_ins);

		// Without user info, fixed literal values are shown instead of real statistics.
		tvTotalPoints.setTextValue(userData != null ? Integer.toString(userData.getRewardsPoints()) : "2450");
		tvTotalPoints.setStatisticValueTextColor(color);
		tvToNextLevel.setStatisticText(getString(R.string.to_layer, userData != null && userData.getNextLoyaltyTier() != null ? userData.getNextLoyaltyTier().getName() : ""));
		// Points still needed for the next tier: for example, 5000 required and 2450 held gives
		// 2550; it is 0 when user info or the next tier is missing.
		int pointsToNextLayer = userData != null && userData.getNextLoyaltyTier() != null ? userData.getNextLoyaltyTier().getPointsRequired() - userData.getRewardsPoints() : 0;
		tvToNextLevel.setTextValue(Integer.toString(pointsToNextLayer));
		tvToNextLevel.setStatisticValueTextColor(color);

		tvThisMonth.setTextValue(userData != null ? Integer.toString(userData.getPointsThisMonth()) : "15");
		tvThisMonth.setStatisticValueTextColor(color);
		// Only the this-month value is shown with a plus sign.
		tvThisMonth.setPlusSignVisibility(true);

		tvCheckIns.setTextValue(userData != null ? Integer.toString(userData.getTotalCheckins()) : "10");
		tvCheckIns.setStatisticValueTextColor(color);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Positions are applied here rather than in onCreate because screen locations only hold
		// after layout; this runs on every focus change, which the translation-compensating
		// measurements tolerate.
		super.onWindowFocusChanged( hasFocus );
		applyPositionForCoachBottom();
		applyPositionForClose();
	}

	/**
	 * This moves the close button onto the title button position passed in the intent, offset by
	 * 15 px right and 10 px down. For example, title (40,100) and button (300,80) give translation
	 * (-245, 30). The position is measured without the translation already applied, so a repeated
	 * call keeps it.
	 */
	private void applyPositionForClose() {
		int[] pos = new int[2];
		btnHomeClose.getLocationOnScreen(pos);
		float deltaX = titleLeft - pos[0] + btnHomeClose.getTranslationX();
		float deltaY = titleTop - pos[1] + btnHomeClose.getTranslationY();

		btnHomeClose.setTranslationY(10 + deltaY);
		btnHomeClose.setTranslationX(15 + deltaX);
	}


	/**
	 * This places the bottom coach text 25 px below the visible bottom of the rewards card. For
	 * example, a card at y=400 with 200 px visible ends at 600, so with the coach text at 500 the
	 * translation is 125. The coach text is measured without its own translation, so a repeated
	 * call keeps it.
	 */
	private void applyPositionForCoachBottom() {
		int[] rewardsPos = new int[2];
		llMyRewardsLayout.getLocationOnScreen(rewardsPos);
		Rect rectf = new Rect();
		llMyRewardsLayout.getLocalVisibleRect(rectf);

		int[] pos = new int[2];
		llCoachBottom.getLocationOnScreen(pos);

		// Uses the visible height rather than the full height, so a card clipped by the screen
		// edge puts the coach text below its visible part.
		float rewardsBottom = rewardsPos[1] + rectf.height();
		float delta = rewardsBottom - pos[1] + llCoachBottom.getTranslationY();
		Log.d("__", "delta "+ Float.toString(delta));
		llCoachBottom.setTranslationY(25 + delta);
	}

	@Override
	protected DrawerLayout getDrawerLayout() {
		// No drawer layout or menu is supplied to the base activity for this overlay.
		return null;
	}

	@Override
	protected ListView getDrawerMenu() {
		return null;
	}

	private void initializeBackground() {
		findViewById(R.id.rlRootLayout).setBackground(null);

		// The whole coach layout acts as a dismiss target.
		findViewById(R.id.llCoachLayout).setOnClickListener(getFinishActivityClickListener());

		ImageView imageView = ((ImageView) findViewById(R.id.ivMyRewardsImage));
		// The rewards card image is swapped for the coach version of the card.
		Drawable drawable = getResources().getDrawable(R.drawable.my_rewards_card_coach);

		imageView.setImageDrawable(drawable);
	}

	/**
	 * Home elements not covered by the coach marks are made INVISIBLE rather than GONE, so they
	 * keep their layout space and the remaining views stay where they would be with them shown.
	 */
	private void hideNotUsedElements(int actionBarHeight) {
		hideViewById(R.id.rlTierIndicator);
		hideViewById(R.id.vSeparator2);
		hideViewById(R.id.flCheckInContainer);
		hideViewById(R.id.rlCheckInContainer);
		hideViewById(R.id.btnNextLevel);
		hideViewById(R.id.sncNotifications);
		hideViewById(R.id.tvNotifications);
		hideViewById(R.id.llExploreSparklisms);
		hideViewById(R.id.llReferFriend);

		View v = findViewById(R.id.llCoachLayout);
		v.setVisibility(View.VISIBLE);
	}

	/**
	 * Public with a single View parameter, the form an android:onClick layout handler needs; it
	 * closes the overlay like the other tap targets.
	 */
	public void onMyRewardsCardClick(View sender) {
		this.finish();
	}

	private View.OnClickListener getFinishActivityClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CoachMarksHomeActivity.this.finish();
			}
		};
	}

	private void hideViewById(int id) {
		View v = findViewById(id);
		// Ids missing from the inflated layout are skipped instead of failing.
		if (v != null) {
			findViewById(id).setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected RalmezoWaitView getWaitView() {
		return null;
	}

	/**
	 * Difference between the real display height and the height available to the app.
	 *
	 * @return height in pixels taken by virtual buttons
	 */
	private int getVirtualButtons() {
		// Example: a real height of 1920 px and an app height of 1794 px give 126.
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		int widthPixels = metrics.widthPixels;
		int appHeightPixels = metrics.heightPixels;
		int heightPixels = 0;

		// hidden raw size getters before API 17
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			try {
				widthPixels = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
				heightPixels = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
			} catch (Exception ex) {
			}
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			try {
				Point realSize = new Point();
				Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
				widthPixels = realSize.x;
				heightPixels = realSize.y;
			} catch (Exception ex) {
			}
		}

		return heightPixels - appHeightPixels;
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * A method to find height of the status bar
	 *
	 * @return status bar height in pixels, or 0 if an on-screen system bar is present
	 */
	public int getStatusBarHeight() {
		int result = 0;

		// Only without an on-screen navigation bar the status bar height
		// is read from the system dimension resource
		if (!hasOnScreenSystemBar()) {
			// The system dimension is looked up by name in the android package; an id of 0 means
			// not found and leaves the result at 0.
			int resourceId = getResources().getIdentifier("status_bar_height",
					"dimen", "android");
			if (resourceId > 0) {
				result = getResources().getDimensionPixelSize(resourceId);
			}
		}

		return result;
	}


	/**
	 * Checks whether the device has an on-screen navigation bar.
	 *
	 * @return boolean
	 */

	private boolean hasOnScreenSystemBar() {
		Display display = getWindowManager().getDefaultDisplay();
		int rawDisplayHeight = 0;
		try {
			// getRawHeight may not be available; failures leave the height at 0
			Method getRawHeight = Display.class.getMethod("getRawHeight");
			rawDisplayHeight = (Integer) getRawHeight.invoke(display);
		} catch (Exception ex) {
		}

		// Example: a raw height of 1920 and a requested height of 1794 differ by 126 > 0, so the
		// result is true; if reflection failed, the raw height stays 0 and the result is false.
		int UIRequestedHeight = display.getHeight();

		// Checks whether the diff between two screen measurement parameters are
		// greater than zero. In devices with on-screen navigation bar, the
		// rawDisplayHeight is greater than the UIRequestedHeight.
		return rawDisplayHeight - UIRequestedHeight > 0;
	}

}
