/*
 * Shows images fetched for the user id stored in shared preferences as a three-column grid, loaded
 * one page at a time from a REST service. The first load runs once, when the page is visible and
 * its view exists. Scrolling to the end asks for the next page, and a swipe reloads from page 0.
 * Every request is an ImageLoadTask whose handleResult appends the returned URLs to two lists kept
 * in step: items for the grid and imageUrls for the pager screen that a tap opens. page and
 * isLoading are shared by the scroll listener, the refresh, the error dialog and the task.
 */
package fragment;

import android.annotation.SuppressLint;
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
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.ImageAdapter;

import model.ImageItem;

import welreno.sanganiparivar.android.ApiResponse;
import welreno.sanganiparivar.android.NewsList;
import welreno.sanganiparivar.android.PagerActivity;
import welreno.sanganiparivar.android.R;

import retrofit.RestAdapter;

import util.AppUtils;
import util.IApiMethods;

/**
 * The view fields are set only in initViews, so every listener, task and dialog relies on
 * onViewCreated having run; setUserVisibleHint checks getView() for that reason.
 */
public class HomeImageFragment extends Fragment {

    private RecyclerView recyclerView;
    /**
     * Grid rows for the adapter; a page-0 answer replaces its contents and later pages append to
     * it.
     */
    private List<ImageItem> items = new ArrayList<>();
    /**
     * URLs in the same order as items, so a grid position is also an index here; it is created in
     * onViewCreated and is null before that.
     */
    private ArrayList<String> imageUrls;
    private ImageAdapter adapter;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private String userId;
    private TextView noDataView;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout linearLoader;
    /**
     * True when no page request is in flight, and the scroll listener starts a load only then; it
     * is cleared when a scroll or refresh starts a task and set again at the end of every
     * handleResult, success or not.
     */
    private boolean isLoading = true;
    /**
     * Page last asked for, starting at 0: scrolling raises it, a refresh sets it back to 0 and
     * cancelling the server error dialog lowers it by one.
     */
    private int page = 0;
    private RelativeLayout loaderLayout;
    /**
     * Makes setUserVisibleHint start the first load at most once per fragment instance.
     */
    private boolean hasLoaded = false;
    private FloatingActionButton newsFab;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_image_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        initViews(view);

        // Read once here and null when no value is stored; each task sends it with its request.
        prefs = getActivity().getApplicationContext().getSharedPreferences("LogInPref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        userId = prefs.getString("userID", null);


        imageUrls = new ArrayList<>();
        // The scroll listener below reads this manager's child count, item count and first visible
        // position.
        final GridLayoutManager layoutmanager = new GridLayoutManager(getActivity(), 3);
        layoutmanager.setAutoMeasureEnabled(true);
        layoutmanager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutmanager);
        recyclerView.setPadding(5, 5, 5, 5);
        adapter = new ImageAdapter(getActivity(), items);
        recyclerView.setAdapter(adapter);

        adapter.setListener(
                new ImageAdapter.ImageClickListener() {
                    @Override
                    public void onItemClick(int position, int action) {
                        // Only action 0 opens the pager, and other values are ignored. position is
                        // passed as imgPOS and indexes the imageUrls list sent with it.
                        if (action == 0) {
                            Intent intent = new Intent(getActivity(), PagerActivity.class);
                            intent.putStringArrayListExtra("lists", imageUrls);
                            intent.putExtra("imgPOS", position);
                            startActivity(intent);
                        }
                    }
                }
        );

