/*
 * Lets the user place a chosen photo behind a card's text image, then save or share the combined
 * picture. onCreate reads the photo, text-image URI, card name and card id from the launching
 * Intent, and a layout listener hands the on-screen crop frame to the touch image view. Saving
 * crops the image view's drawing cache to that frame, draws the text over it and writes a JPEG to
 * external storage, which every share path reuses. A coach-mark screen appears on first run or on
 * a title-bar tap, and returns through onActivityResult with request code 0 to clear the first-run
 * flag.
 */
package com.ralmezo.justbecause;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.api.connection.gateway.DomainGatewayResult;
import com.api.connection.gateway.interfaces.DomainGatewayHandler;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.squareup.picasso.Picasso;
import com.ralmezo.justbecause.api.gateways.json_dal.JsonEntity;
import com.ralmezo.justbecause.api.gateways.share.ShareGateway;
import com.ralmezo.justbecause.base.WaitableActivity;
import com.ralmezo.justbecause.common.UserInfoDataProvider;
import com.ralmezo.justbecause.common.interfaces.IScreenShotSource;
import com.ralmezo.justbecause.common.interfaces.ISocialSharing;
import com.ralmezo.justbecause.controls.RalmezoButton;
import com.ralmezo.justbecause.controls.RalmezoTouchImageView;
import com.ralmezo.justbecause.controls.RalmezoWaitView;
import com.ralmezo.justbecause.share.SocialSharing;
import com.ralmezo.justbecause.util.ApplicationPackageHelper;
import com.ralmezo.justbecause.util.BlurUtils;
import com.ralmezo.justbecause.util.ImageCaptureHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_customize_sparklism)
public class CustomizeSparklismActivity extends WaitableActivity implements GestureDetector.OnDoubleTapListener, View.OnClickListener, IScreenShotSource, ViewTreeObserver.OnGlobalLayoutListener, Animation.AnimationListener {

	private static final String TAG = "Touch";
	/**
	 * Intent extra keys that the launching screen must set; onCreate reads each one.
	 */
	public static final String SELECTED_IMAGE = "SELECTED_IMAGE";
	public static final String IS_SELECTED_IMAGE_FROM_CAMERA = "IS_SELECTED_IMAGE_FROM_CAMERA";
	public static final String SPARKLISM_CARD_NAME = "SPARKLISM_CARD_NAME";
	public static final String SPARKLISM_CARD_ID = "SPARKLISM_CARD_ID";
	public static final String SPARKLISM_TEXT_BITMAP_URI = "SPARKLISM_TEXT_BITMAP_URI";

	@InjectView(R.id.ivSparklism) RalmezoTouchImageView ivSparklism;
	@InjectView(R.id.ivSparklismText) ImageView ivSparklismText;
	@InjectView(R.id.btnSaveSparklism) RalmezoButton btnSaveSparklism;
	@InjectView(R.id.btnShareSparklism) RalmezoButton btnShareSparklism;
	@InjectView(R.id.rlRootLayout) RelativeLayout rlRootLayout;
	@InjectView(R.id.rlImageLayout) RelativeLayout rlImageLayout;
	@InjectView(R.id.vCropRectangle) View vCropRectangle;
	@InjectView(R.id.llSharingButtons) LinearLayout llSharingButtons;
	@InjectView(R.id.llSaveButtons) LinearLayout llSaveButtons;

	Animation hideShareButtonsAnimation;
	Animation appearanceShareButtonsAnimation;

	TextView tvCustomizeSparklismTitleBar;

