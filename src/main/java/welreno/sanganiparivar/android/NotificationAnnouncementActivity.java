/*
 * Shows one announcement, identified by the "ID" intent extra, with its title, body, date and
 * image. onCreate reads the extras, sets up the toolbar and the shared image loader, and makes a
 * tap on the image open it in a popup. If the network is up it starts AnnouncementDetailsTask;
 * otherwise it shows a retry dialog. The task shows a spinner, fetches the details through
 * Retrofit off the UI thread, and fills the views on success. It shows a server-error dialog when
 * no response arrives, and shows the server message and leaves on any other status. The "Arrived"
 * extra decides whether Back just closes the screen or opens the splash screen.
 */
package welreno.sanganiparivar.android;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import retrofit.RestAdapter;

import util.AppUtils;
import util.IApiMethods;

public class NotificationAnnouncementActivity extends AppCompatActivity {

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private TextView titleView, contentView, dateView;

    private String titleText, bodyText, dateText, imageUrl;
    private ImageView imageView;
    private SharedPreferences loginPrefs;
    /**
     * The "" starting values keep the equalsIgnoreCase call in onBackPressed from acting on null
     * when no extras arrive.
     */
    private String announcementId = "", arrivedFlag = "", userId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement_detailview);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // This value is sent as the announcement id in the API request, and the task later
            // overwrites it with the id the server returns.
            announcementId = extras.getString("ID");
            arrivedFlag = extras.getString("Arrived", "");
        } else {
            AppUtils.showMessage("Something went wrong, Please tray again !", NotificationAnnouncementActivity.this);
            onBackPressed();
        }

        loginPrefs = getApplicationContext().getSharedPreferences("LogInPref", 0);
        userId = loginPrefs.getString("userID", null);

        setupToolbar();

        // The cast requires the application class to be AppClass; the image loader is shared from
        // it rather than created here.
        AppClass application = (AppClass) getApplicationContext();

        displayOptions = buildDisplayOptions();
        imageLoader = application.getImageLoader();

        titleView = (TextView) findViewById(R.id.title);
        contentView = (TextView) findViewById(R.id.content);
        dateView = (TextView) findViewById(R.id.date);
        imageView = (ImageView) findViewById(R.id.image);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent imageIntent = new Intent(NotificationAnnouncementActivity.this, DialogForPopupDisplayImage.class);
                // imageUrl is set only after a successful load, so a tap before that passes a null
                // extra.
                imageIntent.putExtra("ImageURL", imageUrl);
                startActivity(imageIntent);
            }
        });

        if (AppUtils.isNetworkAvailable(NotificationAnnouncementActivity.this)) {
            // An AsyncTask instance can run only once, so this call and every retry construct a
            // new one.
            new AnnouncementDetailsTask().execute();
        } else {
            showNoInternetDialog();
        }
    }

    private DisplayImageOptions buildDisplayOptions() {
        // Shows the same gray placeholder while loading, for an empty URI and on failure. Images
        // are cached in memory and on disk. RGB_565 uses 2 bytes per pixel with no alpha, half of
        // ARGB_8888.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnLoading(R.drawable.default_gray_image)
                .showImageForEmptyUri(R.drawable.default_gray_image)
                .showImageOnFail(R.drawable.default_gray_image)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        assert getSupportActionBar() != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle("Announcement");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean isReturn = true;
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                isReturn = super.onOptionsItemSelected(menuItem);
                break;
        }

        return isReturn;
    }

    private void showNoInternetDialog() {
        try {
            final Dialog dialog = new Dialog(NotificationAnnouncementActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_nointernet_connected);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // Tapping outside cannot dismiss this dialog, so the user has to press retry; the
            // server-error dialog allows it.
            dialog.setCanceledOnTouchOutside(false);

            TextView txtDoRetry = (TextView) dialog.findViewById(R.id.txtDialogRetryOk);
            txtDoRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A retry either starts a new task or opens another copy of this dialog; the
                    // current one is dismissed in both cases.
                    if (AppUtils.isNetworkAvailable(NotificationAnnouncementActivity.this))
                        new AnnouncementDetailsTask().execute();
                    else
                        showNoInternetDialog();

                    dialog.dismiss();
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showServerErrorDialog() {
        try {
            final Dialog dialog = new Dialog(NotificationAnnouncementActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_server_not_responce);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(true);

            TextView txtCancel = (TextView) dialog.findViewById(R.id.txtCancel);
            TextView txtTryAgain = (TextView) dialog.findViewById(R.id.txtAgain);

            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Retrying follows the same rule as onCreate: fetch if online, otherwise show the
            // no-internet dialog.
            txtTryAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isNetworkAvailable(NotificationAnnouncementActivity.this))
                        new AnnouncementDetailsTask().execute();
                    else
                        showNoInternetDialog();

                    dialog.dismiss();
                }
            });

            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {

        // "Normal" only finishes this screen. Any other value opens the splash screen in its place.
        // That includes the path where extras were missing and arrivedFlag kept its initial value.
        if (arrivedFlag.equalsIgnoreCase("Normal")) {
            finish();
        } else {
            startActivity(new Intent(NotificationAnnouncementActivity.this, SplashScreenActivity.class));
            finish();
        }
    }

    // Loads the details of the announcement
    private class AnnouncementDetailsTask extends AsyncTask<Void, Void, ApiResponse> {
        private RestAdapter restAdapter;
        final ProgressDialog progressDialog;

        public AnnouncementDetailsTask() {
            // The spinner appears as soon as the task object is constructed on the UI thread,
            // before execute. The final false makes it non-cancelable, so it stays until
            // showResult dismisses it.
            this.progressDialog = ProgressDialog.show(NotificationAnnouncementActivity.this, "",
                    getResources().getString(R.string.please_wait_string), false, false);
        }

        @Override
        protected void onPreExecute() {
            // The adapter is built on the UI thread in onPreExecute, which always runs before
            // doInBackground reads it.
            restAdapter = new RestAdapter.Builder()
                    .setEndpoint(AppUtils.serverUrl("https://api.example/community/mapp"))
                    .build();
        }

        @Override
        protected ApiResponse doInBackground(Void... params) {
            // Any exception leaves this null, and showResult handles null as a server error.
            ApiResponse response = null;
            try {
                IApiMethods apiService = restAdapter.create(IApiMethods.class);
                response = apiService.getAnnouncementDetailsAPI("offer_list", "detail", announcementId);
            } catch (Exception e) {

            }
            return response;
        }

        @Override
        protected void onPostExecute(ApiResponse result) {
            showResult(result);
        }

        protected void showResult(ApiResponse result) {
            try {
                // The spinner is dismissed first so every outcome clears it. The try block guards
                // against failures when the dialog's window is already gone.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (result == null) {
                showServerErrorDialog();
            } else if (result.status.equals("0")) {
                try {
                    // Each pass overwrites the fields, so the last item in the list wins. An empty
                    // list leaves the fields with their earlier values, and a null list throws
                    // inside this try and is only printed.
                    for (ApiResponse.AnnouncementItem announcement : result.announcements) {
                        titleText = announcement.title;
                        bodyText = announcement.body;
                        dateText = announcement.date;
                        imageUrl = announcement.imageUrl;
                        announcementId = announcement.id;
                    }

                    titleView.setText(titleText);
                    contentView.setText(bodyText);
                    dateView.setText(dateText);
                    // Looks up the same view again before handing it to the loader together with
                    // the options built in onCreate.
                    imageView = (ImageView) findViewById(R.id.image);
                    imageLoader.displayImage(imageUrl, imageView, displayOptions);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // Shows the server's message, then leaves through onBackPressed, which may
                    // open the splash screen depending on arrivedFlag.
                    AppUtils.showMessage(result.message, NotificationAnnouncementActivity.this);
                    onBackPressed();
                } catch (Exception e) {

                }
            }
        }
    }
}
