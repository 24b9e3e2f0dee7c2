/*
 * Shows the launch screen: a looping logo fade, then a check with the server that decides where
 * the app goes next. onCreate reads the saved user id and, if the network is up, starts
 * FetchUserConfigTask. Its result goes to onConfigLoaded, which either shows the access-denied
 * dialog or passes the update status to handleUpdateStatus. That method opens the update screen or
 * calls openNextScreen, which picks the intro or the main screen by whether a user id is saved.
 * Network and server failures show dialogs whose buttons start a fresh task, so the check can
 * repeat until it succeeds or the user leaves.
 */
package welreno.sanganiparivar.android;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import retrofit.RestAdapter;

import util.AppUtils;
import util.IApiMethods;

public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Target of the endless fade loop; bindViews must assign it before startLogoAnimation runs.
     */
    private ImageView logoView;
    private SharedPreferences loginPrefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Saved user id, or "" when no one is logged in; read once in onCreate, sent with the config
     * request, and checked by openNextScreen to choose the next screen.
     */
    private String userId = "";
    private String appVersion = "";
    /**
     * Filled from a successful server response in onConfigLoaded; handleUpdateStatus receives the
     * same values as arguments rather than reading these fields.
     */
    private String message = "";
    private String updateType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Close immediately when asked to exit
        if (getIntent().getBooleanExtra("EXIT", false)) {
            // Returns before the layout, the animation and the server check run, so the screen
            // closes without showing anything.
            finish();
        } else {

            // Keeps the display awake while this window shows, including while a retry dialog
            // waits.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            setContentView(R.layout.activity_spash_screen);

            bindViews();
            startLogoAnimation();

            // Login Preference
            loginPrefs = getApplicationContext().getSharedPreferences(
                    "LogInPref", 0);
            prefsEditor = loginPrefs.edit();
            // A missing key gives "", which openNextScreen treats as logged out.
            userId = loginPrefs.getString("userID", "");


            // Digest of the signing certificates; the result is not used
            try {
                PackageInfo info;
                info = getPackageManager().getPackageInfo("welreno.sanganiparivar.android", PackageManager.GET_SIGNATURES);
                for (Signature signature : info.signatures) {
                    MessageDigest md;
                    md = MessageDigest.getInstance("SHA");
                    md.update(signature.toByteArray());
                }
            } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            }

            // With no connection no request is made; going further then waits on the dialog's
            // retry button.
            if (AppUtils.isNetworkAvailable(this)) {
                new FetchUserConfigTask().execute();
            } else {
                showNoInternetDialog();
            }
        }
    }

    private void bindViews() {
        logoView = (ImageView) findViewById(R.id.imageView1);
    }

    private void openNextScreen() {
        // An empty id opens the intro screen with a slide; any other value goes straight to the
        // main screen. Both paths finish the splash, so Back does not return to it.
        if (userId.equalsIgnoreCase("")) {
            Intent intent = new Intent(SplashScreenActivity.this, IntroScreen.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_out_left);
            finish();
        } else {
            Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    // Startup animations
    private void startLogoAnimation() {
        // Fades from 20% to full opacity over 600 ms; with the reverse fade below, one full pulse
        // takes 1.2 s.
        final AlphaAnimation fadeInAnimation = new AlphaAnimation(0.2f, 1.0f);
        fadeInAnimation.setDuration(600);

        final AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.2f);
        fadeOutAnimation.setDuration(600);

        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Each animation starts the other when it ends, so the pulse repeats with no count
                // or stop condition in this code.
                logoView.startAnimation(fadeOutAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                logoView.startAnimation(fadeInAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Starting the fade-in begins the loop; both listeners must already be attached for it to
        // continue past the first fade.
        logoView.startAnimation(fadeInAnimation);
    }

    // No internet dialog
    private void showNoInternetDialog() {

        // An error while building the dialog is printed and swallowed, leaving the splash showing
        // with no dialog and no request.
        try {
            final Dialog dialog = new Dialog(SplashScreenActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_nointernet_connected);
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            // Outside touches do not dismiss it, but Back still cancels it, which leaves the
            // splash with no pending request.
            dialog.setCanceledOnTouchOutside(false);

            TextView ok = (TextView) dialog
                    .findViewById(R.id.txtDialogRetryOk);

            ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Retrying checks the network again; if still offline, a new dialog opens
                    // before this one is dismissed, so a dialog stays on screen.
                    if (AppUtils.isNetworkAvailable(SplashScreenActivity.this)) {
                        new FetchUserConfigTask().execute();
                    } else {
                        showNoInternetDialog();
                    }
                    dialog.dismiss();

                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showServerErrorDialog() {

        try {
            final Dialog dialog = new Dialog(SplashScreenActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_server_not_responce);
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(false);

            TextView cancel = (TextView) dialog.findViewById(R.id.txtCancel);
            TextView again = (TextView) dialog.findViewById(R.id.txtAgain);
            // Both buttons retry the same way: a new request when online, otherwise the
            // no-internet dialog.
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isNetworkAvailable(SplashScreenActivity.this)) {
                        new FetchUserConfigTask().execute();
                    } else {
                        showNoInternetDialog();
                    }

                    dialog.dismiss();
                }
            });
            again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isNetworkAvailable(SplashScreenActivity.this)) {
                        new FetchUserConfigTask().execute();
                    } else {
                        showNoInternetDialog();
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Status values are matched without regard to case; a value other than the four handled here
     * does nothing, so the splash keeps showing.
     */
    private void handleUpdateStatus(String status, String appVersion,
                                    String message) {

        // Open next screen
        if (status.equalsIgnoreCase("none")) {

            openNextScreen();

        } else if (status.equalsIgnoreCase("maintenance")) { // In maintenance mode
            // The update screen receives the raw status and the server message; unlike
            // openNextScreen, this path does not finish the splash.
            Intent intent = new Intent(SplashScreenActivity.this,
                    ActivityAppUpdateScreen.class);
            intent.putExtra("type", status);
            intent.putExtra("msg", message);
            startActivity(intent);

        } else if (status.equalsIgnoreCase("update")
                || status.equalsIgnoreCase("compulsory_update")) { // Normal or compulsory update

            // Comparing app version to check update availability
            String[] serverVersion = appVersion.split("\\.");
            // Versions compare number by number against the fixed 1.1, not read from the package.
            // "1.2" and "1.10" open the update screen, "1.1" and "1.1.0" continue. A non-numeric
            // part in the server value throws NumberFormatException here.
            String[] currentVersion = "1.1".split("\\.");
            int newer = 0;
            // Stops at the first position whose parts differ, with missing parts counted as 0. For
            // "1.0.5": position 0 gives 1-1=0, position 1 gives 0-1=-1, the loop ends, and
            // openNextScreen runs.
            for (int i = 0; newer == 0 && i < Math.max(serverVersion.length, currentVersion.length); i++) {
                newer = (i < serverVersion.length ? Integer.parseInt(serverVersion[i]) : 0)
                        - (i < currentVersion.length ? Integer.parseInt(currentVersion[i]) : 0);
            }

            if (newer > 0) {
                Intent intent = new Intent(SplashScreenActivity.this,
                        ActivityAppUpdateScreen.class);
                // Normal and compulsory updates open the same screen; the status is passed through
                // unchanged as the type extra.
                intent.putExtra("type", status);
                intent.putExtra("msg", message);
                startActivity(intent);

            } else {
                openNextScreen();
            }

        }
    }

    /**
     * Neither Back nor an outside touch closes it; its only button dismisses it and finishes the
     * activity, ending the launch.
     */
    private void showAccessDeniedDialog(String msg) {

        try {
            final Dialog dialog = new Dialog(SplashScreenActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_success_msg);
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            TextView head = (TextView) dialog.findViewById(R.id.txtHeader);
            TextView text = (TextView) dialog.findViewById(R.id.txtMsg);
            TextView ok = (TextView) dialog.findViewById(R.id.txtOk);

            head.setText("Access Denied !");
            text.setText(msg);

            ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();

                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the client on the UI thread, makes the blocking call on a background thread, then
     * handles the result back on the UI thread. An AsyncTask runs only once, so each retry creates
     * a new instance.
     */
    private class FetchUserConfigTask extends AsyncTask<Void, Void, ApiResponse> {
        RestAdapter restAdapter;

        @Override
        protected void onPreExecute() {
            // FULL log level writes request and response details to the log.
            restAdapter = new RestAdapter.Builder()
                    .setEndpoint(AppUtils.serverUrl("https://api.example/directory/mapp"))
                    .setLogLevel(RestAdapter.LogLevel.FULL).build();
        }

        @Override
        protected ApiResponse doInBackground(Void... params) {
            ApiResponse response = null;
            try {
                // Any exception, such as a network or parsing error, leaves response null, which
                // onConfigLoaded reports through the server-error dialog.
                response = restAdapter.create(IApiMethods.class).getUserConfig(
                        "home", userId);
            } catch (Exception e) {
            }

            return response;
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            onConfigLoaded(response);
        }

        protected void onConfigLoaded(ApiResponse response) {

            if (response == null) { // Server not connected
                showServerErrorDialog();
            } else {
                // Status "0" is the accepted case; any other status shows the server's message as
                // an access denial.
                if (response.status.equals("0")) {
                    updateType = response.updateStatus;
                    message = response.message;
                    appVersion = response.appVersion;
                    handleUpdateStatus(updateType, appVersion, message);
                } else {
                    showAccessDeniedDialog(response.message);
                }
            }
        }
    }
}
