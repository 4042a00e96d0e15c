/*
 * Shows the user's rewards card from the last user info held by UserInfoDataProvider. The card
 * face gets the name, the tier label and the tier texts. The barcode image is decoded from a local
 * file when one exists and downloaded otherwise. After setup, a flip of the ViewFlipper is posted
 * to run FLIP_ANIMATION_OFFSET ms later. When no user info is available, or any step throws, the
 * rest of the setup is skipped, so the card does not flip and the rewards button gets no listener.
 */
package com.ralmezo.justbecause;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.ralmezo.justbecause.base.NavigationDrawerActivity;
import com.ralmezo.justbecause.common.Enums;
import com.ralmezo.justbecause.common.UserInfoDataProvider;
import com.ralmezo.justbecause.controls.RalmezoButton;
import com.ralmezo.justbecause.controls.RalmezoTextView;
import com.ralmezo.justbecause.controls.RalmezoWaitView;
import com.ralmezo.justbecause.dal.LoyaltyTier;
import com.ralmezo.justbecause.dal.UserInfoData;
import com.ralmezo.justbecause.util.RewardsLevelHelper;
import com.ralmezo.justbecause.util.flip.AnimationFactory;
import com.ralmezo.justbecause.util.image.BitmapDownloaderTask;
import com.ralmezo.justbecause.util.image.ImageUtils;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_my_rewards_card)
public class MyRewardsCard extends NavigationDrawerActivity implements View.OnClickListener {
    private static final String SHIMMER_TIER = "SHIMMER";
    private static final String SHINE_TIER = "SHINE";
    private static final String SPARKLE_TIER = "SPARKLE";
    private static final String PRESTIGE_TIER = "PRESTIGE";
    /**
     * Target width and height in pixels for decoding the cached barcode; also passed to the
     * download task.
     */
    private static final int BARCODE_SIZE = 230;
    /**
     * Delay in milliseconds before the card flips, passed to flipCardDelayed.
     */
    private static final int FLIP_ANIMATION_OFFSET = 300;

    @InjectView(R.id.drawer_layout)
    private DrawerLayout drawerLayout;
    @InjectView(R.id.left_drawer)
    private ListView drawerListView;

    @InjectView(R.id.viewFlipper)
    private ViewFlipper viewFlipper;
    @InjectView(R.id.llCardFace)
    private LinearLayout llCardFace;
    @InjectView(R.id.llCardBack)
    private LinearLayout llCardBack;

