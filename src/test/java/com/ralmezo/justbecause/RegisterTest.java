/*
 * Drives the registration screens under Robolectric against the test server. Each test starts a
 * screen, types into its fields, taps its buttons, settles the main looper, and then checks
 * several things: which activity came next, what the toasts, dialogs and field errors say, and
 * what the server stored for the member. The helpers chain the way the screens do. registerEmail
 * and registerCode feed into following, which waits for the next started activity, and setPassword
 * ends on the password screen. Dialogs are answered through the latest AlertDialog, so confirm
 * must come after the click that opens one. The inherited server and settings carry state from
 * earlier steps to later ones within a test.
 */
package com.ralmezo.justbecause;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** J6-J11: register by card number or customer id or by email, "is this you?", name, address, password, Thanks. */
public class RegisterTest extends AppTestBase {

    /**
     * The cast is unchecked, so the id must name an EditText on the given activity or the test
     * fails with a ClassCastException.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Spinner items are compared with item.equals, so the adapter must hold strings such as "02",
     * not numbers.
     */
    private static void pick(Activity activity, int spinnerId, String item) {
        Spinner spinner = activity.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                // Idling the main looper lets any selection callback queued on it run before the
                // caller types or taps again.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // A missing item fails the test by name instead of silently leaving the old selection in
        // place.
        throw new AssertionError("no " + item);
    }

    private static void confirm() {
        // getLatestAlertDialog returns null when no dialog has been shown, so calling confirm too
        // early throws instead of passing.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the activity to start another and shows that one. */
    private static Activity following(Activity from) {
        // The next screen can be started from a server-reply callback, so this polls until an
        // intent is queued before handing over to next.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    /**
     * Returns whatever screen the app picks for this email and phone: the name screen for a new
     * email, and the question, try-another-combo or Thanks screen for known ones, as the tests
     * below show.
     */
    private static Activity registerEmail(String email, String phone) {
        Activity register = start(RegisterEmailActivity.class);
        type(register, R.id.etEmail, email);
        type(register, R.id.etPhone, phone);
        click(register, R.string.continue_button);
        confirm();
        return following(register);
    }

    private static Activity setPassword(Activity register, String password) {
        type(register, R.id.etPassword, password);
        type(register, R.id.etConfirm_password, password);
        type(register, R.id.etFriend_referral_code, "ANA101");
        // Advances the main-looper clock three seconds so that work the screen delayed after
        // typing has run before Create account is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        click(register, R.string.create_account);
        // The account is created off the main thread, so each poll also moves the looper 200 ms
        // forward to let the callback that starts the next screen run.
        waitFor(() -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); return shadowOf(register).peekNextStartedActivity() != null; });
        return next(register);
    }

