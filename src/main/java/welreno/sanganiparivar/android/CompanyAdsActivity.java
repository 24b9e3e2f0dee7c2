/*
 * Shows a paged, pull-to-refresh list of company ads fetched from the server through Retrofit, and
 * lets the user open a company's profile or dial its phone. CompanyAdsTask, an AsyncTask, makes
 * the request in the background using the shared page counter and user id, then hands the response
 * to showResult on the UI thread. Five places start that task: the first load in onCreate, the
 * scroll listener, the refresh listener and the retry buttons of both dialogs. They share page and
 * canLoadMore: canLoadMore is cleared before a scroll or refresh request and set back to true when
 * showResult finishes. Each dial first stores its number in phoneNumber, so the permission
 * callback can reuse it.
 */
package welreno.sanganiparivar.android;

import app.AdsAdapter;
import model.CompanyAd;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import retrofit.RestAdapter;

import util.IApiMethods;
import util.AppUtils;

public class CompanyAdsActivity extends AppCompatActivity {

    private TextView noDataText;
    private RecyclerView recyclerView;
    /**
     * Backing list that AdsAdapter also holds. The scroll listener appends null as a placeholder
     * row while a next page loads, so the last entry may be null.
     */
    private List<CompanyAd> items = new ArrayList<CompanyAd>();
    private AdsAdapter adapter;
    private RelativeLayout loaderLayout;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout callLayout;
    /**
     * Cleared on the first accepted tap so a quick second tap cannot launch again; it stays false
     * until onResume sets it back.
     */
    private boolean itemClickEnabled = true;
    /**
     * Zero-based page index sent to the server. When it is 0, showResult replaces the list instead
     * of appending to it.
     */
    private int page = 0;
    /**
     * Stops the scroll listener from starting a second page request while one is still running.
     */
    private boolean canLoadMore = true;
    private SharedPreferences prefs;
    private String userId = "";
    /**
     * Kept in a field so onRequestPermissionsResult can dial the same number once the permission
     * dialog returns.
     */
    private String phoneNumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        setContentView(R.layout.activity_companyads);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Company Ads");
        }

        initViews();

        prefs = getApplicationContext().getSharedPreferences("LogInPref", Context.MODE_PRIVATE); // 0 - for private mode
        // An empty string is sent to the server when no user id was saved.
        userId = prefs.getString("userID", "");

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The adapter is given the same list instance, so the screen updates by changing items and
        // then notifying the adapter.
        adapter = new AdsAdapter(this, items);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new AdsAdapter.AdsClickListener() {
            @Override
            public void onItemClick(int position, View v, int which) {
                // The value -1 rejects a tap whose row position could not be resolved.
                if (itemClickEnabled && items.size() > 0 && position != -1) {
                    itemClickEnabled = false;
                    // A which value of 0 opens the company profile; any other value dials the ad's
                    // phone.
                    if (which == 0) {
                        Intent i = new Intent(CompanyAdsActivity.this, ActivityCompanyProfile.class);
                        i.putExtra("ID", items.get(position).getId().trim());
                        i.putExtra("Arrived", "main");
                        startActivity(i);
                    } else {
                        phoneNumber = items.get(position).getPhone();
                        // Without CALL_PHONE, request code 1050 is sent and the dial happens in
                        // onRequestPermissionsResult instead.
                        if (ContextCompat.checkSelfPermission(CompanyAdsActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(CompanyAdsActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1050);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel: " + phoneNumber));
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivity(intent);
                            }
                        }
                    }
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can reach the end of the list.
                if (dy > 0) {
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                    // Example: with 10 items, the first visible at position 6 and 4 rows attached,
                    // 6 + 4 >= 10, so the end of the list is in view.
                    if (canLoadMore && (visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        // Also requires the last attached row's bottom edge to lie inside the
                        // view, so the final row is fully shown before paging.
                        if (recyclerView.getChildAt(recyclerView.getChildCount() - 1).getBottom() <= recyclerView.getHeight()) {
                            if (AppUtils.isNetworkAvailable(CompanyAdsActivity.this)) {
                                items.add(null);
                                // Posted so the adapter is notified after the current scroll
                                // callback returns, not during it.
                                recyclerView.post(new Runnable() {
                                    public void run() {
                                        adapter.notifyItemInserted(items.size() - 1);
                                    }
                                });
                                // Cleared before page++ and execute, so further scroll events in
                                // the same fling do not start another task.
                                canLoadMore = false;
                                page++;
                                new CompanyAdsTask().execute();
                            } else
                                AppUtils.showMessage("No Internet Connection !", CompanyAdsActivity.this);
                        }
                    }
                }
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                AppUtils.hideKeyboard(CompanyAdsActivity.this);
                swipeRefresh.setRefreshing(true);
                // The spinner is turned straight back off when offline, so it never stays stuck.
                if (!AppUtils.isNetworkAvailable(getBaseContext()))
                    swipeRefresh.setRefreshing(false);
                // Posted to run after the refresh callback; the network check is repeated there
                // before loading.
                new Handler().post(new Runnable() {
                    public void run() {
                        if (AppUtils.isNetworkAvailable(getBaseContext())) {
                            // Page 0 makes showResult clear the old items and show only the first
                            // page again.
                            page = 0;
                            canLoadMore = false;
                            new CompanyAdsTask().execute();
                        } else
                            AppUtils.showMessage("No Internet Connection !", CompanyAdsActivity.this);
                    }
                });
            }
        });

        if (AppUtils.isNetworkAvailable(getBaseContext())) {
            // The full-screen loader covers the first load. When offline, the retry dialog appears
            // instead.
            loaderLayout.setVisibility(View.VISIBLE);
            new CompanyAdsTask().execute();
        } else
            showNoInternetDialog();

        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bottom call bar always dials this fixed number, stored like item numbers for
                // the permission callback.
                phoneNumber = "5550101234";
                if (ContextCompat.checkSelfPermission(CompanyAdsActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(CompanyAdsActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1050);
                } else {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel: " + phoneNumber));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1050 is shared by the item call button and the bottom call bar.
        switch (requestCode) {
            case 1050: {
                for (int i = 0; i < permissions.length; i++) {
                    // The dialer opens only for a granted entry. If the request was interrupted,
                    // the arrays are empty and nothing happens.
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel: " + phoneNumber));
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED)
                        Toast.makeText(this, "Call Permission Denied.", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables item taps when the user comes back from the profile screen or the dialer.
        itemClickEnabled = true;
    }

    private void initViews() {
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        noDataText = (TextView) findViewById(R.id.nodata);
        callLayout = (LinearLayout) findViewById(R.id.LinearBottom);
        loaderLayout = (RelativeLayout) findViewById(R.id.relativeLoader);
        // Hidden until onCreate decides whether a first load starts.
        loaderLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu, so the action bar shows only the up button.
        return true;
    }

    /**
     * Builds a retry dialog that outside touches cannot close. Retry either starts a load or opens
     * a fresh copy of this dialog, and then dismisses the current one. Exceptions while building
     * or showing it are ignored.
     */
    private void showNoInternetDialog() {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_nointernet_connected);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(false);
            TextView done = (TextView) dialog.findViewById(R.id.txtDialogRetryOk);
            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isNetworkAvailable(CompanyAdsActivity.this)) {
                        loaderLayout.setVisibility(View.VISIBLE);
                        new CompanyAdsTask().execute();
                    } else
                        showNoInternetDialog();

                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception ex) {
        }
    }

    /**
     * Builds an error dialog that outside touches or the Cancel button close through cancel. Retry
     * fetches the current page again. Exceptions while building or showing it are ignored.
     */
    private void showServerErrorDialog() {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_server_not_responce);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(true);
            // Giving up a failed next page steps back, so the next scroll asks for it again.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    // Example: page 3 fails and the dialog is cancelled, so page becomes 2 and the
                    // next scroll's page++ asks for 3 again.
                    if (page > 0)
                        page--;
                }
            });

            TextView txtCancel = (TextView) dialog.findViewById(R.id.txtCancel);
            TextView txtAgain = (TextView) dialog.findViewById(R.id.txtAgain);

            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            // Retry uses dismiss rather than cancel, so the onCancel step back does not run and
            // the same page is requested.
            txtAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isNetworkAvailable(CompanyAdsActivity.this)) {
                        loaderLayout.setVisibility(View.VISIBLE);
                        new CompanyAdsTask().execute();
                    } else
                        showNoInternetDialog();

                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception ex) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, including when another screen opens on top.
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private class CompanyAdsTask extends AsyncTask<Void, Void, ApiResponse> {

        RestAdapter restAdapter;

        @Override
        protected void onPreExecute() {
            // A new endpoint adapter is built for each task, on the UI thread before the
            // background call.
            restAdapter = new RestAdapter.Builder().setEndpoint(AppUtils.serverUrl("https://api.community.example/mapp")).build(); //Building base Adapter
        }

        @Override
        protected ApiResponse doInBackground(Void... voids) {
            // Runs on a worker thread. A null return means the call threw.
            return fetchCompanyAds(voids);
        }

        @Override
        protected void onPostExecute(ApiResponse data) {
            showResult(data);
        }

        protected ApiResponse fetchCompanyAds(Void... voids) {
            ApiResponse data = null;
            try {
                // The page is sent as a decimal string and read at run time, after any page++ done
                // by the scroll listener.
                data = restAdapter.create(IApiMethods.class).GetCompanyAdsList("company_list", userId, Integer.toString(page), "list");
            } catch (Exception ex) {
            }
            return data;
        }

        protected void showResult(ApiResponse data) {
            // A null response means the request failed.
            if (data == null) {
                showServerErrorDialog();
                // Drops the loading row, which is only there when a next page was requested.
                if (AppUtils.endsWithLoadingRow(items)) {
                    items.remove(items.size() - 1);
                    adapter.notifyDataSetChanged();
                }
            } else {
                // Applies to both success and failure, so a first-page response always starts from
                // an empty list.
                if (page == 0)
                    items.clear();

                // Status "0" is treated as success, and each company entry becomes a CompanyAd
                // appended after the existing rows.
                if (data.status.equals("0")) {
                    try {
                        // On later pages the placeholder row is removed before appending, so new
                        // rows follow the real items.
                        if (page != 0 && AppUtils.endsWithLoadingRow(items))
                            items.remove(items.size() - 1);
                        for (ApiResponse.CompanyItem company : data.companyList) {
                            items.add(new CompanyAd(company.id, company.companyName, company.logo, company.ownerName, company.address, company.email, company.mobile, company.website, company.details));
                        }
                        if (items.size() > 0) {
                            noDataText.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                        } else {
                            // A successful response that leaves the list empty shows the server's
                            // message instead.
                            noDataText.setVisibility(View.VISIBLE);
                            noDataText.setText(data.message);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception ex) {
                    }
                } else {
                    // A failure status on page 0 empties the list and shows the message. On later
                    // pages only the placeholder goes, and the loaded items stay.
                    if (page == 0) {
                        items.clear();
                        adapter.notifyDataSetChanged();
                        noDataText.setVisibility(View.VISIBLE);
                        noDataText.setText(data.message);
                    } else {
                        if (AppUtils.endsWithLoadingRow(items)) {
                            items.remove(items.size() - 1);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
            // Runs after every response, including errors. It stops the spinner, hides the loader
            // and re-enables paging.
            swipeRefresh.setRefreshing(false);
            loaderLayout.setVisibility(View.GONE);
            swipeRefresh.setVisibility(View.VISIBLE);
            canLoadMore = true;
        }
    }
}
