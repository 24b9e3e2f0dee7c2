/*
 * Shows a paged list of trending feed posts loaded from a REST service through Retrofit, and lets
 * the user open, like, comment on, share or follow each post. Scroll, pull-to-refresh, search
 * reset, location results and retry dialogs all start FeedLoadTask, which reads the shared
 * pageIndex, userId, cityId and stateId and then either replaces the list (page 0) or appends to
 * it. The canLoadMore flag is cleared before a load starts and set again when it ends, so only one
 * load runs at a time. Taps in FeedAdapter2 arrive as action codes and are dispatched to screens,
 * background tasks or share intents through selectedItem. Image sharing goes through a storage
 * permission request, a local image folder and a download task, and the invite screen first needs
 * the contacts permissions.
 */
package welreno.sanganiparivar.android;

import app.FeedAdapter2;
import model.FeedItem;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RestAdapter;

import util.AppUtils;
import util.HidingScrollListener;
import util.IApiMethods;
import util.StoragePaths;

/**
 * Implements View.OnClickListener only for the top toast bar, whose click scrolls the list back to
 * the first row.
 */
public class TradingFeed extends AppCompatActivity implements View.OnClickListener {

    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private FeedAdapter2 adapter;
    private TextView noDataView;
    private RelativeLayout loaderLayout;
    private LinearLayout toastLayout,bottomLayout;
    private SharedPreferences loginPrefs;
    private SharedPreferences.Editor loginPrefsEditor;
    /**
     * This is the list shared with the adapter and every load path. During a next-page load its
     * last entry is a null that acts as the loading row.
     */
    private ArrayList<FeedItem> items = new ArrayList<>();
    /**
     * This is the zero-based page sent with each feed request. It is reset to 0 by refresh, search
     * and reset, and stepped back when a failed next page is given up.
     */
    private int pageIndex = 0;
    /**
     * This is false while a FeedLoadTask is in flight and is set true again at the end of
     * onPostExecute. Scroll and refresh check it so a second load cannot start.
     */
    private boolean canLoadMore = true;
    /**
     * Set by the adapter callback before any action runs. LikeTask, shareImage, ShareImageTask and
     * reportInteraction read it later, so it must still hold the tapped post when they run.
     */
    private FeedItem selectedItem;
    /**
     * shareText is filled by performAction before the storage permission request, so the
     * permission callback can still share the right text.
     */
    private String userId = "",shareText = "";
    private SharedPreferences userPrefs;
    private SharedPreferences.Editor userPrefsEditor;
    private final String appFolderPath = StoragePaths.imagesDir;
    /**
     * These are shared between shareImage and ShareImageTask. shareImage must set them before the
     * task starts, because the task reads the fields and not its argument.
     */
    private String imageFileName = "", imageUrl = "";
    /**
     * Kept in a field so the close icon's listener, created before the dialog exists, can dismiss
     * it.
     */
    private AlertDialog messageDialog;
    /**
     * Recomputed before each use from the selected post's type: "image", "message" and
     * "image_message" become "news", and any other type is used as it is.
     */
    private String pageType = "";

    private LinearLayout searchResultLayout ;
    private TextView searchResultText, resetSearchButton;

