/*
 * Collects a name, mobile number and home state/city for an account whose email, name, mobile and
 * image URL arrive as intent extras, then registers it with the server and stores the returned
 * profile in the "LogInPref" preferences. onCreate fills the form and starts StateListTask, which
 * loads the state list. Tapping the city field passes that list to StateCitySelection, and
 * onResume shows the city and state held in the static fields. The Next button validates the form
 * and runs SignUpTask; on success each returned user record is saved, and MainActivity opens when
 * the server asks for "home".
 */
package welreno.sanganiparivar.android;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import retrofit.RestAdapter;

import util.IApiMethods;
import util.AppUtils;

/**
 * Implements OnClickListener so one onClick handles the Next button, the city field and the
 * profile image.
 */
public class NewSignUpActivity extends AppCompatActivity implements OnClickListener {

    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    private LinearLayout mainLayout;
    private TextView emailText, nextButton, cityText;
    private EditText nameEdit, mobileEdit;
    private ImageView userImage;
    private ProgressDialog progressDialog;
    /**
     * Start as the intent extras; name and mobile are replaced by the trimmed field text when Next
     * is pressed, and SignUpTask sends whatever these hold at that moment.
     */
    private String email, name, mobile, imageUrl;
    /**
     * Static, so they keep their values across instances of this screen; onResume, the Next
     * validation and SignUpTask all read them, and onCreate resets them.
     */
    public static String cityName = "";
    public static String stateName = "";
    public static String cityId = "", stateId = "";
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;
    /**
     * Parallel lists: index i of each belongs to the same state. They stay empty until
     * StateListTask succeeds, which is what the city-field tap checks before opening the selection
     * screen.
     */
    private ArrayList<String> stateIds, stateNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Entry animation; onPause plays the matching reverse pair.
        overridePendingTransition(R.anim.activity_open_translate,
                R.anim.activity_close_scale);

        setContentView(R.layout.activity_new_signup);
        // Clears any city or state a previous instance left in the static fields, so the city
        // check under Next starts unsatisfied.
        cityName = "";
        stateName = "";
        cityId = "";
        stateId = "";

