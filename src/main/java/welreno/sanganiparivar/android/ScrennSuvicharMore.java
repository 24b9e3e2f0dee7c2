/*
 * Loads the signed-in user's suvichar texts page by page from a REST endpoint and lists them in a
 * RecyclerView through SuvicharAdapter; tapping an entry opens ScreenSuvichar. Several triggers
 * start a load: the first load, a pull-to-refresh, a scroll to the bottom and the retry buttons in
 * the two dialogs. Each sets pageIndex and canLoadMore as needed, then starts a new
 * LoadSuvicharTask, which fetches pageIndex in the background and hands the response to
 * applyResult on the main thread. applyResult merges the response into items, the list the adapter
 * displays, and restores the loader, refresh and list views.
 */
package welreno.sanganiparivar.android;

import app.SuvicharAdapter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import model.Suvichar;

import java.util.ArrayList;
import java.util.List;

import retrofit.RestAdapter;

import util.IApiMethods;
import util.AppUtils;

/**
 * Paged list of suvichar texts with pull-to-refresh and load-more on scroll. pageIndex is the page
 * last requested, stepped back when that page fails and is given up. canLoadMore is true only
 * while no page request is running, and applyResult always sets it back.
 */
public class ScrennSuvicharMore extends AppCompatActivity {
    private RecyclerView recyclerView;
    private TextView noDataText;
    private RelativeLayout loaderLayout;
    private SwipeRefreshLayout swipeRefresh;
    private SuvicharAdapter adapter;
    /**
     * The adapter is built on this same list, so changes here show after a notify call; a null
     * entry is the loading footer added by the scroll listener.
     */
    private List<Suvichar> items = new ArrayList<>();
    private int pageIndex = 0;
    /**
     * Cleared when an entry opens, so further taps are ignored until onResume sets it again on
     * return.
     */
    private boolean itemClickEnabled = true;
    private boolean canLoadMore = true;

    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;

    private String userId;


    private ImageView backButton;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enter animation; onPause sets the matching pair for leaving.
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        setContentView(R.layout.activity_suvichar_more);

        preferences = getApplicationContext().getSharedPreferences("LogInPref", 0);
        preferencesEditor = preferences.edit();

        // Sent with every page request; "" when the key is missing.
        userId=preferences.getString("userID", "");