    /**
     * Only ever reset to empty in this class. While it is empty, reaching the end of the list
     * shows the top toast bar.
     */
    private String searchKeyword = "";
    /**
     * The stateId and cityId filters are sent with every feed request. They are filled from the
     * location result in onActivityResult and cleared by reset.
     */
    private String stateId = "";
    private String cityId = "";
    private String cityName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Entry animation. onPause plays the matching exit pair.
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        setContentView(R.layout.activity_trading);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Trending Post");
        }

        loginPrefs = getApplicationContext().getSharedPreferences("LogInPref", Context.MODE_PRIVATE);
        loginPrefsEditor = loginPrefs.edit();
        // The user id is read once here and sent with every feed, like and view request. It is
        // empty when no login value is stored.
        userId = loginPrefs.getString("userID", "");

        userPrefs = getSharedPreferences("UserForAllPopUPMSG", Context.MODE_PRIVATE);
        userPrefsEditor  = userPrefs.edit();

        // Must run before any listener setup below, because it assigns every view field those
        // calls use.
        bindViews();

        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From Android M on, contacts access is a runtime permission, so the invite screen
                // opens only after requestContactsPermission. Older versions open it directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestContactsPermission();
                } else {
                    Intent intent = new Intent(TradingFeed.this, InviteUserListwithTab.class);
                    startActivity(intent);
                }
            }
        });

        // Final because the scroll listener below reads its child count and first visible
        // position.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new FeedAdapter2(this, items);
        recyclerView.setAdapter(adapter);

        // Gets taps from the adapter as a position and an action code. Each code is handled by its
        // own branch, and codes with no branch do nothing.
        adapter.setListener(new FeedAdapter2.OnFeedActionListener() {
            @Override
            public void onFeedAction(int position, int actionCode, String actionType) {
                // Ignores callbacks while the list is empty or when the position is -1, so
                // items.get never sees that index.
                if (items.size() > 0 && position != -1) {
                    selectedItem = items.get(position);
                    // Code 0 opens the post. It marks the post viewed locally, redraws the row and
                    // reports the view before opening the screen that matches the post type.
                    if (actionCode == 0) {
                        // A failure while marking or reporting is only printed, so the post still
                        // opens.
                        try {
                            selectedItem.setViewed("Yes");
                            adapter.notifyItemChanged(position);
                            reportInteraction(actionType, selectedItem.getId());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // "news" posts are only marked and reported; no screen is opened for them.
                        if (!actionType.equalsIgnoreCase("news")) {
                            if (actionType.equalsIgnoreCase("image_message")) {
                                Intent intent = new Intent(TradingFeed.this, ActivityImgMsgDetail.class);
                                intent.putExtra("dataMODEL", items.get(position));
                                intent.putExtra("Arrived", "Main");
                                startActivity(intent);
                            } else if (actionType.equalsIgnoreCase("image")) {
                                Intent intent = new Intent(TradingFeed.this, ActivityImgDetail.class);
                                intent.putExtra("dataMODEL", items.get(position));
                                intent.putExtra("Arrived", "Main");
                                startActivity(intent);
                            } else if (actionType.equalsIgnoreCase("message")) {
                                // Plain text posts open in a dialog showing name, date and
                                // message, each trimmed.
                                if (TradingFeed.this != null) {
                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TradingFeed.this);
                                    LayoutInflater mInflater = (LayoutInflater) TradingFeed.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    View dialogLayout = mInflater.inflate(R.layout.dialog_msg_view, null);
                                    ImageView closeImageView = (ImageView) dialogLayout.findViewById(R.id.icon_close);
                                    TextView dialogNameTextView = (TextView) dialogLayout.findViewById(R.id.txtName);
                                    TextView dialogDateTextView = (TextView) dialogLayout.findViewById(R.id.txtDate);
                                    TextView dialogMessageTextView = (TextView) dialogLayout.findViewById(R.id.txtMessage);
                                    dialogNameTextView.setText(selectedItem.getName().trim());
                                    dialogDateTextView.setText(selectedItem.getDate().trim());
                                    dialogMessageTextView.setText(selectedItem.getMessage().trim());
                                    closeImageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            messageDialog.dismiss();
                                        }
                                    });
                                    alertDialogBuilder.setView(dialogLayout);
                                    messageDialog = alertDialogBuilder.create();
                                    messageDialog.getWindow().getAttributes().windowAnimations = R.style.OfferDialogTheme;
                                    messageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
                                    Window window = messageDialog.getWindow();
                                    window.setGravity(Gravity.CENTER);
                                    wmlp.copyFrom(window.getAttributes());
                                    Display display = TradingFeed.this.getWindowManager().getDefaultDisplay();
                                    Point size = new Point();
                                    display.getSize(size);
                                    // The window takes the full display size in pixels, so on a
                                    // 1080x1920 display the dialog window is 1080 by 1920.
                                    wmlp.width = size.x;
                                    wmlp.height = size.y;
                                    window.setAttributes(wmlp);
                                    messageDialog.show();
                                }
                            } else if (actionType.equalsIgnoreCase("videos")) {
                                try {
                                    String webUrl = selectedItem.getMediaUrl();
                                    String youTubeVideoId = webUrl.substring(selectedItem.getMediaUrl().lastIndexOf("/") + 1);
                                    Uri internetUri = Uri.parse(Uri.decode("http://www.youtube.com/watch?v=" +
                                            youTubeVideoId));
                                    String id = internetUri.getQueryParameter("v");
                                    // First tries the vnd.youtube scheme, which opens an installed
                                    // YouTube app. resolveActivity returns null when no app
                                    // handles it, and then the same id opens as a web URL.
                                    Uri uri = Uri.parse("vnd.youtube:" + id);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    if (intent.resolveActivity(getPackageManager()) != null) {
                                        startActivity(intent);
                                    } else {
                                        intent = new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("http://www.youtube.com/watch?v="
                                                        + youTubeVideoId));
                                        startActivity(intent);
                                    }
                                } catch (Exception ex) {
                                    AppUtils.showToast("Something Wrong !", TradingFeed.this);
                                }
                            } else if (actionType.equalsIgnoreCase("announcement")) {
                                Intent intent = new Intent(TradingFeed.this, NotificationAnnouncementActivity.class);
                                intent.putExtra("ID", items.get(position).getId());
                                intent.putExtra("Arrived", "Normal");
                                startActivity(intent);
                            }
                        }
                    } else if (actionCode == 2) {
                        if (AppUtils.isNetworkAvailable(TradingFeed.this)) {
                            new LikeTask().execute();
                        }
                    } else if (actionCode == 3) {
                        Intent intent = new Intent(TradingFeed.this, CommentClass.class);
                        if (selectedItem.getType().equalsIgnoreCase("image") || selectedItem.getType().equalsIgnoreCase("message") || selectedItem.getType().equalsIgnoreCase("image_message")) {
                            pageType = "news";
                        } else {
                            pageType = selectedItem.getType();
                        }
                        intent.putExtra("page", pageType);
                        intent.putExtra("id", selectedItem.getId());
                        intent.putExtra("count", selectedItem.getCommentCount());
                        intent.putExtra("position", position);
                        intent.putExtra("MyComment", selectedItem.getCommented());
                        startActivityForResult(intent, 1785);
                    } else if (actionCode == 4) {
                        Intent intent = new Intent(TradingFeed.this, LikedClass.class);
                        if (selectedItem.getType().equalsIgnoreCase("image") || selectedItem.getType().equalsIgnoreCase("message") || selectedItem.getType().equalsIgnoreCase("image_message")) {
                            pageType = "news";
                        } else {
                            pageType = selectedItem.getType();
                        }
                        intent.putExtra("page", pageType);
                        intent.putExtra("id", selectedItem.getId());
                        intent.putExtra("count", selectedItem.getLikeCount());
                        intent.putExtra("MyLikes", selectedItem.getLiked());
                        startActivity(intent);
                    } else if (actionCode == 101) {
                        performAction(101, selectedItem);
                    } else if (actionCode == 202) {
                        performAction(202, selectedItem);
                    } else if (actionCode == 303) {
                        performAction(303, selectedItem);
                    } else if (actionCode == 404) {
                        performAction(404, selectedItem);
                    } else if (actionCode == 500) {
                        if (!selectedItem.getContact().equalsIgnoreCase("")) {
                            Intent intent = new Intent(TradingFeed.this, MemberDetailsActivity.class);
                            intent.putExtra("id", selectedItem.getContact());
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        // Loads the next page when a downward scroll reaches the end of the list.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Only downward scrolls (dy > 0) are checked, so scrolling up never starts a load.
                if (dy > 0) {
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                    if (canLoadMore) {
                        // True once the last row is attached. For example, 5 visible rows with the
                        // first at index 15 and 20 rows in total gives 20 >= 20.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            View lastItemView = view.getChildAt(view.getChildCount() - 1);
                            int lastItemBottom = lastItemView.getBottom();
                            int recyclerBottom = view.getHeight();
                            // Also requires the last child's bottom edge to be inside the list's
                            // height, so the last row is fully on screen before loading.
                            if (lastItemBottom <= recyclerBottom) {
                                // Without an active keyword, a top bar appears for 3000 ms.
                                // Tapping it scrolls back to the top through onClick.
                                if(searchKeyword.equalsIgnoreCase("")){
                                    toastLayout.setVisibility(View.VISIBLE);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            toastLayout.setVisibility(View.GONE);
                                        }
                                    }, 3000);
                                }
                                if ((AppUtils.isNetworkAvailable(TradingFeed.this))) {
                                    // A null entry is the loading row that onPostExecute removes
                                    // later. The insert notice is posted because RecyclerView
                                    // rejects adapter changes made while it is still handling a
                                    // scroll.
                                    items.add(null);
                                    view.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (items.size() > 0) {
                                                adapter.notifyItemInserted(items.size() - 1);
                                            }
                                        }
                                    });
                                    // Cleared before the task starts so the next scroll events
                                    // during this load do not start another one.
                                    canLoadMore = false;
                                    // Incremented before execute because doInBackground reads
                                    // pageIndex when it builds the request. For example, page 2
                                    // loaded means the next request asks for page 3.
                                    pageIndex = (pageIndex + 1);
                                    new FeedLoadTask().execute();
                                    // When page 7 is requested, the rating dialog shows, but only
                                    // if the stored flag is still true (the default) and
                                    // MainActivity.isHomeEnabled is set. Clearing that static flag
                                    // keeps later page-7 loads from showing it again while the
                                    // flag stays false.
                                    if (pageIndex == 7) {
                                        boolean isShowRatePopUp = userPrefs.getBoolean("booleanRatePopUp", true);
                                        if (MainActivity.isHomeEnabled && isShowRatePopUp) {
                                            MainActivity.isHomeEnabled = false;
                                            showRatingDialog();
                                        }
                                    }
                                } else {
                                    AppUtils.showToast("No Internet Connection !", TradingFeed.this);
                                }
                            }
                        }
                    }
                }
            }
        });

        // Hides the bottom invite bar while scrolling down and shows it again on the way back, as
        // HidingScrollListener reports.
        recyclerView.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                bottomLayout.setVisibility(View.GONE);
            }

            @Override
            public void onShow() {
                bottomLayout.setVisibility(View.VISIBLE);
            }
        });

        swipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        AppUtils.hideKeyboard(TradingFeed.this);
                        // The spinner is shown at once and stopped straight away if there is no
                        // network. The posted runnable then shows the offline toast.
                        swipeRefresh.setRefreshing(true);
                        if (!(AppUtils.isNetworkAvailable(getBaseContext()))) {
                            swipeRefresh.setRefreshing(false);
                        }
                        // The reload is posted to run after this callback returns, on the main
                        // thread.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                if ((AppUtils.isNetworkAvailable(getBaseContext()))) {
                                    // When a load is already in flight, a refresh only stops the
                                    // spinner. Otherwise it requests page 0, and onPostExecute
                                    // then clears and refills the whole list.
                                    if (canLoadMore) {
                                        canLoadMore = false;
                                        pageIndex = 0;
                                        new FeedLoadTask().execute();
                                    } else {
                                        swipeRefresh.setRefreshing(false);
                                    }
                                } else {
                                    AppUtils.showToast("No Internet Connection !", TradingFeed.this);
                                }
                            }
                        });
                    }
                }
        );

        // The first load hides the list behind a full-screen loader. Offline, it shows the retry
        // dialog with the tag "GetDashBoardFeedList", which is the only tag the retry buttons act
        // on.
        if (AppUtils.isNetworkAvailable(getBaseContext())) {
            loaderLayout.setVisibility(View.VISIBLE);
            swipeRefresh.setVisibility(View.GONE);
            new FeedLoadTask().execute();
        } else {
            showNoInternetDialog("GetDashBoardFeedList");
        }

        // Reset clears the keyword and all location filters and reloads page 0 straight away
        // behind the loader, then hides the search banner.
        resetSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchKeyword = "";
                cityName = "";
                cityId = "";
                stateId = "";
                pageIndex = 0;
                loaderLayout.setVisibility(View.VISIBLE);
                swipeRefresh.setVisibility(View.GONE);
                new FeedLoadTask().execute();
                searchResultLayout.setVisibility(View.GONE);
            }
        });
        toastLayout.setOnClickListener(this);
    }/* onCreate() ends */


    /**
     * Fetches one page of the feed for the current pageIndex and filters and merges it into items
     * on the main thread. Each instance runs once.
     */
    private class FeedLoadTask extends AsyncTask<Void, Void, ApiResponse> {

        RestAdapter restAdapter;

        @Override
        protected void onPreExecute() {
            // The endpoint is built on the main thread in onPreExecute, before doInBackground
            // makes the network call.
            restAdapter = new RestAdapter.Builder().setEndpoint(AppUtils.serverUrl("https://api.example/app/mapp")).build();

        }

        @Override
        protected ApiResponse doInBackground(Void... params) {
            ApiResponse dashBoardFeedResponse = null;
            try {
                // Request arguments in order: the fixed "tab2", user id, city id, state id, an
                // empty string, and the page number as text. Any exception is swallowed, so the
                // result is null and onPostExecute shows the server error dialog.
                dashBoardFeedResponse = restAdapter.create(IApiMethods.class).GetDashBoardTwoFeed
                        ("tab2", userId, cityId, stateId, "", Integer.toString(pageIndex));
            } catch (Exception ex) {

            }
            return dashBoardFeedResponse;
        }

        @Override
        protected void onPostExecute(ApiResponse baseResponse) {
            // A null response means doInBackground caught an exception or got nothing back. Only
            // a trailing null placeholder is dropped.
            if (baseResponse == null) {
                showServerErrorDialog("GetDashBoardFeedList");
                if (AppUtils.endsWithLoadingRow(items)) {
                    items.remove(items.size() - 1);
                    adapter.notifyDataSetChanged();
                }
            } else {
                // Page 0 replaces the whole list. That covers the first load, refresh, search and
                // reset. Later pages only drop the trailing null placeholder before new rows are
                // appended; a retried page has none.
                if (pageIndex == 0) {
                    items.clear();
                } else {
                    if (AppUtils.endsWithLoadingRow(items)) {
                        items.remove(items.size() - 1);
                        adapter.notifyItemRemoved(items.size());
                    }
                }
                // Status "0" is the only success value. Any other status counts as an error, and
                // only page 0 shows the server's message for it.
                if (baseResponse.status.equals("0")) {
                    try {
                        String retrofitItemViewType = "";
                        for (ApiResponse.ApiFeedItem tempItem : baseResponse.feeds) {
                            // Only entries whose trending field is "Yes" are kept, so a page can
                            // add fewer rows than the server sent, or none.
                            if (tempItem.trending.equalsIgnoreCase("Yes")) {
                                // Derives the row type. "videos" and "announcement" are kept as
                                // they are. For anything else, an empty message gives "image", a
                                // message with an empty media URL gives "message", and a message
                                // with media gives "image_message".
                                if (tempItem.type.equalsIgnoreCase("videos")) {
                                    retrofitItemViewType = "videos";
                                } else if (tempItem.type.equalsIgnoreCase("announcement")) {
                                    retrofitItemViewType = "announcement";
                                } else {
                                    if (tempItem.message.equalsIgnoreCase("")) {
                                        retrofitItemViewType = "image";
                                    } else {
                                        if (tempItem.mediaUrl.equalsIgnoreCase("")) {
                                            retrofitItemViewType = "message";
                                        } else {
                                            retrofitItemViewType = "image_message";
                                        }
                                    }
                                }
                                FeedItem internalItem = new FeedItem(retrofitItemViewType, tempItem.id,
                                        tempItem.name, tempItem.viewed, tempItem.mediaUrl, tempItem.message, tempItem.contact, tempItem.date,
                                        tempItem.likeCount, tempItem.commentCount, tempItem.myLike, tempItem.myComment, tempItem.profileImage,
                                        tempItem.viewCount, tempItem.city);
                                items.add(internalItem);
                            }
                        }
                        // An empty result shows the server's message in place of the list. The
                        // adapter is notified either way so cleared rows disappear.
                        if (items.size() > 0) {
                            noDataView.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                        } else {
                            noDataView.setVisibility(View.VISIBLE);
                            noDataView.setText(baseResponse.message);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception ex) {

                    }
                } else {
                    // A non-success status on page 0 empties the list and shows the server
                    // message.
                    if (pageIndex == 0) {
                        items.clear();
                        adapter.notifyDataSetChanged();
                        noDataView.setVisibility(View.VISIBLE);
                        noDataView.setText(baseResponse.message);
                    } // a later page: its loader row is already removed above
                }
            }
            // Runs for every outcome, so the spinner and loader always end and loading is allowed
            // again.
            swipeRefresh.setRefreshing(false);
            loaderLayout.setVisibility(View.GONE);
            swipeRefresh.setVisibility(View.VISIBLE);
            canLoadMore = true;
        }
    }

    /**
     * Sends a like for selectedItem in the background and shows a toast only when the call fails.
     */
    private class LikeTask extends AsyncTask<Void, Void, ApiResponse> {

        RestAdapter restAdapter;

        @Override
        protected void onPreExecute() {
            restAdapter = new RestAdapter.Builder().setEndpoint(AppUtils.serverUrl("https://api.example/app/mapp")).build();
        }

        @Override
        protected ApiResponse doInBackground(Void... params) {
            ApiResponse likeResponse = null;
            try {
                IApiMethods iApiMethods = restAdapter.create(IApiMethods.class);
                // Maps the post type to the page name the service expects, the same mapping as in
                // the comment and likes actions.
                if (selectedItem.getType().equalsIgnoreCase("image") || selectedItem.getType().equalsIgnoreCase("message") || selectedItem.getType().equalsIgnoreCase("image_message")) {
                    pageType = "news";
                } else {
                    pageType = selectedItem.getType();
                }
                // Arguments are the page name, the fixed action "likes", the user id and the post
                // id.
                likeResponse = iApiMethods.SendLikeData
                        (pageType, "likes", userId, selectedItem.getId());
            } catch (Exception ex) {

            }
            return likeResponse;
        }

        @Override
        protected void onPostExecute(ApiResponse baseResponse) {
            // A null result (exception or no reply) and any status other than "0" both show the
            // same toast. Success is silent.
            if (baseResponse == null) {
                AppUtils.showToast("Something Wrong on Like", TradingFeed.this);
            } else {
                if (!(baseResponse.status.equals("0"))) {
                    AppUtils.showToast("Something Wrong on Like", TradingFeed.this);
                }
            }
        }
    }

    /**
     * Builds the share text as the trimmed post message, two newlines, then the store listing link
     * for this package. Codes 101 and 202 share with an image, and 303 and 404 share text only.
     */
    private void performAction(int actionId, FeedItem feedItem) {
        try {
            String mShareMessage = feedItem.getMessage().trim() + "\n\n" + "https://play.google.com/store/apps/details?id=" + this.getPackageName();
            if (actionId == 101 || actionId == 202) {
                // Stored before the permission request so that shareImage, called later from
                // onRequestPermissionsResult with code 452, can still read it.
                shareText = mShareMessage;
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Request code 452 is handled in onRequestPermissionsResult, which calls
                    // shareImage once the permission is granted.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 452);
                } else {
                    shareText = mShareMessage;
                    shareImage();
                }
            } else if (actionId == 303 || actionId == 404) {
                //Share Text
                Intent mShareIntent = new Intent(Intent.ACTION_SEND);
                mShareIntent.putExtra(Intent.EXTRA_SUBJECT, this.getResources().getString(R.string.app_name));
                mShareIntent.putExtra(Intent.EXTRA_TEXT, mShareMessage);
                mShareIntent.putExtra(Intent.EXTRA_TITLE, this.getResources().getString(R.string.app_name));
                mShareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                mShareIntent.setType("text/plain");
                startActivity(Intent.createChooser(mShareIntent, this.getResources().getString(R.string.app_name)));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shares the selected post's image with the share text. It uses a cached copy in the app image
     * folder when one exists, downloads the image first otherwise, and falls back to text only.
     */
    private void shareImage() {
        try {
            File directory = new File(appFolderPath);
            // Creates the image folder if it is missing. A failure here is ignored, and the
            // download or share below then meets it.
            if (!directory.exists()) {
                directory.mkdirs();
            }
        } catch (Exception ex) {

        }
        imageUrl = selectedItem.getMediaUrl();
        // With no media URL, or while offline, the else branch shares the text alone.
        if (!imageUrl.equalsIgnoreCase("") && (AppUtils.isNetworkAvailable(TradingFeed.this))) {
            // The file name is the text after the last slash. For example ".../uploads/pic1.jpg"
            // gives "pic1.jpg", which is stored as appFolderPath/pic1.jpg.
            imageFileName = selectedItem.getMediaUrl().substring(
                    selectedItem.getMediaUrl().lastIndexOf('/') + 1);
            File file = new File(appFolderPath + "/" + imageFileName);
            // A cached file is reused only if it exists and the URL contains one of the listed
            // image extensions anywhere in it. In every other case the image is downloaded again
            // to the same path.
            if (file.exists() && (imageUrl.toLowerCase().contains(".jpg") || imageUrl.toLowerCase().contains(".jpeg")
                    || imageUrl.toLowerCase().contains(".png") || imageUrl.toLowerCase().contains(".bmp"))) {
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    File mediaFile = new File(file.getAbsolutePath());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri photoUri = FileProvider.getUriForFile(getApplicationContext(), "welreno.sanganiparivar.android.provider", mediaFile);
                        shareIntent.setType("image/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
                    } else {
                        shareIntent.setType("image/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mediaFile));
                    }
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, this.getResources().getString(R.string.app_name));
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(shareIntent, "Share via"));
                } catch (Exception ex) {
                    AppUtils.showToast("Something Wrong !", TradingFeed.this);
                }
            } else {
                imageUrl = selectedItem.getMediaUrl();
                imageFileName = selectedItem.getMediaUrl().substring(
                        selectedItem.getMediaUrl().lastIndexOf('/') + 1);
                new ShareImageTask().execute(imageUrl);
            }
        } else {
            // Text-only fallback. A newline is appended to the share text.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText + "\n");
            startActivity(Intent.createChooser(shareIntent, "Share via"));
        }
    }

    /**
     * Downloads imageUrl to appFolderPath/imageFileName behind a modal progress dialog, then opens
     * the share chooser for that file.
     */
    class ShareImageTask extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog cannot be cancelled, so it stays up until onPostExecute
            // dismisses it.
            progressDialog = ProgressDialog.show(TradingFeed.this, "", "Please wait...", false, false);
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                // Reads the imageUrl field and not f_url. shareImage passes the same value in
                // both.
                URL url = new URL(imageUrl);
                URLConnection connection = url.openConnection();
                connection.connect();
                int fileLength = connection.getContentLength();
                InputStream input = new BufferedInputStream(url.openStream(),
                        8192);
                OutputStream output = new FileOutputStream(appFolderPath + "/" + imageFileName);
                // Copies in 1024-byte chunks through an 8192-byte buffer.
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Percent done. For example, 512000 of 1024000 bytes gives 50.
                    // onProgressUpdate ignores it.
                    publishProgress("" + (int) ((total * 100) / fileLength));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {

            }
            return null;
        }

        protected void onProgressUpdate(String... progress) {

        }

        @Override
        protected void onPostExecute(String file_url) {
            try {
                progressDialog.dismiss();
            } catch (Exception ex) {

            }
            File file = new File(appFolderPath + "/" + imageFileName);
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                File mediaFile = new File(file.getAbsolutePath());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri photoUri = FileProvider.getUriForFile(getApplicationContext(), "welreno.sanganiparivar.android.provider", mediaFile);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
                } else {
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mediaFile));
                }
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, TradingFeed.this.getResources().getString(R.string.app_name));
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, "Share via"));
            } catch (Exception ex) {
                AppUtils.showToast("Something Wrong !", TradingFeed.this);
            }
        }
    }

    /**
     * Reloads page 0 with the current filters behind the loader and shows the banner. For example,
     * an empty keyword and city "Surat" give "Result for  Surat", with two spaces.
     */
    private void applySearch(){
        pageIndex = 0;
        loaderLayout.setVisibility(View.VISIBLE);
        swipeRefresh.setVisibility(View.GONE);
        new FeedLoadTask().execute();
        searchResultLayout.setVisibility(View.VISIBLE);
        searchResultText.setText("Result for " + searchKeyword + " " + cityName);
    }

    /**
     * Reports a view of dataId when online, under the page name mapped from selectedItem's type.
     * It does nothing offline.
     */
    private void reportInteraction(String interactionType, String dataId) {
        if (AppUtils.isNetworkAvailable(TradingFeed.this)) {
            if (selectedItem.getType().equalsIgnoreCase("image") || selectedItem.getType().equalsIgnoreCase("message") || selectedItem.getType().equalsIgnoreCase("image_message")) {
                pageType = "news";
            } else {
                pageType = selectedItem.getType();
            }
            AppUtils.trackView(pageType, userId, dataId);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1785 is the comment screen started by action code 3. Only result code 457
        // carries an update.
        if (requestCode == 1785) {
            if (resultCode == 457) {
                // The returned count is added to the row's stored count text. For example, "12"
                // plus 3 gives "15". Both extras default to 0 when missing.
                int addedCount = data.getIntExtra("commentcount", 0);
                int position = data.getIntExtra("fromCommentViewPos", 0);
                // A count of zero leaves the row unchanged.
                if (addedCount != 0) {
                    try {
                        FeedItem feedItem = items.get(position);
                        feedItem.setCommentCount("" + (addedCount + Integer.parseInt(feedItem.getCommentCount())));
                        feedItem.setCommented("Yes");
                        adapter.notifyItemChanged(position);
                    } catch (NumberFormatException nfe) {
                        nfe.printStackTrace();
                    }
                }
            }
        }else if (requestCode == 558) {
            if (resultCode == 444) {
                stateId = data.getStringExtra("stateID");
                cityId = data.getStringExtra("cityID");
                cityName = data.getStringExtra("cityNAME");
                if (!cityId.equalsIgnoreCase("")) {
                    applySearch();
                }
            }
        }
    }

    /**
     * Shows the rating prompt. "Rate now" stores false under "booleanRatePopUp", so the page-7
     * check skips it afterwards. "Later" and close only dismiss, leaving the flag as it was.
     */
    private void showRatingDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(TradingFeed.this);
            final View customView = getLayoutInflater()
                    .inflate(R.layout.dialog_rating, null);
            builder.setView(customView);
            final AlertDialog dialog = builder.create();
            // Not cancelable, so it closes only through one of its three controls.
            dialog.setCancelable(false);
            dialog.show();
            final TextView laterTextView = (TextView) customView
                    .findViewById(R.id.txtDialogCancel);
            final TextView rateNowTextView = (TextView) customView
                    .findViewById(R.id.txtDialogOk);
            LinearLayout closeDialogLayout = (LinearLayout) customView.findViewById(R.id.linearClose);
            closeDialogLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            rateNowTextView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    userPrefsEditor.putBoolean("booleanRatePopUp", false);
                    userPrefsEditor.apply();
                    dialog.dismiss();
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The market: scheme opens the store app. With no app to handle it,
                        // startActivity throws and the error is only printed.
                        intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                        startActivity(intent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            laterTextView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }

            });
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
        } catch (Exception ex) {

        }
    }

    /**
     * Builds the list of contacts permissions not yet granted. If any are missing they are
     * requested with code 127, otherwise the invite screen opens.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestContactsPermission() {
        List<String> permissionNames = new ArrayList<>();
        List<String> permissions = new ArrayList<>();
        if (!addMissingPermission(permissions, Manifest.permission.READ_CONTACTS)) {
            permissionNames.add("Read Contact");
        }
        if (!addMissingPermission(permissions, Manifest.permission.WRITE_CONTACTS)) {
            permissionNames.add("Write Contact");
        }
        if (permissions.size() > 0) {
            requestPermissions(permissions.toArray(new String[permissions.size()]), 127);
            return;
        } else {
            Intent intent = new Intent(TradingFeed.this, InviteUserListwithTab.class);
            startActivity(intent);
            return;
        }
    }

    /**
     * Adds the permission to the list when it is not granted. Returns false only when it is
     * missing and no rationale is to be shown, and true in every other case.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean addMissingPermission(List<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 452: {
                // Calls shareImage once for each granted result. With the single storage
                // permission that performAction requests, that is one call.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        shareImage();
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        AppUtils.showToast("Storage Permission Denied !", TradingFeed.this);
                    }
                }
            }
            break;
            case 127: {
                // Both contacts permissions start as granted so that one left out of the request,
                // because it was already granted, still counts. The invite screen opens only when
                // both end up granted.
                Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_CONTACTS, PackageManager.PERMISSION_GRANTED);
                // Fill with results
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                if (perms.get(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    // All Permissions Granted
                    Intent intent = new Intent(TradingFeed.this, InviteUserListwithTab.class);
                    startActivity(intent);
                } else {
                    String message = "PhoneBook permission denied.\n\nYou are not able to invite this app to your friends.";
                    showPermissionDeniedDialog(message);
                }
            }
            break;
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Shows the given message in a dialog with one button that closes it.
     */
    private void showPermissionDeniedDialog(String message) {
        try {
            final Dialog dialog = new Dialog(TradingFeed.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_pemission_denied);
            dialog.setCancelable(false);
            dialog.getWindow()
                    .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Called after setCancelable(false), this makes the dialog cancelable again, so back
            // and outside taps also close it.
            dialog.setCanceledOnTouchOutside(true);
            final TextView okButton = (TextView) dialog
                    .findViewById(R.id.txtDialogBottomText);
            final TextView messageText = (TextView) dialog.findViewById(R.id.txtMessage);
            messageText.setText(message);
            // if button is clicked, close the custom dialog
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception ex) {

        }
    }

    /**
     * Shows an offline dialog whose retry button reloads the feed when the connection is back.
     */
    private void showNoInternetDialog(final String requestName) {
        try {
            final Dialog dialog = new Dialog(TradingFeed.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_nointernet_connected);
            dialog.getWindow()
                    .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(false);
            final TextView retryButton = (TextView) dialog
                    .findViewById(R.id.txtDialogRetryOk);
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.hideKeyboard(TradingFeed.this);
                    // Still offline: a new dialog with the same tag opens before this one is
                    // dismissed, so one always stays up until retry succeeds.
                    if ((AppUtils.isNetworkAvailable(TradingFeed.this))) {
                        // Only the "GetDashBoardFeedList" tag starts a reload; other tags just
                        // close the dialog.
                        if (requestName.equalsIgnoreCase("GetDashBoardFeedList")) {
                            loaderLayout.setVisibility(View.VISIBLE);
                            swipeRefresh.setVisibility(View.GONE);
                            new FeedLoadTask().execute();
                        }
                    } else {
                        showNoInternetDialog(requestName);
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception ex) {

        }
    }

    /**
     * Shows a server error dialog for a failed load, with cancel and retry buttons.
     */
    private void showServerErrorDialog(final String requestName) {
        try {
            final Dialog dialog = new Dialog(TradingFeed.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_server_not_responce);
            dialog.getWindow()
                    .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(true);
            // Giving up a failed next page steps pageIndex back, so the next scroll asks for it
            // again.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    if (pageIndex > 0) pageIndex = pageIndex - 1;
                }
            });
            final TextView cancelButton = (TextView) dialog.findViewById(R.id.txtCancel);
            final TextView againButton = (TextView) dialog.findViewById(R.id.txtAgain);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cancel(), not dismiss(), so the cancel listener runs. For example, a failed
                    // page 3 goes back to 2, and the next scroll asks for 3 again. Tapping outside
                    // cancels the same way.
                    dialog.cancel();
                }
            });
            againButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry reloads the current pageIndex. dismiss() does not run the cancel
                    // listener, so the failed page number is kept. For a page above 0, the rows
                    // come back without a loading row.
                    if ((AppUtils.isNetworkAvailable(TradingFeed.this))) {
                        if (requestName.equalsIgnoreCase("GetDashBoardFeedList")) {
                            loaderLayout.setVisibility(View.VISIBLE);
                            swipeRefresh.setVisibility(View.GONE);
                            new FeedLoadTask().execute();
                        }
                    } else {
                        showNoInternetDialog(requestName);
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception ex) {

        }
    }

    /**
     * Looks up every view field used by the listeners. The full-screen loader starts hidden.
     */
    private void bindViews() {
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        noDataView = (TextView) findViewById(R.id.nodata);
        loaderLayout = (RelativeLayout) findViewById(R.id.relativeLoader);
        toastLayout = (LinearLayout) findViewById(R.id.linearShowToastMsgTop);
        bottomLayout = (LinearLayout) findViewById(R.id.LinearBottom);
        loaderLayout.setVisibility(View.GONE);
        searchResultLayout = (LinearLayout) findViewById(R.id.linearResetView);
        searchResultText = (TextView) findViewById(R.id.txtName);
        resetSearchButton = (TextView) findViewById(R.id.txtReset);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linearShowToastMsgTop:
                try {
                    if (adapter != null) {
                        // With more than one row, the list is rebound and scrolled back to the
                        // first position.
                        if (adapter.getItemCount() > 1) {
                            adapter.notifyDataSetChanged();
                            recyclerView.getLayoutManager().scrollToPosition(0);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up arrow acts as the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Exit animation, the reverse of the pair set in onCreate.
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }
}/* class ends */
