/*
 * Shows a paged news feed in a RecyclerView and turns each row event into a detail screen, a
 * share, a like, a comments or likers screen, a dialer or a member profile. FeedTask fetches the
 * page named by pageNumber with the current filterType, cityId and stateId. Its onPostExecute
 * either replaces the list (page 0) or appends to it, then sets canLoadMore again and starts
 * StateListTask, which fills the state lists that the state filter screen needs. Scrolling to the
 * end, pull-to-refresh, the filter menu, the filter results and the reset button each change
 * pageNumber or the filters before starting FeedTask again. Sharing an image goes from shareItem
 * through the storage permission check to shareImage, and on to ImageDownloadTask when no cached
 * copy can be reused.
 */
package fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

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

import app.FeedAdapter;
import model.FeedItem;
import welreno.sanganiparivar.android.ActivityCompanyProfile;
import welreno.sanganiparivar.android.ActivityImgDetail;
import welreno.sanganiparivar.android.ActivityImgMsgDetail;
import welreno.sanganiparivar.android.AddPostActivity;
import welreno.sanganiparivar.android.ApiResponse;
import welreno.sanganiparivar.android.AppClass;
import welreno.sanganiparivar.android.CommentClass;
import welreno.sanganiparivar.android.DialogForPopupDisplayImage;
import welreno.sanganiparivar.android.FilterStateCityActivity;
import welreno.sanganiparivar.android.InviteUserListwithTab;
import welreno.sanganiparivar.android.LikedClass;
import welreno.sanganiparivar.android.MainActivity;
import welreno.sanganiparivar.android.MemberDetailsActivity;
import welreno.sanganiparivar.android.NotificationAnnouncementActivity;
import welreno.sanganiparivar.android.R;
import welreno.sanganiparivar.android.ScreenSuvichar;
import welreno.sanganiparivar.android.SplashScreenActivity;

import retrofit.RestAdapter;

import util.AppUtils;
import util.HidingScrollListener;
import util.IApiMethods;
import util.StoragePaths;

/**
 * Main Fragment Class for News Feed
 */

public class HomePageDashBoard extends Fragment implements View.OnClickListener {
    /**
     * Backing list shared with FeedAdapter, which holds the same object. A null entry is appended
     * as a loading row while a later page is fetched. FeedTask removes the last entry again when
     * AppUtils.endsWithLoadingRow reports it, so the list holds only real items once a request
     * ends.
     */
    private ArrayList<FeedItem> feedItems = new ArrayList<>();
    private RecyclerView recyclerView;
    private FeedAdapter feedAdapter;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Zero-based page index sent to the server as a string. Page 0 replaces the list and any
     * higher value appends to it. A scroll raises it before FeedTask runs. Refresh, reset and
     * filter changes set it back to 0, and cancelling the server error dialog lowers it by one.
     */
    private int pageNumber = 0;
    private ImageLoader imageLoader;
    private RelativeLayout loaderLayout;
    private LinearLayout toastLayout, bottomLayout,resetLayout;
    private SharedPreferences logInPrefs;
    private SharedPreferences.Editor logInEditor;
    private AlertDialog dialog;
    /**
     * Item behind the last row event. LikeTask, trackEvent, shareImage and the permission results
     * read this field later rather than taking the item as an argument, so it must be set before
     * any of them runs.
     */
    private FeedItem selectedItem;
    /**
     * Cleared when a scroll or a refresh starts FeedTask, and set again at the end of
     * FeedTask.onPostExecute after success and failure alike. While it is false, further
     * end-of-list scrolls and refreshes start no request.
     */
    private boolean canLoadMore = true;
    private FloatingActionButton addPostButton;
    private TextView noDataText,resultText,resetButton;
    /**
     * Number to dial for a company profile row. It is overwritten with the item's contact before
     * the CALL_PHONE check, so the permission result for request code 1050 can dial the same
     * number after the grant.
     */
    private String phoneNumber = "5550100100";
    private String userId = "";
    /**
     * Text built by shareItem and kept in a field because a permission request may come between
     * building it and using it. shareImage and ImageDownloadTask attach it later.
     */
    private String shareText = "";
    private final String imageDir = StoragePaths.imagesDir;
    /**
     * Set by shareImage and read by ImageDownloadTask on its background thread. The download uses
     * these fields, not the argument passed to execute.
     */
    private String imageFileName = "";
    private String imageUrl = "";
    /**
     * Type name sent to the server. The image, message and image_message types all map to news,
     * and every other type is sent unchanged. It is recomputed before each comment, likers, like
     * or view call.
     */
    private String pageType = "";
    private String androidId = "";
    private String firebaseToken = "";

    /**
     * Empty means no author filter; otherwise it holds Admin or User from the filter dialog. It is
     * sent with every FeedTask request. While it is empty, reaching the end of the list also shows
     * the top banner.
     */
    private String filterType= "";
    /**
     * Location filter returned by FilterStateCityActivity, with empty strings meaning no location
     * filter. cityName is used only in the result label.
     */
    private String stateId = "",cityId = "",cityName = "";
    /**
     * Parallel lists in which one index gives a state's id and its name. StateListTask refills
     * them after each feed load, and they are handed to the state filter screen.
     */
    private ArrayList<String> stateIds, stateNames;

    /**
     * Separate preference files hold the one-time flags for the rating popup (booleanRatePopUp)
     * and the invite popup (booleanInvite). Both are read with a default of true and are set to
     * false only when the user accepts the popup.
     */
    private SharedPreferences userPrefs;
    private SharedPreferences.Editor userPrefsEditor;
    private SharedPreferences invitePrefs;
    private SharedPreferences.Editor inviteEditor;

