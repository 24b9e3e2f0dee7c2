/*
 * Runs the same state-then-city picker as the other selection screen, but keeps the picks in its
 * own fields and hands them back to the caller as an activity result. The intent's parallel id and
 * name lists become the state list. Picking a state stores it and starts FetchCitiesTask, which
 * replaces the list with that state's cities. Picking a city, the back arrow, Back, and cancelling
 * the connection-error dialog all end in onBackPressed, which returns RESULT_OK with four string
 * extras. Closing from onCreate on bad input skips that method, so the caller then gets the
 * platform's cancelled result.
 */
package welreno.sanganiparivar.android;

import app.CitySelectionAdapter;

import android.app.Activity;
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

import util.AppUtils;
import util.IApiMethods;

public class StateCitySelectionwithResult extends AppCompatActivity implements
        View.OnClickListener {

    private ImageView backButton;
    private EditText searchBox;
    private RecyclerView recyclerView;
    private TextView titleText;
    private CitySelectionAdapter adapter;
    /**
     * Picks returned to the caller; each stays "" until chosen, and a state pick remains set even
     * if its cities never load.
     */
    private String cityName = "";
    private String stateName = "";
    private String cityId = "";
    private String stateId = "";
    /**
     * What the adapter shows; the search filter and the city load clear and refill it.
     */
    private List<CitySelectionItem> displayedItems = new ArrayList<>();
    /**
     * Full list of the current step, which the search filter rebuilds displayedItems from.
     */
    private List<CitySelectionItem> allItems = new ArrayList<>();
    boolean resultSet = false;
    /**
     * Current step: "State" until a non-empty city list loads, then "City".
     */
    private String selectionType = "State";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets the enter transition; onPause sets the one used when leaving.
        overridePendingTransition(R.anim.activity_open_translate,
                R.anim.activity_close_scale);
        setContentView(R.layout.activity_state_city_selection);

        bindViews();

        searchBox.setHint("Search current State");
        titleText.setText("Select your current State");

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {

            ArrayList<String> stateIds = bundle
                    .getStringArrayList("select_state_id");
            ArrayList<String> stateNames = bundle
                    .getStringArrayList("select_state_name");

            // Missing or empty state names end the screen with a message before any list is built.
            if (stateNames == null) {
                AppUtils.showMessage("Something went wrong, Try again later !",
                        this);
                finish();
            } else {

                if (stateNames.size() < 1) {
                    AppUtils.showMessage("Something went wrong, Try again later !",
                            this);
                    finish();
                } else {

                    // Names set the count, so each name at index i pairs with the id at the same
                    // index, and stateIds must be at least as long.
                    for (int i = 0; i < stateNames.size(); i++) {
                        CitySelectionItem item = new CitySelectionItem(
                                stateIds.get(i), stateNames.get(i), selectionType);
                        displayedItems.add(item);
                        allItems.add(item);
                    }

                    /**
                     * Setting the layoutManger
                     * */
                    GridLayoutManager manager = new GridLayoutManager(this, 1);
                    // A span count of 1 makes the grid a single-column list.
                    recyclerView.setLayoutManager(manager);
                    recyclerView.setHasFixedSize(true);

                    /**
                     * Setting the itemAnimator
                     * */
                    recyclerView.setItemAnimator(new DefaultItemAnimator());

                    /**
                     * Setting the adapter
                     * */
                    adapter = new CitySelectionAdapter(this, displayedItems);
                    recyclerView.setAdapter(adapter);

                    /**
                     * Listener called when an item of the list is selected
                     * */
                    adapter.setListener(new CitySelectionAdapter.SelectionListener() {

                        @Override
                        public void onSelect(String name, String id) {
                            // Empties the search, and through the watcher restores the full list
                            // of the current step, before the step changes.
                            searchBox.setText("");
                            AppUtils.hideKeyboard(StateCitySelectionwithResult.this);
                            if (selectionType.equalsIgnoreCase("State")) {

                                stateName = name;
                                stateId = id;
                                // stateId is set before the task runs because the background
                                // request reads it.
                                new FetchCitiesTask().execute();
                            } else if (selectionType.equalsIgnoreCase("City")) {

                                cityName = name;
                                cityId = id;
                                // A city pick ends the screen with both the state and city pairs
                                // filled.
                                onBackPressed();

                            }


                        }
                    });

                    /**
                     * The search box textwatcher to search in 'displayedItems'
                     * */
                    searchBox.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start,
                                                  int before, int count) {
                            String search = s.toString();

                            // A lower-cased substring match, so "nag" keeps "Nagpur"; empty text
                            // shows every item of the current step again.
                            if (s.length() > 0) {
                                displayedItems.clear();

                                for (CitySelectionItem item : allItems) {
                                    if (item.getName().toLowerCase()
                                            .contains(
                                                    search.toLowerCase())) {
                                        displayedItems.add(item);
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            } else {

                                displayedItems.clear();
                                for (CitySelectionItem item : allItems) {
                                    displayedItems.add(item);
                                }
                                adapter.notifyDataSetChanged();
                            }

                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start,
                                                      int count, int after) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });

                    backButton.setOnClickListener(this);

                }
            }

        } else {
            AppUtils.showMessage("Something went wrong, Try again later !",
                    this);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBackImage:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private void scrollToTop() {
        // With one item or none, nothing is done; otherwise the list jumps to the first city
        // instead of keeping the state list's scroll offset.
        if (adapter.getItemCount() > 1) {
            adapter.notifyDataSetChanged();
            recyclerView.getLayoutManager().scrollToPosition(0);
        }
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.imgBackImage);
        searchBox = (EditText) findViewById(R.id.edtSearchText);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        titleText = (TextView) findViewById(R.id.txtSelectText);
    }

    @Override
    public void onBackPressed() {

        // Reports RESULT_OK whether or not anything was picked. Backing out at once sends four
        // empty strings, and leaving after a state pick sends that state with empty city fields,
        // so the result code alone does not show that a city was chosen.
        Intent mIntent = new Intent();
        mIntent.putExtra("cityName", cityName);
        mIntent.putExtra("cityID", cityId);
        mIntent.putExtra("StateName", stateName);
        mIntent.putExtra("StateID", stateId);
        setResult(Activity.RESULT_OK, mIntent);
        // finish takes the place of the default Back handling, so the result set above is what the
        // caller receives.
        finish();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sets the transition used as this screen gives way.
        overridePendingTransition(R.anim.activity_open_scale,
                R.anim.activity_close_translate);
    }

    /**
     * Fetch all cities of according to State by Api call
     */
    private class FetchCitiesTask extends
            AsyncTask<Void, Void, ApiResponse> {
        RestAdapter restAdapter;
        /**
         * Shown as soon as the task object is constructed on the UI thread and cannot be
         * cancelled, so only onCitiesLoaded dismisses it.
         */
        final ProgressDialog loadingDialog = ProgressDialog.show(
                StateCitySelectionwithResult.this, "", "Please wait...", false, false);

        @Override
        protected void onPreExecute() {
            // Built on the UI thread before doInBackground uses it.
            restAdapter = new RestAdapter.Builder()
                    .setEndpoint(AppUtils.serverUrl("https://api.example/directory/mapp")).build();
        }

        @Override
        protected ApiResponse doInBackground(Void... params) {
            // Requests the cities of the last picked state; any exception leaves the result null,
            // which is treated as no connection.
            ApiResponse response = null;
            try {
                // hit the API
                response = restAdapter.create(IApiMethods.class)
                        .PostGetnCity("city", "list", stateId);

            } catch (Exception e) {
            }

            return response;
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            onCitiesLoaded(response);
        }

        protected void onCitiesLoaded(ApiResponse response) {
            try {
                // A failure while dismissing is printed and ignored, so the result is still
                // handled.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (response == null) { // Server not connected
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        StateCitySelectionwithResult.this);
                builder.setMessage("Unable to connect to server");
                builder.setCancelable(true);
                // Ok retries for the same state with a new task, which shows its own progress
                // dialog.
                builder.setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                new FetchCitiesTask().execute();
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
                /**
                 * The cancel event when dialog
                 * is cancelled with back button
                 */
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Back cancels the dialog, and the screen closes with the picked state and
                        // empty city fields as its result.
                        AppUtils
                                .showMessage("Something wrong, Try Later !",
                                        StateCitySelectionwithResult.this);
                        onBackPressed();
                    }
                });

            } else {
                // A non-"0" status or an empty city list leaves the state list showing.
                if (response.status.equals("0") && response.cities.size() > 0) {
                    // Both lists are replaced, so the search now filters cities.
                    displayedItems.clear();
                    allItems.clear();
                    for (ApiResponse.CityItem item : response.cities) {
                        // Set on every pass, but the only effect is that a non-empty list moves
                        // the screen to the city step and updates its title and hint.
                        selectionType = "City";
                        titleText.setText("Select Your City");
                        searchBox.setHint("Search City");
                        CitySelectionItem city = new CitySelectionItem(
                                item.getId(), item.getName(),
                                selectionType);
                        displayedItems.add(city);
                        allItems.add(city);

                    }
                    /**
                     * Notify the adapter of dataset changed
                     * */
                    adapter.notifyDataSetChanged();
                    // Scrolls back to the top so the new city list starts at its first entry.
                    scrollToTop();

                }
            }
        }
    }
}
