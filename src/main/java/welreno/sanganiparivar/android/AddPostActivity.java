/*
 * Reads the user's id from the "LogInPref" preferences. On each tap it checks the trimmed text and
 * the network, then sends the post with AddNewPost from an AsyncTask. A reply's message is shown
 * either way, and the screen closes only on status "0".
 */
package welreno.sanganiparivar.android;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import retrofit.RestAdapter;
import util.AppUtils;
import util.IApiMethods;

/**
 * Writes a text post to the home feed; the server puts it at the top.
 */
public class AddPostActivity extends AppCompatActivity {
    private EditText postInput;
    /**
     * Both start empty; a tap sets message, and the task reads it on its background thread.
     */
    private String userId = "", message = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_post);
        getSupportActionBar().setTitle(R.string.add_post_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences loginPrefs = getApplicationContext().getSharedPreferences("LogInPref", MODE_PRIVATE);
        // Falls back to an empty id when none is stored.
        userId = loginPrefs.getString("userID", "");
        postInput = (EditText) findViewById(R.id.edtPost);
        findViewById(R.id.txtPost).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                message = postInput.getText().toString().trim();
                // The text was trimmed above, so whitespace-only input counts as empty here.
                if (message.equals("")) {
                    AppUtils.showToast("Please write your post first !", AddPostActivity.this);
                } else if (!AppUtils.isNetworkAvailable(AddPostActivity.this)) {
                    AppUtils.showToast("No Internet Connection !", AddPostActivity.this);
                } else {
                    AppUtils.hideKeyboard(AddPostActivity.this);
                    // A new task is made on each tap, since one AsyncTask instance can run only
                    // once.
                    new AddPostTask().execute();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class AddPostTask extends AsyncTask<Void, Void, ApiResponse> {
        RestAdapter restAdapter;

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background work; doInBackground creates the
            // interface from this adapter.
            restAdapter = new RestAdapter.Builder()
                    .setEndpoint(AppUtils.serverUrl("https://api.example/mapp"))
                    .build();
        }

        @Override
        protected ApiResponse doInBackground(Void... params) {
            // Any exception, from the network or from parsing, becomes null, and onPostExecute
            // reports null with a generic toast.
            try {
                return restAdapter.create(IApiMethods.class).AddNewPost("news", "post", userId, message);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            if (response == null) {
                AppUtils.showToast("Something Wrong !", AddPostActivity.this);
            } else {
                AppUtils.showToast(response.message, AddPostActivity.this);
                // Only status "0" closes the screen; any other status leaves the text in place for
                // another try.
                if (response.status.equals("0")) {
                    finish();
                }
            }
        }
    }
}
