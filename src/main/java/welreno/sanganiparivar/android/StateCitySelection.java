/*
 * Lets the user pick a state and then a city for sign-up, writing each pick straight into static
 * fields of NewSignUpActivity. State ids and names arrive in the intent as two parallel lists.
 * Picking a state sets selectedStateId and starts FetchCitiesTask, whose result replaces both item
 * lists with that state's cities and switches selectionType to City. Picking a city then leaves
 * the screen. A search box filters the current step's list by name, and onBackPressed decides
 * whether the picks survive leaving.
 */
package welreno.sanganiparivar.android;

import app.CitySelectionAdapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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

public class StateCitySelection extends AppCompatActivity implements
        View.OnClickListener {

    private ImageView backButton;
    private EditText searchBox;
    private RecyclerView recyclerView;
    private TextView titleText;
    private CitySelectionAdapter adapter;
    /**
     * Ids picked on this screen; both stay "" until chosen, and onBackPressed reads them to decide
     * what to clear.
     */
    private String selectedCityId = "";
    private String selectedStateId = "";
    /**
     * The list the adapter was given; the search filter and the city load clear and refill this
     * same object rather than assigning a new one.
     */
    private List<CitySelectionItem> displayedItems = new ArrayList<CitySelectionItem>();
    /**
     * Unfiltered copy of the current step's items, used to rebuild displayedItems on every search
     * change.
     */
    private List<CitySelectionItem> allItems = new ArrayList<CitySelectionItem>();
    /**
     * Current step: "State" until a non-empty city list loads, then "City"; onSelect branches on
     * it.
     */
    private String selectionType = "State";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets the enter transition for this screen; onPause sets the one used when leaving.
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

            // The name list sets the count, so each name at index i pairs with the id at the same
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
                    // Clearing the search first fires the watcher, which refills displayedItems from
                    // allItems before the next step replaces it.
                    searchBox.setText("");
                    AppUtils.hideKeyboard(StateCitySelection.this);
                    if (selectionType.equalsIgnoreCase("State")) {
                        selectedStateId = id;
                        NewSignUpActivity.stateName = name;
                        NewSignUpActivity.stateId = id;
                        // The request reads selectedStateId, so it must be set before this call.
                        new FetchCitiesTask().execute();
                    } else if (selectionType.equalsIgnoreCase("City")) {
                        selectedCityId = id;
                        NewSignUpActivity.cityName = name;
                        NewSignUpActivity.cityId = id;
                        // Leaves with the city chosen; since selectedCityId is now set,
                        // onBackPressed keeps both picks.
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

                    // Matching is a lower-cased substring test, so "PUR" keeps "Jaipur"; an empty
                    // box restores every item of the current step.
                    if (s.length() > 0) {
                        displayedItems.clear();

                        for (CitySelectionItem item : allItems) {
                            if (item.getName().toLowerCase()
                                    .contains(search.toLowerCase())) {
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
        // With one item or none there is nothing to scroll; otherwise the list jumps to the first
        // city instead of keeping the state list's scroll offset.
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

        // Leaving without a picked city clears both names, and once a state was picked, the half
        // pick in NewSignUpActivity too. Once a city is picked, they are kept.
        if (selectedCityId.equalsIgnoreCase("")) {
            if (!selectedStateId.equalsIgnoreCase("")) {
                // Each chained assignment sets both the name and the id to "".
                NewSignUpActivity.stateName = NewSignUpActivity.stateId = "";
                NewSignUpActivity.cityName = NewSignUpActivity.cityId = "";
            }
            // Resets the local picks as well, so this screen holds no half pick after leaving.
            selectedStateId = "";
            selectedCityId = "";
        }

        super.onBackPressed();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sets the transition used as this screen gives way.
        overridePendingTransition(R.anim.activity_open_scale,
                R.anim.activity_close_translate);
    }

    /**
     * Fetch all cities of according
     * to State by Api call
     */
    private class FetchCitiesTask extends
            AsyncTask<Void, Void, ApiResponse> {
        /**
         * Built in onPreExecute, on the UI thread, before the background call uses it.
         */
        RestAdapter restAdapter;
        /**
         * Created and shown as soon as the task object is constructed on the UI thread, before
         * execute runs; it cannot be cancelled, so only onCitiesLoaded dismisses it.
         */
        final ProgressDialog loadingDialog = ProgressDialog.show(
                StateCitySelection.this, "", "Please wait...", false,
                false);

        @Override
        protected void onPreExecute() {
            restAdapter = new RestAdapter.Builder()
                    .setEndpoint(AppUtils.serverUrl("https://api.example/directory/mapp")).build();
        }

        @Override
        protected ApiResponse doInBackground(Void... params) {
            // Sends the state picked in onSelect; any exception leaves the result null, which is
            // treated as no connection.
            ApiResponse response = null;
            try {
                // hit the API
                response = restAdapter.create(IApiMethods.class)
                        .PostGetnCity("city", "list",
                                selectedStateId);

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
                        StateCitySelection.this);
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
                        // Back cancels the dialog. Leaving through onBackPressed then clears the
                        // state pick in NewSignUpActivity, because no city was chosen.
                        AppUtils
                                .showMessage("Something wrong, Try Later !",
                                        StateCitySelection.this);
                        onBackPressed();
                    }
                });

            } else {
                // A non-"0" status or an empty city list changes nothing; the state list stays on screen.
                if (response.status.equals("0") && response.cities.size() > 0) {
                    // Both lists are replaced, so from here on the search filters cities instead
                    // of states.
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
