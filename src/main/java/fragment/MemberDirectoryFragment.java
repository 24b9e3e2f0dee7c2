/*
 * Shows a paged, searchable member list in a RecyclerView, filled by the inner MemberListTask from
 * a remote API. A load starts on first visibility, on pull-to-refresh, on search send or collapse,
 * on reset, from the retry buttons of the error dialogs and when a downward scroll reaches the
 * bottom. Each trigger sets page and searchKeyword and starts a task; handleResponse then replaces
 * the list (page 0) or appends to it, and restores the loader, refresh and list views. The shared
 * flags hasMoreData and noMorePages decide whether scrolling may ask for another page. The options
 * menu also offers an invite screen that needs contact permissions on Android 6.0 and up.
 */
package fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.MemberAdapter;
import model.Member2;
import welreno.sanganiparivar.android.ApiResponse;
import welreno.sanganiparivar.android.InviteUserListwithTab;
import welreno.sanganiparivar.android.MainActivity;
import welreno.sanganiparivar.android.MemberDetailsActivity;
import welreno.sanganiparivar.android.ProfileActivity;
import welreno.sanganiparivar.android.ProfileEditActivity;
import welreno.sanganiparivar.android.R;

import retrofit.RestAdapter;

import util.AppUtils;
import util.HidingScrollListener;
import util.IApiMethods;

