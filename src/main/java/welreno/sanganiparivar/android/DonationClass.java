/*
 * Shows a two-column grid of members loaded page by page from the server, with pull-to-refresh and
 * load-more on scroll. onCreate reads the user and city ids from the "LogInPref" preferences,
 * wires the adapter, the scroll listener and the refresh listener, then starts the first
 * DonationListTask. Each task captures pageIndex when it is created, fetches that page in the
 * background, and showDonations merges the result into the members list that the adapter shows. A
 * null entry at the end of members is the loading row; it is added before a scroll fetch and
 * removed when the page arrives or fails. canLoadMore is cleared before each scroll or refresh
 * fetch and set back once a result comes in, so scrolling starts no new page while one is pending.
 */
package welreno.sanganiparivar.android;

import app.DonationAdapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import retrofit.RestAdapter;

import util.IApiMethods;
import util.AppUtils;

import model.Member;

public class DonationClass extends AppCompatActivity {
    /**
     * The adapter keeps this same list instance, so every change here must be followed by a notify
     * call before the grid reflects it.
     */
    private List<Member> members = new ArrayList<>();
    private RecyclerView recyclerView;
    private DonationAdapter memberAdapter;

    private RelativeLayout loaderLayout;
    private TextView noDataText;
    private SwipeRefreshLayout swipeRefresh;

    private SharedPreferences prefs;

    private Member selectedMember;
    /**
     * Checked before a member is opened; onResume sets it back to true.
     */
    private boolean canOpenMember = true;
    /**
     * Zero-based page number sent to the server: incremented for each scroll load, reset to 0 on
     * refresh, and stepped back when the server-error dialog is cancelled.
     */
    private int pageIndex = 0;
    /**
     * These three fields drive the side flag given to each Member; they are reset whenever page 0
     * arrives so the pattern restarts from the first row.
     */
    private int alternateOffset = 2;
    private boolean alternateSide = true;
    private int itemsPerPage = 0;
    private boolean canLoadMore = true;

