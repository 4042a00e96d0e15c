/*
 * Robolectric tests of the My Account, personal info and change password screens, driven through
 * the logIn, start, click, waitFor and settings members of AppTestBase. Each test starts a screen,
 * types and clicks as a user would, then checks the started intents, field errors, toasts, dialogs
 * and stored session. Where a result arrives later, the test waits on a condition with waitFor
 * before it asserts.
 */
package com.ralmezo.justbecause;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralmezo.justbecause.common.UserInfoDataProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** J34-J36: My Account and logout, personal info, change password. */
public class AccountTest extends AppTestBase {

    /**
     * getNextStartedActivity removes the intent it returns, so each tap is checked against its own
     * intent, and a row that starts nothing yields null.
     */
    private static Intent tap(MyAccountActivity account, int id) {
        account.findViewById(id).performClick();
        return shadowOf(account).getNextStartedActivity();
    }

    @Test
    public void rowsOpenTheirScreensAndLogoutClearsTheMember() {
        logIn("ana@example.com", "sparkle1");
        MyAccountActivity account = start(MyAccountActivity.class);
        assertEquals(PersonalInfoActivity.class.getName(), tap(account, R.id.liPersonalInfo).getComponent().getClassName());
        assertEquals(ReferFriendActivity.class.getName(), tap(account, R.id.liReferAFriend).getComponent().getClassName());
        assertEquals(ChangePasswordActivity.class.getName(), tap(account, R.id.liChangePassword).getComponent().getClassName());
        assertEquals(HelpActivity.class.getName(), tap(account, R.id.liHelp).getComponent().getClassName());
        // rows and urls pair by index, so each legal row must open WebLinkActivity with its own
        // URL string in the EXTENT_WEB_LINK extra.
        int[] rows = {R.id.liTermsAndConditions, R.id.liTermsOfUse, R.id.liPrivacyPolicy};
        int[] urls = {R.string.term_and_condititons_url, R.string.term_of_use_url, R.string.private_policy_url};
        for (int i = 0; i < rows.length; i++) {
            Intent web = tap(account, rows[i]);
            assertEquals(WebLinkActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(account.getString(urls[i]), web.getStringExtra("EXTENT_WEB_LINK"));
        }

        // The logout question starts hidden, and answering no hides it again and keeps the session
        // token.
        View question = account.findViewById(R.id.rlLogOutQuestion);
        assertFalse(question.isShown());
        account.findViewById(R.id.liLogout).performClick();
        assertTrue(question.isShown());
        account.findViewById(R.id.btnLogoutNo).performClick();
        assertFalse(question.isShown());
        assertTrue(settings.hasSessionToken());

        // Confirming logout finishes the screen and clears the token, logged flag, stored password
        // and cached member, yet the last logged-in user id stays stored.
        account.findViewById(R.id.liLogout).performClick();
        account.findViewById(R.id.btnLogoutYes).performClick();
        assertTrue(account.isFinishing());
        assertFalse(settings.hasSessionToken());
        assertFalse(settings.isLogged());
        assertNull(settings.getLoggedUserPass());
        assertEquals(101, settings.getLastLoggedUserId());
        assertNull(UserInfoDataProvider.getInstance().getLastKnownUserInfo());
        // The launch screen is started from the application, and FLAG_ACTIVITY_CLEAR_TASK must be
        // set so no account screen stays beneath it.
        Intent intro = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), intro.getComponent().getClassName());
        assertTrue((intro.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void personalInfoIsPrefilledAndItsChangeIsSaved() {
        logIn("ana@example.com", "sparkle1");
        PersonalInfoActivity info = start(PersonalInfoActivity.class);
        assertEquals("Ana", text(info, R.id.etFirstName));
        assertEquals("(212) 555-0101", text(info, R.id.etPhone));
        assertEquals("ana@example.com", text(info, R.id.tvEmail));
        assertEquals("New York", text(info, R.id.tvState));
        // The birth month and day spinners hold zero-padded text, so the selected items compare
        // with "03" and "14".
        assertEquals("03", ((Spinner) info.findViewById(R.id.spMonth)).getSelectedItem());
        assertEquals("14", ((Spinner) info.findViewById(R.id.spDay)).getSelectedItem());
        type(info, R.id.etAddress, "1 Park Ave");
        info.findViewById(R.id.tvState).performClick();
        AlertDialog states = ShadowAlertDialog.getLatestAlertDialog();
        // Item 13 of the state list is the one the next line expects to read Illinois.
        shadowOf(states).clickOnItem(13);
        assertEquals("Illinois", text(info, R.id.tvState));
        click(info, R.string.save_button);
        waitFor(() -> info.getString(R.string.changes_has_been_saved).equals(ShadowToast.getTextOfLatestToast()));

        // Logging in again and starting a fresh screen shows the saved address and state, which
        // proves the change was stored and not only shown.
        logIn("ana@example.com", "sparkle1");
        PersonalInfoActivity reloaded = start(PersonalInfoActivity.class);
        assertEquals("1 Park Ave", text(reloaded, R.id.etAddress));
        assertEquals("Illinois", text(reloaded, R.id.tvState));
    }

    /**
     * FIELDS, GOOD and the bad array below are parallel, so index i of each refers to the same
     * field.
     */
    private static final int[] FIELDS = {R.id.etPhone, R.id.etFirstName, R.id.etLastName, R.id.etAddress, R.id.etCity, R.id.etZip, R.id.tvEmail};
    private static final String[] GOOD = {"3125550199", "Ana", "Lopez", "1 Park Ave", "New York", "10019", "ben@example.com"};

    @Test
    public void personalInfoChecksItsFieldsAndShowsTheServersRefusal() {
        logIn("ana@example.com", "sparkle1");
        PersonalInfoActivity info = start(PersonalInfoActivity.class);
        // Each value is invalid for its field: a short phone, blank or space-only names, address
        // and city, a four-digit zip and an email with no domain suffix.
        String[] bad = {"555123", "", " ", "", "", "1001", "ana@example"};
        for (int i = 0; i < FIELDS.length; i++) {
            type(info, FIELDS[i], bad[i]);
        }
        click(info, R.string.save_button);
        for (int field : FIELDS) {
            assertNotNull(((EditText) info.findViewById(field)).getError());
        }
        // Besides every field having some error, the zip must carry exactly the invalid-zip
        // message.
        assertEquals(info.getString(R.string.error_invalid_zip), ((EditText) info.findViewById(R.id.etZip)).getError());
        // A second of main-looper time with no toast shows that the invalid form produced no save
        // result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(ShadowToast.getTextOfLatestToast());

        for (int i = 0; i < FIELDS.length; i++) {
            type(info, FIELDS[i], GOOD[i]);
        }
        // With valid fields the request reaches the server, and its refusal of the email comes
        // back as a dialog's message.
        click(info, R.string.save_button);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("This email address is already taken.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Retyping a valid phone left its earlier error cleared.
        assertNull(((EditText) info.findViewById(R.id.etPhone)).getError());
    }

    @Test
    public void savingWithNoStoredMemberAsksForAStateAndLeavesTheScreenFree() {
        // No logIn runs here, so no member is stored, and after valid fields the unset state is
        // what blocks the save.
        PersonalInfoActivity info = start(PersonalInfoActivity.class);
        for (int i = 0; i < FIELDS.length; i++) {
            type(info, FIELDS[i], GOOD[i]);
        }
        click(info, R.string.save_button);
        assertNotNull(((TextView) info.findViewById(R.id.tvState)).getError());
        info.findViewById(R.id.tvState).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(13);
        click(info, R.string.save_button);
        // After a state is picked, the second save must not leave the progress view showing.
        assertFalse(info.findViewById(R.id.login_progress).isShown());
    }

    @Test
    public void birthdayPickerOutlivesARotation() {
        // setup runs the activity through its start-up lifecycle before the picker is opened.
        ActivityController<PersonalInfoActivity> info = Robolectric.buildActivity(PersonalInfoActivity.class).setup();
        info.get().showDatePickerDialog(null);
        // Idling the main looper lets the picker fragment's transaction commit before the activity
        // is rebuilt.
        shadowOf(Looper.getMainLooper()).idle();
        info.recreate();
        // After recreate the fragment manager must still hold the picker under its "datePicker"
        // tag.
        assertNotNull(info.get().getFragmentManager().findFragmentByTag("datePicker"));
    }

    /**
     * Fills all three password fields and presses save, leaving the outcome for the caller to
     * check.
     */
    private static ChangePasswordActivity changePassword(String current, String password, String confirmation) {
        ChangePasswordActivity change = start(ChangePasswordActivity.class);
        type(change, R.id.etCurrentPassword, current);
        type(change, R.id.etNewPassword, password);
        type(change, R.id.etConfirmPassword, confirmation);
        click(change, R.string.save_button);
        return change;
    }

    @Test
    public void changedPasswordLogsIn() {
        logIn("ana@example.com", "sparkle1");
        ChangePasswordActivity change = changePassword("sparkle1", "glitter9", "glitter9");
        // The screen finishes only after a successful change, so waiting on isFinishing waits for
        // the save to complete.
        waitFor(change::isFinishing);
        assertEquals(change.getString(R.string.changes_has_been_saved), ShadowToast.getTextOfLatestToast());
        // Logging in with the new password returns the same member, proving the server took the
        // change.
        assertEquals("Ana", logIn("ana@example.com", "glitter9").getFirstName());
    }

    @Test
    public void passwordChecksAndASecondChangeWithTheNewPassword() {
        logIn("ana@example.com", "sparkle1");
        // Each refused case pairs by index with the field that must carry the error and the text
        // it must contain: all blank, a wrong current password, a four-character new password, and
        // a mismatched confirmation.
        String[][] refused = {{"", "", ""}, {"sparkle2", "glitter9", "glitter9"}, {"sparkle1", "glit", "glit"},
                {"sparkle1", "glitter9", "glitter8"}};
        int[][] errors = {{R.id.etConfirmPassword, R.string.promt_confirm_password}, {R.id.etCurrentPassword, R.string.promt_iccorect_current_password},
                {R.id.etNewPassword, R.string.password_too_short}, {R.id.etNewPassword, R.string.password_do_not_match}};
        for (int i = 0; i < refused.length; i++) {
            ChangePasswordActivity change = changePassword(refused[i][0], refused[i][1], refused[i][2]);
            TextView field = change.findViewById(errors[i][0]);
            // The error is checked with contains, so extra text around the expected message still
            // passes, and focus must move to that field while the screen stays open.
            assertTrue(field.getError().toString().contains(change.getString(errors[i][1])));
            assertTrue(field.hasFocus());
            assertFalse(change.isFinishing());
        }
        // The receiver of a bound method reference is evaluated once, so changePassword runs a
        // single time and waitFor polls that activity's isFinishing.
        waitFor(changePassword("sparkle1", "glitter9", "glitter9")::isFinishing);
        // the stored password follows, so the next change takes the new one as current
        waitFor(changePassword("glitter9", "shimmer7", "shimmer7")::isFinishing);
        assertEquals("Ana", logIn("ana@example.com", "shimmer7").getFirstName());
    }
}