    @InjectView(R.id.tv_first_last_name)
    private RalmezoTextView tvFirstLastName;
    @InjectView(R.id.tv_rewards_tier)
    private RalmezoTextView tvRewardsTier;
    @InjectView(R.id.iv_barcode)
    private ImageView ivBarcode;
    @InjectView(R.id.tv_barcode_value)
    private RalmezoTextView tvBarcodeValue;
    @InjectView(R.id.txtTierAdditionalText)
    private RalmezoTextView txtTierAdditionalText;
    @InjectView(R.id.show_all_rewards)
    private RalmezoButton btnShowAllRewards;
    @InjectView(R.id.txtTierMainText)
    private RalmezoTextView txtTierMainText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
    }

    private void initialize() {
        // Any exception is only logged. The remaining steps (barcode, button listener, flip) are
        // then skipped.
        try {
            UserInfoData userInfoData = UserInfoDataProvider.getInstance().getLastKnownUserInfo();
            if (userInfoData == null) {
                // Leaves the card unfilled and returns before the barcode, listener and flip
                // steps.
                showMessage("User info not loaded.");
                return;
            }

            if (tvFirstLastName != null){
                tvFirstLastName.setText(String.format("%s %s", userInfoData.getFirstName(), userInfoData.getLastName()));
            }
            LoyaltyTier tier = userInfoData.getCurrentLoyaltyTier();
            if (tvRewardsTier != null){
                // A missing tier shows as empty text; otherwise the name is upper-cased, so
                // "Shine" becomes "SHINE".
                tvRewardsTier.setText(String.format("%s", tier == null ? "" : tier.getName().toUpperCase()));
            }

            // Without a tier the tier texts stay empty.
            if (tier != null)
                setupLoyaltyTier(userInfoData);

            // The file name is the text after the last '/' of the barcode URL, so "a/b/1234.png"
            // gives "1234.png". A URL without a slash is used whole, because lastIndexOf returns
            // -1 and the substring starts at 0.
            String name = userInfoData.getBarCodeUrl().substring(userInfoData.getBarCodeUrl().lastIndexOf('/') + 1);
            String path = ImageUtils.getImagePath(name, JustBecauseApp.getAppContext());
            // A file already at the image path is decoded at BARCODE_SIZE and shown. Otherwise
            // BitmapDownloaderTask fetches the URL for the same view and path, with img_not_found
            // set as its default bitmap source.
            if (ImageUtils.isFileExist(path)) {
                Bitmap bitmap = ImageUtils.decodeBitmapFromFile(path, BARCODE_SIZE, BARCODE_SIZE);
                if (ivBarcode != null) {
                    ivBarcode.setImageBitmap(bitmap);
                    ivBarcode.setVisibility(View.VISIBLE);
                    ivBarcode.invalidate();
                }

            } else {
                BitmapDownloaderTask task = new BitmapDownloaderTask(ivBarcode, path, BARCODE_SIZE);
                task.setDefaultBitmapSource(R.drawable.img_not_found);
                task.execute(userInfoData.getBarCodeUrl());
            }

            if (btnShowAllRewards != null)
                btnShowAllRewards.setOnClickListener(this);

            flipCardDelayed(FLIP_ANIMATION_OFFSET);

        } catch (Exception e) {
            // Only the message is logged and the exception is not rethrown, so the screen stays
            // open with whatever was filled before the failure.
            Log.e("Initialize", "Error:" + e.getMessage());
        }
    }

    private Enums.RewardsLevel getRewardsLevelByUserInfoData(UserInfoData userInfoData) {
        // Null user info maps to SHIMMER. Otherwise RewardsLevelHelper maps the current tier's
        // name, so the tier must not be null; initialize checks this before calling
        // setupLoyaltyTier.
        return userInfoData == null ? Enums.RewardsLevel.SHIMMER : RewardsLevelHelper.getInstance().getLevel(userInfoData.getCurrentLoyaltyTier().getName());
    }

    /**
     * Fills the tier texts. The additional text always comes from the tier's next-tier copy, and
     * the main text comes from a per-level string. SHIMMER also hides the show-all-rewards button,
     * and PRESTIGE gets an empty main text.
     */
    private void setupLoyaltyTier(UserInfoData userData) {
        Enums.RewardsLevel rewardsLevel = getRewardsLevelByUserInfoData(userData);
        LoyaltyTier loyaltyTier = userData.getCurrentLoyaltyTier();
        txtTierAdditionalText.setText(loyaltyTier.getNextTierCopy());

        switch (rewardsLevel) {
            case SHIMMER:
                btnShowAllRewards.setVisibility(View.GONE);
                txtTierMainText.setText(R.string.shimmer_tier_text);
                break;
            case SHINE:
                txtTierMainText.setText(R.string.shine_tier_text);
                break;
            case SPARKLE:
                txtTierMainText.setText(R.string.sparkle_tier_text);
                break;
            case PRESTIGE:
                txtTierMainText.setText("");
                break;
        }
    }


    /**
     * The Handler is created here on the main thread, so the flip runs there after delayMillis ms.
     */
    private void flipCardDelayed(int delayMillis) {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AnimationFactory.flipTransition(viewFlipper, AnimationFactory.FlipDirection.RIGHT_LEFT);
            }
        }, delayMillis);
    }

    @Override
    protected RalmezoWaitView getWaitView() {
        return null;
    }

    @Override
    protected DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    @Override
    protected ListView getDrawerMenu() {
        return drawerListView;
    }

    @Override
    public void onClick(View v) {
        // Only the show-all-rewards button is handled; other ids do nothing.
        switch (v.getId()) {
            case R.id.show_all_rewards:
                showAllEarnedRewards();
                break;
        }
    }

    private void showAllEarnedRewards() {
        StartActivity(EarnedRewardsActivity.class);
    }
}