    /**
     * Empty when the preference is missing; both ids are sent with every list request.
     */
    private String userId = "";
    private String cityId = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The matching reverse animation pair is applied in onPause.
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);

        setContentView(R.layout.activity_donation);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("App Sponsorer Members");
            getSupportActionBar().setElevation(0);
        }

        initViews();

        prefs = getApplicationContext().getSharedPreferences(
                "LogInPref", Context.MODE_PRIVATE);

        userId = prefs.getString("userID", "");
        cityId = prefs.getString("usercityID", "");

        memberAdapter = new DonationAdapter(this, members);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);

        // View type 0 takes one column, everything else (e.g. the loader row) spans both
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (memberAdapter.getItemViewType(position)) {
                    case 0:
                        return 1;
                    default:
                        return 2;
                }
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);
        // The item count changes through notify calls, not through the RecyclerView's own size, so
        // a fixed size is declared to skip relayout of the view itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(memberAdapter);

        memberAdapter.setListener(new DonationAdapter.DonationClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                if (canOpenMember) {
                    if (members.size() > 0) {
                        // -1 is the adapter's "no position" value, which can arrive while a click
                        // races an item removal.
                        if (position != -1) {
                            selectedMember = members.get(position);
                            Intent memberIntent = new Intent(DonationClass.this, MemberDetailsActivity.class);
                            // The member's trimmed id is the only extra MemberDetailsActivity
                            // receives.
                            memberIntent.putExtra("id", selectedMember.getMemberId().trim());
                            startActivity(memberIntent);
                        }
                    }
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) //check for scroll down
                {
                    // Loads more when the last adapter position is on screen and the bottom of the
                    // last child view is inside the RecyclerView; e.g. 10 items, first visible 6
                    // and 4 visible gives 6+4 >= 10, so the next page is requested.
                    int visibleItemCount = gridLayoutManager.getChildCount();
                    int totalItemCount = gridLayoutManager.getItemCount();
                    int pastVisiblesItems = gridLayoutManager.findFirstVisibleItemPosition();

                    if (canLoadMore) {
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            if ((recyclerView.getChildAt(recyclerView.getChildCount() - 1).getBottom() <= recyclerView.getHeight())) {
                                if (AppUtils.isNetworkAvailable(DonationClass.this)) {
                                    // The null row shows the loader at the bottom; the notify is
                                    // posted so that the adapter is not changed while RecyclerView
                                    // is still inside its scroll callback.
                                    members.add(null);
                                    recyclerView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            memberAdapter.notifyItemInserted(members.size() - 1);
                                        }
                                    });

                                    // Cleared before the increment so later scroll events do not
                                    // queue more tasks; the new task captures the incremented
                                    // pageIndex as its page.
                                    canLoadMore = false;
                                    pageIndex++;
                                    new DonationListTask().execute();
                                } else {
                                    AppUtils.showMessage("No Internet Connection !", DonationClass.this);
                                }
                            }
                        }
                    }
                }
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                AppUtils.hideKeyboard(DonationClass.this);
                // The spinner is started and then stopped at once when there is no network, so it
                // never stays spinning offline.
                swipeRefresh.setRefreshing(true);
                if (!AppUtils.isNetworkAvailable(getBaseContext())) {
                    swipeRefresh.setRefreshing(false);
                }

                new Handler().post(new Runnable() {
                    @Override
                    public void run() {

                        if (AppUtils.isNetworkAvailable(getBaseContext())) {
                            // With pageIndex 0 the task's page is 0, so showDonations clears the
                            // list and restarts the side pattern.
                            pageIndex = 0;
                            canLoadMore = false;
                            new DonationListTask().execute();
                        } else {
                            AppUtils.showMessage("No Internet Connection !", DonationClass.this);
                        }

                    }
                });
            }
        });

        if (AppUtils.isNetworkAvailable(getBaseContext())) {
            // Only the first load uses the full-screen loader; later loads use the loading row or
            // the refresh spinner.
            loaderLayout.setVisibility(View.VISIBLE);
            new DonationListTask().execute();
        } else {
            showNoInternetDialog();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        canOpenMember = true;
    }

    private void initViews() {
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        noDataText = (TextView) findViewById(R.id.nodata);
        loaderLayout = (RelativeLayout) findViewById(R.id.relativeLoader);
        loaderLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu is empty.
        return true;
    }

    /**
     * Retry reloads the current pageIndex when the network is back; otherwise it opens a fresh
     * copy of this dialog, and the current one is dismissed either way. Any exception while
     * building or showing it is ignored.
     */
    private void showNoInternetDialog() {
        try {
            final Dialog dialog = new Dialog(DonationClass.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_nointernet_connected);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Touching outside does not close it, so the user must go through the retry button.
            dialog.setCanceledOnTouchOutside(false);
            TextView ok = (TextView) dialog.findViewById(R.id.txtDialogRetryOk);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppUtils.isNetworkAvailable(DonationClass.this)) {
                        loaderLayout.setVisibility(View.VISIBLE);
                        new DonationListTask().execute();
                    } else {
                        showNoInternetDialog();
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
        }
    }

    private void showServerErrorDialog() {
        try {
            final Dialog dialog = new Dialog(DonationClass.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_server_not_responce);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(true);
            // Giving up a failed next page steps back, so the next scroll asks for it again.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    if (pageIndex > 0) {
                        pageIndex--;
                    }
                }
            });
            TextView no = (TextView) dialog.findViewById(R.id.txtCancel);
            TextView yes = (TextView) dialog.findViewById(R.id.txtAgain);
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses cancel rather than dismiss so the cancel listener runs and pageIndex
                    // steps back.
                    dialog.cancel();
                }
            });
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppUtils.isNetworkAvailable(DonationClass.this)) {
                        loaderLayout.setVisibility(View.VISIBLE);
                        // Retries the same pageIndex; dismiss below does not fire the cancel
                        // listener, so the page is kept.
                        new DonationListTask().execute();
                    } else {
                        showNoInternetDialog();
                    }
                    dialog.dismiss();
                }
            });

            dialog.show();
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home goes through onBackPressed, which only finishes the activity.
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
        // Plays the closing animation pair that mirrors the one set in onCreate.
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }


    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * One task per request: building the adapter in onPreExecute, calling the list endpoint off
     * the UI thread, and applying the result on the UI thread.
     */
    private class DonationListTask extends AsyncTask<Void, Void, ApiResponse> {
        RestAdapter restAdapter;
        // The page this task asks for, kept even if a refresh resets pageIndex meanwhile.
        int page = pageIndex;

        @Override
        protected void onPreExecute() {
            //Create a new RestAdapter which works with Retrofit
            restAdapter = new RestAdapter.Builder().setEndpoint(AppUtils.serverUrl("https://portal.example/members/mapp")).setLogLevel(RestAdapter.LogLevel.NONE).build();
        }

        @Override
        protected ApiResponse doInBackground(Void... params) {
            ApiResponse response = null;
            try {
                response = restAdapter.create(IApiMethods.class).GetDonationList("donation", "list", userId, cityId, Integer.toString(page));
            } catch (Exception e) {
                response = null;
            }
            return response;
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            showDonations(response);
        }

        /**
         * Runs on the UI thread; every branch ends by stopping the spinner, hiding the loader and
         * re-enabling load-more.
         */
        protected void showDonations(ApiResponse response) {

            // On failure the error dialog is shown and only the trailing loading row is removed,
            // so the members already loaded stay on screen.
            if (response == null) {
                showServerErrorDialog();
                if (AppUtils.endsWithLoadingRow(members)) {
                    members.remove(members.size() - 1);
                    memberAdapter.notifyDataSetChanged();
                }
            } else {
                // Page 0 replaces the list whatever the status, so a refresh never mixes old and
                // new rows.
                if (page == 0) {
                    members.clear();
                    alternateOffset = 2;
                    alternateSide = true;
                    itemsPerPage = 0;
                }

                // Status "0" takes the path that appends response.donations; any other status is
                // handled in the else branch below.
                if (response.status.equals("0")) {
                    try {
                        // On page 0 the list was just cleared, so only later pages still have a
                        // loading row to drop before appending.
                        if (page != 0 && AppUtils.endsWithLoadingRow(members)) {
                            members.remove(members.size() - 1);
                        }
                        for (ApiResponse.DonationItem item : response.donations) {
                            // Worked sequence from a fresh start: the first item sets itemsPerPage
                            // to 10 and gives true, then offset 2 gives false, false (offset hits
                            // 0 and becomes -2), then true, true (back to 2), and so on:
                            // T,F,F,T,T,F,F... In two columns this flips the side flag row by row
                            // like a checkerboard, and it carries across pages because the state
                            // is only reset on page 0.
                            if (itemsPerPage != 0) {
                                if (alternateOffset > 0) {
                                    alternateSide = false;
                                    alternateOffset--;
                                    if (alternateOffset == 0) {
                                        alternateOffset = -2;
                                    }
                                } else if (alternateOffset < 0) {
                                    alternateSide = true;
                                    alternateOffset++;
                                    if (alternateOffset == 0) {
                                        alternateOffset = 2;
                                    }
                                }
                            } else {
                                itemsPerPage = 10;
                                alternateSide = true;
                            }

                            Member m = new Member(item.id, item.name, item.image, item.memberId,
                                    item.city, item.mobile, item.amount, item.date,
                                    item.village, item.remark, alternateSide);
                            members.add(m);
                        }

                        // An empty result after a successful call shows the server's message
                        // instead of the grid.
                        if (members.size() > 0) {
                            noDataText.setVisibility(View.GONE);
                            memberAdapter.notifyDataSetChanged();
                        } else {
                            noDataText.setVisibility(View.VISIBLE);
                            noDataText.setText(response.message);
                            memberAdapter.notifyDataSetChanged();
                        }

                    } catch (Exception e) {
                    }
                } else {
                    // A non-"0" status on page 0 empties the grid and shows the server message; on
                    // a later page it only drops the loading row, and canLoadMore is still set
                    // back to true below.
                    if (page == 0) {
                        members.clear();
                        memberAdapter.notifyDataSetChanged();
                        noDataText.setVisibility(View.VISIBLE);
                        noDataText.setText(response.message);
                    } else {
                        if (AppUtils.endsWithLoadingRow(members)) {
                            members.remove(members.size() - 1);
                            memberAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
            // Applied for every outcome, including a null response.
            swipeRefresh.setRefreshing(false);
            loaderLayout.setVisibility(View.GONE);
            swipeRefresh.setVisibility(View.VISIBLE);
            canLoadMore = true;
        }
    }

}
