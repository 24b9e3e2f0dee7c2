/*
 * Shows the comments for one item, loaded page by page, lets the signed-in user post a new one,
 * and hands the number of comments added back to the opening screen. The item, its starting count
 * and the list position come from the intent extras, and the user's identity comes from the
 * "LogInPref" preferences. LoadCommentsTask fetches the page number held in `page`: page 0
 * replaces the list, and later pages are appended. It runs on start, on pull-to-refresh, when the
 * list is scrolled to its end, and from the retry dialogs. A posted comment is first inserted at
 * the top of the list, and SendCommentTask then sends it and removes it again if the request
 * fails.
 */
package welreno.sanganiparivar.android;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.CommentAdapter;
import model.CommentItem;
import retrofit.RestAdapter;

import util.AppUtils;
import util.IApiMethods;

/**
 * The activity is its own click listener, so the close and send buttons both go through onClick
 * and are told apart by view id.
 */
public class CommentClass extends AppCompatActivity implements View.OnClickListener{

    /**
     * This list is shared with the adapter. New comments go in at index 0, fetched pages are
     * appended at the end, and while a next page loads the last entry is a null placeholder.
     */
    private List<CommentItem> comments = new ArrayList<>();
    private CommentAdapter adapter;
    /**
     * Zero-based page index sent to the server. A scroll load increments it before fetching, and a
     * refresh resets it to 0.
     */
    private int page = 0;
    /**
     * The load guard. It is cleared before each fetch starts and set back to true when
     * any result, even a failed one, is handled, so only one page request runs at a time.
     */
    private boolean canLoadMore = true;
    private RecyclerView recyclerView;
    private TextView noDataText,commentCountText;
    private RelativeLayout loaderLayout;
    private SwipeRefreshLayout swipeRefresh;
    private ImageView closeButton,commentIcon,sendButton;
    private EditText commentInput;
    /**
     * Filled from the extras. commentTotal is the count as it stood on opening and is the base for
     * every count shown later. A myComment of "Yes", in any case, selects the highlighted header.
     */
    private String  pageName = "",itemId = "", commentText = "",commentTotal = "",myComment = "";
    /**
     * position is only passed back on close. addedCount is the net number of comments posted here:
     * one more for each local insert and one less for each failed send.
     */
    private int position = 0,addedCount = 0;

    /**
     * Each value falls back to an empty string when the preference is absent.
     */
    private String userId = "", userName = "",userImage = "", userType = "";
    private SharedPreferences loginPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        // Without extras the activity backs out and shows a toast, but the rest of onCreate still
        // runs with the empty defaults.
        Bundle extra = this.getIntent().getExtras();
        if (extra != null) {
            pageName = extra.getString("page");
            itemId = extra.getString("id");
            commentTotal = extra.getString("count");
            myComment = extra.getString("MyComment");
            position = extra.getInt("position");

        }
        else
        {
            onBackPressed();
            AppUtils.showToast("Something went wrong, Try again later !",CommentClass.this);
        }

        loginPrefs = getApplicationContext().getSharedPreferences("LogInPref", MODE_PRIVATE);
        userId = loginPrefs.getString("userID","");
        userName = loginPrefs.getString("name","");
        userImage = loginPrefs.getString("image","");
        userType = loginPrefs.getString("type","");

        addedCount = 0;
        initViews();
        // For example, a total of "5" with the flag set reads "you and others 5 comments" in the
        // highlight colour.
        if(myComment.equalsIgnoreCase("Yes"))
        {
            commentCountText.setText("you and others "+commentTotal+" comments");
            commentIcon.setImageResource(R.drawable.comment_colored);
            commentCountText.setTextColor(Color.parseColor("#3f85a6"));
        }
        else {
            commentCountText.setText(commentTotal + " comments");
            commentIcon.setImageResource(R.drawable.img_comment);
            commentCountText.setTextColor(ContextCompat.getColor(CommentClass.this, R.color.primary_text));
        }

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new CommentAdapter(CommentClass.this,comments);
        recyclerView.setAdapter(adapter);