    private DisplayImageOptions imageOptions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout without attaching it to the container. All view lookups and
        // listeners are set up in onViewCreated, once the view exists.
        return inflater.inflate(R.layout.dashboard_feed, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Needed so that onPrepareOptionsMenu and onOptionsItemSelected receive the filter menu
        // items.
        setHasOptionsMenu(true);

        logInPrefs = getActivity().getApplicationContext().getSharedPreferences("LogInPref", Context.MODE_PRIVATE);
        logInEditor = logInPrefs.edit();
        // User id sent with feed, like and view requests; it is empty when no login is stored.
        userId = logInPrefs.getString("userID", "");

        userPrefs = getActivity().getSharedPreferences("UserForAllPopUPMSG", Context.MODE_PRIVATE);
        userPrefsEditor = userPrefs.edit();
        invitePrefs = getActivity().getSharedPreferences("UserInvite",Context.MODE_PRIVATE);
        inviteEditor = invitePrefs.edit();
        AppClass appObj = (AppClass)getActivity().getApplicationContext();

        imageOptions = buildImageOptions();
        imageLoader = appObj.getImageLoader();
        stateIds = new ArrayList<>();
        stateNames = new ArrayList<>();

        // Any exception clears firebaseToken, even one thrown while reading androidId. androidId
        // stays empty when the token read throws first. Both values go out with every FeedTask
        // request.
        try {
            firebaseToken = FirebaseInstanceId.getInstance().getToken();
            androidId = Settings.Secure.getString(getActivity().getApplicationContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            firebaseToken = "";
            e.printStackTrace();
        }

        // Must run before the listeners below are attached, because they use the bound views.
        bindViews(view);

        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp(); // Share APP
            }
        });

        // The custom manager catches IndexOutOfBoundsException during layout. It is final so the
        // paging scroll listener below can ask it for child counts and positions.
        final WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Tells RecyclerView that changes to the adapter contents do not change its own size, so
        // item changes need no full relayout of the parent.
        recyclerView.setHasFixedSize(true);
        feedAdapter = new FeedAdapter(getActivity(), feedItems);
        recyclerView.setAdapter(feedAdapter);

        // Single entry point for row events from FeedAdapter. pos is the adapter position. action
        // picks the kind of event: 0 open, 2 like, 3 comments, 4 likers list, 101, 202, 303 and
        // 404 share, and 500 profile. For action 0, type says which row kind was opened.
        feedAdapter.setListener(new FeedAdapter.ActionListener() {
            @Override
            public void onItemAction(int pos, int action, String type) {
                // Events that arrive while the list is empty or with NO_POSITION are dropped, so
                // feedItems.get never runs on a position that does not exist.
                if (feedItems.size() > 0 && pos != RecyclerView.NO_POSITION) {
                    selectedItem = feedItems.get(pos);
                    if (action == 0) {
                        // Marks the item viewed in the list and reports the view. A failure here
                        // is only logged, so the navigation below still happens.
                        try {
                            selectedItem.setViewed("Yes");
                            feedAdapter.notifyItemChanged(pos);
                            trackEvent(type, selectedItem.getId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A news event is tracked above, but no screen is opened.
                        if (type.equalsIgnoreCase("news")) {
                            // Do Nothing
                        } else if (type.equalsIgnoreCase("first_img")) {
                            Intent intent = new Intent(getActivity(), DialogForPopupDisplayImage.class);
                            intent.putExtra("ImageURL",selectedItem.getMediaUrl());
                            startActivity(intent);
                        } else if (type.equalsIgnoreCase("image_message")) {
                            Intent intent = new Intent(getActivity(), ActivityImgMsgDetail.class);
                            intent.putExtra("dataMODEL", feedItems.get(pos));
                            intent.putExtra("Arrived", "Main");
                            startActivity(intent);
                        } else if (type.equalsIgnoreCase("image")) {
                            Intent intent = new Intent(getActivity(), ActivityImgDetail.class);
                            intent.putExtra("dataMODEL", feedItems.get(pos));
                            intent.putExtra("Arrived", "Main");
                            startActivity(intent);
                        } else if (type.equalsIgnoreCase("message")) {
                            if (getActivity() != null) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                final View dialogView = inflater.inflate(R.layout.dialog_msg_view, null);
                                ImageView imgClose = (ImageView) dialogView.findViewById(R.id.icon_close);
                                TextView txtName = (TextView) dialogView.findViewById(R.id.txtName);
                                TextView txtDate = (TextView) dialogView.findViewById(R.id.txtDate);
                                TextView txtMsg = (TextView) dialogView.findViewById(R.id.txtMessage);

                                txtName.setText(selectedItem.getName().trim());
                                txtDate.setText(selectedItem.getDate().trim());
                                txtMsg.setText(selectedItem.getMessage().trim());

                                imgClose.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.setView(dialogView);
                                dialog = builder.create();
                                // The dialog uses a custom enter and exit animation style and a
                                // transparent window background, so only the dialog_msg_view
                                // layout is visible.
                                dialog.getWindow().getAttributes().windowAnimations = R.style.OfferDialogTheme;
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                                Window window = dialog.getWindow();
                                window.setGravity(Gravity.CENTER);
                                lp.copyFrom(window.getAttributes());
                                //This makes the dialog take up the full screen size
                                Display display = getActivity().getWindowManager().getDefaultDisplay();
                                Point size = new Point();
                                display.getSize(size);
                                lp.width = size.x;
                                lp.height = size.y;
                                window.setAttributes(lp);
                                dialog.show();
                            }
                        } else if (type.equalsIgnoreCase("videos")) {
                            try {
                                // The video id is whatever follows the last slash of the media
                                // URL; for example, a URL ending in /abc123 gives abc123. The id
                                // is then put into a watch URL and read back as its v query
                                // parameter to build the vnd.youtube URI.
                                String videoId = selectedItem.getMediaUrl().substring(selectedItem.getMediaUrl().lastIndexOf("/") + 1);
                                Uri videoUri = Uri.parse("vnd.youtube" + ":" + Uri.parse(Uri.decode("http://www.youtube.com/watch?v=" + videoId)).getQueryParameter("v"));
                                Intent intent = new Intent(Intent.ACTION_VIEW, videoUri);
                                // When no app handles the vnd.youtube scheme, the plain watch URL
                                // is opened instead, usually in a browser.
                                if(intent.resolveActivity(getActivity().getPackageManager()) != null) {
                                    getActivity().startActivity(intent);
                                } else {
                                    Intent videoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + videoId));
                                    getActivity().startActivity(videoIntent);
                                }
                            } catch (Exception e) {
                                AppUtils.showToast("Something Wrong !",getActivity());
                            }
                        } else if (type.equalsIgnoreCase("suvichar")) {
                            // The message gets a trailing newline before it goes to
                            // ScreenSuvichar.
                            String suvicharText = selectedItem.getMessage()+"\n";
                            Intent i = new Intent(getActivity(), ScreenSuvichar.class);
                            i.putExtra("suvichar", suvicharText);
                            i.putExtra("Arrived","MainClasses");
                            startActivity(i);
                        } else if (type.equalsIgnoreCase("announcement")) {
                            Intent intent = new Intent(getActivity(), NotificationAnnouncementActivity.class);
                            intent.putExtra("ID",feedItems.get(pos).getId());
                            intent.putExtra("Arrived", "Normal");
                            startActivity(intent);
                        } else if (type.equalsIgnoreCase("company_profile_0")) {
                            Intent intent = new Intent(getActivity(), ActivityCompanyProfile.class);
                            intent.putExtra("ID",selectedItem.getId());
                            intent.putExtra("Arrived", "main");
                            startActivity(intent);
                        } else if (type.equalsIgnoreCase("company_profile_1")) {
                            // Stored in the field rather than a local, so the permission result
                            // handler can dial the same number after the grant.
                            phoneNumber = selectedItem.getContact();
                            if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                // Uses the fragment's own requestPermissions, so the result comes
                                // back to this fragment's onRequestPermissionsResult with code
                                // 1050.
                                requestPermissions(new String[]{Manifest.permission.CALL_PHONE},1050);
                            } else {
                                // ACTION_DIAL only opens the dialer with the number filled in and
                                // needs no call permission itself. The resolveActivity check skips
                                // the start when nothing can handle it.
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel: " + phoneNumber));
                                if(intent.resolveActivity(getActivity().getPackageManager()) != null) {
                                    startActivity(intent);
                                }
                            }
                        }
                    } else if (action == 2) {
                        if (AppUtils.isNetworkAvailable(getActivity())) {
                            // Only sends the like. The item's like count and liked state are not
                            // changed here, and LikeTask reports a failure only with a toast.
                            // Offline, the tap does nothing.
                            new LikeTask().execute();
                        }
                    } else if (action == 3) {
                        Intent intent = new Intent(getActivity(), CommentClass.class);
                        // Same type mapping as pageType: the three news kinds go to the comments
                        // screen as news, so comments for them are looked up under one page name.
                        if (selectedItem.getType().equalsIgnoreCase("image") || selectedItem.getType().equalsIgnoreCase("message") || selectedItem.getType().equalsIgnoreCase("image_message")) {
                            pageType = "news";
                        } else {
                            pageType = selectedItem.getType();
                        }
                        intent.putExtra("page", pageType);
                        intent.putExtra("id", selectedItem.getId());
                        intent.putExtra("count",selectedItem.getCommentCount());
                        intent.putExtra("position", pos);
                        intent.putExtra("MyComment",selectedItem.getCommented());
                        // Request code 1785 goes with the row position, so onActivityResult can
                        // add the new comments to the right item.
                        startActivityForResult(intent, 1785);
                    } else if (action == 4) {
                        Intent intent = new Intent(getActivity(), LikedClass.class);
                        if (selectedItem.getType().equalsIgnoreCase("image") || selectedItem.getType().equalsIgnoreCase("message") || selectedItem.getType().equalsIgnoreCase("image_message")) {
                            pageType = "news";
                        } else {
                            pageType = selectedItem.getType();
                        }
                        intent.putExtra("page", pageType);
                        intent.putExtra("id", selectedItem.getId());
                        intent.putExtra("count",selectedItem.getLikeCount());
                        intent.putExtra("MyLikes",selectedItem.getLiked());
                        startActivity(intent);
                    } else if (action == 101) { // Share the image
                        shareItem(101, selectedItem);
                    } else if (action == 202) { // Share the image
                        shareItem(202, selectedItem);
                    } else if (action == 303) { // Message Share
                        shareItem(303, selectedItem);
                    } else if (action == 404) {
                        shareItem(404, selectedItem);
                    } else if (action == 500) { // For User Profile
                        // Rows with an empty contact open no profile. The contact value is passed
                        // on as the member id.
                        if (!selectedItem.getContact().equalsIgnoreCase("")) {
                            Intent intent = new Intent(getActivity(), MemberDetailsActivity.class);
                            intent.putExtra("id", selectedItem.getContact());
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recycler, int dx, int dy) {
                // Only downward scrolls can start paging.
                if (dy > 0) {
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                    // The next page loads only when no request is running, the last position is
                    // reached and the last child's bottom edge lies inside the RecyclerView. For
                    // example, 5 visible children from first index 15 of 20 items gives 5 + 15 >=
                    // 20.
                    if (canLoadMore && (visibleItemCount + pastVisibleItems) >= totalItemCount
                            && recycler.getChildAt(recycler.getChildCount() - 1).getBottom() <= recycler.getHeight()) {
                        // With no author filter, the top banner shows for 3 seconds; tapping it
                        // scrolls back to the first item through onClick.
                        if(filterType.equalsIgnoreCase("")) {
                            toastLayout.setVisibility(View.VISIBLE);
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    toastLayout.setVisibility(View.GONE);
                                }
                            }, 3000);
                        }
                        if(AppUtils.isNetworkAvailable(getActivity())) {
                            // Appends a null loading row. The insert notification is posted to run
                            // later because this runs inside a scroll callback, where RecyclerView
                            // refuses structural change notifications.
                            feedItems.add(null);
                            recycler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (feedItems.size() > 0)
                                        feedAdapter.notifyItemInserted(feedItems.size() - 1);
                                }
                            });
                            // canLoadMore is cleared before the task starts so scroll events
                            // during the request are ignored. pageNumber is raised first because
                            // FeedTask reads it in doInBackground.
                            canLoadMore = false;
                            pageNumber++;
                            new FeedTask().execute();
                            // Page 7 offers the rating popup only while the static
                            // MainActivity.isHomeEnabled flag is true and the stored preference
                            // still allows it. The flag is cleared here, so it is offered once
                            // until that flag is set true again.
                            if (pageNumber == 7) {
                                boolean isRating = userPrefs.getBoolean("booleanRatePopUp", true);
                                if (MainActivity.isHomeEnabled && isRating) {
                                    MainActivity.isHomeEnabled = false;
                                    showRatingDialog();
                                }
                            }
                            // Page 5 offers the invite popup in the same way, using
                            // MainActivity.isMembersEnabled and the booleanInvite preference.
                            if(pageNumber == 5){
                                boolean isInvite = invitePrefs.getBoolean("booleanInvite", true);
                                if (MainActivity.isMembersEnabled && isInvite) {
                                    MainActivity.isMembersEnabled = false;
                                    showInviteDialog();
                                }
                            }
                        } else {
                            AppUtils.showToast("No Internet Connection !", getActivity());
                        }
                    }
                }
            }
        });

        // HidingScrollListener decides when to call onHide and onShow; this listener only hides or
        // shows the bottom share bar.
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

        // Pull-to-refresh reloads from page 0. Offline, the spinner is stopped at once and the
        // posted runnable shows a toast instead.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                AppUtils.hideKeyboard(getActivity());
                swipeRefresh.setRefreshing(true);
                if (!AppUtils.isNetworkAvailable(getActivity().getBaseContext())) {
                    swipeRefresh.setRefreshing(false);
                }
                final Handler handle = new Handler();
                // The reload is posted to the main thread's queue, so it runs after this refresh
                // callback returns.
                handle.post(new Runnable() {
                    @Override
                    public void run() {
                        if (AppUtils.isNetworkAvailable(getActivity().getBaseContext())) {
                            // If a page request is already running, this refresh is dropped and
                            // the spinner stopped, rather than starting a second FeedTask.
                            if(canLoadMore) {
                                canLoadMore = false;
                                pageNumber = 0;
                                new FeedTask().execute();
                            } else {
                                swipeRefresh.setRefreshing(false);
                            }
                        } else {
                            AppUtils.showToast("No Internet Connection !", getActivity());
                        }
                    }
                });
            }
        });

        // Call Data From the Server
        if (AppUtils.isNetworkAvailable(getActivity().getBaseContext())) {
            // For the first load, the full-screen loader replaces the list until FeedTask
            // finishes. Offline, a retry dialog is shown instead.
            loaderLayout.setVisibility(View.VISIBLE);
            swipeRefresh.setVisibility(View.GONE);
            new FeedTask().execute();
        } else {
            showNoInternetDialog();
        }

        // Clears every filter and reloads page 0 with the full-screen loader. The add-post button
        // is hidden until FeedTask shows it again based on canAddPost.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterType = "";
                cityName = "";
                cityId = "";
                stateId = "";
                pageNumber = 0;
                loaderLayout.setVisibility(View.VISIBLE);
                swipeRefresh.setVisibility(View.GONE);
                new FeedTask().execute();
                resetLayout.setVisibility(View.GONE);
                addPostButton.setVisibility(View.GONE);
            }
        });
        toastLayout.setOnClickListener(this);
        addPostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AddPostActivity.class);
                startActivity(intent);
            }
        });
    }

    // This shares the app link through WhatsApp
    private void shareApp() {
        String shareMessage = getResources().getString(R.string.app_share_message) + "\n\n";
        // The store link is built from this app's package name, followed by a blank line after the
        // share message.
        String applink = "http://play.google.com/store/apps/details?id="+getActivity().getPackageName()+"\n\n";
        shareMessage = shareMessage + applink;
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Limits the send intent to the WhatsApp package; createChooser then wraps it with the
        // title Share via.
        intent.setPackage("com.whatsapp");
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Share via"));
    }

    // This shares the item's text; for 101 and 202 it also shares the item's image
    private void shareItem(int type, FeedItem item) {
        try {
            // The share text is the trimmed message, a blank line, then the store link. For an
            // empty message it is just two newlines followed by the link.
            String shareMessage = item.getMessage().trim() + "\n\n";
            String applink = "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName();
            shareMessage = shareMessage + applink;
            if (type == 101 || type == 202) {
                shareText = shareMessage;
                // Without storage permission, it asks for it with code 452, which
                // onRequestPermissionsResult below handles by calling shareImage. With permission
                // granted, the share goes ahead at once.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            452);
                } else {
                    shareImage();
                }
            } else if (type == 303 || type == 404) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                intent.putExtra(Intent.EXTRA_TEXT,shareMessage);
                intent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_name));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setType("text/plain");
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.app_name)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Shares the selected item's image with the text, downloading the image first if needed.
    // Without an image or connection only the text is shared.
    private void shareImage() {
        try {
            // Creates the image folder if needed. Failures are ignored here and show up later,
            // when the file cannot be written or found.
            File file = new File(imageDir);
            if(!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e){
        }
        imageUrl = selectedItem.getMediaUrl();
        // With no media URL or no network, only the text is shared.
        if (imageUrl.equalsIgnoreCase("") || !AppUtils.isNetworkAvailable(getActivity())) {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(android.content.Intent.EXTRA_TEXT, shareText + "\n");
            startActivity(Intent.createChooser(intent, "Share via"));
        } else {
            // The cached file is named by the URL's last path segment; for example, a URL ending
            // in /photos/a1.jpg is stored as a1.jpg in imageDir.
            imageFileName = selectedItem.getMediaUrl().substring(selectedItem.getMediaUrl().lastIndexOf('/') + 1);
            File file = new File(imageDir+"/"+imageFileName);
            // A cached copy is reused only when it exists and the URL contains a common image
            // extension. Otherwise the image is downloaded again before sharing.
            if (file.exists() && (imageUrl.toLowerCase().contains(".jpg") || imageUrl.toLowerCase().contains(".jpeg")
                    || imageUrl.toLowerCase().contains(".png") || imageUrl.toLowerCase().contains(".bmp"))) {
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    File imgFile = new File(file.getAbsolutePath());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri imageUri = FileProvider.getUriForFile(
                                getActivity().getApplicationContext(),
                                "welreno.sanganiparivar.android.provider", imgFile);
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    } else {
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imgFile));
                    }
                    intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                    intent.putExtra(Intent.EXTRA_TEXT, shareText);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(intent, "Share via"));
                } catch (Exception e) {
                    AppUtils.showToast("Something Wrong !",getActivity());
                }
            } else {
                new ImageDownloadTask().execute(imageUrl);
            }
        }
    }

    // Image loading with optimization
    private DisplayImageOptions buildImageOptions() {
        // Images load from the memory or disk cache and are rotated by their EXIF data. The loader
        // drawable shows while loading, for empty URIs and on failure. RGB_565 decoding uses 2
        // bytes per pixel instead of the 4 that ARGB_8888 needs.
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).
                considerExifParams(true).showImageOnLoading(R.drawable.loader).
                showImageForEmptyUri(R.drawable.loader).showImageOnFail(R.drawable.loader).
                bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    // This is for Option Menu, Import for Filter the Data based on the (Admin or User) POST
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.menu_filter) {
            // Filter Result
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_commentdashboard_filter);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(true);

            RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.filter_radiogroup);
            RadioButton onlyAdmin = (RadioButton) dialog.findViewById(R.id.admin);
            RadioButton onlyUser = (RadioButton) dialog.findViewById(R.id.user);

            // Pre-checks the radio button that matches the current filter, so the dialog shows the
            // active choice.
            if(filterType.equalsIgnoreCase("Admin")) {
                onlyAdmin.setChecked(true);
                onlyUser.setChecked(false);
            } else if(filterType.equalsIgnoreCase("User")) {
                onlyAdmin.setChecked(false);
                onlyUser.setChecked(true);
            } else {
                onlyAdmin.setChecked(false);
                onlyUser.setChecked(false);
            }

            ImageView closeButton = (ImageView) dialog.findViewById(R.id.close_button);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Picking either option closes the dialog and reloads page 0 with the new author
            // filter. Any city and state filter stays in place and is sent too.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                    switch(checkedId) {
                        case R.id.admin:
                            dialog.dismiss();
                            filterType = "Admin";
                            reloadFeed();
                            break;
                        case R.id.user:
                            dialog.dismiss();
                            filterType = "User";
                            reloadFeed();
                            break;
                    }
                }
            });
            dialog.show();
        } else if(item.getItemId() == R.id.menu_filterState) {
            // The state list arrives from StateListTask after a feed load. Until then the state
            // filter screen is not opened and a wait toast appears.
            if(stateIds.size() > 0) {
                Intent intent = new Intent(getActivity(),FilterStateCityActivity.class);
                intent.putStringArrayListExtra("select_state_id", stateIds);
                intent.putStringArrayListExtra("select_state_name", stateNames);
                intent.putExtra("page", "one");
                // Request code 558 comes back to onActivityResult with result 444 and the chosen
                // state and city.
                startActivityForResult(intent, 558);
            } else {
                AppUtils.showToast("Wait... We are getting data !",getActivity());
            }
        }
        return super.onOptionsItemSelected(item);
    }

    // This reload the Feed
    private void reloadFeed() {
        // Resets to page 0, shows the full-screen loader and shows the reset bar with a label
        // built from filterType and cityName. For example, User with an empty cityName gives
        // "Result for User " with a trailing space.
        pageNumber = 0;
        loaderLayout.setVisibility(View.VISIBLE);
        swipeRefresh.setVisibility(View.GONE);
        new FeedTask().execute();
        resetLayout.setVisibility(View.VISIBLE);
        addPostButton.setVisibility(View.GONE);
        resultText.setText("Result for "+filterType+" "+cityName);
    }

    // Records that the selected item was opened
    private void trackEvent(String adapterType,String itemId) {
        // Nothing is recorded offline. The type sent comes from selectedItem's type with the same
        // news mapping as pageType.
        if(AppUtils.isNetworkAvailable(getActivity())) {
            if(selectedItem.getType().equalsIgnoreCase("image") || selectedItem.getType().equalsIgnoreCase("message") ||
                    selectedItem.getType().equalsIgnoreCase("image_message")) {
                pageType = "news";
            } else {
                pageType = selectedItem.getType();
            }
            AppUtils.trackView(pageType,userId,itemId);
        }
    }

    // This is used for (Filter) Called returned data
    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CommentClass returns result 457 with the number of new comments and the row position.
        // The number is added to the stored string count, so "4" plus 2 becomes "6". A stored
        // count that is not a number throws before any change, leaving the item as it was.
        if(requestCode == 1785) { // Comment Count update in the tab View
            if (resultCode == 457) {
                int total = data.getIntExtra("commentcount",0);
                int position = data.getIntExtra("fromCommentViewPos", 0);
                // Zero new comments leaves the row untouched, including its commented flag.
                if (total != 0) {
                    try {
                        FeedItem item = feedItems.get(position);
                        item.setCommentCount("" + (total + (Integer.parseInt(item.getCommentCount()))));
                        item.setCommented("Yes");
                        feedAdapter.notifyItemChanged(position);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if(requestCode == 558) { // Called the returned state & city Id
            // Result 444 carries the chosen state and city. The state id is stored either way and
            // sent with the next request, but the feed reloads at once only when a city was
            // chosen.
            if (resultCode == 444) {
                stateId = data.getStringExtra("stateID");
                cityId = data.getStringExtra("cityID");
                cityName = data.getStringExtra("cityNAME");
                if(!cityId.equalsIgnoreCase("")) {
                    reloadFeed();
                }
            }
        }
    }

    // Asks the user to rate the app
    private void showRatingDialog() {
        // The dialog is not cancellable, so back does not close it. The close, cancel and rate
        // controls all dismiss it, and only the rate control stores booleanRatePopUp as false so
        // the page 7 check stops offering it.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_rating, null);
            builder.setView(dialogView);
            final AlertDialog alertDialog = builder.create();
            alertDialog.setCancelable(false);
            alertDialog.show();
            TextView btnCancel = (TextView) dialogView.findViewById(R.id.txtDialogCancel);
            TextView btnRating = (TextView) dialogView.findViewById(R.id.txtDialogOk);
            LinearLayout img_close = (LinearLayout) dialogView.findViewById(R.id.linearClose);
            img_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });

            btnRating.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    userPrefsEditor.putBoolean("booleanRatePopUp", false);
                    userPrefsEditor.apply();
                    alertDialog.dismiss();
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The market scheme is handed to an app store app. If nothing handles it,
                        // startActivity throws and the exception is only logged.
                        intent.setData(Uri.parse("market://details?id=" + getActivity().getPackageName()));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            // The transparent background is set after show, letting the rounded layout show
            // through. Any exception while building the dialog is swallowed and no popup appears.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        } catch (Exception e){
        }
    }


    // Asks the user to invite contacts to the app
    private void showInviteDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_invite, null);
            builder.setView(dialogView);
            final AlertDialog alertDialog = builder.create();
            alertDialog.setCancelable(false);
            alertDialog.show();
            TextView btnCancel = (TextView) dialogView.findViewById(R.id.txtDialogCancel);
            TextView btnInvite = (TextView) dialogView.findViewById(R.id.txtDialogOk);
            LinearLayout img_close = (LinearLayout) dialogView.findViewById(R.id.linearClose);
            img_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });

            btnInvite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Accepting stores booleanInvite as false before the permission flow, so the
                    // popup is not offered again even if contacts access is then denied.
                    inviteEditor.putBoolean("booleanInvite", false);
                    inviteEditor.apply();
                    alertDialog.dismiss();
                    // From Android M on, contacts permissions are checked at runtime before the
                    // invite screen opens.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        requestContactsPermission();
                    } else {
                        Intent intent = new Intent(getActivity(), InviteUserListwithTab.class);
                        startActivity(intent);
                    }
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        } catch (Exception e){
        }
    }

    // These methods is used only for AndroidM If user on operating version 6 or above,
    // then application need to request permission for run time.
    // This two method called in showInviteDialog method, if User click the 'OKAY'
    @TargetApi(Build.VERSION_CODES.M)
    private void requestContactsPermission() {
        // checkPermission adds each missing permission to neededPermission. If both are already
        // granted, the invite screen opens directly; otherwise the missing ones are requested
        // together with code 127.
        List<String> neededPermission = new ArrayList<>();
        List<String> needPermissionWithLogic = new ArrayList<>();

        if (!checkPermission(neededPermission, Manifest.permission.READ_CONTACTS)) {
            needPermissionWithLogic.add("Read Contact");
        }
        if (!checkPermission(neededPermission, Manifest.permission.WRITE_CONTACTS)) {
            needPermissionWithLogic.add("Write Contact");
        }

        if (neededPermission.size() > 0) {
            requestPermissions(neededPermission.toArray(new String[neededPermission.size()]), 127);
        } else {
            Intent intent = new Intent(getActivity(), InviteUserListwithTab.class);
            startActivity(intent);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkPermission(List<String> neededPermission, String permission) {
        // Returns true when the permission is granted. When it is not, the permission is added to
        // the list and shouldShowRequestPermissionRationale is returned, which is true only when
        // the system suggests explaining the request.
        if (getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            neededPermission.add(permission);
            return shouldShowRequestPermissionRationale(permission);
        } else {
            return true;
        }
    }

    // Handles the results of the runtime permission requests
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 127: // only if user enabled the application to use Contacts
            {
                // Both permissions start as granted in the map, so one that was already granted
                // and left out of this request still counts. The results of the request then
                // overwrite their own entries.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_CONTACTS, PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Both permissions must be granted to open the invite screen; otherwise a dialog
                // explains that inviting is unavailable.
                if (perms.get(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(getActivity(), InviteUserListwithTab.class);
                    startActivity(intent);
                } else {
                    String txtForDenied = "PhoneBook permission denied."
                            + "\n\nYou are not able to invite this app to your friends.";
                    showPermissionDeniedDialog(txtForDenied);
                }
            }
            break;

            case 452: // This is for Share the Image
            {
                // Calls shareImage for each granted entry, and only storage was requested, so that
                // is one call. A cancelled request arrives with empty arrays and does nothing.
                for (int i=0; i<permissions.length; i++) {
                    if(grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        shareImage();
                    } else if(grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        AppUtils.showToast("Storage Permission Denied !",getActivity());
                    }
                }
            }
            break;

            case 1050: // This is for Call to another Number
            {
                // Dials the number saved in phoneNumber when the grant arrives, and shows a short
                // toast when it is denied.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel: " + phoneNumber));
                        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Toast.makeText(getActivity(), "Call Permission Denied.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            break;

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    // This is the Permission Denied Dialog. If user reply is denied, this dialog called,
    // to notify the user why you need this permission
    private void showPermissionDeniedDialog(String msg) {
        try {
            // The message text comes from the caller, and the bottom OK text closes the dialog.
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_pemission_denied);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(true);

            TextView dgOkBottom = (TextView) dialog.findViewById(R.id.txtDialogBottomText);
            TextView txtShowMsg = (TextView) dialog.findViewById(R.id.txtMessage);
            txtShowMsg.setText(msg);
            dgOkBottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        } catch (Exception e){
        }
    }

    // This is shown when the user is in no Internet Connection
    private void showNoInternetDialog() {
        try {
            // Touching outside does not close this dialog. Retry re-runs FeedTask for the current
            // pageNumber when online, or opens a new copy of this dialog when still offline; this
            // copy is dismissed either way.
            final Dialog NoIntDialog = new Dialog(getActivity());
            NoIntDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            NoIntDialog.setContentView(R.layout.dialog_nointernet_connected);
            NoIntDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            NoIntDialog.setCanceledOnTouchOutside(false);

            TextView btnOkay = (TextView) NoIntDialog.findViewById(R.id.txtDialogRetryOk);
            btnOkay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(AppUtils.isNetworkAvailable(getActivity())) {
                        loaderLayout.setVisibility(View.VISIBLE);
                        swipeRefresh.setVisibility(View.GONE);
                        new FeedTask().execute();
                    } else {
                        showNoInternetDialog();
                    }
                    NoIntDialog.dismiss();
                }
            });
            NoIntDialog.show();
        } catch (Exception e){
        }
    }

    // This is shown when any Server Response error(This is not Intended Behavior(Server Side error))
    private void showServerErrorDialog() {
        try {
            // Shown when FeedTask gets no response. The cancel text and a tap outside both cancel
            // the dialog, which runs the cancel listener below.
            final Dialog serverDialog = new Dialog(getActivity());
            serverDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            serverDialog.setContentView(R.layout.dialog_server_not_responce);
            serverDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            serverDialog.setCanceledOnTouchOutside(true);
            TextView btnCancel = (TextView) serverDialog.findViewById(R.id.txtCancel);
            TextView btnTryAgain = (TextView) serverDialog.findViewById(R.id.txtAgain);

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    serverDialog.cancel();
                }
            });
            serverDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // the failed page is given up: the next scroll asks for it again
                    if (pageNumber > 0) pageNumber--;
                }
            });

            // Try again uses dismiss rather than cancel, so the cancel listener does not run and
            // the same pageNumber is requested again.
            btnTryAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(AppUtils.isNetworkAvailable(getActivity())) {
                        loaderLayout.setVisibility(View.VISIBLE);
                        swipeRefresh.setVisibility(View.GONE);
                        new FeedTask().execute();
                    } else {
                        showNoInternetDialog();
                    }
                    serverDialog.dismiss();
                }
            });

            serverDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Looks up the views of the inflated layout. The full-screen loader starts hidden and is shown
     * only for first loads, retries, reset and filter reloads.
     */
    private void bindViews(View view) {
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        noDataText = (TextView) view.findViewById(R.id.nodata);
        loaderLayout = (RelativeLayout)view.findViewById(R.id.relativeLoader);
        toastLayout = (LinearLayout) view.findViewById(R.id.linearShowToastMsgTop);
        bottomLayout = (LinearLayout) view.findViewById(R.id.LinearBottom);
        addPostButton = (FloatingActionButton) view.findViewById(R.id.fabAddPost);
        loaderLayout.setVisibility(View.GONE);
        resetLayout = (LinearLayout)view.findViewById(R.id.linearResetView);
        resultText = (TextView) view.findViewById(R.id.txtName);
        resetButton = (TextView) view.findViewById(R.id.txtReset);
    }

    @Override
    public void onClick(View view) {
        // Tapping the top banner redraws the list and scrolls to the first item. Nothing happens
        // when the adapter has one item or fewer.
        switch (view.getId()) {
            case R.id.linearShowToastMsgTop:
                try {
                    if(feedAdapter != null) {
                        if(feedAdapter.getItemCount() > 1) {
                            feedAdapter.notifyDataSetChanged();
                            recyclerView.getLayoutManager().scrollToPosition(0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    // CallBack method on Option Menu change
    @Override
    public void onPrepareOptionsMenu (Menu menu) {
        // Both filter items are made visible each time the menu is prepared, so they show whenever
        // this fragment's menu is in use.
        super.onPrepareOptionsMenu(menu);
        MenuItem itemFilter = menu.findItem(R.id.menu_filter);
        MenuItem itemState = menu.findItem(R.id.menu_filterState);
        itemState.setVisible(true);
        itemFilter.setVisible(true);
    }

    //If the size of View goes beyond the screen, IndexOutOfBound Exception occurred,
    //Then write this method
    public class WrapContentLinearLayoutManager extends LinearLayoutManager {

        public WrapContentLinearLayoutManager(Context context) {
            super(context);
        }

        public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public WrapContentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        /**
         * Catches IndexOutOfBoundsException from a layout pass and only logs it, so a list that
         * changed during layout does not crash the screen.
         */
        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    // Downloads the image and then shares it
    class ImageDownloadTask extends AsyncTask<String, String, String> {
        /**
         * Progress dialog shown for the whole download. The last two show arguments make it
         * determinate and not cancellable by the user.
         */
        ProgressDialog pDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = ProgressDialog.show(getActivity(),"","Please wait...",false,false);
        }
        @Override
        protected String doInBackground(String... aurl) {
            try {
                int count;
                // Reads the imageUrl and imageFileName fields set by shareImage, not the aurl
                // argument.
                URL url = new URL(imageUrl);
                URLConnection conexion = url.openConnection();
                conexion.connect();
                // getContentLength returns -1 when the server sends no length. Progress is
                // total*100/length, so 512 of 2048 bytes gives 25. total is a long, so total*100
                // does not overflow for files above about 21 MB.
                int lenghtOfFile = conexion.getContentLength();
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                OutputStream output = new FileOutputStream(imageDir+"/"+imageFileName);
                byte data[] = new byte[1024];
                long total = 0;
                // Copies in 1024-byte chunks into the cache file. Any exception is swallowed, and
                // onPostExecute still runs and tries to share the file at that path.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    publishProgress(""+(int)((total*100)/lenghtOfFile));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {}
            return null;
        }
        protected void onProgressUpdate(String... progress) {
        }
        @Override
        protected void onPostExecute(String unused) {
            try {
                // Dismissing can throw when the activity's window is gone; that is ignored so the
                // share below still runs.
                pDialog.dismiss();
            } catch (Exception e){}

            // Shares the file at the cached path the same way shareImage does for a cached copy,
            // with the text saved in shareText.
            File file = new File(imageDir+"/"+imageFileName);
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                File imgFile = new File(file.getAbsolutePath());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri imageUri = FileProvider.getUriForFile(
                            getActivity().getApplicationContext(),
                            "welreno.sanganiparivar.android.provider", imgFile);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                } else {
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imgFile));
                }
                intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "Share via"));
            } catch (Exception e) {
                AppUtils.showToast("Something Wrong !",getActivity());
            }
        }
    }

    private class LikeTask extends AsyncTask<Void,Void,ApiResponse> {
        RestAdapter restAdapter;

        @Override
        protected void onPreExecute() {
            // Builds a fresh RestAdapter for each like, using the endpoint from
            // AppUtils.serverUrl.
            restAdapter = new RestAdapter.Builder()
                    .setEndpoint(AppUtils.serverUrl("https://api.example/mapp"))
                    .build();
        }

        @Override
        protected ApiResponse doInBackground(Void... params) {
            ApiResponse result = null;
            try{
                IApiMethods methods  = restAdapter.create(IApiMethods.class);
                // Same type mapping as elsewhere: image, message and image_message go to the
                // server as news.
                if(selectedItem.getType().equalsIgnoreCase("image") ||
                        selectedItem.getType().equalsIgnoreCase("message") || selectedItem.getType().equalsIgnoreCase("image_message")) {
                    pageType = "news";
                } else {
                    pageType = selectedItem.getType();
                }
                // Sends the like for selectedItem. The field is read when this background step
                // runs, so it is the item of the latest row event at that time.
                result = methods.SendLikeData(pageType, "likes", userId, selectedItem.getId());
            } catch (Exception e){
            }
            return result;
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            if (response == null) {
                AppUtils.showToast("Something Wrong on Like",getActivity());
            } else {
                // Status 0 means success. Any other status, like a missing response, only shows a
                // toast.
                if (!response.status.equals("0")) {
                    AppUtils.showToast("Something Wrong on Like",getActivity());
                }
            }
        }
    } // LikeTask

    private class FeedTask extends AsyncTask<Void, Void, ApiResponse> {
        RestAdapter restAdapter;

        @Override
        protected void onPreExecute() {
            // FULL log level logs the complete request and response of each feed call.
            restAdapter = new RestAdapter.Builder()
                    .setEndpoint(AppUtils.serverUrl("https://api.example/mapp"))
                    .setLogLevel(RestAdapter.LogLevel.FULL)
                    .build();
        }

        @Override
        protected ApiResponse doInBackground(Void... params) {
            ApiResponse result = null;
            try {
                IApiMethods methods = restAdapter.create(IApiMethods.class);
                // Every filter field and the page index go with each request, and empty strings
                // mean no filter. The page index is read here on the background thread, after the
                // caller has already set it.
                result = methods.GetDashBoardFeed("dashboard_feed",userId,firebaseToken,androidId,
                        filterType,cityId,stateId,Integer.toString(pageNumber));
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            // With no response, the error dialog is shown and a trailing loading row is removed;
            // the items already loaded stay.
            if (response == null) {
                showServerErrorDialog();
                if (AppUtils.endsWithLoadingRow(feedItems)) {
                    feedItems.remove(feedItems.size() - 1);
                    feedAdapter.notifyDataSetChanged();
                }
            } else {
                // Page 0 replaces the whole list, while later pages drop the loading row and
                // append. notifyItemRemoved gets the size after removal, which is the removed
                // row's old index: 21 entries with the loader last leave 20, its old index.
                if (pageNumber == 0) {
                    feedItems.clear();
                } else {
                    if (AppUtils.endsWithLoadingRow(feedItems)) {
                        feedItems.remove(feedItems.size() - 1);
                        feedAdapter.notifyItemRemoved(feedItems.size());
                    }
                }

                // Status 0 is success and status 2 ends the login. Any other status shows the
                // server message on page 0.
                switch (response.status) {
                    case "0":
                        try {
                            // Shows the add-post button only when the server sends Yes for
                            // canAddPost.
                            if(response.canAddPost.equalsIgnoreCase("Yes"))
                                addPostButton.setVisibility(View.VISIBLE);
                            else
                                addPostButton.setVisibility(View.GONE);
                            // Stores the server's post count in the login preferences for use
                            // elsewhere.
                            logInEditor.putString("post_count",response.postCount).apply();
                            for (ApiResponse.ApiFeedItem item: response.feeds) {
                                // Only items marked active as Yes are shown. Named types keep
                                // their type, and the rest are sorted by content: no message gives
                                // image, a message with no media URL gives message, and both give
                                // image_message. An item with neither message nor media URL
                                // becomes image, since the message test comes first.
                                if (item.active.equalsIgnoreCase("Yes")) {
                                    String feedType = "";
                                    if (item.type.equalsIgnoreCase("suvichar")) {
                                        feedType = "suvichar";
                                    } else if (item.type.equalsIgnoreCase("videos")) {
                                        feedType = "videos";
                                    } else if (item.type.equalsIgnoreCase("first_img")) {
                                        feedType = "first_img";
                                    } else if (item.type.equalsIgnoreCase("company_profile")) {
                                        feedType = "company_profile";
                                    } else if (item.type.equalsIgnoreCase("announcement")) {
                                        feedType = "announcement";
                                    } else if (item.message.equalsIgnoreCase("")) {
                                        feedType = "image";
                                    } else if (item.mediaUrl.equalsIgnoreCase("")) {
                                        feedType = "message";
                                    } else {
                                        feedType = "image_message";
                                    }

                                    FeedItem dataItem = new FeedItem(feedType, item.id, item.name, item.viewed, item.mediaUrl, item.message,
                                                                     item.contact, item.date, item.likeCount, item.commentCount, item.myLike, item.myComment, item.profileImage, item.viewCount, item.city);
                                    feedItems.add(dataItem);
                                }
                            }

                            // The empty-state text shows the server message only when the list is
                            // still empty after this page. Any exception in this block ends
                            // processing silently, keeping the items already added.
                            if (feedItems.size() > 0) {
                                noDataText.setVisibility(View.GONE);
                                feedAdapter.notifyDataSetChanged();
                            } else {
                                noDataText.setVisibility(View.VISIBLE);
                                noDataText.setText(response.message);
                            }
                        } catch (Exception e) {
                        }
                        break;
                    // Status 2 clears the login preferences and returns to the splash screen,
                    // finishing this activity. Editor.clear is applied before the puts when
                    // committing, so userID is left stored as an empty string.
                    case "2":
                        Intent intent = new Intent(getActivity().getApplicationContext(), SplashScreenActivity.class);
                        logInEditor.putString("userID", "");
                        logInEditor.clear().commit();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                        getActivity().finish();
                        break;
                    // Any other status on page 0 empties the list and shows the server message; on
                    // later pages the items loaded so far stay.
                    default:
                        if (pageNumber == 0) {
                            feedItems.clear();
                            feedAdapter.notifyDataSetChanged();
                            noDataText.setVisibility(View.VISIBLE);
                            noDataText.setText(response.message);
                        } // a later page: its loader row is already removed above
                        break;
                } // switch(response.status)
            }
            // Runs after each outcome handled above: the spinner and loader are hidden, the list
            // is shown, paging is enabled again and the state list is fetched.
            swipeRefresh.setRefreshing(false);
            loaderLayout.setVisibility(View.GONE);
            swipeRefresh.setVisibility(View.VISIBLE);
            canLoadMore = true;
            // The state list is requested again after every feed load, so the filter screen gets a
            // fresh copy each time.
            new StateListTask().execute();
        }
    }

    private class StateListTask extends AsyncTask<Void,Void,ApiResponse> {
        RestAdapter restAdapter;

        @Override
        protected void onPreExecute() {
            restAdapter = new RestAdapter.Builder()
                    .setEndpoint(AppUtils.serverUrl("https://api.example/mapp"))
                    .build();
        }

        @Override
        protected ApiResponse doInBackground(Void... params) {
            ApiResponse result = null;
            try{
                IApiMethods methods  = restAdapter.create(IApiMethods.class);
                // Asks for the category data whose stateList fills the state filter lists.
                result = methods.getStateCategoryData("category");
            } catch (Exception e){
            }
            return result;
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            if (response == null) {
                // Do Nothing
            } else {
                // On success the lists are rebuilt in place, keeping ids and names at the same
                // index. The same ArrayList objects are handed to the filter screen. With no
                // response or a non-zero status, the previous lists are kept.
                if (response.status.equals("0")) {
                    stateIds.clear();
                    stateNames.clear();
                    for(ApiResponse.ApiStateItem item: response.stateList) {
                        stateIds.add(item.id);
                        stateNames.add(item.name);
                    }
                }
            }
        }
    } // StateListTask
}
