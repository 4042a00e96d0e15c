/*
 * Exercises the card gallery, the card detail screen and its share buttons, the customize screen
 * fed by a camera or gallery photo, and the refer-a-friend screen. The gallery has two linked
 * pagers, one of categories and one of cards. The helpers follow the path openCards, openCard,
 * customize, each returning the screen it reaches. Outside apps are simulated in three ways: fake
 * activities are registered with the package manager, for-result intents are answered with
 * receiveResult, and a stub content provider serves the gallery. The server's recorded shares
 * confirm each successful post, and confirm that failed or unavailable ones record nothing.
 */
package com.ralmezo.justbecause;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import android.app.Activity;
import android.content.ComponentName;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.content.IntentFilter;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;

import com.facebook.FacebookActivity;
import com.facebook.FacebookException;
import com.facebook.internal.NativeProtocol;
import com.google.gson.JsonArray;
import com.ralmezo.justbecause.adapters.CategoryPagerAdapter;
import com.ralmezo.justbecause.api.gateways.json_dal.Category;
import com.ralmezo.justbecause.controls.viewpager.RalmezoViewPager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import org.junit.Test;

/** J19-J22: browse the cards by category, view and share one, customize one, refer a friend. */
public class SparklismsTest extends AppTestBase {

    private SparklismsActivity openCards() {
        logIn("ana@example.com", "sparkle1");
        SparklismsActivity cards = start(SparklismsActivity.class);
        // A set adapter on the category pager is taken as the sign that the card data has loaded.
        waitFor(() -> ((RalmezoViewPager) cards.findViewById(R.id.vpCategory)).getAdapter() != null);
        return cards;
    }