        // Tapping a comment opens the author's member details. A position of -1 is ignored, and so
        // is any author with a null or empty user id.
        adapter.setListener(new CommentAdapter.CommentClickListener() {
            @Override
            public void onItemClick(int position, int viewId) {
                    if(comments.size()>0) {
                        if (position != -1) {
                            CommentItem item = comments.get(position);
                            if (item.getUserId() != null && !item.getUserId().equalsIgnoreCase("")) {
                                Intent intent = new Intent(CommentClass.this, MemberDetailsActivity.class);
                                intent.putExtra("id", item.getUserId());
                                startActivity(intent);
                            }

                        }
                    }

            }
        });

        // A next page is requested only on a downward scroll, only while the guard allows it, and
        // only when the last item is reached and its bottom edge fits inside the list. For
        // example, with 10 items, 4 visible and the first visible at 6, 6 + 4 >= 10 passes.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                    if (canLoadMore) {
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            View lastItemView = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                            int bottomPosition = lastItemView.getBottom();
                            int screenHeight = recyclerView.getHeight();

                            if (bottomPosition <= screenHeight) {
                                if (AppUtils.isNetworkAvailable(CommentClass.this)) {
                                    // The null entry is the loading row that handleCommentsResult
                                    // later removes.
                                    comments.add(null);
                                    // The insert notice is posted to run after the current scroll
                                    // callback instead of during it.
                                    recyclerView.post(new Runnable() {
                                        public void run() {
                                            adapter.notifyItemInserted(comments.size() - 1);
                                        }
                                    });
                                    // The guard is cleared and the page advanced before the task
                                    // starts, because the task reads `page` when it sends the
                                    // request.
                                    canLoadMore = false;
                                    page++;
                                    new LoadCommentsTask().execute();
                                } else {
                                    AppUtils.showToast("No Internet Connection !", CommentClass.this);
                                }
                            }
                        }
                    }
                }
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // When offline, the spinner is stopped at once, and the posted runnable only shows
                // a toast.
                AppUtils.showLoader(CommentClass.this);
                swipeRefresh.setRefreshing(true);
                if (!AppUtils.isNetworkAvailable(getBaseContext())) {
                    swipeRefresh.setRefreshing(false);
                }

                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if(AppUtils.isNetworkAvailable(getBaseContext()))
                        {
                            // Resetting to page 0 makes handleCommentsResult clear the list
                            // instead of appending to it.
                            page = 0;
                            canLoadMore = false;
                            new LoadCommentsTask().execute();                        }
                            else
                        {
                            AppUtils.showToast("No Internet Connection !", CommentClass.this);
                        }
                    }
                });
            }
        });

        if (AppUtils.isNetworkAvailable(getBaseContext())) {
            // The full-screen loader replaces the swipe layout until handleCommentsResult swaps
            // them back.
            loaderLayout.setVisibility(View.VISIBLE);
            swipeRefresh.setVisibility(View.GONE);
            new LoadCommentsTask().execute();
        } else {
            showNoInternetDialog();
        }

        closeButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews() {
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        noDataText = (TextView)findViewById(R.id.nodata);
        commentCountText = (TextView)findViewById(R.id.txtCommnetCount);
        closeButton = (ImageView)findViewById(R.id.imgClose);
        commentIcon = (ImageView)findViewById(R.id.imgComment);
        commentInput = (EditText)findViewById(R.id.edtComment);
        sendButton = (ImageView)findViewById(R.id.imgCommentSend);
        loaderLayout = (RelativeLayout) findViewById(R.id.relativeLoader);
        // The loader starts hidden, and onCreate shows it only for the first load.
        loaderLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgClose:
                onBackPressed();
                break;
            case R.id.imgCommentSend:
                // Only the exact empty string is rejected, and the loader is shown before the
                // network check.
                commentText = commentInput.getText().toString();
                if(!commentText.equalsIgnoreCase("")) {
                    AppUtils.showLoader(CommentClass.this);
                    if (AppUtils.isNetworkAvailable(CommentClass.this)) {
                        // The input box is cleared, but commentText keeps the text, because
                        // SendCommentTask reads that field.
                        commentInput.setText("");
                            try{
                                // The local copy is stamped "Just now" and goes in at index 0, so
                                // the newest comment sits at the top.
                                CommentItem item = new CommentItem(userName, commentText, userImage, "Just now",userId);
                                comments.add(0, item);
                                adapter.notifyItemInserted(0);
                                addedCount = addedCount+1;
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        if(noDataText.getVisibility()==View.VISIBLE)
                        {
                            noDataText.setVisibility(View.GONE);
                        }
                        // The shown count is the opening total plus the net additions. For
                        // example, "12" with addedCount 1 gives "13 comments". This also replaces
                        // any "you and others" wording.
                        int count = Integer.parseInt(commentTotal);
                            count = count+addedCount;
                        commentCountText.setText(count+" comments");
                        refreshList();
                        // The task captures comments.get(0) when it is built, so the local insert
                        // above has to come before this line.
                        new SendCommentTask().execute();
                    }
                    else
                    {
                        AppUtils.showToast("No Internet Connection !",CommentClass.this);
                    }
                }
                else
                {
                    AppUtils.showToast("Please enter message first !",CommentClass.this);
                }
                break;
        }
    }
    /**
     * Acts only when the adapter reports more than one item. It redraws the list and scrolls to
     * the top so the new comment is in view.
     */
    private void refreshList()
    {
        try {
            if (adapter.getItemCount() > 1) {
                adapter.notifyDataSetChanged();
                recyclerView.getLayoutManager().scrollToPosition(0);
            }
        }
        catch (Exception e)
        {e.printStackTrace();}
    }

    /**
     * The dialog can't be closed by tapping outside it. OK either reloads or opens a fresh dialog,
     * and the current one is dismissed in both cases. An exception while building the dialog is
     * swallowed, so no dialog appears then.
     */
    private void showNoInternetDialog() {
        try {
            final Dialog dialog = new Dialog(CommentClass.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_nointernet_connected);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(false);

            TextView okbtn = (TextView) dialog.findViewById(R.id.txtDialogRetryOk);
            okbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(AppUtils.isNetworkAvailable(CommentClass.this))
                    {
                        loaderLayout.setVisibility(View.VISIBLE);
                        swipeRefresh.setVisibility(View.GONE);
                        new LoadCommentsTask().execute();
                    }
                    else {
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
     * Tapping outside and the Cancel button both end in cancel, which runs the listener below.
     * "Again" uses dismiss, which leaves `page` unchanged so the same page is requested again.
     */
    private void showServerErrorDialog() {
        try {
            final Dialog dialog = new Dialog(CommentClass.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_server_not_responce);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(true);
            // Giving up a failed next page steps back, so the next scroll asks for it again.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    if (page > 0) {
                        page--;
                    }
                }
            });

            TextView cancelbtn = (TextView) dialog.findViewById(R.id.txtCancel);
            TextView agnbtn = (TextView) dialog.findViewById(R.id.txtAgain);

            cancelbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

            agnbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The retry uses the full-screen loader even for a later page.
                    if(AppUtils.isNetworkAvailable(CommentClass.this))
                    {
                        loaderLayout.setVisibility(View.VISIBLE);
                        swipeRefresh.setVisibility(View.GONE);
                        new LoadCommentsTask().execute();
                    }
                    else {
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
        int id = item.getItemId();
        switch (id) {
            // The toolbar's home button follows the same path as back, so a result is still
            // returned.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The result code 457 and the extras are set only when the net count is non-zero. For
        // example, two posts with one failed give 1. Otherwise the default back handling runs and
        // no result is set.
        if(addedCount!=0)
        {
            Intent passIntent = new Intent();
            passIntent.putExtra("commentcount", addedCount);
            passIntent.putExtra("fromCommentViewPos", position);
            setResult(457, passIntent);
            finish();
        }
        else {
            super.onBackPressed();
        }
    }

    /**
     * The REST adapter is built on the UI thread, the request runs in the background, and the
     * result is applied back on the UI thread.
     */
    private class LoadCommentsTask extends AsyncTask<Void, Void, ApiResponse> {
        RestAdapter restAdapter;

        @Override
        protected void onPreExecute() {
            restAdapter = new RestAdapter.Builder()
                    .setEndpoint(AppUtils.serverUrl("https://service.example/mapp"))
                    .build();
        }
        @Override
        protected ApiResponse doInBackground(Void... params) {
            return fetchComments(params);
        }
        @Override
        protected void onPostExecute(ApiResponse response) {
            handleCommentsResult(response);
        }
        /**
         * Sends the page name, the "comment_list" action, the user id, the item id and the page as
         * a decimal string. Any exception leaves the result null, which the handler treats as a
         * failure.
         */
        protected ApiResponse fetchComments(Void... params) {
            ApiResponse response = null;
            try {
                IApiMethods api = restAdapter.create(IApiMethods.class);
                response = api.GetUserVideLikedList(pageName,"comment_list",userId,itemId,Integer.toString(page));
            } catch (Exception e) {
            }
            return response;
        }
        protected void handleCommentsResult(ApiResponse result) {
            // On failure, the last entry is dropped when it is the null loading row that a
            // scroll-triggered load appended.
            if (result == null) {
                showServerErrorDialog();
                if (AppUtils.endsWithLoadingRow(comments)) {
                    comments.remove(comments.size() - 1);
                    adapter.notifyItemRemoved(comments.size());
                }
            } else {
                // On page 0 the list is cleared, so a refresh replaces all rows. On later pages
                // only the loading row is dropped before appending.
                if (page == 0) {
                    comments.clear();
                } else {
                    if (AppUtils.endsWithLoadingRow(comments)) {
                        comments.remove(comments.size() - 1);
                        adapter.notifyItemRemoved(comments.size());
                    }
                }
                // Status "0" means success, and its records are appended in the order the server
                // sent them.
                if (result.status.equals("0")) {
                    try {
                        for (ApiResponse.CommentRecord record : result.comments) {
                            comments.add(new CommentItem(record.name,record.text,record.image,record.time,record.userId));
                        }
                        // This can only be zero on page 0 with no records, because later pages
                        // append to a list that is not empty. The server's message is shown in
                        // that case.
                        if (comments.size() == 0) {
                            noDataText.setVisibility(View.VISIBLE);
                            noDataText.setText(result.message);
                        } else {
                            noDataText.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    catch (Exception e)
                    {

                    }
                } else {
                    // A non-success status on a later page leaves the list as it is. On page 0 it
                    // shows the server's message and empties the list.
                    if (page == 0) {
                        noDataText.setVisibility(View.VISIBLE);
                        noDataText.setText(result.message);
                        comments.clear();
                        adapter.notifyDataSetChanged();
                    }
                }

            }
            // Runs after every branch, failure included, so the spinners are stopped and the guard
            // is reopened.
            swipeRefresh.setRefreshing(false);
            loaderLayout.setVisibility(View.GONE);
            swipeRefresh.setVisibility(View.VISIBLE);
            canLoadMore = true;
        }
    }

    /**
     * Posts commentText for the current item. The list has already been updated locally, so only a
     * failure is reported, and the comment shown as posted is taken back.
     */
    private class SendCommentTask extends AsyncTask<Void, Void, ApiResponse> {
        RestAdapter restAdapter;
        // The comment shown at the top just before this task is made.
        CommentItem sent = comments.get(0);

        @Override
        protected void onPreExecute() {
            restAdapter = new RestAdapter.Builder()
                    .setEndpoint(AppUtils.serverUrl("https://service.example/mapp"))
                    .build();
        }
        @Override
        protected ApiResponse doInBackground(Void... params) {
            return sendComment(params);
        }
        @Override
        protected void onPostExecute(ApiResponse response) {
            handleSendResult(response);
        }
        /**
         * Posts with the "comment" action and the text saved in commentText. Any exception gives
         * null.
         */
        protected ApiResponse sendComment(Void... params) {
            ApiResponse response = null;
            try {
                IApiMethods api = restAdapter.create(IApiMethods.class);
                response = api.SendCommentMsg(pageName,"comment",userId,itemId,commentText);
            } catch (Exception e) {
            }
            return response;
        }
        protected void handleSendResult(ApiResponse result) {
            // Any status other than "0" shows the server's message. A null result, meaning the
            // request failed, shows a message of its own.
            if(result==null || !result.status.equals("0"))
            {
                AppUtils.showToast(result != null ? result.message : "Something went wrong, Try again later !",CommentClass.this);
                // Removes the first entry equal to the captured item rather than whatever is now
                // at index 0, so comments inserted meanwhile don't shift the target.
                comments.remove(sent);
                adapter.notifyDataSetChanged();
                addedCount = addedCount-1;
                // Recomputed from the same base. For example, "12" with addedCount back at 0 reads
                // "12 comments".
                commentCountText.setText((Integer.parseInt(commentTotal)+addedCount)+" comments");
            }
        }
    }

}