    @Test
    public void newMemberRegistersWithEmailNameAddressAndPasswordThenLogsIn() {
        // A new email with a ten-digit phone passes validation and reaches the name screen.
        Activity name = registerEmail("new@example.com", "6465550123");
        assertEquals(RegisterNameActivity.class, name.getClass());
        type(name, R.id.firstname, "Nina");
        type(name, R.id.lastname, "Park");
        // The birthday is picked as zero-padded strings; the server check below shows the month is
        // stored unpadded ("02" becomes "2").
        pick(name, R.id.spMonth, "02");
        pick(name, R.id.spDay, "29");
        click(name, R.string.continue_button);

        Activity address = next(name);
        assertEquals(RegisterAddressActivity.class, address.getClass());
        type(address, R.id.etAddress, "1 Broadway");
        type(address, R.id.etCity, "New York");
        pick(address, R.id.spState, "New York");
        type(address, R.id.etZip, "10004");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The continue button has to be visible before it is clicked, so the test checks this
        // after the fields are filled and three seconds have passed.
        assertTrue(address.findViewById(R.id.email_continue).isShown());
        address.findViewById(R.id.email_continue).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Activity register = next(address);
        assertEquals(RegisterActivity.class, register.getClass());
        // Tapping the agreement text opens the terms in a full-screen web view without leaving the
        // register screen, which setPassword then goes on using.
        register.findViewById(R.id.txtAgree).performClick();
        Activity terms = next(register);
        assertEquals(WebLinkFullScreenActivity.class, terms.getClass());
        assertEquals(register.getString(R.string.term_and_condititons_url), terms.getIntent().getStringExtra("EXTENT_WEB_LINK"));
        Activity thanks = setPassword(register, "secret7");
        assertEquals(ThanksActivity.class, thanks.getClass());
        // The server record collects values from all four screens: the state picked by its full
        // name is stored as "NY", the month as "2", and the referral code comes from the password
        // screen.
        JsonObject member = server.member("new@example.com");
        assertEquals("Nina", member.get("first_name").getAsString());
        assertEquals("NY", member.get("address_state").getAsString());
        assertEquals("2", member.get("birthday_month").getAsString());
        assertEquals("29", member.get("birthday_day").getAsString());
        assertEquals("ANA101", member.get("referrer_code").getAsString());
        // The Resend email button is checked only through the server, which adds
        // verification_sent_at to the member.
        click(thanks, R.string.resend_email);
        waitFor(() -> server.member("new@example.com").has("verification_sent_at"));

        // Done logs the new account in and opens the welcome screen, so the settings then hold
        // this email as the logged user.
        click(thanks, R.string.done);
        assertEquals(WelcomeActivity.class, following(thanks).getClass());
        assertEquals("new@example.com", settings.getLoggedUserEmail());

        // No points yet, so all 500 of Shine's are still to go.
        settings.setAllFirstRun(false);
        // Home is started directly only after every first-run flag is turned off, and
        // waitForFrames keeps redrawing until the counter has loaded.
        HomeActivity home = start(HomeActivity.class);
        waitForFrames(home, () -> stat(home, R.id.tvToNextLevel).equals("500"));
        // Once Home has settled, the first check-in at State Street brings 50 points: 450 to go.
        standAt(41.8818, -87.6278);
        home.findViewById(R.id.btnFindMyLocation).performClick();
        // The check-in button exists only after Find my location has placed the member, so the
        // test waits for it before tapping.
        waitFor(() -> home.findViewById(R.id.btnCheckIn) != null);
        home.findViewById(R.id.btnCheckIn).performClick();
        // Worked check: 1 check-in and 50 points leave 500 - 50 = 450 to the next level.
        countersShow(home, "1", "50", "450");
    }

    /**
     * Either field may be empty. The code screen itself is returned, not the next one, so callers
     * choose to wait for a toast or for a started activity.
     */
    private static Activity registerCode(String card, String customerId) {
        Activity code = start(RegisterCardNoOrCustomerIdActivity.class);
        type(code, R.id.etKeyFob, card);
        type(code, R.id.etCustomerId, customerId);
        assertTrue(code.findViewById(R.id.btnContinue).isShown());
        code.findViewById(R.id.btnContinue).performClick();
        return code;
    }

