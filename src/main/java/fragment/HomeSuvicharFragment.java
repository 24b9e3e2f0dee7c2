/*
 * Shows a vertical list of suvichar texts for the user id stored in shared preferences, loaded
 * page by page from a REST service. The first load runs once, when the page is visible and its
 * view exists. Scrolling to the end appends a null loading row and asks for the next page, and a
 * swipe reloads from page 0. Each request is a SuvicharLoadTask whose handleResult replaces or
 * extends suvicharList, removes the loading row and sets canLoadMore again. Tapping a row opens
 * its text on a detail screen, and from Android 6.0 the invite button checks the contacts
 * permissions first.
 */
package fragment;

import app.SuvicharAdapter;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import model.Suvichar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import welreno.sanganiparivar.android.ApiResponse;
import welreno.sanganiparivar.android.InviteUserListwithTab;
import welreno.sanganiparivar.android.R;
import welreno.sanganiparivar.android.ScreenSuvichar;

import retrofit.RestAdapter;

import util.AppUtils;
import util.IApiMethods;

/**
 * The view fields are assigned in initViews from onViewCreated, and the listeners, tasks and
 * dialogs use them only after that.
 */
public class HomeSuvicharFragment extends Fragment {

    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private FloatingActionButton inviteFab;
    /**
     * Cleared when a tap opens the detail screen and set again in onResume, so taps made before
     * that screen appears open no second copy.
     */
    private boolean detailClickable = true;
    /**
     * True when no page request is in flight, and the scroll listener starts a load only then;
     * every handleResult sets it back to true.
     */
    private boolean canLoadMore = true;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    /**
     * Rows for the adapter; a null entry at the end is the loading row of a request for a later
     * page, which handleResult removes.
     */
    private List<Suvichar> suvicharList = new ArrayList<>();
    private SuvicharAdapter adapter;
    /**
     * Page last asked for: scrolling raises it, a refresh sets it to 0 and cancelling the server
     * error dialog lowers it by one.
     */
    private int page = 0;
    /**
     * Stays empty when no id is stored in preferences.
     */
    private String userId = "";
    private RelativeLayout loaderLayout;
    private boolean hasLoaded = false;
    private TextView noDataView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_suvichar, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        initViews(view);

