/*
 * Lets the signed-in user invite friends with their referral code by email, SMS, Twitter or
 * Facebook, with each share delegated to a SocialSharing helper created in onCreate. The referral
 * code comes from the last known user info and is built into an invite link and into a bold line
 * of intro text. The helper needs the lifecycle calls, saved state and activity results, so each
 * of those overrides forwards to it. When a share comes back, a thanks overlay is shown, and
 * tapping the overlay hides it again.
 */
package com.ralmezo.justbecause;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.ralmezo.justbecause.base.BaseActivity;
import com.ralmezo.justbecause.common.UserInfoDataProvider;
import com.ralmezo.justbecause.common.interfaces.IResultMessageActivity;
import com.ralmezo.justbecause.common.interfaces.ISocialSharing;
import com.ralmezo.justbecause.controls.RalmezoTextView;
import com.ralmezo.justbecause.share.SocialSharing;

import roboguice.inject.InjectView;

public class ReferFriendActivity extends BaseActivity implements IResultMessageActivity {

    //region UI Elements

    @InjectView(R.id.tvReferJoin)
    private RalmezoTextView tvReferJoin;
    @InjectView(R.id.rlThanksDialog)
    private RelativeLayout rlThanksDialog;

    //endregion

    private static final String referUriTemplate = "https://brand-loyalty.example/invite/%s";
    /**
     * Placeholder in string resources that the intro, SMS and Twitter texts replace with the
     * referral code; the email template is filled by String.format instead.
     */
    private static final String templateToReplace = "[REFFERAL CODE]";

    /**
     * Request codes handed to the sharing helper so onActivityResult can tell which share
     * returned.
     */
    private static final int SEND_SMS_REQUEST = 111;
    private static final int SEND_EMAIL_REQUEST = 112;
    private static final int SEND_TWEET_REQUEST = 113;
    private static final int SEND_FACEBOOK_REQUEST = 114;

    private String referUri;
    private String referralCode;

    //region Lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_friend);

        // The helper must exist before the lifecycle forwarders run, because onResume, onPause and
        // the others call it without a null check.
        socialSharing = new SocialSharing(this);
        socialSharing.onCreate(savedInstanceState);

        rlThanksDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showThanksMessage(false);
            }
        });

        // Sets referralCode and referUri, which every share handler reads later, so it has to run
        // here before any click can happen.
        initReferalUrl();
    }

    private void initReferalUrl(){
        referralCode = UserInfoDataProvider.getInstance().getLastKnownUserInfo().getReferralCode();
        referUri = String.format(referUriTemplate, referralCode);

        String bStart = "<b>";
        String bEnd = "</b>";
        // Wrapping only the code in b tags makes Html.fromHtml render that part bold, e.g. a code
        // ABC12 stands out inside the otherwise plain intro sentence.
        String referralCodeHtml = bStart + referralCode + bEnd;
        tvReferJoin.setText(Html.fromHtml(getText(R.string.refer_friend_referal_code1).toString().replace(templateToReplace, referralCodeHtml)));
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

    //endregion

    //region Events

    public void onReferEmailClick(View v) {
        sendEvent(R.string.analytics_category_event_click, R.string.analytics_action_click_email, R.string.analytics_label_refer_friend);

        final String subject = getString(R.string.refer_email_subject);

        final String body1Template = getString(R.string.refer_email_body_template);
        // Unlike the SMS and Twitter paths, this template is filled by String.format, so it must
        // hold a format specifier rather than the bracket placeholder.
        String body1 = String.format(body1Template, referralCode);

        // Rebuilds the same link as referUri; the body is the message and the link joined by one
        // space.
        String body2 = String.format(referUriTemplate, referralCode);

        String body = body1 + " " + body2;

        socialSharing.shareByEmail(subject, body, SEND_EMAIL_REQUEST);
    }

    public void onReferTextClick(View v) {
        sendEvent(R.string.analytics_category_event_click, R.string.analytics_action_click_text, R.string.analytics_label_refer_friend);

        final String body1Template = getString(R.string.refer_text_body_template);
        String body1 = body1Template.replace(templateToReplace, referralCode);

        String body2 = String.format(referUriTemplate, referralCode);

        String body = body1 + " " + body2;

        socialSharing.shareBySms(body, SEND_SMS_REQUEST);
    }

    public void onReferTweetClick(View v) {
        sendEvent(R.string.analytics_category_event_click, R.string.analytics_action_click_twitter, R.string.analytics_label_refer_friend);

        final String body1Template = getString(R.string.refer_text_body_template);
        String body1 = body1Template.replace(templateToReplace, referralCode);

        // The tweet text is the SMS message followed by the invite link.
        String body = body1 + " " + referUri;

        socialSharing.shareByTwitter(body, SEND_TWEET_REQUEST);
    }

    public void onReferShareClick(View v) {
        sendEvent(R.string.analytics_category_event_click, R.string.analytics_action_click_facebook, R.string.analytics_label_refer_friend);

        // Facebook reports its outcome through this callback rather than onActivityResult: success
        // shows the thanks overlay, cancel does nothing, and an error shows the share-failed
        // message.
        FacebookCallback<Sharer.Result> callback = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                showThanksMessage(true);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                showMessage(R.string.share_failed);
            }
        };

        socialSharing.shareUrlByFacebook(referUri, callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        socialSharing.onActivityResult(requestCode, resultCode, data);

        // The overlay is chosen by request code alone; resultCode is not checked, so the four
        // known codes all lead to the thanks overlay and any other code does nothing.
        switch (requestCode) {
            case SEND_SMS_REQUEST:
                showThanksMessage(true);
                break;

            case SEND_EMAIL_REQUEST:
                showThanksMessage(true);
                break;

            case SEND_TWEET_REQUEST:
                showThanksMessage(true);
                break;

            case SEND_FACEBOOK_REQUEST:
                showThanksMessage(true);
                break;

            default:
                break;
        }
    }

    //endregion

    //region IResultMessageActivity

    @Override
    public void showThanksMessage(boolean isThanksMessage) {
        // GONE rather than INVISIBLE, so the hidden overlay takes no layout space and receives no
        // taps.
        rlThanksDialog.setVisibility(isThanksMessage ? View.VISIBLE : View.GONE);
    }

    //endregion

    //region Fields

    private ISocialSharing socialSharing;

    //endregion
}