    @Test
    public void cardOrCustomerIdBranches() {
        // An unknown card number gives the not-found toast and starts nothing.
        registerCode("999999", "");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.customer_id_not_found), ShadowToast.getTextOfLatestToast());

        Activity code = registerCode("", "c10101");
        // Waiting for a count of 2 keeps the first toast, which stays the latest until the second
        // arrives, from satisfying the check.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(code.getString(R.string.customer_id_already_registered), ShadowToast.getTextOfLatestToast());
        // After the already-registered toast, the register-by-email button still opens the email
        // screen.
        code.findViewById(R.id.btnRegisterByEmail).performClick();
        assertEquals(RegisterEmailActivity.class, next(code).getClass());

        // a loyalty member who never finished: Thanks, with what Done needs to log in
        Activity thanks = following(registerCode("400103", ""));
        assertEquals(ThanksActivity.class, thanks.getClass());
        // Only the extras are checked here; this test never taps Done.
        assertEquals("cara@example.com", thanks.getIntent().getStringExtra(ThanksActivity.USER_EMAIL_EXTRA));
        assertEquals("sparkle3", thanks.getIntent().getStringExtra(ThanksActivity.USER_PASSWORD_EXTRA));
    }

    @Test
    public void storeProfileFoundByCardIsConfirmedAndCompletesRegistration() {
        // A customer id that matches a store profile leads to the question screen, whose wording
        // uses the profile's first name.
        Activity question = following(registerCode("", "C10104"));
        assertEquals(RegisterLoyaltyMemberActivity.class, question.getClass());
        assertEquals("Are you Dan?", ((TextView) question.findViewById(R.id.check_username_question)).getText().toString());
        question.findViewById(R.id.btnYes).performClick();

        // Answering Yes pre-fills the email screen with the profile's email and its phone,
        // formatted with parentheses and a dash.
        Activity email = next(question);
        assertEquals(RegisterEmailActivity.class, email.getClass());
        assertEquals("dan@example.com", ((EditText) email.findViewById(R.id.etEmail)).getText().toString());
        assertEquals("(212) 555-0104", ((EditText) email.findViewById(R.id.etPhone)).getText().toString());
        click(email, R.string.continue_button);
        confirm();

        Activity register = next(email);
        // On this path the password screen shows the register_3_3_title string.
        assertEquals(register.getString(R.string.register_3_3_title), ((TextView) register.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(ThanksActivity.class, setPassword(register, "secret7").getClass());
        JsonObject member = server.member("dan@example.com");
        // Completing the account marks it completed on the server and records that the existing
        // store profile was used.
        assertTrue(member.get("account_completed").getAsBoolean());
        assertTrue(member.get("use_existing_swrvsk_profile").getAsBoolean());
    }

    @Test
    public void answeringNoLeadsToReenteringTheCodeOrToTheNameScreen() {
        Activity question = following(registerCode("", "C10104"));
        // Answering No shows a dialog asking to re-enter the code, and confirming it finishes the
        // question screen.
        question.findViewById(R.id.btnNo).performClick();
        assertEquals(question.getString(R.string.please_reenter_code), dialogMessageAfter(null));
        confirm();
        assertTrue(question.isFinishing());

        // Typing the profile's own email and phone on the email screen leads to a question screen
        // again, this time showing the loyalty_member message.
        question = registerEmail("dan@example.com", "2125550104");
        assertEquals(question.getString(R.string.loyalty_member), ((TextView) question.findViewById(R.id.tvMessage)).getText().toString());
        // Both buttons are tapped on the same screen: No leads to the name screen, and Yes goes
        // straight to the password screen.
        question.findViewById(R.id.btnNo).performClick();
        assertEquals(RegisterNameActivity.class, next(question).getClass());
        question.findViewById(R.id.btnYes).performClick();
        assertEquals(RegisterActivity.class, next(question).getClass());
    }

    @Test
    public void emailOfAnExistingAccountLeadsToTryAnotherComboOrThanks() {
        // An email with a finished account is sent to try another combination. One whose
        // registration was never finished goes to Thanks, with the typed phone passed along as an
        // extra.
        assertEquals(TryAnotherComboActivity.class, registerEmail("ana@example.com", "2125550101").getClass());
        Activity thanks = registerEmail("cara@example.com", "4155550103");
        assertEquals(ThanksActivity.class, thanks.getClass());
        assertEquals("4155550103", thanks.getIntent().getStringExtra(ThanksActivity.USER_PHONE_EXTRA));
    }

    @Test
    public void thanksResendsTheEmailStartsOverOrLogsInOnlyACompletedAccount() {
        Activity thanks = registerEmail("cara@example.com", "4155550103");
        // Resending records verification_sent_at on the server, and the dialog shown afterwards is
        // captured so that the next message read comes from a later dialog.
        click(thanks, R.string.resend_email);
        waitFor(() -> server.member("cara@example.com").has("verification_sent_at"));
        AlertDialog confirmation = ShadowAlertDialog.getLatestAlertDialog();
        // Done on an account whose email is not yet verified shows a message instead of logging
        // in.
        click(thanks, R.string.done);
        assertEquals(thanks.getString(R.string.email_not_varified_message), dialogMessageAfter(confirmation));
        // Start over opens the launch screen and finishes Thanks.
        click(thanks, R.string.start_over);
        assertEquals(LaunchActivity.class, next(thanks).getClass());
        assertTrue(thanks.isFinishing());
    }

    private static String errorOf(Activity activity, int id) {
        CharSequence error = ((TextView) activity.findViewById(id)).getError();
        // Returns null when the field has no error, so assertions can compare against either a
        // message or null.
        return error == null ? null : error.toString();
    }

    @Test
    public void registrationFieldChecks() {
        Activity email = start(RegisterEmailActivity.class);
        // Continue with both fields empty marks both as required.
        click(email, R.string.continue_button);
        assertEquals(email.getString(R.string.error_field_required), errorOf(email, R.id.etPhone));
        assertEquals(email.getString(R.string.error_field_required), errorOf(email, R.id.etEmail));
        // An email without a top-level domain and a five-digit phone both fail; since validation
        // stops first, no confirmation dialog is ever shown.
        type(email, R.id.etEmail, "new@example");
        type(email, R.id.etPhone, "55501");
        click(email, R.string.continue_button);
        assertEquals(email.getString(R.string.error_invalid_phone), errorOf(email, R.id.etPhone));
        assertEquals(email.getString(R.string.error_invalid_email), errorOf(email, R.id.etEmail));
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        Activity name = start(RegisterNameActivity.class);
        type(name, R.id.firstname, "Nina");
        // A missing last name is flagged on its field, a missing birthday is shown as a toast, and
        // no screen is started.
        click(name, R.string.continue_button);
        assertEquals(name.getString(R.string.error_name_required), errorOf(name, R.id.lastname));
        assertEquals(name.getString(R.string.birthday_required), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(name).peekNextStartedActivity());

        Activity address = start(RegisterAddressActivity.class);
        // A four-digit zip and an empty address are flagged on their fields, a missing state is
        // shown as a toast, and nothing starts even after three seconds.
        type(address, R.id.etZip, "1000");
        address.findViewById(R.id.email_continue).performClick();
        assertEquals(address.getString(R.string.error_invalid_address), errorOf(address, R.id.etAddress));
        assertEquals(address.getString(R.string.error_invalid_zip), errorOf(address, R.id.etZip));
        assertEquals(address.getString(R.string.error_state_required), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(null, shadowOf(address).peekNextStartedActivity());

        Activity register = start(RegisterActivity.class);
        type(register, R.id.etPassword, "secret7");
        type(register, R.id.etConfirm_password, "secret8");
        // A mismatch is flagged on the confirm field. The three-character "abc" is rejected as
        // invalid while the seven-character "secret7" passes elsewhere, so the minimum length lies
        // between 4 and 7.
        click(register, R.string.create_account);
        assertEquals(register.getString(R.string.error_incorrect_password), errorOf(register, R.id.etConfirm_password));
        type(register, R.id.etPassword, "abc");
        type(register, R.id.etConfirm_password, "abc");
        click(register, R.string.create_account);
        assertEquals(register.getString(R.string.error_invalid_password), errorOf(register, R.id.etPassword));
    }

    @Test
    public void serverRefusesAnEmailThatIsAlreadyTaken() {
        Activity question = following(registerCode("", "C10104"));
        question.findViewById(R.id.btnYes).performClick();
        Activity email = next(question);
        // The pre-filled email is replaced with one that another account already uses.
        type(email, R.id.etEmail, "ana@example.com");
        click(email, R.string.continue_button);
        confirm();
        Activity register = next(email);
        type(register, R.id.etPassword, "secret7");
        type(register, R.id.etConfirm_password, "secret7");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AlertDialog confirmation = ShadowAlertDialog.getLatestAlertDialog();
        click(register, R.string.create_account);
        // The server's refusal text is shown in a dialog, and the store profile's record is left
        // uncompleted.
        assertEquals("This email address is already taken.", dialogMessageAfter(confirmation));
        assertEquals(false, server.member("dan@example.com").get("account_completed").getAsBoolean());
    }
}
