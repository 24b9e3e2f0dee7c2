/*
 * Signs a user in through Google or Facebook, then asks the app's server whether the resulting
 * email already has an account. Both sign-in paths fill the shared userName, userEmail, userImage
 * and userMobile fields and then run CheckEmailTask, which sends the email on a background thread
 * and acts on the reply back on the UI thread. A signup action opens NewSignUpActivity with those
 * four values, any other status-0 reply saves the returned user fields to the LogInPref
 * preferences and opens MainActivity, and other statuses show the server's message. onCreate must
 * run first, because it builds the Facebook callback manager, the progress dialog and the Google
 * client that later calls use.
 */
package welreno.sanganiparivar.android;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RestAdapter;

import util.AppUtils;
import util.IApiMethods;

/**
 * Login screen with Google and Facebook sign-in.
 */

public class NewLoginOtp extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Built at the end of onCreate and used only to obtain the Google sign-in intent.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Preferences file LogInPref and its editor, created once in onCreate and written only after a
     * successful email login.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    /**
     * Both cards are looked up in initViews, and only googleCard gets a click listener in this
     * class.
     */
    private CardView googleCard, facebookCard;

    /**
     * startFB clicks this button from code, so another view can start the Facebook flow and reach
     * the callback registered in onCreate.
     */
    private LoginButton loginButton;
    /**
     * Receives every activity result whose request code is not 137, so the Facebook SDK can finish
     * its login and call the registered callback.
     */
    private CallbackManager callbackManager;
    /**
     * Profile values of the current sign-in attempt, shared by both sign-in handlers,
     * CheckEmailTask and the retry dialogs. Empty strings stand in for missing values, and both
     * sign-in paths reset userMobile to empty.
     */
    private String userName = "", userEmail = "", userImage = "", userMobile = "";
    /**
     * Non-cancelable spinner shown in CheckEmailTask.onPreExecute and dismissed in
     * handleLoginResult before any branch runs.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newlogin_otp);
        // Keeps the screen on for as long as this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Must run before the listener is attached below, because until then googleCard is null.
        initViews();
        preferences = getApplicationContext().getSharedPreferences("LogInPref", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        googleCard.setOnClickListener(this);

        loginButton = (LoginButton) findViewById(R.id.button);
        // Requests the email permission so the Graph request in loadFacebookProfile can return an
        // email field.
        loginButton.setReadPermissions(Arrays.asList("public_profile", "email"));
        // Created before registerCallback, which ties the callback to this manager, and before any
        // result arrives in onActivityResult.
        callbackManager = CallbackManager.Factory.create();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait....");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(false);

        // Callback registration
        loginButton.registerCallback(
                callbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // Loads the profile only when there is a network and a token, so a success
                        // without a token does nothing.
                        if (AppUtils.isNetworkAvailable(NewLoginOtp.this)) {
                            if (loginResult.getAccessToken() != null) {
                                loadFacebookProfile();
                            }
                        } else {
                            AppUtils.showMessage("Check your internet connection !", NewLoginOtp.this);
                        }
                    }


                    @Override
                    public void onCancel() {
                        AppUtils.showMessage("Login has been cancelled..!!", NewLoginOtp.this);
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        AppUtils.showMessage("Something wrong happen..!!", NewLoginOtp.this);
                    }
                }
        );


        // Default sign-in plus requestEmail, so the account handed to handleGoogleSignInResult can
        // carry an email address.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        // enableAutoManage ties connecting and disconnecting the client to this activity's
        // lifecycle and reports connection failures to onConnectionFailed.
        googleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, this).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
    }


    /**
     * Fetches the current token's user asynchronously. The callback runs later, fills the shared
     * fields and decides whether the server check starts.
     */
    private void loadFacebookProfile() {
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                if (object != null) {
                    try {
                        // org.json getString throws JSONException when a key is absent, so a reply
                        // missing name or email ends in the catch block's alert.
                        userName = response.getJSONObject().getString("name");
                        if (response.getJSONObject().getString("email") != null) {
                            userEmail = response.getJSONObject().getString("email");
                        } else {
                            AppUtils.showAlertMessage("Your email is not Authorised with Facebook.\nPlease go through Google Login Process !", NewLoginOtp.this);
                            userEmail = "";
                        }
                        userMobile = "";
                        // Uses the cached Profile for a 200 by 200 picture URI, and an empty image
                        // when no current profile exists.
                        if (Profile.getCurrentProfile() != null) {
                            userImage = Profile.getCurrentProfile().getProfilePictureUri(200, 200).toString();
                        } else {
                            userImage = "";
                        }

                        // Only a non-empty email reaches the server. Without a network, the
                        // no-internet dialog can retry the same check later with the stored email.
                        if (!userEmail.equalsIgnoreCase("")) {
                            if (AppUtils.isNetworkAvailable(NewLoginOtp.this)) {
                                new CheckEmailTask().execute();
                            } else {
                                showNoInternetDialog();
                            }
                        } else {
                            AppUtils.showAlertMessage("We did'nt fetch Gmail from your Facebook Account\nPlease, go in Google Login Process !", NewLoginOtp.this);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AppUtils.showAlertMessage("Your email is not Authorised with Facebook.\nPlease go through Google Login Process !", NewLoginOtp.this);
                    }
                } else if (response.getError() != null) {
                    switch (response.getError().getErrorCode()) {
                        default:
                            break;
                    }
                }
            }
        });

        // Limits the Graph reply to id, name and email. executeAsync returns at once and the
        // result arrives in onCompleted.
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    private void initViews() {
        googleCard = (CardView) findViewById(R.id.cardGoogle);
        facebookCard = (CardView) findViewById(R.id.CardViewfb);
    }

    @Override
    public void onClick(View view) {
        // Only the Google card id is handled here, and any other view id falls to the default case
        // and is ignored.
        switch (view.getId()) {
            case R.id.cardGoogle:
                if (AppUtils.isNetworkAvailable(NewLoginOtp.this)) {
                    startGoogleSignIn();
                } else {
                    AppUtils.showAlertMessage("Please check your internet connection !", NewLoginOtp.this);
                }
                break;


            default:
                break;
        }
    }

    private void startGoogleSignIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        // Request code 137 tags the Google result so onActivityResult can tell it apart from
        // Facebook results.
        startActivityForResult(signInIntent, 137);
    }

    /**
     * Public and taking a View, the signature an XML onClick attribute needs. It checks the
     * network and then triggers the Facebook LoginButton.
     */
    public void startFB(View v) {
        if (AppUtils.isNetworkAvailable(NewLoginOtp.this)) {
            loginButton.performClick();
        } else {
            AppUtils.showAlertMessage("Please check your internet connection !", NewLoginOtp.this);
        }
    }

    /**
     * Copies name, email and photo from a successful Google account into the shared fields, using
     * empty strings for a missing name or photo, then runs the same server check as the Facebook
     * path.
     */
    private void handleGoogleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            if (acct.getDisplayName() != null) {
                userName = acct.getDisplayName();
            } else {
                userName = "";
            }
            userEmail = acct.getEmail();
            userMobile = "";
            if (acct.getPhotoUrl() != null) {
                userImage = acct.getPhotoUrl().toString();
            } else {
                userImage = "";
            }

            // An empty email stops here with a generic message and never reaches the server.
            if (!userEmail.equalsIgnoreCase("")) {
                if (AppUtils.isNetworkAvailable(NewLoginOtp.this)) {
                    new CheckEmailTask().execute();
                } else {
                    showNoInternetDialog();
                }

            } else {
                AppUtils.showMessage("Something went wrong !", NewLoginOtp.this);
            }
        } else {
            AppUtils.showMessage("Something went wrong ! ", this);
        }
    }


    // Google sign-in result, otherwise passed on to Facebook
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 137 matches startGoogleSignIn. Any other code goes to the Facebook callback manager,
        // which dispatches to the callback registered in onCreate.
        if (requestCode == 137) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleGoogleSignInResult(result);
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /*----------- Login using Email ID --------*/
    private class CheckEmailTask extends AsyncTask<Void, Void, ApiResponse> {
        /**
         * Built on the UI thread in onPreExecute, before doInBackground reads it on the worker
         * thread.
         */
        RestAdapter restAdapter;

        /**
         * Shows the spinner before the request starts. Each retry creates a new CheckEmailTask
         * because an AsyncTask instance can be executed only once.
         */
        @Override
        protected void onPreExecute() {
            if (progressDialog != null) {
                progressDialog.show();
            }
            restAdapter = new RestAdapter.Builder()
                    .setEndpoint(AppUtils.serverUrl("https://api.example/community/mapp"))
                    .build();
        }

        @Override
        protected ApiResponse doInBackground(Void... args) {
            // Runs off the UI thread. Its result, a reply or null, is handed to onPostExecute on
            // the UI thread.
            return callLoginApi(args);
        }


        @Override
        protected void onPostExecute(ApiResponse apiResponse) {
            handleLoginResult(apiResponse);
        }

        /**
         * Sends two "login" arguments with the current userEmail. Any exception leaves the result
         * null, and handleLoginResult answers a null result with the server error dialog.
         */
        protected ApiResponse callLoginApi(Void... args) {
            ApiResponse apiResponse = null;
            try {
                IApiMethods iApiMethods = restAdapter.create(IApiMethods.class);
                apiResponse = iApiMethods.CheckEmailLogin("login", "login", userEmail);
            } catch (Exception e) {

            }
            return apiResponse;
        }

        protected void handleLoginResult(ApiResponse apiResponse) {
            try {
                // The spinner is dismissed before branching so it never stays over the next screen
                // or dialog. Exceptions from dismissing are only printed.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (apiResponse == null) {
                showServerErrorDialog();
            } else if (apiResponse.status.equals("0")) {
                if (apiResponse.action.equalsIgnoreCase("signup")) {  // USER EMAIL NOT EXIST...
                    // Passes the sign-in values on as StrName, StrEmail, StrImage and StrMobile,
                    // then finishes so Back does not return to this screen.
                    Intent intent = new Intent(NewLoginOtp.this, NewSignUpActivity.class);
                    intent.putExtra("StrName", userName);
                    intent.putExtra("StrEmail", userEmail);
                    intent.putExtra("StrImage", userImage);
                    intent.putExtra("StrMobile", userMobile);
                    startActivity(intent);
                    finish();
                } else {  // EMAIL EXIST AND LOGIN IS SUCCESSFUL...
                    // Every entry writes the same keys, so if the list holds several users the
                    // last one's values remain. apply saves in the background without blocking.
                    for (ApiResponse.UserInfo userInfo : apiResponse.userList) {
                        // ---- Save User Info..-------
                        preferencesEditor.putString("userID", userInfo.userId);
                        preferencesEditor.putString("usercityID", userInfo.cityId);
                        preferencesEditor.putString("userstateID", userInfo.stateId);
                        preferencesEditor.putString("image", userInfo.image);
                        preferencesEditor.putString("businss_image", userInfo.businessImage);
                        preferencesEditor.putString("business_title", userInfo.businessTitle);
                        preferencesEditor.putString("type", userInfo.type);
                        preferencesEditor.putString("donation", userInfo.donation);
                        preferencesEditor.putString("name", userInfo.name);
                        preferencesEditor.putString("state", userInfo.state);
                        preferencesEditor.putString("city", userInfo.city);
                        preferencesEditor.putString("phone", userInfo.phone);
                        preferencesEditor.putString("display_mobile", userInfo.displayMobile);
                        preferencesEditor.putString("email", userInfo.email);
                        preferencesEditor.putString("gender", userInfo.gender);
                        preferencesEditor.putString("birth_date", userInfo.birthDate);
                        preferencesEditor.putString("blood_group", userInfo.bloodGroup);
                        preferencesEditor.putString("education", userInfo.education);
                        preferencesEditor.putString("address", userInfo.address);
                        preferencesEditor.putString("business_desc", userInfo.businessDesc);
                        preferencesEditor.putString("business_area", userInfo.businessArea);
                        preferencesEditor.putString("occupation", userInfo.occupation);
                        preferencesEditor.apply();
                    }
                    // Login succeeded: opens MainActivity and finishes this activity so it leaves
                    // the back stack.
                    Intent intent = new Intent(NewLoginOtp.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }

            } else { // Show the message returned by the server
                AppUtils.showMessage(apiResponse.message, NewLoginOtp.this);
            }

        }


    }


    /**
     * Show the Dialog for Server error
     **/
    private void showServerErrorDialog() {
        // Builds a borderless dialog. Cancel only closes it, and retry reruns the email check with
        // the stored userEmail or, while offline, opens the no-internet dialog instead. Exceptions
        // while building are only printed.
        try {
            final Dialog dialog = new Dialog(NewLoginOtp.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_server_not_responce);
            // Transparent window background, so only the layout's own shape is visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(true);
            TextView cancelView = (TextView) dialog.findViewById(R.id.txtCancel);
            TextView retryView = (TextView) dialog.findViewById(R.id.txtAgain);

            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            retryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isNetworkAvailable(NewLoginOtp.this)) {
                        new CheckEmailTask().execute();
                    } else {
                        showNoInternetDialog();
                    }

                    // Dismissed after the retry starts, and the new task carries on independently
                    // of the dialog.
                    dialog.dismiss();
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNoInternetDialog() {
        // Outside touches cannot close this dialog. Its one button either retries the email check
        // or, while still offline, opens a fresh copy of this dialog, and then dismisses itself.
        try {
            final Dialog dialog = new Dialog(NewLoginOtp.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_nointernet_connected);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(false);
            TextView okView = (TextView) dialog.findViewById(R.id.txtDialogRetryOk);
            okView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isNetworkAvailable(NewLoginOtp.this)) {
                        new CheckEmailTask().execute();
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

    @Override
    protected void onPause() {
        super.onPause();
        // Applies the custom transition animations every time the activity pauses, including when
        // it is left for another screen.
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }


    /*-------- Backbutton Tasks-------*/
    private long lastBackPressTime = 0;

    @Override
    public void onBackPressed() {
        // Back never simply closes this screen; it goes through the double-press check below.
        exitOnDoubleBack();
    }


    /**
     * Exit from application on pressing back button twice within few seconds
     **/
    private void exitOnDoubleBack() {
        // The initial value 0 makes the first press always show the toast. For example, a press at
        // 10000 ms stores 10000, and a second press at 11500 ms gives 1500, which is not above
        // 2000, so the app exits. A press at 12500 ms would show the toast again instead.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            AppUtils.showMessage("Press again to exit app", NewLoginOtp.this);
            lastBackPressTime = System.currentTimeMillis();
        } else {
            try {
                // Starts SplashScreenActivity in a new, cleared task with EXIT set to true.
                // Clearing the task removes this activity and everything beneath it.
                Intent intent = new Intent(NewLoginOtp.this, SplashScreenActivity.class);
                intent.putExtra("EXIT", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