        recyclerView.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recycler, int dx, int dy) {
                        if (dy > 0) //check for scroll down
                        {
                            // Worked case: 9 children laid out, first visible at 21 and 30 items
                            // in all gives 9 + 21 = 30 >= 30, so the end is reached; the next
                            // check also needs the last child's bottom edge within the list's
                            // height, so the last row is fully on screen.
                            int visibleItemCount = layoutmanager.getChildCount();
                            int totalItemCount = layoutmanager.getItemCount();
                            int pastVisiblesItems = layoutmanager.findFirstVisibleItemPosition();
                            if (isLoading) {
                                if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                                    if (recycler.getChildAt(recycler.getChildCount() - 1).getBottom() <= recycler.getHeight()) {
                                        if (AppUtils.isNetworkAvailable(getActivity())) {
                                            // Cleared before execute so that later scroll events
                                            // don't start a second request. page is raised first
                                            // because the task takes it when it is created.
                                            isLoading = false;
                                            page++;
                                            // The bottom loader is used only for later pages;
                                            // handleResult hides it again.
                                            linearLoader.setVisibility(View.VISIBLE);
                                            new ImageLoadTask().execute();
                                        } else {
                                            AppUtils.showToast("No Internet Connection !", getActivity());
                                        }

                                    }
                                }
                            }
                        }
                    }
                });
        swipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        AppUtils.hideKeyboard(getActivity());
                        swipeRefresh.setRefreshing(true);
                        // The spinner stops at once when offline, while the posted runnable checks
                        // the network again and either starts a page-0 load or shows a toast.
                        if (!AppUtils.isNetworkAvailable(getActivity())) {
                            swipeRefresh.setRefreshing(false);
                        }
                        (new Handler()).post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        if (AppUtils.isNetworkAvailable(getActivity())) {
                                            // Page 0 makes handleResult empty both lists before
                                            // adding the fresh results, and clearing isLoading
                                            // stops scrolling from starting a load while this one
                                            // runs.
                                            page = 0;
                                            isLoading = false;
                                            new ImageLoadTask().execute();
                                        } else {
                                            AppUtils.showToast("No Internet Connection !", getActivity());
                                        }

                                    }
                                }
                        );
                    }
                }
        );
        newsFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NewsList.class);
                intent.putExtra("POS", "one");
                startActivity(intent);
            }
        });
        // A page shown before its view existed (the pager's first page) starts its first load now.
        setUserVisibleHint(getUserVisibleHint());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getView() is null until the view exists, so the fields set in onViewCreated are ready
        // here. hasLoaded is set even when offline, which leaves the dialog retry or a swipe as
        // the only way to load.
        if (getView() != null && isVisibleToUser && !hasLoaded) {
            if (AppUtils.isNetworkAvailable(getActivity())) {
                // The full-screen loader stands in for the list until handleResult shows the list
                // again.
                loaderLayout.setVisibility(View.VISIBLE);
                swipeRefresh.setVisibility(View.GONE);
                new ImageLoadTask().execute();
            } else {
                showNoInternetDialog();
            }
            hasLoaded = true;
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void initViews(View view) {
        newsFab = (FloatingActionButton) view.findViewById(R.id.fabNews);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        noDataView = (TextView) view.findViewById(R.id.nodata);
        linearLoader = (LinearLayout) view.findViewById(R.id.linear_loader);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        loaderLayout = (RelativeLayout) view.findViewById(R.id.relativeLoader);
        // Hidden at first; only the first load and the dialog retries show it.
        loaderLayout.setVisibility(View.GONE);
    }

    /**
     * Each instance fetches one page. page is taken when the task is created, so that a refresh
     * started meanwhile does not change it; userId is read when the request runs.
     */
    private class ImageLoadTask extends AsyncTask<Void, Void, ApiResponse> {
        int page = HomeImageFragment.this.page;

        @Override
        protected void onPreExecute() {
            // Built on the main thread before the request; doInBackground only creates the API
            // interface from it and calls it.
            restAdapter = new RestAdapter.Builder().setEndpoint(AppUtils.serverUrl("https://api.example/service")).setLogLevel(RestAdapter.LogLevel.FULL).build();
        }

        @Override
        protected ApiResponse doInBackground(Void... voids) {
            ApiResponse apiResponse = null;
            try {
                // Any exception from the request leaves the result null, which handleResult treats
                // as a server error.
                apiResponse = restAdapter.create(IApiMethods.class).GetImages("images", userId, Integer.toString(page));
            } catch (Exception e) {
            }
            return apiResponse;
        }

        RestAdapter restAdapter;

        @Override
        protected void onPostExecute(ApiResponse result) {
            handleResult(result);
        }

        protected void handleResult(ApiResponse apiResponse) {
            // Runs on the main thread after the request; a null result opens the server error
            // dialog and leaves both lists as they were.
            if (apiResponse == null) {
                showServerErrorDialog();
            } else {
                // Any non-null page-0 answer empties both lists before its status is checked.
                if (page == 0) {
                    imageUrls.clear();
                    items.clear();
                    adapter.notifyDataSetChanged();
                }
                // Status "0" is the only one whose records are appended; any other status shows
                // the server message, and only when the grid is empty.
                if (apiResponse.status.equals("0")) {
                    try {
                        for (ApiResponse.ImageRecord image : apiResponse.images) {
                            imageUrls.add(image.url);
                            ImageItem item = new ImageItem(image.url);
                            items.add(item);
                        }
                        // An empty list after appending means page 0 came back with no records, so
                        // the server message is shown; a later page with no records keeps the
                        // items already shown.
                        if (items.size() == 0) {
                            noDataView.setVisibility(View.VISIBLE);
                            noDataView.setText(apiResponse.message);
                        } else {
                            noDataView.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception ignored) {
                    }
                } else {
                    if (items.size() == 0) {
                        noDataView.setVisibility(View.VISIBLE);
                        noDataView.setText(apiResponse.message);
                    }
                }
            }

            // Every outcome, error included, ends here: the loaders hide, the list shows and
            // isLoading is set again, so the next scroll to the end can ask for a page.
            swipeRefresh.setRefreshing(false);
            swipeRefresh.setVisibility(View.VISIBLE);
            loaderLayout.setVisibility(View.GONE);
            linearLoader.setVisibility(View.GONE);
            isLoading = true;
        }
    }

    /**
     * Retry starts a load of the current page if the network is back, and otherwise opens a fresh
     * copy of this dialog; the current copy is dismissed in both cases. A touch outside does not
     * close it, and any exception while building or showing it is dropped, so no dialog appears.
     */
    private void showNoInternetDialog() {
        try {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_nointernet_connected);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(false);
            final TextView txtOk = (TextView) dialog.findViewById(R.id.txtDialogRetryOk);
            txtOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppUtils.isNetworkAvailable(getActivity())) {
                        loaderLayout.setVisibility(View.VISIBLE);
                        swipeRefresh.setVisibility(View.GONE);
                        new ImageLoadTask().execute();
                    } else {
                        showNoInternetDialog();
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Retry loads the current value of page again and does not reset it to 0. Cancel, or a touch
     * outside, gives up a failed later page, so the next scroll asks for it again.
     */
    private void showServerErrorDialog() {
        try {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_server_not_responce);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(true);
            final TextView dialogCancelTxt = (TextView) dialog.findViewById(R.id.txtCancel);
            TextView dialogAgainTxt = (TextView) dialog.findViewById(R.id.txtAgain);
            dialogCancelTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    // Worked case: page 3 fails and the user cancels, so page drops to 2 and the
                    // next scroll raises it to 3 again. dismiss() from the retry button does not
                    // call this listener, and page 0 is never lowered.
                    if (page > 0)
                        page--;
                }
            });
            dialogAgainTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppUtils.isNetworkAvailable(getActivity())) {
                        loaderLayout.setVisibility(View.VISIBLE);
                        swipeRefresh.setVisibility(View.GONE);
                        new ImageLoadTask().execute();
                    } else {
                        showNoInternetDialog();
                    }
                    dialog.dismiss();
                }
            });

            dialog.show();
        } catch (Exception ignored) {
        }
    }
}
