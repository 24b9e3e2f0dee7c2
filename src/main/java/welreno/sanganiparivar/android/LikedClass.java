/*
 * Shows the members who liked an item, fetched page by page from a Retrofit service into a
 * RecyclerView through LikedAdapter. onCreate reads the page key, id, like count and own-like flag
 * from the intent extras and fills the header. It then wires the adapter, scroll, refresh and
 * close listeners and starts the first LoadLikesTask. Each task sends the current pageIndex. Its
 * result replaces the list when pageIndex is 0 and is appended otherwise. pageIndex and
 * canLoadMore are shared by the scroll and refresh listeners, the error dialogs and the task, and
 * showLikes always sets canLoadMore back to true.
 */
package welreno.sanganiparivar.android;

import app.LikedAdapter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import model.LikedItem;

import java.util.ArrayList;
import java.util.List;

import retrofit.RestAdapter;

import util.IApiMethods;
import util.AppUtils;

public class LikedClass extends AppCompatActivity implements View.OnClickListener {

    /**
     * Passed to LikedAdapter at creation and changed in place, each change followed by a notify
     * call. A null entry is appended as the loading row while a next page is fetched.
     */
    private List<LikedItem> likedMembers = new ArrayList();
    private LikedAdapter adapter;
    private TextView noDataText;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;

    /**
     * Zero-based page number sent to the service. Each load-more request increments it and
     * pull-to-refresh resets it to 0. In showLikes it decides whether results replace or extend
     * the list.
     */
    private int pageIndex = 0;

    /**
     * Gate for the scroll listener. It is cleared when a scroll or refresh request starts and set
     * again at the end of showLikes, so scrolling cannot queue a second page request meanwhile.
     */
    private boolean canLoadMore = true;

    /**
     * Fixed value passed as the third argument of every list request.
     */
    private String encodedParam = "MQ==";

    // Page, id, count and own-like flag received from the intent extras
    private String pageKey = "", itemId = "", likeCount = "" ,myLikes="";

    private RelativeLayout loaderLayout;

    // Close button to close this activity
    private ImageView closeButton;