public class MemberDirectoryFragment extends Fragment implements View.OnClickListener {

    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private MemberAdapter adapter;
    /**
     * The same list instance is handed to MemberAdapter, so every change here must be followed by
     * a notify call. While a later page loads, a null entry sits at the end as the loading footer.
     */
    private ArrayList<Member2> members = new ArrayList<>();
    private TextView noDataText,bottomText;
    private Member2 selectedMember;
    private RelativeLayout loaderLayout;
    private LinearLayout toastLayout,resetLayout;
    /**
     * Zero-based page index sent to the API. Page 0 replaces the list, any higher page appends to
     * it, and cancelling the server error dialog steps it back by one.
     */
    private int page=0;
    /**
     * Set to false when a scroll or refresh load starts and back to true at the end of every
     * handleResponse. Scroll and refresh loads do nothing while it is false. Search, reset, retry
     * and first-visibility loads neither check it nor clear it.
     */
    private boolean hasMoreData=true;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Read from preferences in onViewCreated and sent with every request.
     */
    private String userId="";
    /**
     * Holds the latest non-empty text typed into the search field. searchKeyword is the value
     * actually sent, and it is copied from here only on search send or collapse.
     */
    private String lastQuery="";
    /**
     * Only ever compared with the empty string in the scroll listener. While it is empty, the
     * "scroll to top" toast appears with each bottom load.
     */
    private String filterValue="";
    private String cityId="";
    private String searchKeyword="";
    private TextView resultText,resetText;
    /**
     * Makes the first-visibility load happen once per fragment instance, even when it could not
     * start for lack of a connection.
     */
    private boolean dataLoaded=false;
    /**
     * Set when a later page comes back with a non-success status, and cleared only by a successful
     * page-0 response. While it is set, scrolling never requests another page.
     */
    private boolean noMorePages=false;
    private FloatingActionButton profileFab;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_member_directory, container, false);

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without this call, onCreateOptionsMenu and onPrepareOptionsMenu are never called for
        // this fragment.
        setHasOptionsMenu(true);
        prefs = getActivity().getApplicationContext().getSharedPreferences("LogInPref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        userId=prefs.getString("userID","");
        cityId=prefs.getString("usercityID","");
        initViews(view);

        // Declared final because the scroll listener below reads its child and item counts.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        adapter = new MemberAdapter(getActivity(), members);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        adapter.setListener(new MemberAdapter.MemberClickListener() {
            @Override
            public void onMemberClick(int position, int viewID, View view) {
                // Both guards protect members.get: an empty list, and a tap on a row that is no
                // longer bound to an adapter position.
                if(members.size()>0) {
                    if (position != RecyclerView.NO_POSITION) {
                        selectedMember = members.get(position);
                        Intent i = new Intent(getActivity(), MemberDetailsActivity.class);
                        i.putExtra("id",selectedMember.getId());
                        startActivity(i);
                    }
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolling (positive dy) can trigger a next-page load or the
                // profile prompt.
                if(dy > 0) {
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                    if (hasMoreData && !noMorePages) {

                        // True once the last item is on screen. Example: 5 visible children, first
                        // visible position 15, total 20 gives 5 + 15 >= 20. The pixel check below
                        // then requires the last child's bottom edge to lie within the
                        // RecyclerView's height, so the last row is fully shown.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {

                              View bottomView = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                              int diff = bottomView.getBottom() - recyclerView.getHeight();
                               if (diff <=0) {

                                   // The toast appears for each bottom load and is hidden again
                                   // 3000 ms later by a Handler on the main thread.
                                   if(filterValue.equalsIgnoreCase("")) {
                                       toastLayout.setVisibility(View.VISIBLE);

                                       new Handler().postDelayed(new Runnable() {
                                           @Override
                                           public void run() {
                                               toastLayout.setVisibility(View.GONE);

                                           }
                                       }, 3000);
                                   }
                                if (AppUtils.isNetworkAvailable(getActivity())) {

                                    // placeholder row for the loading footer
                                    members.add(null);
                                    // The insert notification is posted instead of run directly
                                    // because RecyclerView does not accept adapter changes from
                                    // inside a scroll callback.
                                    recyclerView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(members.size()>0){
                                                adapter.notifyItemInserted(members.size() - 1);
                                            }
                                        }
                                    });
                                    // Clearing hasMoreData blocks further scroll triggers until
                                    // handleResponse runs. page is raised before execute so the
                                    // background call reads the new value.
                                    hasMoreData = false;
                                    page++;

                                    new MemberListTask().execute();
                                } else {
                                    AppUtils.showToast("No Internet Connection !", getActivity());
                                }
                            }

                        }
                        // Checked on every downward scroll while loading is allowed, so it first
                        // passes after the first bottom load has set page to 1. Clearing the
                        // static MainActivity flag shows the prompt only once, and only when no
                        // business title is saved.
                        if(page==1){
                            String businessTitle=prefs.getString("business_title","");

                            if(MainActivity.isMediaEnabled && businessTitle.equalsIgnoreCase("")){
                                MainActivity.isMediaEnabled=false;
                                showProfileUpdateDialog();
                            }
                        }
                    }
                }
            }
        });


        // Hides the member-count footer on one scroll direction and shows it again on the other,
        // as HidingScrollListener reports.
        recyclerView.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                bottomText.setVisibility(View.GONE);
            }

            @Override
            public void onShow() {
                bottomText.setVisibility(View.VISIBLE);
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                AppUtils.hideKeyboard(getActivity());
                // The spinner is shown at once and stopped again right away when offline. The
                // actual work is posted so it runs after this callback returns.
                swipeRefresh.setRefreshing(true);
                if (!AppUtils.isNetworkAvailable(getActivity().getBaseContext())) {
                    swipeRefresh.setRefreshing(false);
                }
                new Handler().post(new Runnable() {

                    @Override

                    public void run() {
                        if (AppUtils.isNetworkAvailable(getActivity().getBaseContext())) {
                            // If a scroll load is already in flight, the refresh only stops the
                            // spinner and requests nothing.
                            if (hasMoreData) {
                                hasMoreData = false;
                                // Page 0 makes handleResponse clear the list before refilling it.
                                page = 0;
                                new MemberListTask().execute();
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
        // Taps on the toast are handled in onClick at the end of this class, which scrolls back to
        // the top.
        toastLayout.setOnClickListener(this);
        resetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both search strings are cleared, so a later collapse of the search view does not
                // run the old search again. The page-0 reload starts without a network check.
                searchKeyword="";
                lastQuery="";
                page=0;
                loaderLayout.setVisibility(View.VISIBLE);
                swipeRefresh.setVisibility(View.GONE);
                new MemberListTask().execute();
                resetLayout.setVisibility(View.GONE);
                profileFab.setVisibility(View.VISIBLE);
                bottomText.setVisibility(View.VISIBLE);
            }
        });
        profileFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(getActivity(), ProfileActivity.class);
                startActivity(i);
            }
        });

        // the pager may give the hint before the view exists (the first page): load now
        if (getUserVisibleHint()) setUserVisibleHint(true);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The load runs only when isVisible() holds and the hint is true, and only once, since
        // dataLoaded is set even when offline. In that case the retry button of the no-internet
        // dialog starts the load instead.
        super.setUserVisibleHint(isVisibleToUser);
        if (this.isVisible()) {
            if (isVisibleToUser && !dataLoaded) {
                if (AppUtils.isNetworkAvailable(getActivity().getBaseContext())) {
                    loaderLayout.setVisibility(View.VISIBLE);
                    swipeRefresh.setVisibility(View.GONE);
                    new MemberListTask().execute();
                } else {
                    showNoInternetDialog();
                }
                dataLoaded=true;
            }
        }
    }

    /**
     * Asks the user to complete their profile. The dialog cannot be cancelled, so only its close,
     * cancel or OK controls end it, and OK opens ProfileEditActivity.
     */
    private void showProfileUpdateDialog(){
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            final View layout = getActivity().getLayoutInflater().inflate(R.layout.dialog_profile_updates, null);
            builder.setView(layout);
            final AlertDialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();

            final TextView cancelButton = (TextView) layout.findViewById(R.id.txtDialogCancel);
            final TextView okButton = (TextView) layout.findViewById(R.id.txtDialogOk);
            final LinearLayout linearCancel=(LinearLayout)layout.findViewById(R.id.linearClose);



            linearCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent i=new Intent(getActivity(), ProfileEditActivity.class);
                    startActivity(i);
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // The transparent window background lets the inflated layout's own shape show through
            // instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {

        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared: it shows the invite item and hides both filter
        // items for this page.
        super.onPrepareOptionsMenu(menu);

        MenuItem inviteItem = menu.findItem(R.id.menu_invite);
        MenuItem filterStateItem = menu.findItem(R.id.menu_filterState);
        MenuItem filterItem = menu.findItem(R.id.menu_filter);

        inviteItem.setVisible(true);
        filterStateItem.setVisible(false);
        filterItem.setVisible(false);
    }


    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {

        getActivity().getMenuInflater().inflate(R.menu.search_view_menu, menu);

        final MenuItem searchItem = menu.findItem(R.id.action_search);
        // The query hint tells users that search matches names or cities.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setQueryHint("Search by name or city");

        // the close button is reused as a "send search" button
        ImageView searchViewIcon = (ImageView)searchView.findViewById(R.id.search_close_btn);
        // The drawable is replaced so the close button looks like a send button, which matches its
        // new click handler below.
        searchViewIcon.setImageResource(R.drawable.ic_menu_send);
        searchViewIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(getActivity());
                // An empty lastQuery does nothing. Because onQueryTextChange never stores empty
                // text, clearing the field and pressing send runs the last non-empty query again.
                // Example: typing "Ra" and deleting it leaves lastQuery as "Ra".
                searchKeyword=lastQuery;
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    if (!searchKeyword.equalsIgnoreCase("")) {
                        page=0;

                        loaderLayout.setVisibility(View.VISIBLE);
                        swipeRefresh.setVisibility(View.GONE);
                        new MemberListTask().execute();
                        // The reset bar, with its "Result for" label, replaces the profile button
                        // and the member-count footer while search results are shown.
                        resetLayout.setVisibility(View.VISIBLE);
                        profileFab.setVisibility(View.GONE);
                        bottomText.setVisibility(View.GONE);
                        resultText.setText("Result for "+searchKeyword);
                        searchItem.collapseActionView();
                    }
                }else {
                    showNoInternetDialog();
                }
            }
        });

        // Every collapse, including one from submit or back, runs the search with lastQuery when
        // it is non-empty. Unlike the send button, it leaves the profile button and footer as they
        // are.
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                AppUtils.hideKeyboard(getActivity());
                searchKeyword=lastQuery;
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    if (!searchKeyword.equalsIgnoreCase("")) {
                        page=0;

                        loaderLayout.setVisibility(View.VISIBLE);
                        swipeRefresh.setVisibility(View.GONE);
                        new MemberListTask().execute();
                         resetLayout.setVisibility(View.VISIBLE);
                        resultText.setText("Result for "+searchKeyword);

                    }
                }else {
                    showNoInternetDialog();
                }

                return true; // Return true to collapse action view
            }
        });



        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit only collapses the view; the collapse listener above then performs the
                // search.
                menu.findItem(R.id.action_search).collapseActionView();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Empty text is not stored, so lastQuery keeps the earlier value. Returning false
                // leaves any default SearchView handling in place.
                if (newText.length() > 0) {
                    lastQuery=newText;
                }
                return false;
            }
        });

    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Below Android 6.0, permissions are granted at install time, so the invite screen opens
        // directly.
        if(item.getItemId()==R.id.menu_invite){
            //Start Invite User
            //Check for Permission Android 6.0 and up.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestInvitePermissions();
            } else {
                Intent i = new Intent(getActivity(), InviteUserListwithTab.class);
                startActivity(i);
            }

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The dialog cannot be closed by touching outside it. Retry checks the network again, reopens
     * this dialog if still offline, and otherwise reloads with the current page and searchKeyword.
     */
    private void showNoInternetDialog() {
        try {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_nointernet_connected);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(false);

            TextView retry = (TextView) dialog.findViewById(R.id.txtDialogRetryOk);

            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //check for internet connection
                    if (AppUtils.isNetworkAvailable(getActivity())) {
                        loaderLayout.setVisibility(View.VISIBLE);
                        swipeRefresh.setVisibility(View.GONE);
                        new MemberListTask().execute();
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
     * Shown when a request yields no response. Cancelling it, by the cancel text or by touching
     * outside, runs the cancel listener and lowers page. "Try again" uses dismiss, which does not
     * call that listener, so the same page is requested again.
     */
    private void showServerErrorDialog(String message) {
        try {

            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_server_not_responce);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(true);
            TextView txtcancel = (TextView) dialog.findViewById(R.id.txtCancel);
            TextView txtAgain = (TextView) dialog.findViewById(R.id.txtAgain);

            txtcancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();

                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    // the failed page is given up: the next scroll asks for it again
                    if (page > 0) page--;
                }
            });

            txtAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //check for internet connection
                    if (AppUtils.isNetworkAvailable(getActivity())) {
                        loaderLayout.setVisibility(View.VISIBLE);
                        swipeRefresh.setVisibility(View.GONE);
                        new MemberListTask().execute();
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
     * Looks up every view used by the listeners, then hides the loader and the reset bar so that
     * the list is the initial state.
     */
    private void initViews(View view) {
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        noDataText = (TextView) view.findViewById(R.id.nodata);
        bottomText=(TextView)view.findViewById(R.id.txtBottomText);
        loaderLayout = (RelativeLayout) view.findViewById(R.id.relativeLoader);
        toastLayout=(LinearLayout)view.findViewById(R.id.linearShowToastMsgTop);
        loaderLayout.setVisibility(View.GONE);
        resetLayout=(LinearLayout)view.findViewById(R.id.linearResetView);
        resultText=(TextView)view.findViewById(R.id.txtName);
        resetText=(TextView)view.findViewById(R.id.txtReset);
        profileFab=(FloatingActionButton)view.findViewById(R.id.fabProfile);
        resetLayout.setVisibility(View.GONE);

    }

    /**
     * Each instance makes one request. onPreExecute builds the RestAdapter on the UI thread,
     * doInBackground calls the API synchronously, and onPostExecute hands the result back on the
     * UI thread.
     */
    private class MemberListTask extends AsyncTask<Void, Void, ApiResponse> {

        RestAdapter restAdapter;

        @Override
        protected ApiResponse doInBackground(Void... params) {
            ApiResponse response = null;
            // Any exception from the call leaves response null, and handleResponse treats null as
            // a server error.
            try {

                IApiMethods methods = restAdapter.create(IApiMethods.class);
                // userId, cityId, searchKeyword and page are read when the background call runs,
                // not when execute is called.
                response = methods.GetMemberAPIlist("member","list",userId,cityId,searchKeyword,Integer.toString(page));
            } catch (Exception e) {

            }
            return response;
        }

        @Override
        protected void onPreExecute() {
            // Logging is turned off, so request and response bodies are not written to the log.
            restAdapter = new RestAdapter.Builder()
                    .setEndpoint(AppUtils.serverUrl("https://directory.example/mapp"))
                    .setLogLevel(RestAdapter.LogLevel.NONE)
                    .build();

        }

        @Override
        protected void onPostExecute(ApiResponse result) {
            handleResponse(result);
        }

        protected void handleResponse(ApiResponse result) {
            if (result == null) {
                // On failure, the trailing loading row, when present, is removed so the footer
                // does not stay on screen behind the error dialog.
                showServerErrorDialog("GetMemberDierectoryList");
                if(AppUtils.endsWithLoadingRow(members)) {
                    members.remove(members.size() - 1);
                    adapter.notifyDataSetChanged();
                }
            } else {
                // A page-0 response clears the old rows and allows further paging again.
                if (page == 0) {
                    members.clear();
                    noMorePages=false;
                } else {
                    // drop the loading footer placeholder
                    if(AppUtils.endsWithLoadingRow(members)) {
                        members.remove(members.size() - 1);
                        // The index passed is the size after removal, which equals the footer's
                        // old index. Example: 21 entries with the null at index 20; after removal
                        // the size is 20, and item 20 is reported as removed.
                        adapter.notifyItemRemoved(members.size());
                    }
                }

                // Status "0" is the only case that adds rows; the footer shows the server's total
                // count.
                if (result.status.equals("0")) {

                    try {
                        bottomText.setText(result.total+" Members Registred");
                        for (ApiResponse.MemberEntry entry : result.members) {
                            Member2 member = new Member2(entry.id, entry.name, entry.email, entry.phone, entry.city, entry.state, entry.occupation, entry.image);

                            members.add(member);
                        }
                        // The check uses the whole list, so an empty later page keeps the rows
                        // already shown.
                        if (members.size() > 0) {
                            noDataText.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                        } else {
                            noDataText.setVisibility(View.VISIBLE);
                            noDataText.setText(result.message);

                        }

                    } catch (Exception e) {

                    }

                } else if (page == 0) {

                    // A non-success page 0 empties the list and shows the server's message in
                    // place of it.
                    members.clear();
                    adapter.notifyDataSetChanged();
                    noDataText.setVisibility(View.VISIBLE);
                    noDataText.setText(result.message);

                } else {
                    // the server has no more pages: scrolling asks for none until page 0 is loaded again
                    noMorePages=true;
                    adapter.notifyDataSetChanged();
                }
            }

            // Runs for every result, null included: it stops the spinner, swaps the loader back
            // for the list and sets hasMoreData so scroll and refresh may load again.
            swipeRefresh.setRefreshing(false);
            loaderLayout.setVisibility(View.GONE);
            swipeRefresh.setVisibility(View.VISIBLE);
            hasMoreData = true;
        }
    }

    @Override
    public void onClick(View view) {
        // Only the toast view is registered with this listener. Tapping it scrolls back to the
        // first row when the adapter holds more than one item.
        switch (view.getId()){
            case R.id.linearShowToastMsgTop:
                try{
                        if(adapter!=null && adapter.getItemCount()>1) {
                            adapter.notifyDataSetChanged();
                            recyclerView.getLayoutManager().scrollToPosition(0);
                        }

                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestInvitePermissions() {
        // Each permission that is not yet granted is added to permissionsRequest by
        // ensurePermission. When none are missing, the invite screen opens at once.
        List<String> permissionMessages = new ArrayList<>();
        List<String> permissionsRequest = new ArrayList<>();
        if (!ensurePermission(permissionsRequest,Manifest.permission.READ_CONTACTS)) {
            permissionMessages.add("Read Contact");
        }
        if (!ensurePermission(permissionsRequest,Manifest.permission.WRITE_CONTACTS)) {
            permissionMessages.add("Write Contact");
        }

        if (permissionsRequest.size() > 0) {
            String[] array = permissionsRequest.toArray(new String[permissionsRequest.size()]);
            // The request code 127 is matched in onRequestPermissionsResult below.
            requestPermissions(array, 127);
        } else {
            //Users permission has accepted
            Intent i = new Intent(getActivity(), InviteUserListwithTab.class);
            startActivity(i);
        }
    }
    @TargetApi(Build.VERSION_CODES.M)
    private boolean ensurePermission(List<String> permissions, String perm) {
        int code = getActivity().checkSelfPermission(perm);
        if (code != PackageManager.PERMISSION_GRANTED) {
            permissions.add(perm);
            return shouldShowRequestPermissionRationale(perm);
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        Map<String, Integer> results;
        switch (requestCode) {
            case 127:
                // initialize the request results
                results = new HashMap<String, Integer>();
                results.put(Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);
                results.put(Manifest.permission.WRITE_CONTACTS, PackageManager.PERMISSION_GRANTED);

                for (int i = 0; i < permissions.length; i++) {
                    results.put(permissions[i], grantResults[i]);
                }
                // Both contact permissions must be granted to open the invite screen; otherwise
                // the denial dialog explains why inviting is unavailable.
                if (results.get(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED && results.get(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    //Users permission has accepted
                    Intent i = new Intent(getActivity(), InviteUserListwithTab.class);
                    startActivity(i);

                } else {
                    String msg = "PhoneBook permission denied.\n\nYou are not able to invite this app to your friends.";
                    showPermissionDeniedDialog(msg);
                }
                break;

            default:
                // Request codes other than 127 go to the default fragment handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Shows the given message with one control that closes the dialog.
     */
    private void showPermissionDeniedDialog(String msg){
        try {
            final Dialog dialog=new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_pemission_denied);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Dialog.setCanceledOnTouchOutside(true) also makes a non-cancelable dialog cancelable
            // again, so after this line both back and an outside touch close it.
            dialog.setCanceledOnTouchOutside(true);
            TextView txtBottomText=(TextView)dialog.findViewById(R.id.txtDialogBottomText);
            TextView txtMsg=(TextView)dialog.findViewById(R.id.txtMessage);
            txtMsg.setText(msg);

            txtBottomText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();

        }catch (Exception e){

        }

    }



}
