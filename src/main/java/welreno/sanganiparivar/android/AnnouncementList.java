/*
 * Shows a paged, pull-to-refresh list of announcements fetched from a server in the background.
 * onCreate sets up the adapter, a tap handler that opens a detail screen, a scroll listener that
 * asks for the next page and a refresh listener that reloads page zero, and these start an
 * UpdatesTask. The task sends the shared pageIndex and userId off the main thread, then showResult
 * merges the reply into the shared announcements list on the main thread. canLoadMore is cleared
 * when a paged or refresh request starts and set again once any result is shown. A null entry at
 * the end of the list marks a loading row while a further page is pending.
 */
package welreno.sanganiparivar.android;

import app.UpdateAdapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import model.Announcement;

import java.util.ArrayList;
import java.util.List;

import retrofit.RestAdapter;

import util.AppUtils;
import util.IApiMethods;

public class AnnouncementList extends AppCompatActivity {

    /**
     * The adapter renders this list directly, so code that reads it must allow for a null loading
     * row at the end.
     */
    private List<Announcement> announcements = new ArrayList<>();

    private RecyclerView recyclerView;
    private UpdateAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private TextView noDataText;
    private RelativeLayout loader;

    private SharedPreferences loginPrefs;


    /**
     * Cleared on the first tap so a second tap cannot open another detail screen; onResume sets it
     * again when the user comes back.
     */
    private boolean itemClickable = true;
    /**
     * Zero-based page sent to the server; zero makes showResult replace the list, any higher page
     * appends to it.
     */
    private int pageIndex = 0;
    private boolean canLoadMore = true;

