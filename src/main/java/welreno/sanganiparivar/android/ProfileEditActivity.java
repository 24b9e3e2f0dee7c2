/*
 * Edits the signed-in member's profile, kept in the "LogInPref" preferences. onCreate fills the
 * fields from the stored keys and keeps the member id and the state and city ids and names in
 * fields. A tap on the place starts a chain: StateListTask loads the states and starts
 * StateCitySelectionwithResult with request code 1, and onActivityResult takes back a picked
 * place. Save checks the network, the name and the mobile. UpdateProfileTask then posts every
 * field with the current place ids, writes the member the server returns back into the preferences
 * and reopens the profile screen.
 */
package welreno.sanganiparivar.android;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import retrofit.RestAdapter;
import util.AppUtils;
import util.IApiMethods;

/**
 * Edits the signed-in member's profile: the fields the profile shows, filled from "LogInPref";
 * the state and city are picked with StateCitySelectionwithResult. Save sends them to the server
 * and stores the member it returns, as login does.
 */
public class ProfileEditActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText nameEdit, mobileEdit, addressEdit, bloodGroupEdit, genderEdit, educationEdit,
            businessTitleEdit, businessDescEdit, businessAreaEdit;
    private TextView stateCityText;
    private SharedPreferences preferences;
    /**
     * These start as stored at login, or empty when a key is missing. onActivityResult replaces
     * the four place values, and UpdateProfileTask sends userId with the current state and city
     * ids.
     */
    private String userId = "", stateId = "", stateName = "", cityId = "", cityName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit);
        getSupportActionBar().setTitle("Edit Profile");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Every key read here is one that UpdateProfileTask writes on a successful save, so the
        // screen reopened after a save shows the server's values.
        preferences = getApplicationContext().getSharedPreferences("LogInPref", MODE_PRIVATE);
        userId = preferences.getString("userID", "");
        stateId = preferences.getString("userstateID", "");
        stateName = preferences.getString("state", "");
        cityId = preferences.getString("usercityID", "");
        cityName = preferences.getString("city", "");

        ((TextView) findViewById(R.id.txtEmail)).setText(preferences.getString("email", ""));
        nameEdit = fill(R.id.edtName, "name");
        mobileEdit = fill(R.id.edtMobile, "phone");
        addressEdit = fill(R.id.edtAddress, "address");
        bloodGroupEdit = fill(R.id.edtBloodGroup, "blood_group");
        genderEdit = fill(R.id.edtGender, "gender");
        educationEdit = fill(R.id.edtEducation, "education");
        businessTitleEdit = fill(R.id.edtBusinessTitle, "business_title");
        businessDescEdit = fill(R.id.edtBusinessDesc, "business_desc");
        businessAreaEdit = fill(R.id.edtBusinessArea, "business_area");
        stateCityText = (TextView) findViewById(R.id.txtSelectCity);
        showStateCity();

        stateCityText.setOnClickListener(this);
        findViewById(R.id.txtSave).setOnClickListener(this);
    }

    /**
     * Binds one field to one preference key; a missing key leaves the field empty rather than
     * showing null.
     */
    private EditText fill(int id, String key) {
        EditText edit = (EditText) findViewById(id);
        edit.setText(preferences.getString(key, ""));
        return edit;
    }

    /**
     * Trimmed, so a field of only spaces counts as empty in the checks of onClick and is sent
     * without its outer spaces.
     */
    private static String text(EditText edit) {
        return edit.getText().toString().trim();
    }

    /**
     * With no state name stored or picked, the prompt shows; otherwise state and city are joined
     * by " - ", so "Gujarat" and "Surat" give "Gujarat - Surat".
     */
    private void showStateCity() {
        stateCityText.setText(stateName.isEmpty() ? "Select State/City" : stateName + " - " + cityName);
    }

    /**
     * The network check comes first for both taps, so without a connection neither the picker nor
     * the save starts. Only name and mobile are required; the other fields may be sent empty.
     */
    @Override
    public void onClick(View v) {
        if (!AppUtils.isNetworkAvailable(this)) {
            AppUtils.showToast("No Internet Connection !", this);
        } else if (v.getId() == R.id.txtSelectCity) {
            new StateListTask().execute();
        } else if (text(nameEdit).isEmpty()) {
            AppUtils.showToast("Enter Name !", this);
        } else if (text(mobileEdit).isEmpty()) {
            AppUtils.showToast("Enter Mobile !", this);
        } else {
            AppUtils.hideKeyboard(this);
            new UpdateProfileTask().execute();
        }
    }

    /**
     * Request code 1 is the one StateListTask starts the picker with; a result for another code,
     * or a cancel, leaves the shown place as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns on every exit; only a picked city changes the place
        if (requestCode == 1 && resultCode == RESULT_OK && !data.getStringExtra("cityID").isEmpty()) {
            stateId = data.getStringExtra("StateID");
            stateName = data.getStringExtra("StateName");
            cityId = data.getStringExtra("cityID");
            cityName = data.getStringExtra("cityName");
            showStateCity();
        }
    }

    /**
     * The up arrow closes the screen without saving, so edits not yet sent are dropped.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Loads the states, then opens the state/city picker. */
    private class StateListTask extends AsyncTask<Void, Void, ApiResponse> {

        /**
         * Built on the main thread in onPreExecute and used only by this task's doInBackground.
         */
        RestAdapter restAdapter;

        @Override
        protected void onPreExecute() {
            restAdapter = new RestAdapter.Builder()
                    .setEndpoint(AppUtils.serverUrl("https://directory.example/mapp")).build();
        }

        @Override
        protected ApiResponse doInBackground(Void... params) {
            // Any exception from the call becomes null, which onPostExecute reports the same way
            // as a refused reply.
            try {
                return restAdapter.create(IApiMethods.class).getStateCategoryData("category");
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(ApiResponse result) {
            // Status "0" is the only reply taken as success; null stands for a failed call.
            if (result == null || !result.status.equals("0")) {
                AppUtils.showToast("Something wrong, Try Later !", ProfileEditActivity.this);
                return;
            }
            // Two parallel lists in the server's order, so the picker gets each state's id at the
            // same index as its name.
            ArrayList<String> stateIds = new ArrayList<>();
            ArrayList<String> stateNames = new ArrayList<>();
            for (ApiResponse.ApiStateItem state : result.stateList) {
                stateIds.add(state.id);
                stateNames.add(state.name);
            }
            Intent intent = new Intent(ProfileEditActivity.this, StateCitySelectionwithResult.class);
            intent.putStringArrayListExtra("select_state_id", stateIds);
            intent.putStringArrayListExtra("select_state_name", stateNames);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Posts the edited profile; on success it stores the member the reply carries and returns to a
     * fresh profile screen.
     */
    private class UpdateProfileTask extends AsyncTask<Void, Void, ApiResponse> {

        RestAdapter restAdapter;
        /**
         * The dialog can't be cancelled and stays up for the whole request, which keeps the user
         * from saving again meanwhile; onPostExecute dismisses it before any outcome is handled.
         */
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ProfileEditActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            restAdapter = new RestAdapter.Builder()
                    .setEndpoint(AppUtils.serverUrl("https://directory.example/mapp")).build();
        }

        @Override
        protected ApiResponse doInBackground(Void... params) {
            try {
                // The arguments follow UpdateProfile's parameter order; the state and city ids are
                // the stored ones unless the picker replaced them.
                return restAdapter.create(IApiMethods.class).UpdateProfile("member", "update", userId,
                        text(nameEdit), text(mobileEdit), text(addressEdit), text(bloodGroupEdit),
                        text(genderEdit), text(educationEdit), text(businessTitleEdit),
                        text(businessDescEdit), text(businessAreaEdit), stateId, cityId);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(ApiResponse result) {
            progressDialog.dismiss();
            if (result == null) {
                AppUtils.showToast("Something wrong, Try Later !", ProfileEditActivity.this);
            } else if (result.status.equals("0")) {
                // Each member in the reply overwrites the same keys, so with several members the
                // last one wins. With none, nothing changes, though the toast and the reopen still
                // happen.
                SharedPreferences.Editor editor = preferences.edit();
                for (ApiResponse.UserInfo userInfo : result.userList) {
                    editor.putString("userID", userInfo.userId);
                    editor.putString("usercityID", userInfo.cityId);
                    editor.putString("userstateID", userInfo.stateId);
                    editor.putString("image", userInfo.image);
                    editor.putString("businss_image", userInfo.businessImage);
                    editor.putString("business_title", userInfo.businessTitle);
                    editor.putString("type", userInfo.type);
                    editor.putString("donation", userInfo.donation);
                    editor.putString("name", userInfo.name);
                    editor.putString("state", userInfo.state);
                    editor.putString("city", userInfo.city);
                    editor.putString("phone", userInfo.phone);
                    editor.putString("display_mobile", userInfo.displayMobile);
                    editor.putString("email", userInfo.email);
                    editor.putString("gender", userInfo.gender);
                    editor.putString("birth_date", userInfo.birthDate);
                    editor.putString("blood_group", userInfo.bloodGroup);
                    editor.putString("education", userInfo.education);
                    editor.putString("address", userInfo.address);
                    editor.putString("business_desc", userInfo.businessDesc);
                    editor.putString("business_area", userInfo.businessArea);
                    editor.putString("occupation", userInfo.occupation);
                }
                // apply updates the in-memory preferences at once and writes to disk later, so the
                // profile opened next already reads the new values.
                editor.apply();
                AppUtils.showToast(result.message, ProfileEditActivity.this);
                // The profile under this screen is opened again, fresh, so the new values show
                Intent intent = new Intent(ProfileEditActivity.this, ProfileActivity.class);
                // Passes on the "type" this screen was opened with. CLEAR_TOP clears the screens
                // above a profile screen already in the back stack.
                intent.putExtra("type", getIntent().getStringExtra("type"));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                AppUtils.showToast(result.message, ProfileEditActivity.this);
            }
        }
    }
}
