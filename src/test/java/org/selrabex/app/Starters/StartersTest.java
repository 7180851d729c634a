/*
 * Tests the first screens a user meets: the feature carousel, login, registration, forgot password
 * and account verification. Each test drives a screen under Robolectric against the portal server
 * that Portal starts. Accounts are prepared by posting straight to CheckLogin.php or through
 * Portal.verifiedUser, so each case starts from a known state: unknown, registered but unverified,
 * or verified. Results are read from started intents, Snackbars, dialogs, toasts and shared
 * preferences, and some are checked again with a direct login post whose reply shows the account's
 * state on the server.
 */
package org.selrabex.app.Starters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import org.selrabex.app.Connections.BackGroundHelper_Con;
import org.selrabex.app.Connections.Shared;
import org.selrabex.app.MainActivity;
import org.selrabex.app.Portal;
import org.selrabex.app.R;

/** The carousel, login, register, forgot password, verification, and their rules. */
@RunWith(RobolectricTestRunner.class)
public class StartersTest {

    @Before
    public void setUp() throws Exception {
        // start only launches the server when nothing listens on port 443, so every test after the
        // first reuses the same process and its in-memory accounts; fresh accounts from newUser
        // keep tests apart.
        Portal.start();
    }

    @Test
    public void carouselFinishStoresDoneAndOpensLogin() throws Exception {
        Features_Carousel activity = Robolectric.buildActivity(Features_Carousel.class).setup().get();
        Button next = activity.findViewById(R.id.caoursel_nextButton);
        // Two clicks move the pager from page 0 to page 2, where the button's label changes to
        // Finish; the third click ends the carousel.
        next.performClick();
        next.performClick();
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.Features_Carousel_ViewPager)).getCurrentItem());
        assertEquals("Finish", next.getText().toString());
        next.performClick();
        // The stored "Done" is what marks the carousel as seen.
        assertEquals("Done", new Shared().getDefaults("Carousel", activity));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private LoginActivity login(String email, String password) throws Exception {
        // No waiting happens here; callers idle or await a Snackbar, since the login reply arrives
        // on a background call.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.Login_Email)).setText(email);
        ((EditText) activity.findViewById(R.id.Login_Password)).setText(password);
        activity.findViewById(R.id.login_click).performClick();
        return activity;
    }

    /** Waits for the Snackbar, then for its end, so that the next one is not queued behind it. */
    private static void awaitSnackbar(android.app.Activity activity, String text) throws Exception {
        // The message names what was actually shown, so a failure tells which Snackbar appeared
        // instead.
        assertTrue(text + " / shown: " + Portal.snackbar(activity), Portal.idleUntil(() -> text.equals(Portal.snackbar(activity))));
        // Waiting for the Snackbar to go away lets the next check in the same test see its own
        // message instead of the old one.
        Portal.idleUntil(() -> Portal.snackbar(activity) == null);
    }

    @Test
    public void loginOfVerifiedAccountStoresItAndOpensMain() throws Exception {
        String email = Portal.verifiedUser()[0];
        LoginActivity activity = login(email, Portal.PASSWORD);
        // The click asks for a storage permission first; endsWith accepts either the read or the
        // write variant.
        assertTrue(shadowOf(activity).getLastRequestedPermission().requestedPermissions[0].endsWith("EXTERNAL_STORAGE"));
        Portal.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(email, new Shared().getDefaults("LoginedEmail", activity));
        // Only the plain password is ruled out here, whatever form is stored under LoginedPass.
        assertNotEquals(Portal.PASSWORD, new Shared().getDefaults("LoginedPass", activity));
        // The name comes from the server's "1@" + name reply for a verified account.
        assertEquals(Portal.NAME, new Shared().getDefaults("LoginedName", activity));
    }

    @Test
    public void loginRejectsEmptyFieldsBadEmailWrongPasswordAndUnknownAccount() throws Exception {
        // The first two cases are expected to fail before any account exists, so no server account
        // is needed for them.
        awaitSnackbar(login("", ""), "Please Enter details");
        awaitSnackbar(login("not-an-email", "x"), "Please enter correct Email");
        String email = Portal.verifiedUser()[0];
        // The server answers 4 for a wrong password.
        awaitSnackbar(login(email, "wrong"), "Wrong Password");
        // A fresh newUser address was never registered, so the server answers 5.
        awaitSnackbar(login(Portal.newUser()[0], "x"), "Not Registered");
    }

    @Test
    public void loginOfUnverifiedAccountOpensVerification() throws Exception {
        String[] user = Portal.newUser();
        // Registering directly skips verification, so the server answers 21 to this account's
        // login.
        Portal.post("CheckLogin.php", "RegisterEmail=" + user[0] + "&RegisterPassword=pw&RegisterName=A&RegisterMobile=" + user[1]);
        LoginActivity activity = login(user[0], "pw");
        awaitSnackbar(activity, "Account not Verified");
        Intent verify = shadowOf(activity).getNextStartedActivity();
        assertEquals(VerificationActivity.class.getName(), verify.getComponent().getClassName());
        // The intent carries the e-mail so the verification screen knows which account to verify.
        assertEquals(user[0], verify.getStringExtra("UserEmail"));
    }

    private RegisterActivity register(String name, String mobile, String email) {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.Register_Name)).setText(name);
        ((EditText) activity.findViewById(R.id.Register_Mobile)).setText(mobile);
        ((EditText) activity.findViewById(R.id.Register_Email)).setText(email);
        ((EditText) activity.findViewById(R.id.Register_Password)).setText("pw");
        // Every registration uses password pw, which the later check at the server relies on.
        activity.findViewById(R.id.Register_button).performClick();
        return activity;
    }

    @Test
    public void registerCreatesAccountAndOpensVerification() throws Exception {
        String[] user = Portal.newUser();
        RegisterActivity activity = register("Asha", user[1], user[0]);
        Portal.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent verify = shadowOf(activity).getNextStartedActivity();
        assertEquals(VerificationActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals(user[0], verify.getStringExtra("UserEmail"));
        // A reply of 21 proves the account now exists on the server with password pw and is still
        // unverified.
        assertEquals("21", Portal.post("CheckLogin.php", "LoginEmail=" + user[0] + "&LoginPassword=pw"));
    }

    @Test
    public void registerRejectsEmptyAndInvalidFieldsAndKnownEmail() throws Exception {
        String[] user = Portal.newUser();
        // An empty name should be refused on the screen; the next case sends a five-digit mobile,
        // which should be refused too.
        awaitSnackbar(register("", user[1], user[0]), "Please enter correct details");
        awaitSnackbar(register("Asha", "12345", user[0]), "Please Enter Correct details");
        // The e-mail belongs to an existing verified account, so the server answers 1 and the
        // screen is expected to send the user to login.
        RegisterActivity again = register("Asha", user[1], Portal.verifiedUser()[0]);
        Portal.idleUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedCallHandsEmptyReplyToTheScreen() throws Exception {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The arguments are the form, a tag and the URL. Nothing is expected to listen on port 1,
        // so the call fails and the screen must treat the empty reply as an error.
        new BackGroundHelper_Con(activity).execute("RegisterEmail=x", "Register", "https://127.0.0.1:1/CheckLogin.php");
        awaitSnackbar(activity, "Some Error Occured. Please try again");
    }

    private ForgotActivity forgot(String email, String mobile) {
        ForgotActivity activity = Robolectric.buildActivity(ForgotActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.Forgot_Email)).setText(email);
        ((EditText) activity.findViewById(R.id.Forgot_Mobile)).setText(mobile);
        activity.findViewById(R.id.Forgot_button).performClick();
        return activity;
    }

    @Test
    public void forgotPasswordOfVerifiedAccountShowsDialog() throws Exception {
        String[] user = Portal.verifiedUser();
        // The server answers 100 only when the account exists, is verified and the mobile matches
        // the stored one.
        forgot(user[0], user[1]);
        assertTrue(Portal.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
    }

    @Test
    public void forgotPasswordRejectsInvalidFieldsAndUnknownAccount() throws Exception {
        String[] user = Portal.newUser();
        // A three-digit mobile should be refused on the screen before any request.
        awaitSnackbar(forgot(user[0], "123"), "Please enter valid details");
        // The account was never registered, so the server answers 200.
        awaitSnackbar(forgot(user[0], user[1]), "Either your are not Registered or a Verified Customer");
    }

    private VerificationActivity verification(String email) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerificationActivity.class).putExtra("UserEmail", email);
        VerificationActivity activity = Robolectric.buildActivity(VerificationActivity.class, intent).setup().get();
        Spinner courses = activity.findViewById(R.id.Verify_Course);
        // The course spinner is filled from the server's course list, and three entries mean that
        // load has completed.
        assertTrue(Portal.idleUntil(() -> courses.getCount() == 3));
        return activity;
    }

    private void sendOtp(VerificationActivity activity, String address, String mobile) {
        ((EditText) activity.findViewById(R.id.Verify_Address)).setText(address);
        ((EditText) activity.findViewById(R.id.Verify_Mobile)).setText(mobile);
        activity.findViewById(R.id.Send_button).performClick();
    }

    @Test
    public void verificationWithSentOtpStoresLoginAndOpensMain() throws Exception {
        String[] user = Portal.newUser();
        Portal.post("CheckLogin.php", "RegisterEmail=" + user[0] + "&RegisterPassword=pw&RegisterName=Asha&RegisterMobile=" + user[1]);
        VerificationActivity activity = verification(user[0]);
        // The first course is expected to be selected when nothing has been picked.
        assertEquals("CA Foundation", ((Spinner) activity.findViewById(R.id.Verify_Course)).getSelectedItem());
        sendOtp(activity, "Pune", user[1]);
        // OTP_Mobile turns non-empty once the server accepts the send, and only then is an OTP
        // logged.
        assertTrue(Portal.idleUntil(() -> !activity.OTP_Mobile.isEmpty()));
        ((EditText) activity.findViewById(R.id.Verify_OTP)).setText(Portal.otp(user[1]));
        activity.findViewById(R.id.Verify_OTP_Button).performClick();
        Portal.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(user[0], new Shared().getDefaults("LoginedEmail", activity));
        assertEquals("Asha", new Shared().getDefaults("LoginedName", activity));
        // The server only answers "1@" + name after verification, so this confirms the account
        // state changed on the server.
        assertEquals("1@Asha", Portal.post("CheckLogin.php", "LoginEmail=" + user[0] + "&LoginPassword=pw"));
    }

    @Test
    public void verificationRejectsEmptyAddressBadMobileTakenMobileAndWrongOtp() throws Exception {
        String[] user = Portal.newUser();
        Portal.post("CheckLogin.php", "RegisterEmail=" + user[0] + "&RegisterPassword=pw&RegisterName=Asha&RegisterMobile=" + user[1]);
        VerificationActivity activity = verification(user[0]);
        sendOtp(activity, "", user[1]);
        awaitSnackbar(activity, "Please Enter Correct details");
        sendOtp(activity, "Pune", "98765");
        awaitSnackbar(activity, "Please Enter valid Mobile Number");
        // This mobile already belongs to another account, so the server answers 1 and no OTP is
        // sent.
        sendOtp(activity, "Pune", Portal.verifiedUser()[1]);
        awaitSnackbar(activity, "Mobile Number already Registered");
        // After that refusal the Send button must still be visible, so the user can try another
        // number.
        assertTrue(activity.findViewById(R.id.Send_button).isShown());
        sendOtp(activity, "Pune", user[1]);
        assertTrue(Portal.idleUntil(() -> !activity.OTP_Mobile.isEmpty()));
        // The OTP field is still empty at this point, which should be refused on the screen.
        activity.findViewById(R.id.Verify_OTP_Button).performClick();
        awaitSnackbar(activity, "OTP is not Valid");
        ((EditText) activity.findViewById(R.id.Verify_OTP)).setText("000000".equals(Portal.otp(user[1])) ? "111111" : "000000");
        activity.findViewById(R.id.Verify_OTP_Button).performClick();
        // The server answers 2 to a wrong code and keeps the account unverified, which the login
        // reply of 21 below confirms.
        awaitSnackbar(activity, "Please try again");
        assertEquals("21", Portal.post("CheckLogin.php", "LoginEmail=" + user[0] + "&LoginPassword=pw"));
        // Change should bring back the Send button and unlock the mobile field so that another
        // number can be tried.
        activity.findViewById(R.id.Verify_Change).performClick();
        assertTrue(activity.findViewById(R.id.Send_button).isShown());
        assertTrue(activity.findViewById(R.id.Verify_Mobile).isEnabled());
    }
}