    // Like icon, colored when the user has liked
    private ImageView likedImage;
    private TextView likedCountText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_likedlist);

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {

            pageKey = bundle.getString("page");
            itemId = bundle.getString("id");
            likeCount = bundle.getString("count");
            myLikes = bundle.getString("MyLikes");

        } else {
            // onBackPressed only asks the activity to finish, so onCreate keeps running with the
            // fields still at their empty-string defaults.
            onBackPressed();
            AppUtils.showMessage("Something went wrong, Try again later !", LikedClass.this);
        }

        // binding views
        bindViews();

            // equalsIgnoreCase also accepts "yes" or "YES". For example, a count of "5" with "Yes"
            // shows "you and others 5 Liked" with the colored icon.
            if (myLikes.equalsIgnoreCase("Yes")) {

// Setting count of liked members
                likedCountText.setText("you and others " + likeCount + " Liked");
                likedImage.setImageResource(R.drawable.like_colored);
                likedCountText.setTextColor(Color.parseColor("#3f85a6"));

            } else {

// Setting count of liked members
                likedCountText.setText(likeCount + " Liked");

// Setting like image
                likedImage.setImageResource(R.drawable.img_like);
                likedCountText.setTextColor(ContextCompat.getColor(this, R.color.primary_text));

            }

        // Layout manager
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        adapter = new LikedAdapter(LikedClass.this, likedMembers);
        recyclerView.setAdapter(adapter);

        adapter.setListener(new LikedAdapter.LikedClickListener() {
            @Override
            public void onLike(int position, int type) {
                // A position of -1 or an empty list is ignored. A member without a non-empty id
                // does not open the details screen.
                if (likedMembers.size() > 0 && position != -1) {
                    LikedItem member = likedMembers.get(position);
                    if (member.getId() != null && !member.getId().equalsIgnoreCase("")) {
                        Intent intent = new Intent(LikedClass.this, MemberDetailsActivity.class);
                        intent.putExtra("id", member.getId());
                        startActivity(intent);
                    }
                }
            }
        });

        // Implementing for load more
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger loading the next page.
                if (dy > 0) //check for scroll down
                {
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                    if (canLoadMore) {
                        // For example, 10 visible children starting at position 40 of 50 items
                        // give 50 >= 50, so the end of the list is in view.
                        if (visibleItemCount + pastVisiblesItems >= totalItemCount) {
                            // last child has reached the bottom of the list
                            if (recyclerView.getChildAt(recyclerView.getChildCount() - 1).getBottom() <= recyclerView.getHeight()) {
                                if (AppUtils.isNetworkAvailable(LikedClass.this)) {
                                    // The null loading row is added right away, but the insert
                                    // notification is posted so it runs outside this scroll
                                    // callback, where RecyclerView does not allow adapter changes.
                                    likedMembers.add(null);
                                    recyclerView.post(new Runnable() {
                                        @Override
                                        public void run() {

                                            adapter.notifyItemInserted(likedMembers.size() - 1);
                                        }
                                    });
                                    canLoadMore = false;
                                    // The page number is advanced before the task starts because
                                    // the task reads pageIndex when it runs.
                                    pageIndex = pageIndex + 1;
                                    new LoadLikesTask().execute();
                                } else {
                                    AppUtils.showMessage("No Internet Connection !", LikedClass.this);
                                }
                            }
                        }
                    }
                }
            }
        });

        // Implementing for swip refresh layout
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                AppUtils.hideKeyboard(LikedClass.this);
                // The spinner shows at once and is hidden again right away when offline. Otherwise
                // it stays until showLikes clears it.
                swipeRefresh.setRefreshing(true);


                if (!AppUtils.isNetworkAvailable(getBaseContext())) {
                    swipeRefresh.setRefreshing(false);
                }
                // Posting runs the reload on the main thread after this refresh callback has
                // returned.
                new Handler().post(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (AppUtils.isNetworkAvailable(getBaseContext())) {
                                    // Going back to page 0 makes showLikes clear the list and
                                    // replace it with fresh results.
                                    pageIndex = 0;
                                    canLoadMore = false;
                                    new LoadLikesTask().execute();
                                } else {
                                    AppUtils.showMessage("No Internet Connection !", LikedClass.this);
                                }
                            }
                        }
                );

            }
        });

        // The first load shows the full-screen loader and hides the list. showLikes later reverses
        // both.
        if (AppUtils.isNetworkAvailable(getBaseContext())) {
            loaderLayout.setVisibility(View.VISIBLE);
            swipeRefresh.setVisibility(View.GONE);
            new LoadLikesTask().execute();
        } else {
            showNoInternetDialog();
        }
