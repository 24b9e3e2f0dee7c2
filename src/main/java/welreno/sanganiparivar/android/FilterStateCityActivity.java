/*
 * Two-step picker: first lists the states passed in through the "select_state_id" and
 * "select_state_name" extras, then, once a state is picked, fetches its cities with CityListTask
 * and shows them in the same list. selectionType switches from "State" to "City" when a city
 * response arrives, and the adapter's select callback branches on it. allLocations holds the full
 * current list and visibleLocations the filtered subset the adapter shows, refilled by the search
 * box on each text change. Picking a city ends the activity through onBackPressed, which returns
 * stateID, cityID and cityNAME with result code 444.
 */
package welreno.sanganiparivar.android;

import app.CitySelectionAdapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import model.CitySelectionItem;

import java.util.ArrayList;
import java.util.List;

import retrofit.RestAdapter;

import util.IApiMethods;
import util.AppUtils;

public class FilterStateCityActivity extends AppCompatActivity implements View.OnClickListener{
    private String selectedCityId="";
    private String selectedStateId="";
    private String selectedCityName="";
    /**
     * The adapter shows visibleLocations; allLocations keeps the unfiltered set each search is run
     * against.
     */
    private List<CitySelectionItem> visibleLocations = new ArrayList<>();
    private List<CitySelectionItem> allLocations = new ArrayList<>();
    /**
     * Also stored in each item and switched to "City" by showCities.
     */
    private String selectionType = "State";

    private EditText searchEdit;
    private RecyclerView recyclerView;
    private CitySelectionAdapter locationAdapter;

    private TextView titleText;

    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        setContentView(R.layout.activity_filter_state_city_selection);

        bindViews();

        searchEdit.setHint("Search current State");
        titleText.setText("Select your current State");

        ArrayList<String> stateIDs = null;
        ArrayList<String> stateNames = null;
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            stateIDs = bundle.getStringArrayList("select_state_id");
            stateNames = bundle.getStringArrayList("select_state_name");
        } else {
            // With no extras the back call closes the screen, since no city is chosen, and the
            // lists stay empty for the rest of onCreate.
            AppUtils.showMessage("Something went wrong, Try again later !", this);
            FilterStateCityActivity.this.onBackPressed();
        }
        if (stateNames != null) {
            for (int i = 0; i < stateNames.size(); i++) {
                // stateIDs is read at the same index, so it must have at least as many entries as
                // stateNames; the same item object goes into both lists.
                CitySelectionItem state = new CitySelectionItem(stateIDs.get(i), stateNames.get(i), selectionType);
                visibleLocations.add(state);
                allLocations.add(state);
            }
        }
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        locationAdapter = new CitySelectionAdapter(this, visibleLocations);
        recyclerView.setAdapter(locationAdapter);

        locationAdapter.setListener(new CitySelectionAdapter.SelectionListener() {
            @Override
            public void onSelect(String name, String id) {
                // Clearing the search text fires onTextChanged with an empty query, which refills
                // visibleLocations from allLocations before the city list loads.
                searchEdit.setText("");
                AppUtils.hideKeyboard(FilterStateCityActivity.this);
                if (selectionType.equalsIgnoreCase("State")) {
                    // A state pick only records the id and fetches its cities; the activity stays
                    // open until a city is picked.
                    selectedStateId = id;
                    new CityListTask().execute();
                }
                else if (selectionType.equalsIgnoreCase("City")) {
                    // Setting selectedCityId makes onBackPressed return a result instead of just
                    // closing.
                    selectedCityId = id;
                    selectedCityName = name;
                    FilterStateCityActivity.this.onBackPressed();
                }
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence query, int start, int before, int count) {
                String txt = query.toString();
                // Matching is a case-insensitive substring test on the name, e.g. "guj" keeps
                // "Gujarat"; an empty query restores the full list.
                if (query.length() > 0) {
                    visibleLocations.clear();
                    for (CitySelectionItem location : allLocations) {
                        if (location.getName().toLowerCase().contains(txt.toLowerCase()))
                            visibleLocations.add(location);
                    }
                    locationAdapter.notifyDataSetChanged();
                } else {
                    visibleLocations.clear();
                    for (CitySelectionItem location : allLocations) {
                        visibleLocations.add(location);
                    }
                    locationAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBackImage:
                onBackPressed();
                break;
        }
    }

    private void refreshList() {
        // Only rebuilds and scrolls back to the top when more than one item is shown.
        if (locationAdapter.getItemCount() > 1) {
            locationAdapter.notifyDataSetChanged();
            recyclerView.getLayoutManager().scrollToPosition(0);
        }
    }

    private void bindViews()
    {
        backButton = (ImageView)findViewById(R.id.imgBackImage);
        searchEdit = (EditText) findViewById(R.id.edtSearchText);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        titleText = (TextView)findViewById(R.id.txtSelectText);
    }

    @Override
    public void onBackPressed() {
        // A result is only returned once a city is chosen; the selection fields are cleared after
        // finish so a repeat back press takes the plain path.
        if(!selectedCityId.equalsIgnoreCase("")) {
            Intent intent = new Intent();
            intent.putExtra("stateID", selectedStateId);
            intent.putExtra("cityID",selectedCityId);
            intent.putExtra("cityNAME", selectedCityName);
            setResult(444, intent);
            FilterStateCityActivity.this.finish();
            selectedStateId="";
            selectedCityId="";
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }



    private class CityListTask extends AsyncTask<Void, Void, ApiResponse> {
        RestAdapter restAdapter;
        /**
         * The field initializer runs on the UI thread when the task is constructed, so the
         * non-cancelable progress dialog shows before onPreExecute.
         */
        final ProgressDialog progressDialog = ProgressDialog.show(FilterStateCityActivity.this, "", "Please wait...", false, false);

        @Override
        protected void onPreExecute() {
            //Create a new RestAdapter which works with Retrofit
            restAdapter = new RestAdapter.Builder().setEndpoint(AppUtils.serverUrl("https://portal.example/members/mapp")).build();

        }

        @Override
        protected ApiResponse doInBackground(Void... params) {
            ApiResponse response = null;
            try {
                // Asks for the cities of the state last picked in the list.
                response = restAdapter.create(IApiMethods.class).PostGetnCity
                        ("city", "list", selectedStateId);
            } catch (Exception e) {
                // Any failure becomes null and is handled as "unable to connect" in showCities.
                response = null;
            }
            return response;
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            showCities(response);
        }

        protected void showCities(ApiResponse response) {

            // The progress dialog is dismissed first, for every outcome.
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (response == null) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(FilterStateCityActivity.this);
                alertDialogBuilder.setMessage("Unable to connect to server");
                alertDialogBuilder.setCancelable(true);
                alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Ok starts a new task for the same state, with its own progress dialog.
                        new CityListTask().execute();
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();

                alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling gives up; no city is chosen yet, so onBackPressed simply
                        // closes the screen.
                        AppUtils.showMessage("Something wrong, Try Later !", FilterStateCityActivity.this);
                        FilterStateCityActivity.this.onBackPressed();
                    }
                });
            }
            else if (response.status.equals("0")) {
                visibleLocations.clear();
                allLocations.clear();
                for (ApiResponse.CityItem city : response.cities) {
                    selectionType = "City";
                    titleText.setText("Select Your City");
                    searchEdit.setHint("Search City");
                    CitySelectionItem item = new CitySelectionItem(city.getId(), city.getName(), selectionType);
                    visibleLocations.add(item);
                    allLocations.add(item);
                }
                locationAdapter.notifyDataSetChanged();
                refreshList();
            }
        }
    }

}
