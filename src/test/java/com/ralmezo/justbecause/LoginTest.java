/*
 * Drives the log-in, forgot-password and try-another-combination screens against the stub server
 * and the stored settings. logInWith fills the email, phone and password fields and clicks the
 * button labelled with the log_in string. Tests then check the next activity, the stored user id,
 * password and session token, field errors, dialogs and toasts. dialogMessageAfter gets the
 * previous dialog, or null when there was none, so the message read belongs to the dialog this
 * step opened.
 */
package com.ralmezo.justbecause;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J3 log in, J4 resend the verification email, J5 forgot password, J12 try another combination. */
public class LoginTest extends AppTestBase {

    private LoginActivity logInWith(String email, String phone, String password) {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.phone)).setText(phone);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        // The button is found by its label string, not by its id.
        click(login, R.string.log_in);
        return login;
    }

    @Test
    public void memberLogsInWithEmailAndReachesWelcomeOnFirstRun() {
        LoginActivity login = logInWith("ana@example.com", "", "sparkle1");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(WelcomeActivity.class, next(login).getClass());
        // A successful log-in stores the member's id and password and a session token.
        assertEquals(101, settings.getLoggedUserId());
        assertEquals("sparkle1", settings.getLoggedUserPass());
        assertTrue(settings.hasSessionToken());
    }

    @Test
    public void memberLogsInWithPhoneAndReachesHomeAfterFirstRun() {
        settings.setAllFirstRun(false);
        LoginActivity login = logInWith("", "3125550102", "sparkle2");
        // The phone field formats the typed digits as (312) 555-0102.
        assertEquals("(312) 555-0102", ((EditText) login.findViewById(R.id.phone)).getText().toString());
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class, next(login).getClass());
        assertEquals(102, settings.getLoggedUserId());
    }

    @Test
    public void wrongPasswordShowsTheDialogWhoseRegisterButtonOpensRegistration() {
        LoginActivity login = logInWith("ana@example.com", "", "wrong-one");
        // A wrong password gives the dialog and a password error but no session token; the
        // dialog's negative button opens registration.
        assertEquals(login.getString(R.string.wrong_email_password), dialogMessageAfter(null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(login.getString(R.string.error_incorrect_password), ((EditText) login.findViewById(R.id.password)).getError());
        assertFalse(settings.hasSessionToken());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The always-true wait lets the click's follow-up work run before next reads the started
        // activity.
        waitFor(() -> true);
        assertEquals(RegisterCardNoOrCustomerIdActivity.class, next(login).getClass());
    }

    @Test
    public void unreachableServerIsAConnectingProblemNotAWrongPassword() {
        // Nothing listens on port 1 of the loopback address, so the request cannot connect; that
        // must show the connecting toast, not the wrong-password dialog.
        settings.setServerUrl("http://127.0.0.1:1");
        LoginActivity login = logInWith("ana@example.com", "", "sparkle1");
        // Waiting for either a toast or a dialog keeps the null-dialog check from passing only
        // because nothing had happened yet.
        waitFor(() -> ShadowToast.getLatestToast() != null || ShadowAlertDialog.getLatestAlertDialog() != null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(login.getString(R.string.connecting_problem), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fieldChecksRefuseBeforeAnyRequest() {
        // with no identifier the button stays hidden; the Enter key and the keyboard's login action on the password still try
        LoginActivity login = start(LoginActivity.class);
        assertFalse(login.findViewById(R.id.email_sign_in_button).isShown());
        ((EditText) login.findViewById(R.id.password)).setText("sparkle1");
        login.findViewById(R.id.password).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(login.getString(R.string.error_field_required), ((EditText) login.findViewById(R.id.email)).getError());
        ((EditText) login.findViewById(R.id.email)).setError(null);
        ((EditText) login.findViewById(R.id.password)).onEditorAction(R.id.login);
        // The error had been cleared, so finding it again shows that the editor action on the
        // password ran the field check.
        assertEquals(login.getString(R.string.error_field_required), ((EditText) login.findViewById(R.id.email)).getError());
        // Each bad field is refused with its own error: an email with no domain suffix, a
        // five-digit phone, a three-character password.
        login = logInWith("ana@example", "", "sparkle1");
        assertEquals(login.getString(R.string.error_invalid_email), ((EditText) login.findViewById(R.id.email)).getError());
        login = logInWith("", "55501", "sparkle1");
        assertEquals(login.getString(R.string.error_invalid_phone), ((EditText) login.findViewById(R.id.phone)).getError());
        login = logInWith("ana@example.com", "", "abc");
        assertEquals(login.getString(R.string.error_invalid_password), ((EditText) login.findViewById(R.id.password)).getError());
        waitFor(() -> true);
        // No dialog and no started activity show that none of these attempts reached the server.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void unverifiedMemberIsOfferedToResendTheVerificationEmail() {
        LoginActivity login = logInWith("cara@example.com", "", "sparkle3");
        // An unverified member gets a dialog and no session token; the positive button makes the
        // server record a verification send, and the screen stays on log in.
        assertEquals(login.getString(R.string.email_not_varified_message), dialogMessageAfter(null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(settings.hasSessionToken());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.member("cara@example.com").has("verification_sent_at"));
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void forgotPasswordSendsAReminderToAKnownEmailOnly() {
        ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class);
        EditText email = forgot.findViewById(R.id.tvEmail);
        email.setText("ana@example");
        forgot.findViewById(R.id.btnSubmit).performClick();
        assertEquals(forgot.getString(R.string.error_invalid_email), email.getError());

        email.setText("nobody@example.com");
        forgot.findViewById(R.id.btnSubmit).performClick();
        // The waiting indicator shows while the request is pending.
        assertTrue(forgot.findViewById(R.id.wvWaiting).isShown());
        assertEquals("No account was found for nobody@example.com.", dialogMessageAfter(null));
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();

        email.setText("ana@example.com");
        forgot.findViewById(R.id.btnSubmit).performClick();
        // Passing the earlier refusal makes sure the message read is the new dialog's, not the old
        // one's.
        assertEquals(forgot.getString(R.string.email_reminder_sent_text, "ana@example.com"), dialogMessageAfter(refusal));
        // A known email makes the server record a password reset request on that member.
        assertTrue(server.member("ana@example.com").has("password_reset_requested_at"));
    }

    @Test
    public void tryAnotherComboLeadsBackToLogInOrForgotPassword() {
        TryAnotherComboActivity combo = start(TryAnotherComboActivity.class);
        // Forgot password leads to its screen, log in leads to the log-in screen and finishes this
        // one, and trying another combination only finishes it.
        click(combo, R.string.forgot_password);
        assertEquals(ForgotPasswordActivity.class, next(combo).getClass());
        click(combo, R.string.log_in);
        assertEquals(LoginActivity.class, next(combo).getClass());
        assertTrue(combo.isFinishing());
        combo = start(TryAnotherComboActivity.class);
        click(combo, R.string.try_another_combo);
        assertTrue(combo.isFinishing());
    }
}
