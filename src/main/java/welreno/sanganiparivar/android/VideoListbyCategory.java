/*
 * Shows a paged list of videos for one category and opens a chosen video in the YouTube app or a
 * browser. The list is fetched from a remote API with Retrofit. onCreate reads the category from
 * the launching intent, wires the RecyclerView, scroll, selection and pull-to-refresh listeners,
 * then starts the first VideoLoadTask. Each load runs through VideoLoadTask, which reads the
 * shared pageIndex and ends in showResult; a bottom scroll raises pageIndex, and a refresh resets
 * it to 0. canLoadMore is cleared before a scroll or refresh load and set again in showResult, so
 * a second page request is not started while one is in flight.
 */
package welreno.sanganiparivar.android;

import app.VideoListAdapter;
import model.Video;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import retrofit.RestAdapter;

import util.AppUtils;
import util.IApiMethods;

public class VideoListbyCategory extends AppCompatActivity {

    /**
     * Backing list shared with VideoListAdapter. Besides Video records it may hold a trailing null
     * entry, which the adapter draws as the loading footer, so any code reading it must allow for
     * null.
     */
    private List<Video> videos = new ArrayList<>();
    private VideoListAdapter videoAdapter;
    /**
     * Zero-based page number sent with each request. It rises by one per bottom scroll, is reset
     * to 0 on refresh, and steps back when a failed page is given up.
     */
    private int pageIndex = 0;
    private boolean resumed = true;
    /**
     * Guards against overlapping page loads: false from the moment a scroll or refresh load starts
     * until showResult finishes.
     */
    private boolean canLoadMore = true;

    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView videoRecycler;

    private TextView noDataText;

    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    private RelativeLayout loaderLayout;

    /**
     * Read from the login preferences and sent as-is with each request; it is null when no user id
     * was saved.
     */
    private String userId = "";
    /**
     * Both come from the launching intent's NAME and ID extras and stay empty when the intent
     * carries none.
     */
    private String categoryName = "";
    private String categoryId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        setContentView(R.layout.video_list_by_category);

