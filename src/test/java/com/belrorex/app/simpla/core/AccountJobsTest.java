/*
 * Robolectric tests of account flows against the shared backend: registration and its mailed
 * activation link, e-mail login with and without activation, the two social sign-in results,
 * forgotten-password and reset links, and logout from the drawer. Each test starts from reset app
 * statics and a first launch, but begin() does not reset the backend, so every test uses its own
 * addresses. Links are read from the backend's outbox and opened through the package manager.
 * Results between screens are passed by hand with receiveResult, because the screens are built
 * separately.
 */
package com.belrorex.app.simpla.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.belrorex.app.simpla.AppRun;
import com.belrorex.app.simpla.R;
import com.belrorex.app.simpla.util.AppHelper;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    @Before
    public void setUp() throws Exception {
        AppRun.begin();
        AppRun.firstLaunch();
    }

    /** Waits for a new dialog and returns its message. */
    private static String nextDialog(Dialog before) {
        // The new dialog must differ from the one captured before the action and must be showing;
        // its message is read from the platform's standard message view, so only dialogs that use
        // that view work here.
        AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing(), 10000);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** The link of the last mail the backend sent to this address. */
    private static String mailLink(String email) {
        synchronized (AppRun.backend) {
            // Scanning from the end returns the newest mail to the address; with two mails to one
            // address, the second one's link is returned.
            for (int i = AppRun.backend.outbox.size() - 1; i >= 0; i--) {
                if (AppRun.backend.outbox.get(i).to.equals(email)) return AppRun.backend.outbox.get(i).link;
            }
        }
        throw new AssertionError("no mail to " + email);
    }

    /** Opens a mailed link the way Android would: the screen whose intent filter matches it. */
    private static <T extends Activity> T openLink(String link) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // The package manager picks the activity whose intent filter matches the link; with no
        // match, target is null and the next line throws.
        ResolveInfo target = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        // The resolved package and class make the intent explicit, which launch() requires.
        return AppRun.launch(view.setClassName(target.activityInfo.packageName, target.activityInfo.name));
    }

    /** Fills RegisterActivity's form and submits it; returns the reply dialog's message. */
    private static String register(RegisterActivity form, String email, String password, String confirm) {
        // The latest dialog is taken before the click so that nextDialog can tell the reply dialog
        // apart from any earlier one.
        Dialog before = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.yd)).setText(email);
        ((EditText) form.findViewById(R.id.qE)).setText(password);
        ((EditText) form.findViewById(R.id.Ux)).setText(confirm);
        form.findViewById(R.id.JW).performClick();
        return nextDialog(before);
    }

    private static RegisterActivity openRegister() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.QR).performClick();
        // The launched type is inferred from the return type, so the started intent must name
        // RegisterActivity or the cast fails at the call site.
        return AppRun.launch(shadowOf(login).getNextStartedActivity());
    }

    /** Logs in through LoginActivity's e-mail form. */
    private static LoginActivity logIn(LoginActivity login, String email, String password) {
        login.findViewById(R.id.BR).performClick();
        ((EditText) login.findViewById(R.id.yd)).setText(email);
        ((EditText) login.findViewById(R.id.qE)).setText(password);
        login.onLoginClick(null);
        return login;
    }

    /**
     * Each attempt gets a fresh LoginActivity, so a finished screen is never reused.
     */
    private static LoginActivity newLogin() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void registerSendsActivationMailAndTakenEmailShowsAccountExists() throws Exception {
        RegisterActivity form = openRegister();
        ((EditText) form.findViewById(R.id.yd)).setText("reg1@example.com");
        ((EditText) form.findViewById(R.id.qE)).setText("secret1");
        ((EditText) form.findViewById(R.id.Ux)).setText("secret2");
        form.findViewById(R.id.JW).performClick();
        // The mismatch shows as an error on the confirmation field right after the click, before
        // any looper pass and without a dialog.
        assertEquals(form.getString(R.string.profile_password_match_error), String.valueOf(((EditText) form.findViewById(R.id.Ux)).getError()));

        // The same form is then resubmitted with matching values; the expected message has the
        // address formatted into it.
        assertEquals(String.format(form.getString(R.string.ca_successful_message), "reg1@example.com"),
                register(form, "reg1@example.com", "secret1", "secret1"));
        // Registration is also checked in the backend's outbox: the mailed link must contain the
        // activation path.
        assertTrue(mailLink("reg1@example.com").contains("/activate"));

        // A second registration of the same address on a new form gets the account-exists message.
        assertEquals(form.getString(R.string.ca_account_exist), register(openRegister(), "reg1@example.com", "other12", "other12"));
    }

    @Test
    public void activationLinkActivatesAccountOnce() throws Exception {
        // The reply dialog is not checked here; only the mail it produced is needed.
        register(openRegister(), "act2@example.com", "secret1", "secret1");
        String link = mailLink("act2@example.com");

        Dialog before = ShadowDialog.getLatestDialog();
        ActivationLinkActivity activation = openLink(link);
        // Opening the activation link alone brings up the success dialog, and the assertion below
        // expects HomeActivity2 to be started after the click on the dialog's Kx view.
        assertEquals(activation.getString(R.string.act_successful), nextDialog(before));
        ShadowDialog.getLatestDialog().findViewById(R.id.Kx).performClick();
        assertEquals(HomeActivity2.class.getName(), shadowOf(activation).getNextStartedActivity().getComponent().getClassName());

        // Logging in with the registered password now succeeds, which shows that the account
        // became active.
        LoginActivity login = logIn(newLogin(), "act2@example.com", "secret1");
        AppRun.idleUntil(login::isFinishing, 10000);
        assertTrue(new AppHelper(login).hasSession());

        before = ShadowDialog.getLatestDialog();
        // The same link a second time gives the expired-link message, and a key the backend never
        // issued gives the invalid-link message.
        openLink(link);
        assertEquals(activation.getString(R.string.expired_link), nextDialog(before));
        before = ShadowDialog.getLatestDialog();
        openLink("https://www.service.example/activate?k=unknown");
        assertEquals(activation.getString(R.string.ca_invalid_link), nextDialog(before));
    }

    @Test
    public void emailLoginReturnsToTheAskingScreenAndCarriesTheSession() throws Exception {
        register(openRegister(), "inactive3@example.com", "secret1", "secret1");
        LoginActivity login = logIn(newLogin(), "inactive3@example.com", "secret1");
        // An account that was registered but never activated is refused with a dialog naming the
        // address.
        assertEquals(String.format(login.getString(R.string.login_account_not_activated), "inactive3@example.com"), nextDialog(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().findViewById(R.id.Kx).performClick();
        // Closing that refusal leaves the login screen with RESULT_CANCELED, so a caller waiting
        // for a login gets no session.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());

        AppRun.backend.activeAccount("login3@example.com", "secret1", "Lena Login");
        HomeActivity2 home = Robolectric.buildActivity(HomeActivity2.class).setup().get();
        home.findViewById(R.id.YE).performClick();
        // Logged out, the YE click must start the login for a result, with the avema extra equal
        // to pRef.
        ShadowActivity.IntentForResult ask = shadowOf(home).getNextStartedActivityForResult();
        assertEquals("pRef", ask.intent.getStringExtra("avema"));
        // The login screen is built from that same intent, so it sees the avema extra.
        login = logIn(AppRun.launch(ask.intent), "login3@example.com", "secret1");
        AppRun.idleUntil(login::isFinishing, 10000);
        // A successful login finishes with RESULT_OK and leaves a session that any AppHelper can
        // read, here one built on the home screen.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(new AppHelper(home).hasSession());

        // the caller's pending action (post an ad) runs once the login hands back its key
        shadowOf(home).receiveResult(ask.intent, Activity.RESULT_OK, shadowOf(login).getResultIntent());
        assertEquals(PostAdActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // a logged-in request names the member through the session the backend issued
        ItemGridActivity profile = Robolectric.buildActivity(ItemGridActivity.class).setup().get();
        // The wait ends once a visible text equals the display name passed to activeAccount above.
        AppRun.idleUntil(() -> AppRun.texts(profile).contains("Lena Login"), 10000);
    }

    @Test
    public void googleAndFacebookSignInCreateOrFindTheMember() throws Exception {
        LoginActivity login = newLogin();
        login.findViewById(R.id.Sf).performClick();
        ShadowActivity.IntentForResult google = shadowOf(login).getNextStartedActivityForResult();
        // The request code of the first sign-in launch is checked exactly. The result is then
        // faked with an intent holding the id, email, name and photo_url extras.
        assertEquals(9001, google.requestCode);
        Intent account = new Intent().putExtra("id", "g-4").putExtra("email", "g4@example.com").putExtra("name", "Gia Four").putExtra("photo_url", "p");
        shadowOf(login).receiveResult(google.intent, Activity.RESULT_OK, account);
        AppRun.idleUntil(login::isFinishing, 10000);
        AppHelper session = new AppHelper(login);
        assertTrue(session.hasSession());
        // The member key from this first sign-in is kept for comparison with the later ones.
        String member = session.getMemberKey();

        LoginActivity again = newLogin();
        again.findViewById(R.id.Sf).performClick();
        // Signing in again with the same extras must give the same member key, so the existing
        // member is found instead of a second one being created.
        shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivityForResult().intent, Activity.RESULT_OK, account);
        AppRun.idleUntil(again::isFinishing, 10000);
        assertEquals(member, session.getMemberKey());

        LoginActivity facebook = newLogin();
        facebook.findViewById(R.id.FC).performClick();
        ShadowActivity.IntentForResult fb = shadowOf(facebook).getNextStartedActivityForResult();
        // The other sign-in button uses its own request code, and a different id and email must
        // produce a different member.
        assertEquals(64206, fb.requestCode);
        shadowOf(facebook).receiveResult(fb.intent, Activity.RESULT_OK,
                new Intent().putExtra("id", "f-4").putExtra("email", "f4@example.com").putExtra("name", "Fay Four").putExtra("photo_url", "p"));
        AppRun.idleUntil(facebook::isFinishing, 10000);
        // The test relies on the same AppHelper object reporting the newest session after each
        // sign-in.
        assertTrue(session.hasSession());
        assertNotEquals(member, session.getMemberKey());
    }

    /** Opens the forgot-password dialog, types the address and sends it; returns the dialog. */
    private static Dialog forgot(LoginActivity login, String email) {
        // The pq click must open the dialog at once, because the dialog is read as the latest one
        // right after.
        login.findViewById(R.id.pq).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.uQ)).setText(email);
        // The form dialog itself is returned, not its reply, so a caller can pass it to nextDialog
        // as the dialog to look past.
        dialog.findViewById(R.id.XV).performClick();
        return dialog;
    }

    @Test
    public void forgotPasswordMailsAResetLinkToKnownAddressesOnly() throws Exception {
        LoginActivity login = newLogin();
        // A badly formed address is rejected on the spot: the dialog stays open with an error on
        // its field.
        Dialog form = forgot(login, "not-an-email");
        assertTrue(form.isShowing());
        assertEquals(login.getString(R.string.profile_email_error), String.valueOf(((EditText) form.findViewById(R.id.uQ)).getError()));
        form.findViewById(R.id.dE).performClick();

        // A well-formed but unknown address gets its own message naming the address.
        assertEquals(String.format(login.getString(R.string.reset_unknown_email), "nobody5@example.com"), nextDialog(forgot(login, "nobody5@example.com")));

        AppRun.backend.activeAccount("forgot5@example.com", "secret1", "forgot5");
        assertEquals(String.format(login.getString(R.string.reset_password_link_sent), "forgot5@example.com"), nextDialog(forgot(login, "forgot5@example.com")));
        // Only a known, active address gets the mail, and its link contains the reset path.
        assertTrue(mailLink("forgot5@example.com").contains("/reset"));
    }

    @Test
    public void resetLinkSetsNewPasswordOnce() throws Exception {
        AppRun.backend.activeAccount("reset6@example.com", "oldpass1", "reset6");
        LoginActivity login = newLogin();
        // The reply dialog is awaited only so that the mail exists before the outbox is read.
        nextDialog(forgot(login, "reset6@example.com"));
        String link = mailLink("reset6@example.com");

        ResetPasswordActivity reset = openLink(link);
        ((EditText) reset.findViewById(R.id.Sz)).setText("newpass1");
        ((EditText) reset.findViewById(R.id.ai)).setText("newpass1");
        // Submitting is held back until the static linkSubmitted flag reads false.
        AppRun.idleUntil(() -> !ResetPasswordActivity.linkSubmitted, 10000);
        Dialog before = ShadowDialog.getLatestDialog();
        // onSubmitClicked is called directly with a null view.
        reset.onSubmitClicked(null);
        assertEquals(reset.getString(R.string.reset_successful), nextDialog(before));

        LoginActivity old = logIn(newLogin(), "reset6@example.com", "oldpass1");
        EditText email = old.findViewById(R.id.yd);
        // A wrong password is reported as an error on the view with id yd, not as a dialog, so the
        // wait polls that error.
        AppRun.idleUntil(() -> email.getError() != null, 10000);
        assertEquals(old.getString(R.string.profile_password_incorrect), email.getError().toString());
        LoginActivity fresh = logIn(newLogin(), "reset6@example.com", "newpass1");
        // The new password logs in, and the reused link then shows the expired-link message.
        AppRun.idleUntil(fresh::isFinishing, 10000);

        before = ShadowDialog.getLatestDialog();
        openLink(link);
        assertEquals(reset.getString(R.string.expired_link), nextDialog(before));
    }

    @Test
    public void logoutFromDrawerEndsSessionAndLoginIsAskedAgain() throws Exception {
        AppRun.logIn("out7@example.com");
        HomeActivity2 home = Robolectric.buildActivity(HomeActivity2.class).setup().get();
        NavigationView drawer = home.findViewById(R.id.TK);
        // With a session, the drawer item vA must be visible.
        assertTrue(drawer.getMenu().findItem(R.id.vA).isVisible());

        // performIdentifierAction runs the item's action without opening the drawer, and the
        // session must be gone right after, with no looper pass.
        drawer.getMenu().performIdentifierAction(R.id.vA, 0);
        assertFalse(new AppHelper(home).hasSession());
        // The home screen is expected to start a new HomeActivity2, which is launched so its menu
        // can be checked the way a logged-out user sees it.
        HomeActivity2 restarted = AppRun.launch(shadowOf(home).getNextStartedActivity());
        NavigationView menu = restarted.findViewById(R.id.TK);
        assertFalse(menu.getMenu().findItem(R.id.vA).isVisible());
        assertTrue(menu.getMenu().findItem(R.id.Qe).isVisible());

        restarted.findViewById(R.id.YE).performClick();
        // Logged out, the same YE click that led to PostAdActivity after login now starts
        // LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(restarted).getNextStartedActivity().getComponent().getClassName());
    }
}
