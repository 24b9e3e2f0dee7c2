/*
 * Drives the NewLoginOtp login screen under Robolectric against the test server. A click on the
 * Google or Facebook card starts a sign-in for result, which answerSignIn answers with an account.
 * The tests then wait for the screen to finish and check the next screen and the stored
 * preferences. A server-side refusal and the two-press back exit are covered as well.
 */
package welreno.sanganiparivar.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class NewLoginOtpTest extends WithServer {

    /** Plays the host: answers the sign-in the login screen asked for with the account. */
    private static void answerSignIn(NewLoginOtp login, int requestCode, Intent account) {
        // The login screen must have asked for a result with the expected request code, or the
        // assertion fails before any answer is sent.
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        // nextStarted must return the same intent, which also consumes it, so later nextStarted
        // calls see only the screen opened after sign-in.
        assertEquals(request.intent, nextStarted());
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, account);
    }

    @Test
    public void googleAccountOfMemberIsStoredAndOpensMain() throws Exception {
        NewLoginOtp login = Robolectric.buildActivity(NewLoginOtp.class).setup().get();
        login.findViewById(R.id.cardGoogle).performClick();
        answerSignIn(login, 137, new Intent().putExtra("email", "ramesh@example.com").putExtra("displayName", "Ramesh"));
        // Sign-in is checked against the server in the background, so the test polls until the
        // activity finishes rather than asserting straight away.
        waitFor(login::isFinishing);

        assertEquals(".MainActivity", startedClass(nextStarted()));
        // A known email stores the member's id, city and business title in preferences before
        // MainActivity opens.
        assertEquals("1", pref("userID"));
        assertEquals("12", pref("usercityID"));
        assertEquals("Sangani Textiles", pref("business_title"));
    }

    @Test
    public void facebookAccountWithUnknownEmailOpensSignUpFilledIn() throws Exception {
        NewLoginOtp login = Robolectric.buildActivity(NewLoginOtp.class).setup().get();
        login.findViewById(R.id.CardViewfb).performClick();
        answerSignIn(login, 4100, new Intent().putExtra("id", "77").putExtra("name", "Asha Patel")
                .putExtra("email", "asha@example.com").putExtra("picture", "http://pictures.example/77.png"));
        waitFor(login::isFinishing);

        Intent signUp = nextStarted();
        assertEquals(".NewSignUpActivity", startedClass(signUp));
        assertEquals("Asha Patel", signUp.getStringExtra("StrName"));
        assertEquals("asha@example.com", signUp.getStringExtra("StrEmail"));
        // The account's picture URL is given a 200 by 200 size query before it is passed to
        // sign-up. No user id is stored, because the member does not exist yet.
        assertEquals("http://pictures.example/77.png?width=200&height=200", signUp.getStringExtra("StrImage"));
        assertEquals(null, pref("userID"));
    }

    @Test
    public void refusalShowsServerMessageAndBackTwiceEndsApp() throws Exception {
        // Marking this stored member record blocked makes the sign-in below be refused with the
        // server's message.
        server.find("members", "userId", "2").addProperty("blocked", "1");
        NewLoginOtp login = Robolectric.buildActivity(NewLoginOtp.class).setup().get();
        login.findViewById(R.id.cardGoogle).performClick();
        answerSignIn(login, 137, new Intent().putExtra("email", "meena@example.com"));
        // The refusal arrives asynchronously as a toast, so the test waits for any toast to appear
        // before checking it.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Your account has been blocked"));
        assertEquals(null, nextStarted());

        // The first back press only warns and starts nothing; a second press starts
        // SplashScreenActivity with EXIT set to true.
        login.onBackPressed();
        assertEquals("Press again to exit app", ShadowToast.getTextOfLatestToast());
        assertEquals(null, nextStarted());
        login.onBackPressed();
        Intent exit = nextStarted();
        assertEquals(".SplashScreenActivity", startedClass(exit));
        assertTrue(exit.getBooleanExtra("EXIT", false));
    }
}
