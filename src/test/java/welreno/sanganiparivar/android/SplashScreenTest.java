/*
 * Checks where the splash screen leads, driven by the test server's config and member records. It
 * can lead to the intro or main screen, to the update screen in its optional, compulsory and
 * maintenance forms, to a blocked member's dialog, or to the offline and server-error retry
 * dialogs. config edits the server data that the next launch reads. updateScreenFromSplash
 * launches the splash, waits for the update screen's start and builds that screen from the started
 * intent.
 */
package welreno.sanganiparivar.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class SplashScreenTest extends WithServer {

    private SplashScreenActivity launch() {
        return Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
    }

    private void config(String updateStatus, String appVersion) {
        // Changes the config object in place in the server's data, so the change applies to
        // requests made after the call.
        JsonObject config = server.data.getAsJsonObject("config");
        config.addProperty("updateStatus", updateStatus);
        config.addProperty("appVersion", appVersion);
    }

    private ActivityAppUpdateScreen updateScreenFromSplash() throws Exception {
        launch();
        // peek leaves the intent queued, so nextStarted below still consumes it.
        waitFor(() -> ".ActivityAppUpdateScreen".equals(startedClass(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity())));
        return Robolectric.buildActivity(ActivityAppUpdateScreen.class, nextStarted()).setup().get();
    }

    @Test
    public void launchOpensIntroWithoutMemberAndMainWithOne() throws Exception {
        SplashScreenActivity splash = launch();
        waitFor(splash::isFinishing);
        assertEquals(".IntroScreen", startedClass(nextStarted()));

        storeMember("1");
        SplashScreenActivity again = launch();
        waitFor(again::isFinishing);
        assertEquals(".MainActivity", startedClass(nextStarted()));
    }

    @Test
    public void newerVersionOpensUpdateScreenWhoseSkipGoesOn() throws Exception {
        config("update", "1.2");
        ActivityAppUpdateScreen update = updateScreenFromSplash();
        assertEquals(View.VISIBLE, update.findViewById(R.id.txtSkip).getVisibility());
        assertTrue(texts(update).contains("A new version of the app is available."));

        update.findViewById(R.id.txtSkip).performClick();
        assertTrue(update.isFinishing());
        assertEquals(".IntroScreen", startedClass(nextStarted()));

        // Built directly with an update type and an empty message, to check the update button on
        // its own.
        update = Robolectric.buildActivity(ActivityAppUpdateScreen.class,
                new Intent().putExtra("type", "update").putExtra("msg", "")).setup().get();
        update.findViewById(R.id.txtUpdateApp).performClick();
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=welreno.sanganiparivar.android", store.getDataString());
    }

    @Test
    public void sameVersionGoesOnAndCompulsoryHidesSkip() throws Exception {
        // 1.1 compares equal to the app's version, so even a compulsory update lets the launch go
        // on; 2.0 is newer and brings the screen with skip hidden.
        config("compulsory_update", "1.1");
        SplashScreenActivity splash = launch();
        waitFor(splash::isFinishing);
        assertEquals(".IntroScreen", startedClass(nextStarted()));

        config("compulsory_update", "2.0");
        ActivityAppUpdateScreen update = updateScreenFromSplash();
        assertEquals(View.GONE, update.findViewById(R.id.txtSkip).getVisibility());
    }

    @Test
    public void maintenanceShowsTextTriesAgainAndBackEndsApp() throws Exception {
        config("maintenance", "1.1");
        server.data.getAsJsonObject("config").addProperty("message", "Back in an hour.");
        ActivityAppUpdateScreen update = updateScreenFromSplash();
        assertTrue(texts(update).contains("Back in an hour."));
        assertEquals(View.GONE, update.findViewById(R.id.txtSkip).getVisibility());

        // In maintenance the main button tries again by finishing and restarting the splash.
        update.findViewById(R.id.txtUpdateApp).performClick();
        assertTrue(update.isFinishing());
        assertEquals(".SplashScreenActivity", startedClass(nextStarted()));

        // Back starts an intent with the EXIT extra and CLEAR_TASK; exitExtraEndsAppAtOnce shows
        // the splash finishing at once on that extra.
        update.onBackPressed();
        Intent exit = nextStarted();
        assertTrue(exit.getBooleanExtra("EXIT", false));
        assertTrue((exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void blockedMemberIsDeniedAndOkClosesApp() throws Exception {
        // Member 2 is marked blocked on the server before being stored, so the launch's check sees
        // the block.
        server.find("members", "userId", "2").addProperty("blocked", "1");
        storeMember("2");
        SplashScreenActivity splash = launch();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Access Denied !|Your account has been blocked"));

        dialog.findViewById(R.id.txtOk).performClick();
        assertTrue(splash.isFinishing());
        // OK closes the app: the splash finishes and starts nothing.
        assertEquals(null, nextStarted());
    }

    @Test
    public void offlineAndServerErrorDialogsRetry() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so that it can be restored after the offline launch.
        android.net.NetworkInfo online = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        SplashScreenActivity splash = launch();
        // The offline dialog is already showing after setup, with no wait.
        Dialog offline = ShadowDialog.getLatestDialog();
        assertTrue(offline.isShowing());

        // Back online but the server is down: the retry reaches the server-error dialog
        shadowOf(manager).setActiveNetworkInfo(online);
        String address = System.getProperty("api.url");
        // The retry's requests go to this address and fail, which leads to the server-error
        // dialog.
        System.setProperty("api.url", "http://127.0.0.1:1");
        offline.findViewById(R.id.txtDialogRetryOk).performClick();
        assertFalse(offline.isShowing());
        // Waits until a dialog other than the offline one is the latest.
        waitFor(() -> ShadowDialog.getLatestDialog() != offline);
        Dialog serverError = ShadowDialog.getLatestDialog();

        // The address is restored before Again is tapped, so this retry reaches the server and the
        // launch goes on.
        System.setProperty("api.url", address);
        serverError.findViewById(R.id.txtAgain).performClick();
        waitFor(splash::isFinishing);
        assertEquals(".IntroScreen", startedClass(nextStarted()));
    }

    @Test
    public void exitExtraEndsAppAtOnce() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class,
                new Intent().putExtra("EXIT", true)).setup().get();
        assertTrue(splash.isFinishing());
        assertEquals(null, nextStarted());
    }

    @Test
    public void versionsCompareNumberByNumber() throws Exception {
        // Version parts compare as numbers, with missing parts taken as zero. 1.10 is newer than
        // 1.1 because 10 > 1, and 1.1.1 is newer because of its third part, while 1.1.0 equals 1.1
        // and the launch goes on.
        config("update", "1.10");
        updateScreenFromSplash();
        config("update", "1.1.1");
        updateScreenFromSplash();

        config("update", "1.1.0");
        SplashScreenActivity splash = launch();
        waitFor(splash::isFinishing);
        assertEquals(".IntroScreen", startedClass(nextStarted()));
    }
}
