/*
 * Shows a paged, pull-to-refresh list of video categories, and opens either a category screen or a
 * video when a row is tapped. Pages come from LoadVideosTask. The first load and a refresh ask for
 * page 0, while scrolling to the bottom raises pageNumber, appends a null loading row and starts a
 * task. pageNumber, hasMoreItems and videoList are shared by the scroll listener, the refresh
 * listener, the retry dialogs and the task's onPostExecute, all running on the main thread.
 * hasMoreItems is cleared before a scroll or refresh load and set again only when a task finishes,
 * so the scroll listener starts no second load meanwhile.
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.CategoryAdapter;

import model.VideoCategoryResponse;

import java.util.ArrayList;
import java.util.List;

import welreno.sanganiparivar.android.R;
import welreno.sanganiparivar.android.VideoListbyCategory;

import retrofit.RestAdapter;

import util.AppUtils;
import util.IApiMethods;

public class HomePageVideos extends Fragment {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout loaderLayout;
    /**
     * Handed to CategoryAdapter, and every change here is followed by a notify call on the
     * adapter. A null entry at the end stands for the loading row that a scroll load appends.
     */
    private List<VideoCategoryResponse.CategoryItem> videoList = new ArrayList<>();
    /**
     * The page that the next task asks for. It is 0 on the first load and on refresh, rises by one
     * per scroll load, and drops by one when the server error dialog is cancelled.
     */
    private int pageNumber = 0;
    private CategoryAdapter adapter;
    private TextView noDataText;

    private SharedPreferences loginPrefs;
    private SharedPreferences.Editor loginPrefsEditor;
    private boolean resumed = true, hasMoreItems = true;
    private String adminPhone = "", adminName = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_video_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        bindViews(view);
        loginPrefs = getActivity().getApplicationContext().getSharedPreferences("LogInPref", Context.MODE_PRIVATE);
        loginPrefsEditor = loginPrefs.edit();

        adminPhone = "5550100123";
        adminName = "Demo User";

        // Uses the subclass below, so an IndexOutOfBoundsException during layout is caught instead
        // of ending the app.
        final WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        adapter = new CategoryAdapter(getActivity(), videoList);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) { //check for scroll down
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                    if (hasMoreItems) {
                        // Example: with 20 items, 5 of them visible and the first visible at
                        // position 15, 5 + 15 >= 20 counts as the end. The next check then also
                        // requires the last child's bottom edge to lie within the list's height,
                        // so the last row is fully on screen.
                        if (visibleItemCount + pastVisiblesItems >= totalItemCount) {
                            if (recyclerView.getChildAt(recyclerView.getChildCount() - 1).getBottom() <= recyclerView.getHeight()) {
                                if (AppUtils.isNetworkAvailable(getActivity())) {
                                    // The null entry is the loading row. The insert notification
                                    // is posted so it runs after this scroll callback, since
                                    // RecyclerView rejects adapter changes made while it
                                    // dispatches a scroll.
                                    videoList.add(null);
                                    recyclerView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            adapter.notifyItemInserted(videoList.size() - 1);
                                        }
                                    });
                                    // scrolled to bottom, load the next page
                                    hasMoreItems = false;
                                    // Raised before the task is created, because the task takes
                                    // its page from pageNumber then.
                                    pageNumber = pageNumber + 1;
                                    new LoadVideosTask().execute();
                                } else {
                                    // hasMoreItems stays true here, so a later scroll once the
                                    // network is back tries again.
                                    AppUtils.showMessage("No Internet Connection !", getActivity());
                                }
                            }
                        }
                    }
                }
            }
        });


        adapter.setListener(new CategoryAdapter.CategoryClickListener() {
            @Override
            public void onCategoryClick(int position, int type, String videoId) {

                // NO_POSITION means the item has no adapter position. Type 0 opens the category
                // list; any other type treats videoId as a video.
                if (videoList.size() > 0 && position!=RecyclerView.NO_POSITION) {

                    if (type==0)
                    {
                        VideoCategoryResponse.CategoryItem categoryItem = videoList.get(position);
                        Intent intent = new Intent(getActivity(), VideoListbyCategory.class);
                        intent.putExtra("NAME", categoryItem.getName());
                        intent.putExtra("ID", categoryItem.getId());
                        startActivity(intent);
                    }
                    else
                    {
                        try {

                            // Builds a watch URL, reads its v parameter back and wraps it in the
                            // app scheme. For example, videoId abc becomes vnd.youtube:abc.
                            Uri uri = Uri.parse("vnd.youtube:" + Uri.parse(Uri.decode("http://www.youtube.com/watch?v=" + videoId)).getQueryParameter("v"));
                            Intent i = new Intent(Intent.ACTION_VIEW, uri);

                            // A null result means no installed app handles the app scheme, so the
                            // plain web URL is opened instead.
                            if (i.resolveActivity(getActivity().getPackageManager()) != null) {
                                getActivity().startActivity(i);
                            } else {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + videoId));
                                getActivity().startActivity(intent);
                            }

                        } catch (Exception exp) {

                            // Any failure while parsing or starting the activity only shows this
                            // message.
                            AppUtils.showMessage("Something Wrong !", getActivity());

                        }
                    }
                }
            }
        });


        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                AppUtils.hideKeyboard(getActivity());

                swipeRefreshLayout.setRefreshing(true);

                // When offline the spinner is switched off at once. The posted runnable then shows
                // the message instead of loading.
                if (!AppUtils.isNetworkAvailable(getActivity()))
                    swipeRefreshLayout.setRefreshing(false);

                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (AppUtils.isNetworkAvailable(getActivity())) {
                            // Page 0 makes onPostExecute clear the list before adding results.
                            // Clearing hasMoreItems blocks scroll loads until this task ends.
                            pageNumber = 0;
                            hasMoreItems = false;
                            new LoadVideosTask().execute();
                        } else {
                            AppUtils.showMessage("No Internet Connection !", getActivity());
                        }
                    }
                });
            }
        });

        // First load. The full-screen loader replaces the swipe layout until onPostExecute swaps
        // them back.
        if (AppUtils.isNetworkAvailable(getActivity())) {
            loaderLayout.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
            new LoadVideosTask().execute();
        }
        else
            showNoInternetDialog();


    }

    @SuppressLint("SimpleDateFormat")
    private void bindViews(View view) {
        swipeRefreshLayout = view.findViewById(R.id.swiperefresh);
        recyclerView = view.findViewById(R.id.recyclerView);
        noDataText = view.findViewById(R.id.nodata);
        loaderLayout = view.findViewById(R.id.relativeLoader);
        // Hidden until a full-screen load starts, which happens on the first load or a retry.
        loaderLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // adapter is null only if onViewCreated has not run yet.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    private void showNoInternetDialog() {
        try {

            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_nointernet_connected);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));

            // Touching outside does not close this dialog, so only the retry button leaves it.
            dialog.setCanceledOnTouchOutside(false);

            TextView retry = dialog.findViewById(R.id.txtDialogRetryOk);

            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the network is still down, a fresh copy of this dialog opens before this
                    // one is dismissed, so one dialog stays on screen.
                    if (AppUtils.isNetworkAvailable(getActivity())) {
                        loaderLayout.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setVisibility(View.GONE);
                        new LoadVideosTask().execute();
                    } else {
                        showNoInternetDialog();
                    }
                    dialog.dismiss();
                }
            });

            dialog.show();

        } catch (Exception exp) {

        }
    }

    private void showServerErrorDialog() {
        try {

            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_server_not_responce);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));

            // A touch outside also cancels the dialog, so it too runs the cancel listener that
            // lowers pageNumber.
            dialog.setCanceledOnTouchOutside(true);

            TextView cancel = dialog.findViewById(R.id.txtCancel);
            TextView tryAgain = dialog.findViewById(R.id.txtAgain);

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cancel, unlike dismiss, fires the OnCancelListener below.
                    dialog.cancel();
                }
            });

            // Closing without a retry gives up a failed next page, so the next scroll asks for it
            // again.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    if (pageNumber > 0)
                        pageNumber = pageNumber - 1;
                }
            });

            tryAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retrying dismisses rather than cancels, so pageNumber keeps the failed page
                    // and the new task asks for it again. For example, a failed page 3 is fetched
                    // again as page 3 and appended, because it is not 0.
                    if (AppUtils.isNetworkAvailable(getActivity())) {
                        loaderLayout.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setVisibility(View.GONE);
                        new LoadVideosTask().execute();
                    } else {
                        showNoInternetDialog();
                    }
                    dialog.dismiss();
                }
            });

            dialog.show();

        } catch (Exception exp) {

        }
    }


    /**
     * Loads one page of categories for the pageNumber it is created with. Any exception in the
     * request becomes a null result.
     */
    private class LoadVideosTask extends AsyncTask<Void, Void, VideoCategoryResponse> {

        RestAdapter restAdapter;
        // The page this task asks for, so that a refresh started meanwhile does not change it.
        int page = pageNumber;

        @Override
        protected void onPreExecute() {
           // Runs on the main thread before doInBackground, so the adapter exists when the request
           // starts.
           restAdapter = new RestAdapter.Builder().setEndpoint(AppUtils.serverUrl("https://api.example/mapp")).build();
        }
        protected VideoCategoryResponse doInBackground(Void... params) {

            VideoCategoryResponse response = null;
            try {
                 // The page goes out as a decimal string, so 2 becomes "2". Any exception leaves
                 // response null, which onPostExecute treats as a server error.
                 response = restAdapter.create(IApiMethods.class).GetVideoCategory("video_data", Integer.toString(page));
            } catch (Exception exp) {
            }
            return response;
        }

        protected void onPostExecute(VideoCategoryResponse result) {

            // The loaders are reset whatever the outcome, so neither spinner stays on after a
            // failure.
            swipeRefreshLayout.setRefreshing(false);
            loaderLayout.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);

            // On a null result, the retry dialog opens and the loading row, if a scroll load
            // appended one, is removed.
            if (result == null) {

                showServerErrorDialog();

                if (AppUtils.endsWithLoadingRow(videoList)) {
                    videoList.remove(videoList.size() - 1);
                    adapter.notifyItemRemoved(videoList.size());
                }

            } else {

                // Page 0 replaces the whole list. Later pages first drop the loading row, and
                // notifyItemRemoved takes the new size as the removed index: 11 entries with the
                // null at 10 leave size 10, so item 10 is reported removed.
                if (page == 0) {
                    videoList.clear();
                    adapter.notifyDataSetChanged();
                } else if (AppUtils.endsWithLoadingRow(videoList)) {
                    videoList.remove(videoList.size() - 1);
                    adapter.notifyItemRemoved(videoList.size());
                }

                // Only status "0" adds categories. Any other status shows the server message, and
                // only on page 0.
                if (result.getStatus().equals("0")) {

                    try {

                        // A null category list makes addAll throw. The catch swallows that, so
                        // nothing is added and no message is shown.
                        videoList.addAll(result.getCategories());

                        // The list can be empty here only when page 0 was cleared and the result
                        // held no categories.
                        if (videoList.size() == 0) {
                            noDataText.setVisibility(View.VISIBLE);
                            noDataText.setText(result.getMessage());
                        } else {
                            noDataText.setVisibility(View.GONE);

                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception exp) {

                    }

                } else {

                    // On a later page a non-"0" status adds nothing, and pageNumber stays raised,
                    // so the next scroll asks for the page after it.
                    if (page == 0) {
                        noDataText.setVisibility(View.VISIBLE);
                        noDataText.setText(result.getMessage());
                        videoList.clear();
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            swipeRefreshLayout.setRefreshing(false);
            loaderLayout.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            // Scroll loads are re-enabled after every outcome, failures included.
            hasMoreItems = true;
        }
    }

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
         * An IndexOutOfBoundsException during layout, which can happen when videoList has changed
         * before its notification runs, is logged and the layout pass dropped instead of the app
         * ending.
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

}
