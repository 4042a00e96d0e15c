/*
 * Shows a swipeable pager of cards handed over in the launching intent, recolors a caption for
 * whichever card is selected, and lets the user share the rendered card or start customizing it.
 * initialize reads the card list and start position, wires the pager and buttons, and
 * onPageSelected sets cardRespose, which the share, customize and name-parsing steps read
 * afterwards. Sharing captures the pager's drawing cache into a file on external storage and hands
 * it to Facebook, Twitter, Instagram or a system chooser. Lifecycle callbacks and unmatched
 * activity results are forwarded to a SocialSharing instance. Facebook success and the Twitter
 * activity result both report the share through ShareGateway.
 */
package com.ralmezo.justbecause;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.api.connection.gateway.DomainGatewayResult;
import com.api.connection.gateway.interfaces.DomainGatewayHandler;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.ralmezo.justbecause.api.gateways.json_dal.CardResponse;
import com.ralmezo.justbecause.api.gateways.json_dal.JsonEntity;
import com.ralmezo.justbecause.api.gateways.share.ShareGateway;
import com.ralmezo.justbecause.base.WaitableActivity;
import com.ralmezo.justbecause.common.UserInfoDataProvider;
import com.ralmezo.justbecause.common.interfaces.IAppSettings;
import com.ralmezo.justbecause.common.interfaces.ISocialSharing;
import com.ralmezo.justbecause.controls.RalmezoButton;
import com.ralmezo.justbecause.controls.RalmezoWaitView;
import com.ralmezo.justbecause.share.SocialSharing;
import com.ralmezo.justbecause.sparkle.SparkleSlidesAdapter;
import com.ralmezo.justbecause.util.ApplicationPackageHelper;
import com.ralmezo.justbecause.util.ImageCaptureHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import javax.inject.Inject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_sparkle_item_detail_view)
public class SparkleItemDetailViewActivity extends WaitableActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	public static final String EXTRA_CARD_POSITION_IN_LIST = "EXTRA_CARD_POSITION_IN_LIST";
	/**
	 * Used twice: as the key of a nested Bundle in the intent extras, and as the key of the
	 * serialized card list inside that Bundle.
	 */
	public static final String EXTRA_CARD_DETAIL_LIST = "EXTRA_CARD_DETAIL_LIST";

	/**
	 * Request code handed to sharePhotoByTwitter, so the Twitter result comes back to
	 * onActivityResult and is recognized there.
	 */
	public static final short TWITTER_REQUEST_ACTIVITY = 100;
	public static final String InstagramPackageName = "com.instagram.android";
	/**
	 * Serves both as the folder name under DCIM for Instagram files and as the prefix of their
	 * file names.
	 */
	public static final String RALMEZO = "Ralmezo";

	@Inject
	IAppSettings appSettings;

	@InjectView(R.id.vpSwipeCards)
	ViewPager cardPager;

	@InjectView(R.id.txtCardDetailCaption)
	TextView txtCaption;

	@InjectView(R.id.vCardDetailSeparator)
	View vCardDetailSeparator;

	@InjectView(R.id.vButtonSeparator)
	View vButtonSeparator;

	@InjectView(R.id.btnShare)
	RalmezoButton btnShare;

	@InjectView(R.id.btnCustomize)
	RalmezoButton btnCustomize;

	@InjectView(R.id.llCustomizeButtons)
	LinearLayout llCustomizeButtons;

	@InjectView(R.id.llSharingButtons)
	LinearLayout llSharingButtons;

	@InjectView(R.id.sparkle_item_progress)
	RalmezoWaitView waitScreen;

	Drawable imageNotFound;

	private List<CardResponse> listCards;

	private SparkleSlidesAdapter sparkleSlidesAdapter;
	/**
	 * Card on the selected page, set only by onPageSelected; it stays null when initialize returns
	 * early.
	 */
	CardResponse cardRespose;

	private ISocialSharing socialSharing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		imageNotFound = getResources().getDrawable(R.drawable.img_not_found_png);

		initialize();

		// Created after initialize, and the lifecycle methods below forward every callback to it.
		socialSharing = new SocialSharing(this);
		socialSharing.onCreate(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		socialSharing.onSaveInstanceState(outState);
	}

	@Override
	public void onPause() {
		super.onPause();
		socialSharing.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		socialSharing.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		socialSharing.onResume();
	}

	/**
	 * Forwards the picked-image intent, the camera/gallery flag, the card's customize text, the
	 * name parts from getCardName and the card id, so cardRespose must already be set.
	 */
	private void startCustomizeSparklismActivity(boolean isFromCamera, Intent data){
		Intent customizeSparklismActivity = new Intent(this, CustomizeSparklismActivity.class);
		customizeSparklismActivity.putExtra(CustomizeSparklismActivity.SELECTED_IMAGE, data);
		customizeSparklismActivity.putExtra(CustomizeSparklismActivity.IS_SELECTED_IMAGE_FROM_CAMERA, isFromCamera);
		customizeSparklismActivity.putExtra(CustomizeSparklismActivity.SPARKLISM_TEXT_BITMAP_URI, cardRespose.getCustomizeCardText());
		customizeSparklismActivity.putExtra(CustomizeSparklismActivity.SPARKLISM_CARD_NAME, getCardName());
		customizeSparklismActivity.putExtra(CustomizeSparklismActivity.SPARKLISM_CARD_ID, cardRespose.getId());
		startActivity(customizeSparklismActivity);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 300: image taken with the camera, 200: image picked from the gallery
		if (requestCode == ImageCaptureHelper.SELECT_PHOTO_FROM_CAMERA && resultCode == RESULT_OK) {
			startCustomizeSparklismActivity(true, data);
		} else if (requestCode == ImageCaptureHelper.SELECT_PHOTO_FROM_GALLERY && resultCode == RESULT_OK) {
			startCustomizeSparklismActivity(false, data);
		} else if ( TWITTER_REQUEST_ACTIVITY == requestCode ) {
			String sessionToken = getAppSettings().getLoggedUserSessionToken();
			String sharedMedia = "twitter";
			// Passes "0" in the slot where the Facebook path passes the post id.
			ShareGateway sparkleGateway = new ShareGateway(UserInfoDataProvider.getInstance()
					.getLastKnownUserInfo(), sessionToken,"0",sharedMedia, cardRespose.getId());
			// The handler is empty, so the gateway's outcome is not checked.
			sparkleGateway.executeAsync(new DomainGatewayHandler<JsonEntity>() {

				@Override
				public void handleDomainGatewayResult(DomainGatewayResult<JsonEntity> result) {
				}
			});
		}
		else {
			if (socialSharing != null)
				socialSharing.onActivityResult(requestCode, resultCode, data);
		}

		// Runs after every branch, including the ones handled locally.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected RalmezoWaitView getWaitView() {
		return waitScreen;
	}

	private void initialize() {
		int cardPositionInList = 0;

		// getInt returns 0 when the key is missing, so the pager starts on the first card by
		// default.
		Bundle extraCardInfo = getIntent().getExtras();

		if (extraCardInfo != null) {
			cardPositionInList = extraCardInfo
					.getInt(EXTRA_CARD_POSITION_IN_LIST);

			Bundle bundle = extraCardInfo.getBundle(EXTRA_CARD_DETAIL_LIST);
			if (bundle != null) {
				try{
					listCards = (List<CardResponse>) bundle.getSerializable(EXTRA_CARD_DETAIL_LIST);
				} catch(Exception ex) {
					ex.printStackTrace();
				}

			}
		}

		// Returning here leaves the adapter and cardRespose null and the share and customize
		// buttons unwired; only negative positions are rejected, the upper bound is not checked
		// here.
		if (listCards == null || listCards.size() == 0 || cardPositionInList < 0) {
			return;
		}

		sparkleSlidesAdapter = new SparkleSlidesAdapter(this, listCards);
		cardPager.setAdapter(sparkleSlidesAdapter);
		// The listener is set only after the adapter, so onPageSelected never runs without one.
		cardPager.setOnPageChangeListener(this);
		cardPager.setCurrentItem(cardPositionInList);
		// Called directly because ViewPager reports a selection only when the current item
		// changes; at position 0 no event fires, and without this call cardRespose and the caption
		// would stay unset.
		onPageSelected(cardPositionInList);

		if (btnShare != null)
			btnShare.setOnClickListener(this);

		if (btnCustomize != null)
			btnCustomize.setOnClickListener(this);
	}

	private void initializeCaption() {
		if (txtCaption != null && cardRespose != null) {
			txtCaption.setText(cardRespose.getCategory());

			// Dark cards get white caption and separators, light ones black, so the text stays
			// readable over the card.
			if (cardRespose.getIsDark()) {
				txtCaption.setTextColor(Color.WHITE);
				vCardDetailSeparator.setBackgroundColor(Color.WHITE);
				vButtonSeparator.setBackgroundColor(Color.WHITE);
			}

			else {
				txtCaption.setTextColor(Color.BLACK);
				vCardDetailSeparator.setBackgroundColor(Color.BLACK);
				vButtonSeparator.setBackgroundColor(Color.BLACK);
			}
		}
	}

	/**
	 * Parses the standard card text as a URI, keeps the path from its last '/' (slash included)
	 * and splits it on '_'. Example: "/cards/love_abc_12_34.png" gives "/love_abc_12_34.png" and
	 * then ["/love", "abc", "12", "34.png"]. Returns null when the URI cannot be parsed.
	 */
	private String[] getCardName() {
		String[] splittedPathCards = null;

		URI cardUrl = null;
		try {
			cardUrl = new URI(cardRespose.getStandardCardText());
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}

		if (cardUrl != null){
			String path = cardUrl.getPath();
			String pathCard = path.substring(path.lastIndexOf('/'));
			splittedPathCards = pathCard.split("_");
		}

		return splittedPathCards;
	}

	/**
	 * Saves what the pager currently draws to external storage: a PNG in DCIM/Ralmezo for
	 * Instagram, otherwise a JPEG in DCIM/Temp. Returns null if any step throws.
	 */
	private File saveCardToFile(boolean forInstagram) {
		// The cache must be enabled before getDrawingCache, and it is disabled again on both the
		// success and failure exits.
		cardPager.setDrawingCacheEnabled(true);
		String cardName = null;
		String[] splittCardName = null;
		if( forInstagram ){
			splittCardName = getCardName();
			// Joins the last three name parts, which needs at least three; with the example in
			// getCardName this yields "Ralmezo_abc_12_34.png", keeping the extension of the last
			// part.
			if( splittCardName != null )
				cardName = RALMEZO + "_" + splittCardName[splittCardName.length - 3] 
						+ "_" + splittCardName[splittCardName.length - 2] 
						+ "_" + splittCardName[splittCardName.length - 1];
		}
		else{
			// Every non-Instagram share writes the same name, so each save overwrites the previous
			// DCIM/Temp file.
			cardName = "image.jpg";
		}
		Bitmap bitmap = cardPager.getDrawingCache();

		File file_path = null;
		try {
			file_path = new File(
					Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/DCIM/" + (forInstagram ? RALMEZO : "Temp"));
			file_path.mkdirs();

			File file = new File(file_path + "/" + cardName);
			file_path.createNewFile();
			FileOutputStream fOut = new FileOutputStream(file);

			try {
				// PNG for Instagram, JPEG at quality 100 otherwise; the finally block closes the
				// stream even when compress throws.
				bitmap.compress((forInstagram ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG), 100, fOut);
			} finally {
				fOut.close();
			}
			// The variable is reused so the method returns the written file, not its folder.
			file_path = file; 
		} catch (Exception e) {
			// Every failure in this block returns null, and each caller then shows a toast instead
			// of sharing.
			e.printStackTrace();
			cardPager.setDrawingCacheEnabled(false);
			return null;
		}

		cardPager.setDrawingCacheEnabled(false);
		return file_path;
	}

	private Bitmap getCardDetailTextBitmap() {
		cardPager.setDrawingCacheEnabled(true);
		Bitmap bitmap = cardPager.getDrawingCache();
		cardPager.setDrawingCacheEnabled(false);
		return bitmap;
	}

	public void onInstagramClick(View sender) {
		sendEvent(R.string.analytics_category_event_click,
				R.string.analytics_action_click_instagram,
				R.string.analytics_label_explore_cards);

		File picture = saveCardToFile(true);
		// The failure toast reuses the login_failed string.
		if (picture == null) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.login_failed),
					Toast.LENGTH_LONG).show();
		} else {
			// The file is written before the install check, so it exists even when Instagram is
			// missing.
			boolean installed = ApplicationPackageHelper.isPackageInstalled(
					InstagramPackageName, this);
			if (installed) {
				Intent instagramIntent = new Intent(Intent.ACTION_SEND);
				instagramIntent.setType("image/*");
				instagramIntent.putExtra(Intent.EXTRA_STREAM,
						Uri.fromFile(picture));
				// Targeting the package skips the chooser and opens Instagram directly.
				instagramIntent.setPackage(InstagramPackageName);
				startActivity(instagramIntent);
			} else {
				String shareMsg = getResources().getString(
						R.string.share_instagram_not_installed);
				Toast.makeText(getApplicationContext(), shareMsg,
						Toast.LENGTH_LONG).show();
			}
		}
	}

	public void onShareMoreClick(View sender) {
		sendEvent(R.string.analytics_category_event_click,
				R.string.analytics_action_click_more,
				R.string.analytics_label_explore_cards);

		File picture = saveCardToFile(false);
		if (picture == null) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.login_failed),
					Toast.LENGTH_LONG).show();
		} else {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture));
			startActivity(Intent.createChooser(shareIntent, "Share card via"));
		}
	}

	/**
	 * getApplicationInfo throws NameNotFoundException when the Facebook app is absent, which is
	 * mapped to false.
	 */
	private boolean isFacebookAppInstalled() {
		boolean installed;
		try {
			getPackageManager().getApplicationInfo(
					"com.facebook.katana", 0);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		// The JPEG is saved on every click, including clicks that only toggle the button rows;
		// Instagram and More then save their own file again.
		File picture = saveCardToFile(false);
		switch (id) {
		// sharing
		case R.id.btnFacebook:
			sendEvent(R.string.analytics_category_event_click,
					R.string.analytics_action_click_facebook,
					R.string.analytics_label_explore_cards);

			// With the app installed the saved picture is shared; without it, a title, message and
			// the card's share link are posted.
			if (isFacebookAppInstalled()) {
				socialSharing
				.sharePhotoByFacebook(picture, facebookCallback);
			} else {
				socialSharing
				.sharePhotoByFacebook(
						getString(R.string.share_facebook_sparkle_title),
						getString(R.string.share_facebook_sparkle_message),
						cardRespose.getShareCardComplete(),facebookCallback);
			}
			break;

		case R.id.btnTwitter:
			sendEvent(R.string.analytics_category_event_click,
					R.string.analytics_action_click_twitter,
					R.string.analytics_label_explore_cards);

			// Sending TWITTER_REQUEST_ACTIVITY ties the result to the reporting branch in
			// onActivityResult.
			socialSharing.sharePhotoByTwitter(
					getString(R.string.share_twitter_sparkle_message),
					picture,TWITTER_REQUEST_ACTIVITY);
			
			break;
		case R.id.btnInstagram:
			onInstagramClick(v);
			break;
		case R.id.btnMore:
			onShareMoreClick(v);
			break;

			// customizing
		case R.id.btnCancel:
			// Cancel and Share switch between the customize row and the sharing row; only one is
			// visible at a time.
			llCustomizeButtons.setVisibility(View.VISIBLE);
			llSharingButtons.setVisibility(View.GONE);
			break;

		case R.id.btnShare:
			llCustomizeButtons.setVisibility(View.GONE);
			llSharingButtons.setVisibility(View.VISIBLE);
			break;

		case R.id.btnCustomize:
			sendEvent(R.string.analytics_category_event_click,
					R.string.analytics_action_click_customized_sparklisms,
					R.string.analytics_label_customize_sparklism);

			// The chosen image returns through onActivityResult with the camera or gallery request
			// code, which opens CustomizeSparklismActivity.
			ImageCaptureHelper.selectImage(this);
			break;
		}
	}

	/**
	 * Initialized with the activity, so it is ready before any click passes it to socialSharing.
	 * On success the Facebook post id is reported through ShareGateway, cancel shows nothing, and
	 * an error shows share_failed.
	 */
	private final FacebookCallback<Sharer.Result> facebookCallback = new FacebookCallback<Sharer.Result>() {
		@Override
		public void onSuccess(Sharer.Result result) {
			String sessionToken = getAppSettings().getLoggedUserSessionToken();
			String sharedMedia = "facebook";
			ShareGateway sparkleGateway = new ShareGateway(UserInfoDataProvider.getInstance()
					.getLastKnownUserInfo(), sessionToken,result.getPostId(),sharedMedia, cardRespose.getId());
			// As in the Twitter branch, the gateway result is ignored.
			sparkleGateway.executeAsync(new DomainGatewayHandler<JsonEntity>() {

				@Override
				public void handleDomainGatewayResult(DomainGatewayResult<JsonEntity> result) {
				}
			});
		}

		@Override
		public void onCancel() {
			// Good as no need to display anything here
		}

		@Override
		public void onError(FacebookException error) {
			showMessage(R.string.share_failed);
		}
	};

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Keeps cardRespose in step with the visible page; the share, customize and name-parsing
		// code always reads the card shown at that moment.
		cardRespose = sparkleSlidesAdapter.getObject(position);
		initializeCaption();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