        assert getSupportActionBar() != null;
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        prefs = getApplicationContext().getSharedPreferences("LogInPref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        userId = prefs.getString("userID", null);

        Bundle extras = getIntent().getExtras();
        // Without extras the activity starts closing and shows a toast, but onCreate still runs on
        // with an empty category name and id.
        if (extras != null) {
            categoryName = extras.getString("NAME");
            categoryId = extras.getString("ID");
        } else {
            onBackPressed();
            AppUtils.showToast("Something went wrong, Try again later !", VideoListbyCategory.this);
        }

        getSupportActionBar().setTitle(categoryName);
        // Must run before the views are used below, since it looks them up by id.
        initViews();

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        videoRecycler.setLayoutManager(layoutManager);
        videoRecycler.setHasFixedSize(true);

        videoAdapter = new VideoListAdapter(VideoListbyCategory.this, videos);
        videoRecycler.setAdapter(videoAdapter);
        videoRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls are checked. A page is requested when the last adapter
                // item is on screen and the last child's bottom fits inside the RecyclerView; for
                // example, 4 visible children from position 6 of 10 items gives 6 + 4 >= 10.
                if (dy > 0) {
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    if (canLoadMore && (visibleItemCount + firstVisibleItemPosition) >= totalItemCount &&
                            recyclerView.getChildAt(recyclerView.getChildCount() - 1).getBottom() <= recyclerView.getHeight()) {
                        if (AppUtils.isNetworkAvailable(VideoListbyCategory.this)) {
                            // a null item shows the loading footer
                            videos.add(null);
                            // The insert notification is posted rather than sent at once, because
                            // RecyclerView does not accept adapter change notifications while it
                            // is inside a scroll callback.
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    videoAdapter.notifyItemInserted(videos.size() - 1);
                                }
                            });

                            // Cleared before the task starts so further scroll events don't queue
                            // another page; pageIndex now names the page being fetched.
                            canLoadMore = false;
                            pageIndex++;
                            new VideoLoadTask().execute();
                        } else {
                            AppUtils.showToast("No Internet Connection !", VideoListbyCategory.this);
                        }
                    }
                }
            }
        });

        videoAdapter.setListener(new VideoListAdapter.OnVideoSelectedListener() {
            @Override
            public void onVideoSelected(int position) {
                if (videos.size() > 0)
                    if (position != -1) {
                        Video video = videos.get(position);

                        try {
                            // The last path segment of the stored URL is used as the video id, so
                            // a URL ending in /abc123 gives abc123 and the app URI
                            // vnd.youtube:abc123. If no installed app handles that URI, the same
                            // id opens as a watch page in whatever handles web links. Any
                            // exception shows a toast instead.
                            String videoId = video.getUrl().substring(video.getUrl().lastIndexOf("/") + 1);
                            Uri uri = Uri.parse("vnd.youtube:" + Uri.parse(Uri.decode("http://www.youtube.com/watch?v=" + videoId)).getQueryParameter("v"));
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            if (intent.resolveActivity(getPackageManager()) != null)
                                startActivity(intent);
                            else {

                                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + videoId));
                                startActivity(webIntent);
                            }
                        } catch (Exception e) {
                            AppUtils.showToast("Something Wrong !", VideoListbyCategory.this);
                        }
                    }
            }
        });

        // Refresh Listener
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                AppUtils.hideKeyboard(VideoListbyCategory.this);
                swipeRefresh.setRefreshing(true);
                // When offline, the spinner is turned off at once and the posted check shows the
                // toast. When online, the reload runs as page 0, which showResult treats as
                // replacing the whole list.
                if (!AppUtils.isNetworkAvailable(getBaseContext()))
                    swipeRefresh.setRefreshing(false);
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (AppUtils.isNetworkAvailable(getBaseContext())) {
                            pageIndex = 0;
                            canLoadMore = false;
                            new VideoLoadTask().execute();
                        } else {
                            AppUtils.showToast("No Internet Connection !", VideoListbyCategory.this);
                        }
                    }
                });
            }
        });

        // The first load shows the full-screen loader and hides the list until showResult swaps
        // them back; when offline, a retry dialog appears instead.
        if (AppUtils.isNetworkAvailable(getBaseContext())) {
            loaderLayout.setVisibility(View.VISIBLE);
            swipeRefresh.setVisibility(View.GONE);
            new VideoLoadTask().execute();
        } else {
            showNoInternetDialog();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Applies the reverse of the transition pair set in onCreate.
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    private void initViews() {
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        videoRecycler = (RecyclerView) findViewById(R.id.recyclerView);

        noDataText = (TextView) findViewById(R.id.nodata);

        loaderLayout = (RelativeLayout) findViewById(R.id.relativeLoader);
        // The loader starts hidden; only the initial load and the dialog retries make it visible.
        loaderLayout.setVisibility(View.GONE);
    }

    /**
     * An outside touch can't close this dialog, so the user must press OK. OK retries the load
     * with the loader shown or, if still offline, opens a fresh dialog before this one is
     * dismissed. Any exception while building the dialog is swallowed and no dialog appears.
     */
    private void showNoInternetDialog() {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_nointernet_connected);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(false);

            TextView btnOK = (TextView) dialog.findViewById(R.id.txtDialogRetryOk);

            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (AppUtils.isNetworkAvailable(VideoListbyCategory.this)) {
                        loaderLayout.setVisibility(View.VISIBLE);
                        swipeRefresh.setVisibility(View.GONE);
                        new VideoLoadTask().execute();
                    } else {
                        showNoInternetDialog();
                    }

                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception ex) {
        }
    }

    private void showServerErrorDialog() {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_server_not_responce);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Touching outside and pressing Cancel both cancel the dialog, so both run the
            // listener below. Again uses dismiss, which does not run it, so pageIndex keeps the
            // failed page and that page is requested again.
            dialog.setCanceledOnTouchOutside(true);
            // Giving up a failed next page steps pageIndex back, so the next scroll asks for it
            // again.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    if (pageIndex > 0) pageIndex--;
                }
            });
            TextView cancelBtn = (TextView) dialog.findViewById(R.id.txtCancel);
            TextView againBtn = (TextView) dialog.findViewById(R.id.txtAgain);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            againBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isNetworkAvailable(VideoListbyCategory.this)) {
                        loaderLayout.setVisibility(View.VISIBLE);
                        swipeRefresh.setVisibility(View.GONE);
                        new VideoLoadTask().execute();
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
        // The up arrow enabled in onCreate closes the screen the same way the back key does.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * A new instance is created for every load, since an AsyncTask can be executed only once.
     */
    private class VideoLoadTask extends AsyncTask<Void, Void, ApiResponse> {
        RestAdapter restAdapter;

        @Override
        protected void onPreExecute() {
            // Built on the UI thread before the request; the FULL log level logs the whole request
            // and response.
            restAdapter = new RestAdapter.Builder()
                    .setEndpoint(AppUtils.serverUrl("https://server.example/mapp"))
                    .setLogLevel(RestAdapter.LogLevel.FULL)
                    .build();
        }

        @Override
        protected ApiResponse doInBackground(Void... params) {
            ApiResponse apiResponse = null;
            try {
                IApiMethods apiService =
                        restAdapter.create(IApiMethods.class);
                // pageIndex is read here on the background thread, so it must already hold the
                // wanted page when execute is called. Any exception, such as a network failure,
                // leaves the result null, which showResult treats as a server error.
                apiResponse = apiService.GetVideoListNew("videos_new", "list", userId, categoryId, Integer.toString(pageIndex));

            } catch (Exception e) {

            }

            return apiResponse;
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            showResult(response);
        }


        protected void showResult(ApiResponse response) {
            // On failure the error dialog offers a retry and the footer is dropped; the earlier
            // rows stay as they were.
            if (response == null) {
                showServerErrorDialog();
                if (AppUtils.endsWithLoadingRow(videos)) {
                    videos.remove(videos.size() - 1);
                    videoAdapter.notifyItemRemoved(videos.size());
                }
            } else {
                // Page 0 replaces the list. On later pages the null loading footer added on scroll
                // is dropped before the new records are appended; a retried page has none.
                if (pageIndex == 0)
                    videos.clear();
                else if (AppUtils.endsWithLoadingRow(videos)) {
                    videos.remove(videos.size() - 1);
                    // The index passed is the footer's old position. For example, with 11 entries
                    // the footer sits at 10, and after removal size() is 10.
                    videoAdapter.notifyItemRemoved(videos.size());
                }

                // Only status "0" reads records, which are appended in order. An empty list
                // afterwards shows the server message in its place. Anything thrown while reading
                // records is caught, and the reset at the end still runs.
                if (response.status.equals("0")) {
                    try {
                        for (ApiResponse.VideoRecord record : response.records) {
                            Video item = new Video(record.title, record.url);
                            videos.add(item);
                        }

                        if (videos.size() == 0) {
                            noDataText.setVisibility(View.VISIBLE);
                            noDataText.setText(response.message);
                            videoAdapter.notifyDataSetChanged();
                        } else {
                            noDataText.setVisibility(View.GONE);
                            videoAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                    }
                } else {
                    // Any other status on page 0 empties the list and shows the message. On a
                    // later page the earlier rows are kept and nothing else changes.
                    if (pageIndex == 0) {
                        noDataText.setVisibility(View.VISIBLE);
                        noDataText.setText(response.message);
                        videos.clear();
                        videoAdapter.notifyDataSetChanged();
                    }
                }
            }

            // After either branch the spinner and loader are hidden, the list is shown again, and
            // canLoadMore reopens paging for the next bottom scroll.
            swipeRefresh.setRefreshing(false);
            loaderLayout.setVisibility(View.GONE);
            swipeRefresh.setVisibility(View.VISIBLE);
            canLoadMore = true;
        }
    }
}