        bindViews();
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new SuvicharAdapter(ScrennSuvicharMore.this, items);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can reach the end of the list.
                if(dy>0)
                {
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int firstVisibleItems = layoutManager.findFirstVisibleItemPosition();
                    // Load-more needs no request running and the last item reached. For example,
                    // with 10 items, the first visible at position 3 and 7 visible, 7 + 3 >= 10
                    // holds. The check below also requires the last child's bottom edge to lie
                    // within the list's height, so the last item is fully on screen.
                    if(canLoadMore && (visibleItemCount + firstVisibleItems) >= totalItemCount)
                    {
                        View lastItemView = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                        int lastItemViewBottom = lastItemView.getBottom();
                        int recyclerBottom = recyclerView.getHeight();
                        if(lastItemViewBottom <= recyclerBottom)
                        {
                            if(AppUtils.isNetworkAvailable(ScrennSuvicharMore.this)){
                                // placeholder item for the loading footer
                                items.add(null);
                                // RecyclerView does not allow adapter changes inside a scroll
                                // callback, so the insert notification is posted to run after it.
                                recyclerView.post(new Runnable() {
                                    @Override public void run() {
                                        adapter.notifyItemInserted(items.size() - 1);
                                    }
                                });
                                // canLoadMore is cleared before the task starts, so later scroll
                                // events start no second request. pageIndex is raised first
                                // because doInBackground reads the field when it runs; after page
                                // 0, the first load-more asks for page 1.
                                canLoadMore = false;
                                pageIndex = pageIndex + 1;
                                new LoadSuvicharTask().execute();
                            }else{
                                AppUtils.showToast("No Internet Connection !", ScrennSuvicharMore.this);
                            }
                        }
                    }
                }
            }
        });

        // Only action 0 on a valid position opens the detail screen; "MainClasses" as origin makes
        // back there simply return here.
        adapter.setListener(new SuvicharAdapter.SuvicharClickListener() { @Override
            public void onSuvicharClick(int position, View v, int action) {
                if (itemClickEnabled) {
                    if ((items.size() > 0) && position!=-1) {
                        if (action == 0) {
                            itemClickEnabled = false;
                            final Suvichar suvichar = items.get(position);
                            Intent intent = new Intent(ScrennSuvicharMore.this, ScreenSuvichar.class);
                            intent.putExtra("suvichar", suvichar.getText());
                            intent.putExtra("Arrived", "MainClasses");
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        // A refresh stops the spinner at once when offline. Otherwise the posted run resets
        // pageIndex to 0, so applyResult clears items before adding the first page again.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                AppUtils.hideKeyboard(ScrennSuvicharMore.this);
                swipeRefresh.setRefreshing(true);
                if(!AppUtils.isNetworkAvailable(getBaseContext())){
                    swipeRefresh.setRefreshing(false);
                }
                new Handler().post(new Runnable() {
                    @Override public void run() {
                        if(AppUtils.isNetworkAvailable(getBaseContext())) {
                            pageIndex = 0;
                            canLoadMore = false;
                            new LoadSuvicharTask().execute();
                        }else{
                            AppUtils.showToast("No Internet Connection !", ScrennSuvicharMore.this);
                        }
                    }
                });
            }
        });
        // The first load shows the full-screen loader and hides the list; applyResult hides the
        // loader again whatever the outcome.
        if (AppUtils.isNetworkAvailable(getBaseContext())) {
            loaderLayout.setVisibility(View.VISIBLE);
            swipeRefresh.setVisibility(View.GONE);
            new LoadSuvicharTask().execute();
        }else{
            showNoInternetDialog();
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    /**
     * Sets the animation pair for the transition that is pausing this screen.
     */
    @Override protected void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }

    @Override public void onResume() {
        super.onResume();
        itemClickEnabled = true;
    }

    private void bindViews(){
        swipeRefresh = (SwipeRefreshLayout)findViewById(R.id.swiperefresh);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        noDataText = (TextView)findViewById(R.id.nodata);
        loaderLayout = (RelativeLayout) findViewById(R.id.relativeLoader);

        backButton = (ImageView) findViewById(R.id.imgBack);

        // The loader starts hidden; onCreate shows it only for the first load when online.
        loaderLayout.setVisibility(View.GONE);

    }
    /**
     * Offline dialog, not closed by an outside tap. When online, Retry requests the current
     * pageIndex again; when offline, it opens a fresh copy of this dialog. The current dialog is
     * dismissed either way, and exceptions while building it are caught, so no dialog appears.
     */
    private void showNoInternetDialog(){
        try {
            final Dialog dialog = new Dialog(ScrennSuvicharMore.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_nointernet_connected);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(false);


            TextView retryButton = (TextView) dialog.findViewById(R.id.txtDialogRetryOk);
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (AppUtils.isNetworkAvailable(ScrennSuvicharMore.this)) {
                        loaderLayout.setVisibility(View.VISIBLE);
                        swipeRefresh.setVisibility(View.GONE);
                        new LoadSuvicharTask().execute();
                    }else{
                        showNoInternetDialog();
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        }catch (Exception e){

        }
    }
    private void showServerErrorDialog(){
        try {
        final Dialog dialog = new Dialog(ScrennSuvicharMore.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_server_not_responce);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        // Giving up a failed next page steps pageIndex back, so the next scroll asks for it again.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override public void onCancel(DialogInterface d) {
                // The guard keeps pageIndex at 0 when the first page is the one given up.
                if (pageIndex > 0) pageIndex = pageIndex - 1;
            }
        });


        TextView cancelTxt = (TextView) dialog.findViewById(R.id.txtCancel);
        TextView againTxt = (TextView) dialog.findViewById(R.id.txtAgain);

        cancelTxt.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // cancel() fires the cancel listener above, so Cancel also steps pageIndex back.
                dialog.cancel();
            }
        });
        // dismiss() does not fire the cancel listener, so after Try again pageIndex is kept and
        // the same page is requested.
        againTxt.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (AppUtils.isNetworkAvailable(ScrennSuvicharMore.this)) {
                    loaderLayout.setVisibility(View.VISIBLE);
                    swipeRefresh.setVisibility(View.GONE);
                    new LoadSuvicharTask().execute();
                }else{
                    showNoInternetDialog();
                }
                dialog.dismiss();
            }
        });

        dialog.show();
        }catch (Exception e){

        }
    }
    /**
     * An AsyncTask runs only once, so each load creates a new instance. The RestAdapter is built
     * in onPreExecute on the main thread, and doInBackground reads pageIndex and userId when it
     * runs, not when the task was created.
     */
    private class LoadSuvicharTask extends AsyncTask<Void, Void, ApiResponse> {
        RestAdapter restAdapter;
        @Override protected ApiResponse doInBackground(Void... params) {
            ApiResponse response = null;
            try {

                // Any exception from the call is swallowed and leaves the response null, which
                // applyResult treats like a server failure.
                response= restAdapter.create(IApiMethods.class).GetSuvicharst("suvichar",
                        userId, Integer.toString(pageIndex));
            } catch (Exception e) {
            }
            return response;
        }
        @Override protected void onPostExecute(ApiResponse result) {
            applyResult(result);
        }
        @Override protected void onPreExecute() {
            // The base URL goes through AppUtils.serverUrl, and FULL logging writes each request
            // and response to the log.
            restAdapter = new RestAdapter.Builder().setEndpoint(AppUtils.serverUrl("https://api.example/mapp"))
                    .setLogLevel(RestAdapter.LogLevel.FULL).build();
        }

        /**
         * Runs on the main thread, so it can change items and the views directly.
         */
        protected void applyResult(ApiResponse result) {

            // On failure only a trailing null footer is removed; the records shown stay.
            if(result==null){
                showServerErrorDialog();
                if (AppUtils.endsWithLoadingRow(items)) {
                    items.remove(items.size() - 1);
                    adapter.notifyDataSetChanged();
                }
            }else {
                // Page 0 clears the list before the status is checked, so a refresh or first load
                // replaces what was shown.
                if(pageIndex == 0)
                    items.clear();

                // Status "0" is handled as success; any other value takes the failure branch
                // below.
                if (result.status.equals("0")) {
                    try{
                        // Later pages drop the footer before appending, so the null never ends up
                        // between records. A retried page has no footer.
                        if (pageIndex != 0) {
                            if (AppUtils.endsWithLoadingRow(items)) {
                                items.remove(items.size() - 1);
                            }
                        }

                        // Each record keeps only its text in a new Suvichar, appended in response
                        // order.
                        for(ApiResponse.SuvicharRecord record : result.suvicharList){
                            Suvichar suvichar = new Suvichar(record.text);
                            items.add(suvichar);
                        }
                        // An empty list after the update shows the server's message in the no-data
                        // view.
                        if (items.size() > 0) {
                            noDataText.setVisibility(View.GONE);

                            adapter.notifyDataSetChanged();
                        }else{
                            noDataText.setVisibility(View.VISIBLE);
                            noDataText.setText(result.message);
                            adapter.notifyDataSetChanged();
                        }
                    }catch (Exception e){
                    }
                }else{
                    // A failed status on a later page only drops the footer, keeps the items
                    // already shown and steps pageIndex back, so the next scroll asks for it again.
                    if(pageIndex == 0){
                        items.clear();
                        adapter.notifyDataSetChanged();
                        noDataText.setVisibility(View.VISIBLE);
                        noDataText.setText(result.message);
                    }else {
                        pageIndex = pageIndex - 1;
                        if (AppUtils.endsWithLoadingRow(items)) {
                            items.remove(items.size() - 1);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
            // After any of the branches above, the refresh spinner and full-screen loader stop and
            // the list is shown again.
            swipeRefresh.setRefreshing(false);
            loaderLayout.setVisibility(View.GONE);
            swipeRefresh.setVisibility(View.VISIBLE);
            canLoadMore = true;
        }
    }

    /**
     * The home item behaves like the back key and is reported as handled.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