// Implementing close button to close this activity
        closeButton.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Must run before any view is touched. onCreate calls it before the header text and adapter
     * are set up.
     */
    private void bindViews() {
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        noDataText = (TextView) findViewById(R.id.nodata);
        likedCountText = (TextView) findViewById(R.id.txtLikedCount);
        closeButton = (ImageView) findViewById(R.id.imgClose);
        likedImage = (ImageView) findViewById(R.id.imgLiked);

        loaderLayout = (RelativeLayout) findViewById(R.id.relativeLoader);
        // The loader starts hidden. Only the initial load and the dialog retries show it.
        loaderLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Only the close button is handled. Any other view falls to the default case and does
        // nothing.
        switch (view.getId()) {

            // Handling close button to close this activity
            case R.id.imgClose:
                onBackPressed();
                break;

            // default
            default:
                break;
        }
    }

    private void showNoInternetDialog() {

        // Any exception while building or showing the dialog is caught and ignored.
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_nointernet_connected);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // Outside touches cannot close this dialog, so the user must press the button.
            dialog.setCanceledOnTouchOutside(false);

            TextView txtOk;

            txtOk = (TextView) dialog.findViewById(R.id.txtDialogRetryOk);

            txtOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Pressing the button retries the load if the network is back, or opens a
                    // fresh copy of this dialog if not. The current dialog is dismissed in both
                    // cases.
                    if (AppUtils.isNetworkAvailable(LikedClass.this)) {
                        loaderLayout.setVisibility(View.VISIBLE);
                        swipeRefresh.setVisibility(View.GONE);
                        new LoadLikesTask().execute();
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

    // shown when the server gives no response
    private void showServerErrorDialog() {

        // Shown by showLikes when the request produced no response. Any exception while building
        // or showing it is caught and ignored.
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_server_not_responce);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // Unlike the no-internet dialog, an outside touch cancels it, which runs the cancel
            // listener just like the Cancel button does.
            dialog.setCanceledOnTouchOutside(true);
            // giving up a failed next page steps pageIndex back, so the next scroll asks for it again
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface d) {
                    // A failed first page leaves pageIndex at 0.
                    if (pageIndex > 0) pageIndex = pageIndex - 1;
                }
            });

            TextView txtCancel, txtAgain;

            txtCancel = (TextView) dialog.findViewById(R.id.txtCancel);
            txtAgain = (TextView) dialog.findViewById(R.id.txtAgain);

            txtCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

            // Again uses dismiss, which does not fire the cancel listener. pageIndex therefore
            // stays on the failed page and the retry requests that same page.
            txtAgain.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (AppUtils.isNetworkAvailable(LikedClass.this)) {
                        loaderLayout.setVisibility(View.VISIBLE);
                        swipeRefresh.setVisibility(View.GONE);
                        new LoadLikesTask().execute();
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

        // The toolbar home button behaves the same as the back button.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Runs one list request. onPreExecute builds the client on the main thread, doInBackground
     * makes the blocking call off the main thread, and onPostExecute hands the result to showLikes
     * on the main thread.
     */
    private class LoadLikesTask extends AsyncTask<Void, Void, ApiResponse> {

        RestAdapter restAdapter;

        @Override
        protected void onPreExecute() {
            // Each task builds its own RestAdapter, with full request and response logging.
            restAdapter = new RestAdapter.Builder()
                    .setEndpoint(AppUtils.serverUrl("https://api.example/mapp"))
                    .setLogLevel(RestAdapter.LogLevel.FULL)
                    .build();
        }

        @Override
        protected ApiResponse doInBackground(Void... params) {
            return fetchLikes(params);
        }

        protected ApiResponse fetchLikes(Void... params) {

            ApiResponse apiResponse = null;
            try {
                IApiMethods apiService = restAdapter.create(IApiMethods.class);
                // Any exception from the call leaves apiResponse null, which showLikes treats as a
                // server failure.
                apiResponse = apiService.GetUserVideLikedList(pageKey, "likes_list", encodedParam, itemId, Integer.toString(pageIndex));
            } catch (Exception e) {

            }
            return apiResponse;
        }

        @Override
        protected void onPostExecute(ApiResponse apiResponse) {
            showLikes(apiResponse);
        }

        protected void showLikes(ApiResponse responce) {
            // A null response opens the server error dialog and leaves the existing items in
            // place.
            if (responce == null) {
                showServerErrorDialog();

                // only a trailing loading placeholder is removed
                if (AppUtils.endsWithLoadingRow(likedMembers)) {
                    likedMembers.remove(likedMembers.size() - 1);
                    adapter.notifyItemRemoved(likedMembers.size());
                }
            } else {
                // Page 0 replaces the whole list. Later pages first drop the loading row and then
                // append.
                if (pageIndex == 0) {
                    likedMembers.clear();
                } else {
                    if (AppUtils.endsWithLoadingRow(likedMembers)) {
                        likedMembers.remove(likedMembers.size() - 1);
                        adapter.notifyItemRemoved(likedMembers.size());
                    }
                }
                // Only status "0" adds members. If the list is still empty afterwards, for example
                // when page 0 returns no members, the server's message is shown as the empty-state
                // text.
                if (responce.status.equals("0")) {
                    try{
                        for (ApiResponse.MemberEntry member : responce.members) {
                            likedMembers.add(new LikedItem(member.id,member.name,member.city,member.image));
                        }


                        if (likedMembers.size() == 0) {
                            noDataText.setVisibility(View.VISIBLE);
                            noDataText.setText(responce.message);
                            adapter.notifyDataSetChanged();
                        } else {
                            noDataText.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e){}
                } else {
                    // A non-"0" status on a later page leaves the loaded items as they are. Only
                    // on page 0 is the list emptied and the message shown.
                    if (pageIndex == 0) {
                        noDataText.setVisibility(View.VISIBLE);
                        noDataText.setText(responce.message);
                        likedMembers.clear();
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            // Runs after success and failure alike, hiding both spinners, showing the list and
            // reopening canLoadMore so the next scroll to the bottom can request again.
            swipeRefresh.setRefreshing(false);
            loaderLayout.setVisibility(View.GONE);
            swipeRefresh.setVisibility(View.VISIBLE);
            canLoadMore = true;
        }

    }
}