        prefs = getActivity().getApplicationContext().getSharedPreferences("LogInPref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        userId = prefs.getString("userID", "");

        // The scroll listener below reads this manager's child count, item count and first visible
        // position.
        final LinearLayoutManager layoutmanager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutmanager);
        recyclerView.setHasFixedSize(true);
        adapter = new SuvicharAdapter(getActivity(), suvicharList);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) //check for scroll down
                {
                    // Worked case: 6 rows laid out, first visible at 14 and 20 items in all gives
                    // 6 + 14 = 20 >= 20; the last child's bottom must also sit within the list's
                    // height before a page is requested. A loading row already at the end counts
                    // in the total.
                    int visibleItemCount = layoutmanager.getChildCount();
                    int totalItemCount = layoutmanager.getItemCount();
                    int pastVisiblesItems = layoutmanager.findFirstVisibleItemPosition();
                    if (canLoadMore) {
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            if (recyclerView.getChildAt(recyclerView.getChildCount() - 1).getBottom() <= recyclerView.getHeight()) {
                                if (AppUtils.isNetworkAvailable(getActivity())) {
                                    // The null row is added to the list at once, but the adapter
                                    // is told in a posted runnable, which runs after this scroll
                                    // callback returns.
                                    suvicharList.add(null);
                                    recyclerView.post(new Runnable() {
                                        public void run() {
                                            adapter.notifyItemInserted(suvicharList.size() - 1);
                                        }
                                    });
                                    // Cleared before execute so that later scroll events don't
                                    // start a second request. page is raised first because the
                                    // task takes it when it is created.
                                    canLoadMore = false;
                                    page++;
                                    new SuvicharLoadTask().execute();
                                } else {
                                    AppUtils.showToast("No Internet Connection !", getActivity());
                                }
                            }
                        }
                    }
                }
            }
        });
        adapter.setListener(new SuvicharAdapter.SuvicharClickListener() {
            @Override
            public void onSuvicharClick(int position, View view, int action) {
                // NO_POSITION means the tapped row has no adapter position. Only action 0 opens
                // the detail screen.
                if (detailClickable && suvicharList.size() > 0) {
                    if (position != RecyclerView.NO_POSITION) {
                        if (action == 0) {
                            detailClickable = false;
                            // Only the row's text and the Arrived marker go to the detail screen.
                            Suvichar suvichar = suvicharList.get(position);
                            Intent intent = new Intent(getActivity(), ScreenSuvichar.class);
                            intent.putExtra("suvichar", suvichar.getText());
                            intent.putExtra("Arrived", "MainClasses");
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                AppUtils.hideKeyboard(getActivity());
                swipeRefresh.setRefreshing(true);
                // The spinner stops at once when offline; the posted runnable checks again and
                // either starts a page-0 load or shows a toast. No loading row is added here,
                // because a page-0 answer clears the list.
                if (!AppUtils.isNetworkAvailable(getActivity().getBaseContext())) {
                    swipeRefresh.setRefreshing(false);
                }
                (new Handler()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (AppUtils.isNetworkAvailable(getActivity().getBaseContext())) {
                            page = 0;
                            // Cleared so that scrolling starts no load while the refresh runs.
                            canLoadMore = false;
                            new SuvicharLoadTask().execute();
                        } else {
                            AppUtils.showToast("No Internet Connection !", getActivity());
                        }
                    }
                });
            }
        });
        inviteFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below Android 6.0 permissions are granted at install time, so the invite list
                // opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    HomeSuvicharFragment.this.requestContactsPermission();
                } else {
                    Intent intent = new Intent(getActivity(), InviteUserListwithTab.class);
                    startActivity(intent);
                }
            }
        });
        // A page shown before its view existed (the pager's first page) starts its first load now.
        setUserVisibleHint(getUserVisibleHint());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs the first load at most once, and only when the view exists and the page is visible;
        // when offline, the dialog's retry or a swipe does the loading instead.
        if (getView() != null && isVisibleToUser && !hasLoaded) {
            if (AppUtils.isNetworkAvailable(getActivity().getBaseContext())) {
                loaderLayout.setVisibility(View.VISIBLE);
                swipeRefresh.setVisibility(View.GONE);
                new SuvicharLoadTask().execute();
            } else {
                showNoInternetDialog();
            }
            hasLoaded = true;
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void initViews(View view) {
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        noDataView = (TextView) view.findViewById(R.id.nodata);
        loaderLayout = (RelativeLayout) view.findViewById(R.id.relativeLoader);
        inviteFab = (FloatingActionButton) view.findViewById(R.id.fabInvite);
        // Hidden at first; only the first load and the dialog retries show it.
        loaderLayout.setVisibility(View.GONE);
    }

    private class SuvicharLoadTask extends AsyncTask<Void, Void, ApiResponse> {
        // The page this task asks for and handles, so that a refresh started meanwhile does not
        // change it.
        int page = HomeSuvicharFragment.this.page;

        @Override
        protected void onPreExecute() {
            // Built on the main thread before the request runs; doInBackground only creates the
            // API interface from it.
            restAdapter = new RestAdapter.Builder().setEndpoint(AppUtils.serverUrl("https://api.example/service")).setLogLevel(RestAdapter.LogLevel.FULL).build();
        }

        @Override
        protected ApiResponse doInBackground(Void... voids) {
            ApiResponse apiResponse = null;
            try {
                // Any exception leaves the result null, which handleResult treats as a server
                // error.
                apiResponse = restAdapter.create(IApiMethods.class).GetSuvicharst("suvichar", userId, Integer.toString(page));
            } catch (Exception e) {
            }
            return apiResponse;
        }

        RestAdapter restAdapter;

        @Override
        protected void onPostExecute(ApiResponse result) {
            handleResult(result);
        }

        /**
         * Runs on the main thread and handles three outcomes: a null result, status "0" with
         * records to add, or another status that carries a message.
         */
        protected void handleResult(ApiResponse apiResponse) {
            if (apiResponse == null) {
                showServerErrorDialog();
                // only a load-more request has a loading placeholder at the end
                if (page != 0 && AppUtils.endsWithLoadingRow(suvicharList)) {
                    suvicharList.remove(suvicharList.size() - 1);
                    adapter.notifyDataSetChanged();
                }
            } else {
                // Any non-null page-0 answer empties the list before its status is checked.
                if (page == 0) {
                    suvicharList.clear();
                    adapter.notifyDataSetChanged();
                }
                if (apiResponse.status.equals("0")) {
                    try {
                        // Worked case: [a, b, null] for page 2 with records c and d becomes [a, b]
                        // and then [a, b, c, d].
                        if (page != 0 && AppUtils.endsWithLoadingRow(suvicharList)) {
                            suvicharList.remove(suvicharList.size() - 1);
                        }
                        for (ApiResponse.SuvicharRecord record : apiResponse.suvicharList) {
                            Suvichar suvichar = new Suvichar(record.text);
                            suvicharList.add(suvichar);
                        }
                        // An empty list here means page 0 brought no records, so the server
                        // message is shown; a later page with no records keeps the rows already
                        // shown.
                        if (suvicharList.size() > 0) {
                            noDataView.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                        } else {
                            noDataView.setVisibility(View.VISIBLE);
                            noDataView.setText(apiResponse.message);
                        }
                    } catch (Exception ignored) {
                    }
                } else {
                    // Another status on page 0 empties the list and shows the message; on a later
                    // page only the loading row is removed and the earlier rows stay.
                    if (page == 0) {
                        suvicharList.clear();
                        adapter.notifyDataSetChanged();
                        noDataView.setVisibility(View.VISIBLE);
                        noDataView.setText(apiResponse.message);
                    } else {
                        if (AppUtils.endsWithLoadingRow(suvicharList)) {
                            suvicharList.remove(suvicharList.size() - 1);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
            // Every outcome, error included, ends here: the loaders hide, the list shows and
            // canLoadMore is set again, so a later scroll can ask for a page.
            swipeRefresh.setRefreshing(false);
            loaderLayout.setVisibility(View.GONE);
            swipeRefresh.setVisibility(View.VISIBLE);
            canLoadMore = true;
        }
    }

    /**
     * Collects the contacts permissions not yet granted. If any remain, it asks for them with
     * request code 127 and onRequestPermissionsResult continues from there; otherwise the invite
     * list opens at once.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestContactsPermission() {
        List<String> permissionNeeded = new ArrayList<String>();
        List<String> permissionMessage = new ArrayList<>();
        // A label is added only when checkAndCollectPermission returns false, while the permission
        // itself is collected whenever it is not granted.
        if (!checkAndCollectPermission(permissionNeeded, Manifest.permission.READ_CONTACTS))
            permissionMessage.add("Read Contact");
        if (!checkAndCollectPermission(permissionNeeded, Manifest.permission.WRITE_CONTACTS))
            permissionMessage.add("Write Contact");


        if (permissionNeeded.size() > 0) {
            requestPermissions(permissionNeeded.toArray(new String[permissionNeeded.size()]), 127);
        } else {
            startActivity(new Intent(getActivity(), InviteUserListwithTab.class));
        }
    }

    /**
     * Adds permission to permissionNeeded whenever it is not granted. Returns true when it is
     * granted, or when it is not but a rationale should be shown after an earlier refusal; returns
     * false when it is not granted and no rationale applies, for example before the first request.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkAndCollectPermission(List<String> permissionNeeded, String permission) {
        if (getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionNeeded.add(permission);
            if (shouldShowRequestPermissionRationale(permission))
                return true;
            return false;
        } else
            return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 127: {
                // Both permissions start as granted and each returned result overwrites its own
                // entry, so one that was not requested because it was already granted still counts
                // as granted. Worked case: only WRITE_CONTACTS was requested and is denied, so
                // READ stays granted and the denied dialog shows.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_CONTACTS, PackageManager.PERMISSION_GRANTED);
                // With empty result arrays both entries stay granted and the invite list opens.
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Check for both permissions
                if ((perms.get(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED)) {
                    startActivity(new Intent(getActivity(), InviteUserListwithTab.class));
                } else {
                    showPermissionDeniedDialog("PhoneBook permission denied.\n\nYou are not able to invite this app to your friends.");
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Shows message in a dialog that its bottom text closes; any exception while building or
     * showing it is dropped and no dialog appears.
     */
    private void showPermissionDeniedDialog(String message) {
        try {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_pemission_denied);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(true);

            TextView txtOk = (TextView) dialog.findViewById(R.id.txtDialogBottomText);
            TextView txtMsg = (TextView) dialog.findViewById(R.id.txtMessage);
            txtMsg.setText(message);
            txtOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from the detail screen lets a tap open one again.
        detailClickable = true;
    }

    /**
     * Retry starts a load of the current page if the network is back, and otherwise opens a fresh
     * copy of this dialog; the current copy is dismissed in both cases. A touch outside does not
     * close it, and any exception while building it is dropped.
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
                        new SuvicharLoadTask().execute();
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
                    // Worked case: a failed page 4 is cancelled, page becomes 3 and the next
                    // scroll asks for page 4 again. Page 0 is never lowered, and dismiss() from
                    // the retry button does not reach this listener.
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
                        new SuvicharLoadTask().execute();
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