    private String userId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        setContentView(R.layout.activity_announcement);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Announcement");
        }

        initViews();

        // The user id has to be read before the first UpdatesTask starts, because fetchList sends
        // it with each request.
        loginPrefs = getApplicationContext().getSharedPreferences("LogInPref", Context.MODE_PRIVATE);
        userId = loginPrefs.getString("userID", "");


        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        adapter = new UpdateAdapter(this, announcements);
        recyclerView.setAdapter(adapter);

        adapter.setListener(new UpdateAdapter.UpdateClickListener() {
            @Override
            public void onUpdateClick(int position, View itemView) {
                if (itemClickable) {
                    if (announcements.size() > 0) {
                        // A position of -1 means the tapped view no longer maps to an item, so
                        // nothing is opened.
                        if (position != -1) {
                            // Cleared before navigating so taps made during the transition are
                            // ignored.
                            itemClickable = false;
                            Announcement item = announcements.get(position);
                            AnnouncementDetailActivity.navigate(AnnouncementList.this, itemView.findViewById(R.id.lyt_parent), item);
                        }
                    }
                }
            }
        });


        //Listening when scrolling reaches at last.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only a downward scroll can reach the end of the list.
                if (dy > 0) //check for scroll down
                {

                    int totalItemCount = layoutManager.getItemCount();

                    int visibleItemCount = layoutManager.getChildCount();
                    int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                    // For example, with 20 items, 5 children laid out and the first visible at 15,
                    // 5 + 15 >= 20, and the last child's bottom must also be inside the view.
                    // canLoadMore stops a second request while one is pending.
                    if (canLoadMore && (visibleItemCount + pastVisibleItems) >= totalItemCount && recyclerView.getChildAt(recyclerView.getChildCount() - 1).getBottom() <= recyclerView.getHeight()) {
                        if (AppUtils.isNetworkAvailable(AnnouncementList.this)) {
                            // The null entry is the loading row; the notify is posted so the
                            // adapter changes after this scroll callback returns.
                            announcements.add(null);
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyItemInserted(announcements.size() - 1);
                                }
                            });

                            // Paging is blocked before the task starts, and pageIndex moves on so
                            // the task asks for the next page.
                            canLoadMore = false;
                            pageIndex++;
                            //We can load another page here.
                            new UpdatesTask().execute();
                        } else {
                            AppUtils.showMessage("No Internet Connection !", AnnouncementList.this);
                        }
                    }

                }
            }
        });


        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                AppUtils.hideKeyboard(AnnouncementList.this);
                // The spinner is hidden again at once when offline, so it never spins with no
                // request running.
                swipeRefresh.setRefreshing(true);

                if (!AppUtils.isNetworkAvailable(getBaseContext())) {
                    swipeRefresh.setRefreshing(false);
                }


                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (AppUtils.isNetworkAvailable(getBaseContext())) {
                            // Page zero makes showResult clear the old items, and blocking paging
                            // keeps a scroll from asking for page 1 during the reload.
                            pageIndex = 0;
                            canLoadMore = false;
                            new UpdatesTask().execute();
                        } else {
                            AppUtils.showMessage("No Internet Connection !", AnnouncementList.this);
                        }

                    }
                });


            }
        });

        // The first load shows the full-screen loader; offline, the retry dialog is shown instead.
        if (AppUtils.isNetworkAvailable(getBaseContext())) {
            loader.setVisibility(View.VISIBLE);
            new UpdatesTask().execute();
        } else {
            showNoInternetDialog();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        itemClickable = true;
    }


    private void initViews() {
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        noDataText = (TextView) findViewById(R.id.nodata);
        loader = (RelativeLayout) findViewById(R.id.relativeLoader);
        // Kept hidden until a full-screen load starts; showResult hides it again.
        loader.setVisibility(View.GONE);
    }


    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // No items are inflated, so the action bar holds only the Up button.
        return true;
    }


    /**
     * Retry checks the network again; while still offline it opens a fresh dialog before
     * dismissing this one, so the user stays on it until a connection exists. Any exception while
     * building the dialog is swallowed and nothing is shown.
     */
    private void showNoInternetDialog() {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_nointernet_connected);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(false);

            TextView txtOk = (TextView) dialog.findViewById(R.id.txtDialogRetryOk);
            txtOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (AppUtils.isNetworkAvailable(AnnouncementList.this)) {
                        loader.setVisibility(View.VISIBLE);
                        // The retried task uses whatever pageIndex holds at that moment.
                        new UpdatesTask().execute();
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

    /**
     * Offers to retry or give up after a failed request. Cancel and a touch outside both cancel
     * the dialog, which steps pageIndex back; for example, a failed page 3 leaves pageIndex at 2,
     * and the next scroll to the end asks for 3 again.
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
                    if (pageIndex > 0) {
                        pageIndex--;
                    }
                }
            });

            TextView txtCancel = (TextView) dialog.findViewById(R.id.txtCancel);
            TextView txtAgain = (TextView) dialog.findViewById(R.id.txtAgain);


            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // cancel, not dismiss, so that the cancel listener runs and steps pageIndex
                    // back.
                    dialog.cancel();
                }
            });


            txtAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppUtils.isNetworkAvailable(AnnouncementList.this)) {

                        loader.setVisibility(View.VISIBLE);
                        new UpdatesTask().execute();
                    } else {
                        showNoInternetDialog();
                    }
                    // dismiss does not fire the cancel listener, so pageIndex stays on the page
                    // being retried.
                    dialog.dismiss();
                }
            });


            dialog.show();


        } catch (Exception e) {
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Plays the closing animation when the screen leaves the foreground.
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }


    /**
     * Fetches one page of announcements for the current pageIndex and applies it to the list on
     * the main thread.
     */
    private class UpdatesTask extends AsyncTask<Void, Void, ApiResponse> {
        RestAdapter restAdapter;

        @Override
        protected void onPreExecute() {
            // Built on the main thread before each request.
            restAdapter = new RestAdapter.Builder()
                    .setEndpoint(AppUtils.serverUrl("https://directory.example/mapp"))
                    .build();
        }

        @Override
        protected ApiResponse doInBackground(Void... params) {
            return fetchList();
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            showResult(response);
        }

        protected ApiResponse fetchList() {

            try {
                IApiMethods methods = restAdapter.create(IApiMethods.class);
                // pageIndex is read when the background work runs and sent as a string; any
                // exception gives null, which showResult treats as a server error.
                return methods.GetUpdatesList("offer_list", "list", userId, Integer.toString(pageIndex));
            } catch (Exception ex) {
                return null;
            }
        }

        protected void showResult(ApiResponse response) {
            if (response == null) {
                // A failed request shows the error dialog and drops the loading row so the list
                // ends on a real item.
                showServerErrorDialog();
                // Drops the null loading row, which only a paged request puts at the end.
                if (AppUtils.endsWithLoadingRow(announcements)) {
                    announcements.remove(announcements.size() - 1);
                    adapter.notifyDataSetChanged();
                }

            } else {
                // Page zero is cleared before the status is checked, so a refresh replaces old
                // items whatever the server returns.
                if (pageIndex == 0) {
                    announcements.clear();
                }
                // Only status "0" adds response.data to the list.
                if (response.status.equals("0")) {

                    try {
                        // The loading row is removed first so new items follow the last real item.
                        if (pageIndex != 0) {
                            if (AppUtils.endsWithLoadingRow(announcements)) {
                                announcements.remove(announcements.size() - 1);
                            }
                        }

                        for (ApiResponse.Item item : response.data) {
                            announcements.add(new Announcement(item.vid, item.title, item.description, item.date, item.image, item.link, item.category));
                        }

                        if (announcements.size() > 0) {
                            noDataText.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty list after the load shows the server's message in its
                            // place.
                            noDataText.setVisibility(View.VISIBLE);
                            noDataText.setText(response.message);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                    }

                } else {
                    // On page zero any other status leaves an empty list with the server's
                    // message; on a later page it only removes the loading row.
                    if (pageIndex == 0) {
                        announcements.clear();
                        adapter.notifyDataSetChanged();
                        noDataText.setVisibility(View.VISIBLE);
                        noDataText.setText(response.message);
                    } else if (AppUtils.endsWithLoadingRow(announcements)) {
                        // No further page: the trailing loading row goes.
                        announcements.remove(announcements.size() - 1);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            // Runs for every outcome: the spinner stops, the loader hides and paging is allowed
            // again.
            swipeRefresh.setRefreshing(false);
            loader.setVisibility(View.GONE);
            swipeRefresh.setVisibility(View.VISIBLE);
            canLoadMore = true;
        }
    }

    @Override
    public void onBackPressed() {
        // Finishing here also runs onPause, which plays the closing animation.
        finish();
    }

}