        stateIds = new ArrayList<>();
        stateNames = new ArrayList<>();
        // Private preference file that SignUpTask fills with the server's profile fields through
        // preferencesEditor.
        preferences = getApplicationContext().getSharedPreferences("LogInPref", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        // The application object supplies the shared ImageLoader used for the small and large
        // profile images.
        final AppClass appClass = (AppClass) getApplicationContext();
        imageOptions = buildImageOptions();
        imageLoader = appClass.getImageLoader();
        bindViews();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait....");
        // Not cancelable, so the user cannot dismiss it while the sign-up request is running.
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(false);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            name = bundle.getString("StrName");
            email = bundle.getString("StrEmail");
            imageUrl = bundle.getString("StrImage");
            mobile = bundle.getString("StrMobile");

            // An empty email means there is nothing to register, so the screen closes. Otherwise
            // only non-empty extras are copied into the fields, leaving blank ones for the user.
            if (email.equalsIgnoreCase("")) {
                AppUtils.showToast("Something went wrong, Try again later !", NewSignUpActivity.this);
                this.finish();
            } else {
                if (!email.equalsIgnoreCase("")) {
                    emailText.setText(email);
                    if (!name.equalsIgnoreCase("")) {
                        nameEdit.setText(name);
                    }
                    if (!mobile.equalsIgnoreCase("")) {
                        mobileEdit.setText(mobile);
                    }
                    if (!imageUrl.equalsIgnoreCase("")) {
                        imageLoader.displayImage(imageUrl, userImage, imageOptions);
                    }

                    // Click handlers are attached only once the email check has passed.
                    nextButton.setOnClickListener(this);
                    cityText.setOnClickListener(this);

                    // States are fetched once per creation; with no network the screen closes and
                    // onBackPressed returns to NewLoginOtp.
                    if (AppUtils.isNetworkAvailable(NewSignUpActivity.this)) {
                        new StateListTask().execute();
                    } else {
                        AppUtils.showToast("Please check your internet connection", NewSignUpActivity.this);
                        onBackPressed();
                    }
                    userImage.setOnClickListener(this);
                } else {
                    AppUtils.showToast("Something went wrong, Try again later !", NewSignUpActivity.this);
                    this.finish();
                }
            }
        } else {
            AppUtils.showToast("Something went wrong, Try again later !", NewSignUpActivity.this);
            this.finish();
        }
    }

    /**
     * Retry prompt for a failed connection. OK starts SignUpTask when the network is back, or else
     * opens a fresh copy of this dialog; tapping outside does not close it. Any exception while
     * building the dialog is swallowed and nothing is shown.
     */
    private void showNoInternetDialog() {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_nointernet_connected);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(false);

            TextView ok = (TextView) dialog.findViewById(R.id.txtDialogRetryOk);

            ok.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isNetworkAvailable(NewSignUpActivity.this)) {
                        new SignUpTask().execute();
                    } else {
                        showNoInternetDialog();
                    }
                    // Dismissed after the task or replacement dialog has been started.
                    dialog.dismiss();
                }
            });

            dialog.show();

        } catch (Exception ignored) {

        }
    }

    /**
     * Shown when SignUpTask gets no response. Cancel only closes it; Again uses the same network
     * check and retry path as the no-internet dialog. Unlike that dialog, a tap outside closes it.
     */
    private void showServerErrorDialog() {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_server_not_responce);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(true);
            TextView cancel = (TextView) dialog.findViewById(R.id.txtCancel);
            TextView again = (TextView) dialog.findViewById(R.id.txtAgain);
            cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            again.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isNetworkAvailable(NewSignUpActivity.this)) {
                        new SignUpTask().execute();
                    } else {
                        showNoInternetDialog();
                    }
                    dialog.dismiss();
                }
            });

            dialog.show();

        } catch (Exception ignored) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-empty cityName means a city has been chosen; for example cityName "Surat" and
        // stateName "Gujarat" display as "Surat, Gujarat" in black.
        if (!cityName.equalsIgnoreCase("")) {
            cityText.setText(cityName + ", " + stateName);
            if (this != null) {
                cityText.setTextColor(ContextCompat.getColor(this, R.color.black));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reverse of the entry animation set in onCreate.
        overridePendingTransition(R.anim.activity_open_scale,
                R.anim.activity_close_translate);
    }

    private void bindViews() {
        mobileEdit = (EditText) findViewById(R.id.edtMobile);
        nameEdit = (EditText) findViewById(R.id.edtName);
        emailText = (TextView) findViewById(R.id.txtEmail);
        nextButton = (TextView) findViewById(R.id.txtNext);
        cityText = (TextView) findViewById(R.id.txtSelectCity);
        userImage = (ImageView) findViewById(R.id.imguser);
        mainLayout = (LinearLayout) findViewById(R.id.linearMain);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtNext:
                name = nameEdit.getText().toString().trim();
                mobile = mobileEdit.getText().toString().trim();
                // Checks run in order and stop at the first failure: email, name, mobile, then
                // city. For example, with a name typed but the mobile field blank, only "Enter
                // Mobile !" is shown and no request is sent.
                if (email.equalsIgnoreCase("")) {
                    AppUtils.showToast("Please check your internet connection", NewSignUpActivity.this);
                    onBackPressed();
                } else if (name.equalsIgnoreCase("")) {
                    AppUtils.showSnackbar("Enter Name !", mainLayout, this);
                } else if (mobile.equalsIgnoreCase("")) {
                    AppUtils.showSnackbar("Enter Mobile !", mainLayout, this);
                } else if (cityName.equalsIgnoreCase("")) {
                    AppUtils.showSnackbar("Select current State/City !", mainLayout, this);
                } else {
                    // The keyboard is hidden before the request starts.
                    AppUtils.hideKeyboard(NewSignUpActivity.this);
                    if (AppUtils.isNetworkAvailable(NewSignUpActivity.this)) {
                        new SignUpTask().execute();
                    } else {
                        showNoInternetDialog();
                    }

                }
                break;
            case R.id.imguser:
                // The profile dialog opens only when an image URL was supplied.
                if (!imageUrl.equalsIgnoreCase("")) {
                    showProfileImageDialog();
                }
                break;
            case R.id.txtSelectCity:
                // The state lists must already be loaded; they travel to StateCitySelection as the
                // extras "select_state_id" and "select_state_name".
                if (stateIds.size() > 0) {
                    Intent intent = new Intent(getApplicationContext(), StateCitySelection.class);
                    intent.putStringArrayListExtra("select_state_id", stateIds);
                    intent.putStringArrayListExtra("select_state_name", stateNames);
                    startActivity(intent);
                } else {
                    AppUtils.showToast("Wait... We are getting data !", NewSignUpActivity.this);
                }
                break;
        }
    }

    /**
     * Profile preview dialog. The top panel shows the small image, the name (dashes when empty)
     * and the email; tapping the image swaps to a panel with the large image, and close swaps
     * back. The local name and email views shadow the fields, so the stored values are reached
     * through this.
     */
    private void showProfileImageDialog() {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_profile_image);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(true);

            final ImageView userImage = (ImageView) dialog.findViewById(R.id.imgUserImage);
            TextView name = (TextView) dialog.findViewById(R.id.txtName);
            TextView email = (TextView) dialog.findViewById(R.id.txtOtherText);
            final RelativeLayout relativeTop = (RelativeLayout) dialog.findViewById(R.id.relativeTop);
            final RelativeLayout relativeImage = (RelativeLayout) dialog.findViewById(R.id.relativeImage);
            final ImageView userBigImage = (ImageView) dialog.findViewById(R.id.imgDisplay);
            ImageView close = (ImageView) dialog.findViewById(R.id.imgClose);

            imageLoader.displayImage(imageUrl, userImage, imageOptions);

            if (!this.name.equalsIgnoreCase("")) {
                name.setText(this.name);
            } else {
                name.setText("- - - - - - - -");
            }
            email.setText(this.email);

            userImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    relativeImage.setVisibility(View.VISIBLE);
                    relativeTop.setVisibility(View.GONE);
                    imageLoader.displayImage(imageUrl, userBigImage, imageOptions);
                }
            });

            close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    relativeTop.setVisibility(View.VISIBLE);
                    relativeImage.setVisibility(View.GONE);
                }
            });
            dialog.show();
        } catch (Exception ignored) {

        }
    }

    /**
     * Shows the progress dialog and builds the RestAdapter on the UI thread, sends the
     * registration in the background, and turns any exception into a null result that
     * onPostExecute treats as a server error.
     */
    private class SignUpTask extends AsyncTask<Void, Void, ApiResponse> {

        RestAdapter restAdapter;

        @Override
        protected void onPreExecute() {
            if (progressDialog != null) {
                progressDialog.show();
            }
            restAdapter = new RestAdapter.Builder()
                    .setEndpoint(AppUtils.serverUrl("https://community.example/app/mapp"))
                    .build();
        }

        @Override
        protected ApiResponse doInBackground(Void... params) {
            ApiResponse apiResponse = null;
            try {
                IApiMethods methodInterface = restAdapter.create(IApiMethods.class);
                // Positional arguments: the "signup" and "register" strings, then email, mobile,
                // name, image URL, an empty string, state name, city name, another empty string,
                // city id and state id; the order must match IApiMethods.SendSignUpData.
                apiResponse = methodInterface.SendSignUpData("signup", "register", email, mobile, name,
                        imageUrl, "", stateName, cityName, "", cityId, stateId);
            } catch (Exception ignored) {
            }
            return apiResponse;
        }

        @Override
        protected void onPostExecute(ApiResponse apiResponse) {
            if (progressDialog != null) {
                // dismiss can throw when the activity window is no longer attached; the error is
                // only logged so the result is still handled.
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Null means the call threw, so the user gets the retry dialog.
            if (apiResponse == null) {
                showServerErrorDialog();
            } else {
                // Status "0" is success. Every entry in userList is written to the same keys and
                // applied, so with several entries the last one's values remain.
                if (apiResponse.status.equals("0")) {
                    for (ApiResponse.UserInfo userInfo : apiResponse.userList) {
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
                    // When nextScreen is "home", this screen finishes and MainActivity opens; any
                    // other value only shows the server message and leaves the form open.
                    if (apiResponse.nextScreen.equalsIgnoreCase("home")) {
                        NewSignUpActivity.this.finish();
                        Intent intent = new Intent(NewSignUpActivity.this, MainActivity.class);
                        startActivity(intent);
                    } else {
                        AppUtils.showToast(apiResponse.message, NewSignUpActivity.this);
                    }
                } else {
                    AppUtils.showToast(apiResponse.message, NewSignUpActivity.this);
                }
            }
        }
    }

    /**
     * Caches images in memory and on disk, respects EXIF orientation, and uses the gray
     * placeholder while loading, for an empty URI and on failure. RGB_565 stores 2 bytes per pixel
     * instead of ARGB_8888's 4.
     */
    private DisplayImageOptions buildImageOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnLoading(R.drawable.default_gray_image)
                .showImageForEmptyUri(R.drawable.default_gray_image)
                .showImageOnFail(R.drawable.default_gray_image)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Loads the state list with the "category" request and no progress dialog, filling stateIds
     * and stateNames for the city picker.
     */
    private class StateListTask extends AsyncTask<Void, Void, ApiResponse> {

        RestAdapter restAdapter;

        @Override
        protected void onPreExecute() {
            restAdapter = new RestAdapter.Builder()
                    .setEndpoint(AppUtils.serverUrl("https://community.example/app/mapp"))
                    .build();
        }

        @Override
        protected ApiResponse doInBackground(Void... params) {
            ApiResponse apiResponse = null;
            try {
                IApiMethods methodInterface = restAdapter.create(IApiMethods.class);
                apiResponse = methodInterface.getStateCategoryData("category");
            } catch (Exception ignored) {
            }
            return apiResponse;
        }

        @Override
        protected void onPostExecute(ApiResponse apiResponse) {
            // Without states the city cannot be chosen, so a null response or a non-"0" status
            // both close this screen and return to NewLoginOtp.
            if (apiResponse == null) {
                AppUtils.showToast("Something wrong, Try Later !", NewSignUpActivity.this);
                NewSignUpActivity.this.finish();
                Intent intent = new Intent(NewSignUpActivity.this, NewLoginOtp.class);
                startActivity(intent);
            } else {
                if (apiResponse.status.equals("0")) {
                    // Cleared first so a repeated successful load does not duplicate entries.
                    stateIds.clear();
                    stateNames.clear();
                    for (ApiResponse.ApiStateItem apiState : apiResponse.stateList) {
                        stateIds.add(apiState.id);
                        stateNames.add(apiState.name);
                    }
                } else {
                    AppUtils.showToast("Something wrong, Try Later !", NewSignUpActivity.this);
                    NewSignUpActivity.this.finish();
                    Intent intent = new Intent(NewSignUpActivity.this, NewLoginOtp.class);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Back, and the network-failure paths that call it, finish this screen and always open
     * NewLoginOtp instead of returning to whatever screen was below.
     */
    @Override
    public void onBackPressed() {
        this.finish();
        startActivity(new Intent(getApplicationContext(), NewLoginOtp.class));
    }
}