	String[] sparklismCardName;
	long cardId;
	private ISocialSharing socialSharing;
	/**
	 * Facebook share outcome; only a successful post is reported to the server, and its gateway
	 * result is ignored.
	 */
	private final FacebookCallback<Sharer.Result> facebookCallback = new FacebookCallback<Sharer.Result>() {

		@Override
		public void onCancel() {
		}

		@Override
		public void onError(FacebookException error) {
			showMessage(R.string.share_failed);
		}

		@Override
		public void onSuccess(Sharer.Result result) {
			// Reports the returned post id with the card id, which is 0 if the launching Intent
			// had no card id.
			ShareGateway shareGateway = new ShareGateway(UserInfoDataProvider.getInstance().getLastKnownUserInfo(), getAppSettings().getLoggedUserSessionToken(), result.getPostId(), "facebook", cardId);

			shareGateway.executeAsync(new DomainGatewayHandler<JsonEntity>() {

				@Override
				public void handleDomainGatewayResult(final DomainGatewayResult<JsonEntity> result) {
				}
			});
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initializeTitleBar();

		initAnimations();

		// The extra holds the picker's result Intent, and the boolean extra chooses which helper
		// decodes it; if the flag is missing, the gallery path is used.
		Intent data = getIntent().getParcelableExtra(SELECTED_IMAGE);
		Bitmap bitmapImage;
		if (!getIntent().getBooleanExtra(IS_SELECTED_IMAGE_FROM_CAMERA, false)) {
			bitmapImage = ImageCaptureHelper.getBitmapFromGaleryResultData(data, this);
		} else {
			bitmapImage = ImageCaptureHelper.getBitmapFromCameraResultData(data, this);
		}
		sparklismCardName = getIntent().getStringArrayExtra(SPARKLISM_CARD_NAME);
		cardId = getIntent().getLongExtra(SPARKLISM_CARD_ID, 0);

		String sparklismTextBitmap = getIntent().getStringExtra(SPARKLISM_TEXT_BITMAP_URI);

		// If the URI fails to load, the not-found drawable is shown, so the text layer always has
		// a drawing for saving.
		Picasso.with(this).load(sparklismTextBitmap).error(R.drawable.img_not_found).into(ivSparklismText);

		bitmapImage = ImageCaptureHelper.resizeBitmap(bitmapImage);

		ivSparklism.setImageBitmap(bitmapImage);
		// Darkens the background with a fixed lightness filter; the filter belongs to the view, so
		// images picked later keep it.
		ivSparklism.setColorFilter(ImageCaptureHelper.applyLightness(-30));
		ivSparklism.setOnDoubleTapListener(this);

		ViewTreeObserver viewTreeObserver = rlImageLayout.getViewTreeObserver();

		// Runs after each layout pass, once the crop frame has a real window position and size;
		// before layout, getLocationInWindow and getHeight would give zeros.
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				int vCropRectangleLocation[] = new int[2];

				vCropRectangle.getLocationInWindow(vCropRectangleLocation);

				ivSparklism.setCropRectangle(new PointF(vCropRectangleLocation[0], vCropRectangleLocation[1]), vCropRectangle.getHeight(), vCropRectangle.getWidth());
				ivSparklism.setCanFitImageToView(true);
			}

		});

		// Created after the views are set up, since onActivityResult forwards to it only when it
		// is non-null.
		socialSharing = new SocialSharing(this);

		socialSharing.onCreate(savedInstanceState);
		initCoachMarkForJellyBean();
	}

	private void initAnimations() {
		hideShareButtonsAnimation = AnimationUtils.loadAnimation(this, R.anim.hide_share_buttons);
		appearanceShareButtonsAnimation = AnimationUtils.loadAnimation(this, R.anim.appearance_share_buttons);

		hideShareButtonsAnimation.setAnimationListener(this);
		appearanceShareButtonsAnimation.setAnimationListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Registers the activity's own onGlobalLayout only when the first-run flag is still set, so
	 * the coach mark waits until the root layout is measured.
	 */
	private void initCoachMarkForJellyBean() {
		if (getAppSettings().isFirstRun("isFirstRuncCustomizeSparklism")) {
			ViewTreeObserver vto = rlRootLayout.getViewTreeObserver();

			if (vto != null) {
				vto.addOnGlobalLayoutListener(this);
			}
		}
	}

	@Override
	protected RalmezoWaitView getWaitView() {
		return null;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {

		// Double-tapping the photo starts a new camera or gallery pick, and onActivityResult loads
		// the result.
		ImageCaptureHelper.selectImage(this);

		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Bitmap bitmap;

		// 300: picture taken with the camera, 200: picture picked from the gallery
		if (requestCode == ImageCaptureHelper.SELECT_PHOTO_FROM_CAMERA && resultCode == RESULT_OK) {
			bitmap = ImageCaptureHelper.getBitmapFromCameraResultData(data, this);

			bitmap = ImageCaptureHelper.resizeBitmap(bitmap);
			ivSparklism.setImageBitmap(bitmap);
		} else if (requestCode == ImageCaptureHelper.SELECT_PHOTO_FROM_GALLERY && resultCode == RESULT_OK) {
			bitmap = ImageCaptureHelper.getBitmapFromGaleryResultData(data, this);

			bitmap = ImageCaptureHelper.resizeBitmap(bitmap);
			ivSparklism.setImageBitmap(bitmap);
		} else if (requestCode == 0) {
			// Request code 0 comes from showCoachMarkActivity; any return from the coach mark,
			// including a cancel, clears the first-run flag.
			getAppSettings().setFirstRun("isFirstRuncCustomizeSparklism", false);

		} else if (100 == requestCode) {
			ShareGateway shareGateway = new ShareGateway(UserInfoDataProvider.getInstance().getLastKnownUserInfo(), getAppSettings().getLoggedUserSessionToken(), "0", "twitter", cardId);

			shareGateway.executeAsync(new DomainGatewayHandler<JsonEntity>() {

				@Override
				public void handleDomainGatewayResult(final DomainGatewayResult<JsonEntity> result) {

				}
			});
		} else if (socialSharing != null)
			socialSharing.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		switch (id) {

			// The share and cancel buttons switch between the save row and the sharing row; only
			// one row is visible at a time.
			case R.id.btnShareSparklism: {
				showShareButtons();
			}
				break;
			case R.id.btnSaveSparklism: {
				saveSparklismToGallery(true);
			}
				break;

			case R.id.btnFacebook: {
				onFacebookShare();
			}
				break;

			case R.id.btnTwitter: {
				onTwitterShare();
				break;
			}
			case R.id.btnInstagram: {
              onInstagramShare();
			}
				break;
			case R.id.btnMore: {
				shareSparklism();
			}
				break;				
			case R.id.btnCancel: {
				hideShareButtons();				
			}
			break;

			// The title bar lets the user open the coach mark again at any time, not only on first
			// run.
			case R.id.tvCustomizeSparklismTitleBar:
				showCoachMark();
				break;

		}
	}

	/**
	 * The layout listener sets the fit flag back to true on the next layout pass.
	 */
	private void hideShareButtons() {
		ivSparklism.setCanFitImageToView(false);
		llSharingButtons.setVisibility(View.GONE);		
		llSaveButtons.setVisibility(View.VISIBLE);
	}
	
	private void showShareButtons() {
		ivSparklism.setCanFitImageToView(false);
		llSaveButtons.setVisibility(View.GONE);
		llSharingButtons.setVisibility(View.VISIBLE);
	}

	@Override
	public void onReadyScreenShot(byte[] screenShot) {
		showCoachMarkActivity(screenShot);

	}

	/**
	 * Removes itself before anything else, so the coach mark opens once per registration; API 16
	 * renamed the removal method, so the older name is used below it.
	 */
	@Override
	public void onGlobalLayout() {

		ViewTreeObserver vto = rlRootLayout.getViewTreeObserver();
		if (vto != null) {

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				vto.removeOnGlobalLayoutListener(this);
			} else {
				vto.removeGlobalOnLayoutListener(this);
			}
		}

		// The flag is checked again because it can change between registration and layout.
		if (getAppSettings().isFirstRun("isFirstRuncCustomizeSparklism")) {
			showCoachMark();
		}
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	/**
	 * Gives the coach-mark screen the action bar height, which is 0 if the theme has no
	 * actionBarSize, and the title's screen position, so it can draw over the live UI.
	 */
	protected void showCoachMarkActivity(byte[] screenShot) {
		TypedValue tv = new TypedValue();
		int actionBarHeight = 0;
		if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
		}

		Intent i = new Intent(this, CoachMarksCustomizeSparklismActivity.class);
		i.putExtra("ACTION_BAR_HEIGHT", actionBarHeight);

		int[] loc = new int[2];

		tvCustomizeSparklismTitleBar.getLocationOnScreen(loc);

		i.putExtra("TITLE_BUTTON_LEFT", loc[0]);
		i.putExtra("TITLE_BUTTON_TOP", loc[1]);

		Bundle b = new Bundle();

		// The blurred screenshot goes inside a nested Bundle under the same key, and is null when
		// blurring is not available.
		b.putByteArray("BLURED_BACKGROUND", screenShot);

		i.putExtra("BLURED_BACKGROUND", b);
		startActivityForResult(i, 0);
	}
	/**
	 * Saves without toasts and sends the file's URI to a system chooser; if saving failed, the
	 * login_failed string is shown.
	 */
	private void shareSparklism() {
		File savedSparklismFile = saveSparklismToGallery(false);
		if (savedSparklismFile == null) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.login_failed), Toast.LENGTH_LONG).show();
		} else {
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/*");
			share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(savedSparklismFile));
			startActivity(Intent.createChooser(share, "Share sparklism via"));
		}
	}

	/**
	 * Builds the output picture, writes it to disk and returns the file, or returns null if
	 * anything in the try block throws; showMessages controls the toasts only.
	 */
	private File saveSparklismToGallery(boolean showMessages) {
		ivSparklism.setDrawingCacheEnabled(true);
		ivSparklismText.setDrawingCacheEnabled(true);

		// The output is always 700×700 pixels, whatever the size of the crop frame or the screen.
		Bitmap resultBitmap = Bitmap.createBitmap(700, 700, Bitmap.Config.ARGB_8888);

		Bitmap back = ivSparklism.getDrawingCache();
		Bitmap text = ivSparklismText.getDrawingCache();
		Paint paint = new Paint();

		Canvas canvas = new Canvas(resultBitmap);

		Rect destRect = new Rect(0, 0, 700, 700);

		// offset of the crop rectangle inside the image view
		Resources r = getResources();
		float cropX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics());
		// On a screen with density 2.0, the crop starts at (20, 80) pixels in the image view's
		// cache; that offset plus the crop frame's size must fit within the cache.
		float cropY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, r.getDisplayMetrics());

		Bitmap backCrop = Bitmap.createBitmap(back, (int) cropX, (int) cropY, vCropRectangle.getWidth(), vCropRectangle.getHeight());

		// The background crop is stretched to fill the square, then the whole text-view cache is
		// drawn over it; the text must be drawn second to stay on top.
		canvas.drawBitmap(backCrop, null, destRect, paint);
		canvas.drawBitmap(text, null, destRect, paint);

		File root = Environment.getExternalStorageDirectory();

		File cachePath = new File(root.getAbsolutePath() + "/DCIM/Gemlight");
		cachePath.mkdirs();

		String cardName = null;
		if (sparklismCardName != null) {
			// Uses the last three entries, so a non-null name array needs at least three; for
			// example {"a","b","c","d.png"} gives the prefix then "_b_c_d.png".
			cardName = "Gemlight_" + sparklismCardName[sparklismCardName.length - 3] + "_" + sparklismCardName[sparklismCardName.length - 2] + "_" + sparklismCardName[sparklismCardName.length - 1];
		}

		if (cardName == null) {
			// A card name keeps the extension of its URL's last piece; this fallback has its own.
			cardName = "image.jpeg";
		}

		File cacheFilePath = new File(cachePath, cardName);

		cachePath.setLastModified(System.currentTimeMillis());
		cacheFilePath.setLastModified(System.currentTimeMillis());

		try {

			cachePath.createNewFile();
			FileOutputStream ostream = new FileOutputStream(cacheFilePath);

			resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);

			ostream.close();
			if (showMessages) {
				Toast.makeText(this, getText(R.string.save_to_gallery_successfully), Toast.LENGTH_LONG).show();
			}

			// Asks the media scanner to index the file so it appears in gallery apps; both
			// callbacks do nothing.
			MediaScannerConnection.scanFile(this, new String[] { cacheFilePath.getAbsolutePath() }, null, new MediaScannerConnection.MediaScannerConnectionClient() {

				@Override
				public void onMediaScannerConnected() {
				}

				@Override
				public void onScanCompleted(String path, Uri uri) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			if (showMessages) {
				Toast.makeText(this, "Oops!!!" + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
			}

			return null;
		} finally {
			// Runs on success and on failure, so the views don't keep their caches between saves.
			ivSparklism.setDrawingCacheEnabled(false);
			ivSparklismText.setDrawingCacheEnabled(false);
		}
		return cacheFilePath;
	}

	private void initializeTitleBar() {

		View view = getLayoutInflater().inflate(R.layout.view_customize_sparklism_titlebar, null);

		ActionBar titleBar = getActionBar();

		if (view != null && titleBar != null) {

			titleBar.setDisplayShowHomeEnabled(false);
			titleBar.setDisplayShowCustomEnabled(true);

			titleBar.setCustomView(view);

			// The field stays null if the action bar or the inflated view is missing, and
			// showCoachMarkActivity reads it without a check.
			tvCustomizeSparklismTitleBar = (TextView) view.findViewById(R.id.tvCustomizeSparklismTitleBar);
			if (tvCustomizeSparklismTitleBar != null) {
				tvCustomizeSparklismTitleBar.setOnClickListener(this);
			}
		}
	}

	private void showCoachMark() {

		if (BlurUtils.canBlur()) {

			ByteArrayOutputStream stream = new ByteArrayOutputStream();

			// The screenshot is JPEG-encoded at quality 50 into bytes; if no bitmap comes back, no
			// coach mark is shown.
			Bitmap inputBitmap = BlurUtils.getActivityBluredScreenShot(getActivity(), 10);

			if (inputBitmap != null) {
				inputBitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);

				onReadyScreenShot(stream.toByteArray());
			}

		} else {
			showCoachMarkActivity(null);
		}

	}
	private void onTwitterShare() {
		sendEvent(R.string.analytics_category_event_click, R.string.analytics_action_click_twitter, R.string.analytics_label_explore_cards);

		File savedPicture = saveSparklismToGallery(false);

		if (savedPicture == null) {
			showMessage(R.string.login_failed);
		} else {
			// Request code 100 returns to onActivityResult, which records the share on the server.
			socialSharing.sharePhotoByTwitter(getString(R.string.share_twitter_sparkle_message), savedPicture, 100);
		}

	}
	
	private void onFacebookShare() {
		sendEvent(R.string.analytics_category_event_click, R.string.analytics_action_click_facebook, R.string.analytics_label_explore_cards);

		File savedPicture = saveSparklismToGallery(false);

		if (savedPicture == null) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.login_failed), Toast.LENGTH_LONG).show();
		} else if (ApplicationPackageHelper.isPackageInstalled("com.facebook.katana", this)) {
				
				socialSharing.sharePhotoByFacebook(savedPicture, facebookCallback);
			
		} else {
			showMessage(R.string.share_facebook_not_installed);
		}

	}	

	

	@Override
	public void onAnimationEnd(Animation animation) {
		// Only the sharing row's animation is cleared, for both the hide and the show animation.
		llSharingButtons.clearAnimation();
	}	
	
	@Override
	public void onAnimationRepeat(Animation animation) {		
	}
	@Override
	public void onAnimationStart(Animation animation) {		
	}

    /**
     * Sends the saved file straight to the named app through ACTION_SEND, and only when that
     * package is installed.
     */
    private void onInstagramShare() {
        sendEvent(R.string.analytics_category_event_click, R.string.analytics_action_click_instagram, R.string.analytics_label_explore_cards);

        File savedCard = saveSparklismToGallery(false);

        if (savedCard == null) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.login_failed), Toast.LENGTH_LONG).show();
        } else if (ApplicationPackageHelper.isPackageInstalled("com.instagram.android", this)) {
            Intent instagram = new Intent(Intent.ACTION_SEND);
            instagram.setType("image/*");
            instagram.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(savedCard));
            instagram.setPackage("com.instagram.android");
            startActivity(instagram);

        } else {
            showMessage(R.string.share_instagram_not_installed);
        }
    }
}