    /** Taps the page the pager shows, as a finger would. */
    private static void tapCurrent(RalmezoViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Pages are matched by a tag equal to their pager position. When no page matches,
            // nothing is tapped and the caller's next step fails.
            if (page.getTag().equals(pager.getCurrentItem())) {
                long t = SystemClock.uptimeMillis();
                // A down and an up at the same point, 50 ms apart, make a tap rather than a swipe.
                page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
                page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
                return;
            }
        }
    }

    private SparkleItemDetailViewActivity openCard() {
        SparklismsActivity cards = openCards();
        tapCurrent(cards.findViewById(R.id.vpCards));
        return (SparkleItemDetailViewActivity) next(cards);
    }

    /** Installs an app with an activity that takes shared images and text. */
    static void install(String pkg, String activity) {
        ComponentName c = new ComponentName(pkg, activity);
        IntentFilter f = new IntentFilter(Intent.ACTION_SEND);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            // Both the image and the text MIME types are accepted, and the checked exception that
            // addDataType declares is rethrown unchecked.
            f.addDataType("image/*");
            f.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        // The activity must exist in the package manager before a filter can be attached to it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(c);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(c, f);
    }

    /** The shares the server recorded for Ana. */
    private JsonArray shares() {
        // Reads the first member in the server data, and treats a missing array as empty so that
        // the size is 0 before any share.
        JsonArray shares = server.data().getAsJsonArray("members").get(0).getAsJsonObject().getAsJsonArray("shares");
        return shares == null ? new JsonArray() : shares;
    }

    /** Answers the Facebook dialog the SDK opened as its activity does after a post, or an error when postId is null. */
    static void facebookPosts(Activity from, String postId) {
        IntentForResult dialog = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), dialog.intent.getComponent().getClassName());
        Bundle results = new Bundle();
        results.putString("post_id", postId);
        // A FacebookException makes the protocol result an error; otherwise the bundle carries the
        // post id as a successful post.
        shadowOf(from).receiveResult(dialog.intent, Activity.RESULT_OK, NativeProtocol.createProtocolResultIntent(dialog.intent,
                results, postId == null ? new FacebookException("network") : null));
    }

    @Test
    public void aNewMemberSeesTheCoachMarksOnce() {
        logIn("ana@example.com", "sparkle1");
        // With the flag set, opening the gallery starts the coach marks. Tapping them finishes
        // that screen, and a second gallery start opens nothing because the flag has been cleared.
        settings.setFirstRun("isFirstRunSparklisms", true);
        SparklismsActivity cards = start(SparklismsActivity.class);
        ActivityController<CoachMarksSpaklismsActivity> coach = Robolectric.buildActivity(CoachMarksSpaklismsActivity.class,
                shadowOf(cards).getNextStartedActivity()).setup();
        coach.get().findViewById(R.id.llCoachLayoutForSparklisms).performClick();
        assertTrue(coach.get().isFinishing());
        coach.pause();
        assertNull(shadowOf(start(SparklismsActivity.class)).getNextStartedActivity());
    }

    @Test
    public void aCardIsSharedOnFacebookTwitterAndMore() {
        // Only a Twitter composer is installed, so Twitter opens it while Instagram shows its
        // not-installed toast.
        install("com.twitter.android", "com.twitter.composer.ComposerActivity");
        SparkleItemDetailViewActivity card = openCard();
        TextView caption = card.findViewById(R.id.txtCardDetailCaption);
        ((ViewPager) card.findViewById(R.id.vpSwipeCards)).setCurrentItem(1, true);
        assertEquals("Love", caption.getText().toString());
        assertEquals(Color.WHITE, caption.getCurrentTextColor());
        card.findViewById(R.id.btnShare).performClick();
        assertEquals(View.VISIBLE, card.findViewById(R.id.llSharingButtons).getVisibility());

        card.findViewById(R.id.btnFacebook).performClick();
        // A Facebook post is recorded with its media name and the post id the dialog returned.
        facebookPosts(card, "fb-1");
        waitFor(() -> shares().size() == 1);
        assertEquals("facebook", shares().get(0).getAsJsonObject().get("shared_media").getAsString());
        assertEquals("fb-1", shares().get(0).getAsJsonObject().get("post_id").getAsString());

        card.findViewById(R.id.btnTwitter).performClick();
        IntentForResult tweet = shadowOf(card).getNextStartedActivityForResult();
        assertEquals("com.twitter.android", tweet.intent.getComponent().getPackageName());
        // The card image travels to Twitter as a non-empty file in EXTRA_STREAM, and RESULT_OK
        // records a second share.
        assertTrue(new File(((Uri) tweet.intent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
        shadowOf(card).receiveResult(tweet.intent, Activity.RESULT_OK, null);
        waitFor(() -> shares().size() == 2);
        assertEquals("twitter", shares().get(1).getAsJsonObject().get("shared_media").getAsString());

        card.findViewById(R.id.btnInstagram).performClick();
        assertEquals(card.getString(R.string.share_instagram_not_installed), ShadowToast.getTextOfLatestToast());

        card.findViewById(R.id.btnMore).performClick();
        // More opens a chooser that wraps an ACTION_SEND intent holding the same kind of image
        // file.
        Intent chooser = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
    }

    /** Customize, the camera picked, and the photo the camera app hands back. */
    private CustomizeSparklismActivity customizeWithPhoto(SparkleItemDetailViewActivity card) {
        // The camera returns its photo as a 640x480 bitmap in the "data" extra.
        return customize(card, 0, MediaStore.ACTION_IMAGE_CAPTURE,
                new Intent().putExtra("data", Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888)));
    }

    /** Customize, the source picked (0 camera, 1 gallery), and what that app hands back. */
    private CustomizeSparklismActivity customize(SparkleItemDetailViewActivity card, int source, String action, Intent photo) {
        card.findViewById(R.id.btnCustomize).performClick();
        // The customize button opens a list dialog. The item index selects the source, the action
        // of the for-result intent is checked, and the photo is then delivered back as that app's
        // result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
        IntentForResult pick = shadowOf(card).getNextStartedActivityForResult();
        assertEquals(action, pick.intent.getAction());
        shadowOf(card).receiveResult(pick.intent, Activity.RESULT_OK, photo);
        return (CustomizeSparklismActivity) next(card);
    }

    /** The device's gallery: every picture is the rose card image, stored turned by 90 degrees. */
    public static class Gallery extends TestProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Answers any query with one row. If the first requested column is DATA the row holds
            // the image path, and otherwise it holds 90, so an orientation query sees a turn of 90
            // degrees.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{projection[0].equals(MediaStore.Images.Media.DATA)
                    ? new File("stubs/server/images/card_bg_rose.png").getAbsolutePath() : 90});
            return cursor;
        }
    }

    @Test
    public void aGalleryPhotoIsScaledAndTurnedAsStored() {
        // The stub is registered for the MediaStore authority, so the picked content URI resolves
        // through it.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        Intent picked = new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"));
        CustomizeSparklismActivity custom = customize(openCard(), 1, Intent.ACTION_PICK, picked);
        Bitmap photo = ((BitmapDrawable) custom.ivSparklism.getDrawable()).getBitmap();
        // The photo is scaled and turned by the stored 90 degrees, ending up 800 wide and 1280
        // tall.
        assertEquals(800, photo.getWidth());
        assertEquals(1280, photo.getHeight());
    }

    @Test
    public void aCardCustomizedWithAPhotoIsSavedAndShared() {
        install("com.twitter.android", "com.twitter.composer.ComposerActivity");
        SparkleItemDetailViewActivity card = openCard();
        // The flag is set after the card opens, so only the customize screen shows its coach
        // marks.
        settings.setFirstRun("isFirstRuncCustomizeSparklism", true);
        CustomizeSparklismActivity custom = customizeWithPhoto(card);
        IntentForResult coach = shadowOf(custom).getNextStartedActivityForResult();
        Activity marks = startIntent(coach.intent);
        assertEquals(CoachMarksCustomizeSparklismActivity.class, marks.getClass());
        marks.findViewById(R.id.btnHomeClose).performClick();
        assertTrue(marks.isFinishing());
        // The coach marks were started for a result, so a cancelled result is delivered back, and
        // the flag is then found cleared.
        shadowOf(custom).receiveResult(coach.intent, Activity.RESULT_CANCELED, null);
        assertFalse(settings.isFirstRun("isFirstRuncCustomizeSparklism"));

        // Saving writes a PNG 700 pixels wide under DCIM in external storage and confirms it with
        // a toast.
        custom.findViewById(R.id.btnSaveSparklism).performClick();
        assertEquals(custom.getString(R.string.save_to_gallery_successfully), ShadowToast.getTextOfLatestToast());
        File saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Gemlight/Gemlight_card_text_love.png");
        assertEquals(700, BitmapFactory.decodeFile(saved.getPath()).getWidth());

        // Both More and Twitter share the saved file itself, and the server records the share
        // against card id 1.
        custom.findViewById(R.id.btnShareSparklism).performClick();
        assertEquals(View.VISIBLE, custom.findViewById(R.id.llSharingButtons).getVisibility());
        custom.findViewById(R.id.btnMore).performClick();
        Intent send = shadowOf(custom).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
        custom.findViewById(R.id.btnTwitter).performClick();
        IntentForResult tweet = shadowOf(custom).getNextStartedActivityForResult();
        assertEquals(Uri.fromFile(saved), tweet.intent.getParcelableExtra(Intent.EXTRA_STREAM));
        shadowOf(custom).receiveResult(tweet.intent, Activity.RESULT_OK, null);
        waitFor(() -> shares().size() == 1);
        assertEquals(1, shares().get(0).getAsJsonObject().get("card_id").getAsLong());
    }

    @Test
    public void aFriendIsReferredByEmailTextTweetAndFacebook() {
        install("com.twitter.android", "com.twitter.composer.ComposerActivity");
        logIn("ana@example.com", "sparkle1");
        ReferFriendActivity refer = start(ReferFriendActivity.class);
        View thanks = refer.findViewById(R.id.rlThanksDialog);
        // The member's referral code appears in the join text, and every message below ends with
        // the invite link built from it.
        assertTrue(((TextView) refer.findViewById(R.id.tvReferJoin)).getText().toString().contains("ANA101"));
        String link = "https://brand-loyalty.example/invite/ANA101";

        click(refer, R.string.refer_email);
        IntentForResult email = shadowOf(refer).getNextStartedActivityForResult();
        Intent mail = email.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // The email is sent through a chooser wrapping a message/rfc822 intent. Its result shows
        // the thanks overlay, and tapping the overlay hides it.
        assertEquals("message/rfc822", mail.getType());
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("ANA101 and we both earn bonus points: " + link));
        shadowOf(refer).receiveResult(email.intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, thanks.getVisibility());
        thanks.performClick();
        assertEquals(View.GONE, thanks.getVisibility());

        click(refer, R.string.refer_text);
        // A text message uses an empty smsto: address with the message in sms_body.
        Intent sms = shadowOf(refer).getNextStartedActivityForResult().intent;
        assertEquals(Uri.parse("smsto:"), sms.getData());
        assertTrue(sms.getStringExtra("sms_body").endsWith("ANA101 and we both earn bonus points: " + link));

        click(refer, R.string.share_twitter);
        Intent tweet = shadowOf(refer).getNextStartedActivityForResult().intent;
        assertEquals("com.twitter.android", tweet.getComponent().getPackageName());
        assertTrue(tweet.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));

        click(refer, R.string.share_facebook);
        // A successful Facebook post shows the thanks overlay again.
        facebookPosts(refer, "fb-2");
        assertEquals(View.VISIBLE, thanks.getVisibility());
    }

    @Test
    public void sharePathsFollowTheInstalledApps() {
        // Only Instagram is installed here. A Facebook error gives share_failed, Twitter gives its
        // not-installed toast, and Instagram receives the card image by package name.
        install("com.instagram.android", "com.instagram.share.ShareHandlerActivity");
        SparkleItemDetailViewActivity card = openCard();
        card.findViewById(R.id.btnFacebook).performClick();
        facebookPosts(card, null);
        assertEquals(card.getString(R.string.share_failed), ShadowToast.getTextOfLatestToast());
        card.findViewById(R.id.btnTwitter).performClick();
        assertEquals(card.getString(R.string.share_twitter_not_installed), ShadowToast.getTextOfLatestToast());
        card.findViewById(R.id.btnInstagram).performClick();
        Intent instagram = shadowOf(card).getNextStartedActivity();
        assertEquals("com.instagram.android", instagram.getPackage());
        assertTrue(((Uri) instagram.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("/DCIM/Ralmezo/Ralmezo_card_text_love.png"));

        CustomizeSparklismActivity custom = customizeWithPhoto(card);
        custom.findViewById(R.id.btnFacebook).performClick();
        // The customize screen reports Facebook as not installed instead of opening the SDK
        // dialog. Its Instagram share uses a file in a different DCIM folder from the card detail
        // screen.
        assertEquals(custom.getString(R.string.share_facebook_not_installed), ShadowToast.getTextOfLatestToast());
        custom.findViewById(R.id.btnInstagram).performClick();
        instagram = shadowOf(custom).getNextStartedActivity();
        assertTrue(((Uri) instagram.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("/DCIM/Gemlight/Gemlight_card_text_love.png"));
        // None of these failed or handed-off shares is recorded on the server.
        assertEquals(0, shares().size());
    }

    @Test
    public void categoryAndCardPagersMoveTogether() {
        SparklismsActivity cards = openCards();
        RalmezoViewPager categories = cards.findViewById(R.id.vpCategory);
        RalmezoViewPager cardPager = cards.findViewById(R.id.vpCards);
        Category love = ((CategoryPagerAdapter) categories.getAdapter()).getItemAt(0);
        assertEquals("Love", love.getName());
        // The first category's color is 0xFFE91E63, and the card pager starts at position 1.
        assertEquals(0xFFE91E63, love.getColor());
        assertEquals(1, cardPager.getCurrentItem());
        cards.findViewById(R.id.btnPreviousCategory).performClick();
        assertEquals(0, categories.getCurrentItem());
        // The card pager drives the category pager: card 4 belongs to category 1, and card 2 back
        // to category 0.
        cardPager.setCurrentItem(4, true);
        assertEquals(1, categories.getCurrentItem());
        cardPager.setCurrentItem(2, true);
        assertEquals(0, categories.getCurrentItem());
        // Two Next taps stop at category 1, the last of the two. Category moves land the card
        // pager on card 3 for category 1 and on card 1 for category 0.
        cards.findViewById(R.id.btnNextCategory).performClick();
        cards.findViewById(R.id.btnNextCategory).performClick();
        assertEquals(1, categories.getCurrentItem());
        assertEquals(3, cardPager.getCurrentItem());
        cards.findViewById(R.id.btnPreviousCategory).performClick();
        assertEquals(1, cardPager.getCurrentItem());
    }

    @Test
    public void cardsAreGroupedByCategoryAndATapOpensTheCard() {
        SparklismsActivity cards = openCards();
        RalmezoViewPager categories = cards.findViewById(R.id.vpCategory);
        RalmezoViewPager cardPager = cards.findViewById(R.id.vpCards);
        // Two categories share six card pages.
        assertEquals(2, categories.getAdapter().getCount());
        assertEquals(6, cardPager.getAdapter().getCount());
        cards.findViewById(R.id.btnNextCategory).performClick();
        assertEquals(1, categories.getCurrentItem());
        assertEquals(3, cardPager.getCurrentItem());
        tapCurrent(cardPager);
        Intent open = shadowOf(cards).getNextStartedActivity();
        // The card at pager position 3 opens with list position 2, one less, and shows the
        // "Friendship" caption.
        assertEquals(2, open.getIntExtra("EXTRA_CARD_POSITION_IN_LIST", -1));
        SparkleItemDetailViewActivity detail = (SparkleItemDetailViewActivity) startIntent(open);
        assertEquals("Friendship", ((TextView) detail.findViewById(R.id.txtCardDetailCaption)).getText().toString());
    }
}
