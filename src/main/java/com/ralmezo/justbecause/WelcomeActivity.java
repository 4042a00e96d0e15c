/*
 * Shows a welcome screen whose intro plays as a chain of fade-ins, but only while the first-run
 * flag is set. onCreate starts the text animation, and onAnimationEnd is registered as the
 * listener on each step. It tells which step finished by comparing object references, then loads
 * and starts the next one: make purchase, check in, explore cards, refer a friend, and finally the
 * register button. Each step's Animation is stored in a field before it can end, which is what
 * lets the next callback recognise it. onCreate also sets the four circle icons and asks the
 * user-info provider to load data.
 */
package com.ralmezo.justbecause;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.ralmezo.justbecause.base.BaseActivity;
import com.ralmezo.justbecause.common.Enums;
import com.ralmezo.justbecause.common.UserInfoDataProvider;
import com.ralmezo.justbecause.common.interfaces.IUserDataProviderListener;
import com.ralmezo.justbecause.controls.RalmezoButton;
import com.ralmezo.justbecause.controls.WelcomeCircle;
import com.ralmezo.justbecause.dal.UserInfoData;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_welcome)
public class WelcomeActivity extends BaseActivity implements
        Animation.AnimationListener {

    /**
     * Each field holds one step's animation so onAnimationEnd can identify the finished step by
     * reference; a field stays null until its step has been loaded.
     */
    private Animation showTextAnimation;
    private Animation showReferFriendAnimation;
    private Animation showMakePurchaseAnimation;
    private Animation showCheckInAnimation;
    private Animation showExploreCardsAnimation;
    private Animation showButtonAnimation;

    /**
     * RoboGuice injects these views from activity_welcome. The intro only ever sets them to
     * VISIBLE, so what they show when the intro is skipped comes from the layout.
     */
    private @InjectView(R.id.llWelcomeText)    LinearLayout llWelcomeText;
    private @InjectView(R.id.wcReferFriend)
        WelcomeCircle wcReferFriend;
    private @InjectView(R.id.wcMakePurchase)
        WelcomeCircle wcMakePurchase;
    private @InjectView(R.id.wcCheckIn)
        WelcomeCircle wcCheckIn;
    private @InjectView(R.id.wcExploreCards)
        WelcomeCircle wcExploreCards;
    private @InjectView(R.id.btnRegister)
        RalmezoButton btnRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Runs animation only first time app runs
        if (getAppSettings().isFirstRun("isFirstRunApp")) {
            startWelcomeAnimation();
            getAppSettings().setFirstRun("isFirstRunApp", false);
        }

        // Icons are set on every launch, whereas labels and points are assigned only inside the
        // animation chain.
        wcReferFriend.setIcon(R.drawable.refer_a_friend_icon);
        wcMakePurchase.setIcon(R.drawable.make_a_purchase_icon);
        wcCheckIn.setIcon(R.drawable.check_in_at_store_icon);
        wcExploreCards.setIcon(R.drawable.explore_cards_icon);

        // Preload the user info; the results are not used on this screen
        UserInfoDataProvider.getInstance().loadUserInfo(new IUserDataProviderListener() {
                @Override
                public void onUserLoyaltyTierChanged(UserInfoData userInfoData, Enums.RewardsLevel newUserLoyaltyTier) {
                }

                @Override
                public void onUserInfoLoaded(UserInfoData userInfoData) {
                }
            });  	
      
    }


    /**
     * Nothing in this class calls it; the single View parameter matches the signature Android
     * requires for an onClick handler named in XML.
     */
    @SuppressWarnings("unused")
    public void onGoHomeClick(View v) {
        StartActivity(HomeActivity.class);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

        // Branches match the exact Animation object held in each field. The run order is text,
        // make purchase, check in, explore cards, refer a friend, then the button, which differs
        // from the order the fields are declared in.
        if (animation == showTextAnimation) {
            showMakePurchaseAnimation = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.fade_in_welcome_circle);
            // Registering this activity as the listener is what triggers the next step.
            // Make-purchase points come from a string resource, while the later circles get the
            // fixed values 10, 5 and 25.
            showMakePurchaseAnimation.setAnimationListener(this);
            wcMakePurchase.startAnimation(showMakePurchaseAnimation);
            wcMakePurchase.setLabel(R.string.make_a_purchase);
            wcMakePurchase.setPoints(getString(R.string.shop_in_store_points));
            wcMakePurchase.setVisibility(View.VISIBLE);
        } else if (animation == showMakePurchaseAnimation) {
            showCheckInAnimation = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.fade_in_welcome_circle);
            showCheckInAnimation.setAnimationListener(this);
            wcCheckIn.startAnimation(showCheckInAnimation);
            wcCheckIn.setLabel(R.string.check_in_at_store);
            wcCheckIn.setPoints(10);
            wcCheckIn.setVisibility(View.VISIBLE);
        } else if (animation == showCheckInAnimation) {
            showExploreCardsAnimation = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.fade_in_welcome_circle);
            showExploreCardsAnimation.setAnimationListener(this);
            wcExploreCards.startAnimation(showExploreCardsAnimation);
            wcExploreCards.setLabel(R.string.explore_cards);
            wcExploreCards.setPoints(5);
            wcExploreCards.setVisibility(View.VISIBLE);
        } else if (animation == showExploreCardsAnimation) {
            showReferFriendAnimation = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.fade_in_welcome_circle);
            showReferFriendAnimation.setAnimationListener(this);
            wcReferFriend.startAnimation(showReferFriendAnimation);
            wcReferFriend.setLabel(R.string.refer_a_friend);
            wcReferFriend.setPoints(25);
            wcReferFriend.setVisibility(View.VISIBLE);
        } else if (animation == showReferFriendAnimation) {
            // The button animation gets no listener, so the chain ends here.
            showButtonAnimation = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.fade_in_welcome_circle);
            btnRegister.startAnimation(showButtonAnimation);
            btnRegister.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * First link of the chain: the text layout becomes visible as it animates, and its end starts
     * the make-purchase circle.
     */
    private void startWelcomeAnimation() {
        showTextAnimation = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.text_appearance);
        showTextAnimation.setAnimationListener(this);
        llWelcomeText.startAnimation(showTextAnimation);
        llWelcomeText.setVisibility(View.VISIBLE);
    }

}
