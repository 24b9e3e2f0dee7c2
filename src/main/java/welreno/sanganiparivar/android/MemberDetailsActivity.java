/*
 * Shows one member's details, found by the "id" extra of the launching intent. onCreate binds the
 * views, sets up the toolbar and tab divider, and, if a network is available, starts
 * MemberDetailsLoader; otherwise a retry dialog appears. The loader fetches the member through
 * Retrofit on a background thread, then on the UI thread fills the shared members list, the header
 * name and images, and a two-tab pager of personal and business fragments. The page listener keeps
 * the header layout in step with the selected tab. Taps on the header images open a dialog for the
 * first loaded member.
 */
package welreno.sanganiparivar.android;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import model.MemberData;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import fragment.BusinessDetailsFragment;
import fragment.PersonalDetailsFragment;

import java.util.ArrayList;
import java.util.List;

import retrofit.RestAdapter;

import util.AppUtils;
import util.IApiMethods;

/**
 * <p>
 * Show details of particular member
 */

public class MemberDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    private CollapsingToolbarLayout collapsingToolbar;

    private RelativeLayout personalLayout, businessLayout;

    private CircleImageView userImage;

    private TextView memberName;

    private ImageView businessImage;

    private Toolbar toolbar;

    private TabLayout tabLayout;

    private ViewPager viewPager;

    private RelativeLayout loaderLayout;

    private PersonalDetailsFragment personalFragment;

    private BusinessDetailsFragment businessFragment;

    private SharedPreferences preferences;

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;


    /**
     * Filled only by MemberDetailsLoader.onPostExecute; every reader uses index 0, so the screen
     * always reflects the first member returned.
     */
    private ArrayList<MemberData> members = new ArrayList<>();


    String blankText = "";

    /**
     * Sent as the last argument of the details request; set from the "id" intent extra in
     * onCreate.
     */
    private String memberId = "";

    //************************************************************************************************************

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_memberdeatils);

        bindViews();

        // Opens the "LogInPref" preferences file; the reference is stored in preferences.
        preferences = getApplicationContext().getSharedPreferences("LogInPref", MODE_PRIVATE);

        // The toolbar must be installed as the action bar before getSupportActionBar() can return
        // it for the up-arrow setup below.
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        AppClass appClass = (AppClass) getApplicationContext();
        // Built once and reused for every image this screen loads, including those in the profile
        // dialog.
        displayOptions = buildDisplayOptions();
        imageLoader = appClass.getImageLoader();

        // geting data from intent
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            memberId = bundle.getString("id");
        } else {
            AppUtils.showToast("Something went wrong, Please tray again !", MemberDetailsActivity.this);
            onBackPressed();
        }

        // The first child of the TabLayout is cast to a LinearLayout holding the tab views, so
        // dividers can be drawn between the tabs.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

        // setting divider
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.GRAY);
        // A 2x2 gray drawable gives a 2 px wide divider line; the padding of 20 px shortens it at
        // top and bottom.
        drawable.setSize(2, 2);
        linearLayout.setDividerPadding(20);
        linearLayout.setDividerDrawable(drawable);

        // Starts in the personal state to match page 0, which the pager shows first.
        personalLayout.setVisibility(View.VISIBLE);
        businessLayout.setVisibility(View.GONE);

        // If you are in personal tab the the personal layout should be visible aginst it
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Positions follow the order in setupViewPager: 0 is the "Personal" fragment, 1
                // the "Business" fragment.
                if (position == 0) {
                    personalLayout.setVisibility(View.VISIBLE);
                    businessLayout.setVisibility(View.GONE);
                } else if (position == 1) {
                    personalLayout.setVisibility(View.GONE);
                    businessLayout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The loader layout stays visible until onPostExecute hides it, whichever result arrives.
        if (AppUtils.isNetworkAvailable(getBaseContext())) {
            loaderLayout.setVisibility(View.VISIBLE);
            new MemberDetailsLoader().execute();
        } else {
            showNoInternetDialog();
        }

        userImage.setOnClickListener(this);
        businessImage.setOnClickListener(this);
    }

    /**
     * Caches in memory and on disk, honours EXIF orientation, and shows the same gray placeholder
     * while loading, for an empty URI and on failure. RGB_565 stores 2 bytes per pixel instead of
     * 4, halving bitmap memory.
     */
    private DisplayImageOptions buildDisplayOptions() {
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

    // Show dialog for no internet connection
    private void showNoInternetDialog() {
        try {

            final Dialog dialog = new Dialog(MemberDetailsActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_nointernet_connected);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The dialog cannot be closed by touching outside it, so the retry button is its only
            // exit.
            dialog.setCanceledOnTouchOutside(false);
            TextView retryBtn = (TextView) dialog.findViewById(R.id.txtDialogRetryOk);
            retryBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The network is checked again on retry: if still offline a fresh dialog of
                    // this kind opens, and in both cases the current one is then dismissed.
                    if (AppUtils.isNetworkAvailable(MemberDetailsActivity.this))
                    {
                        loaderLayout.setVisibility(View.VISIBLE);
                        new MemberDetailsLoader().execute();
                    }
                    else
                    {
                        showNoInternetDialog();
                    }

                    dialog.dismiss();
                }
            });

            dialog.show();
        } catch (Exception e) {

        }
    }

    // Show dialog for server did not responce
    private void showServerErrorDialog() {

        try {
            final Dialog dialog = new Dialog(MemberDetailsActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_server_not_responce);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Unlike the no-internet dialog, this one may be closed by touching outside or with
            // the cancel button, leaving the screen without data.
            dialog.setCanceledOnTouchOutside(true);
            TextView cancelBtn = (TextView) dialog.findViewById(R.id.txtCancel);
            TextView retryBtn = (TextView) dialog.findViewById(R.id.txtAgain);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });
            retryBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same retry path as the no-internet dialog: restart the loader when online,
                    // otherwise fall back to the no-internet dialog.
                    if (AppUtils.isNetworkAvailable(MemberDetailsActivity.this))
                    {
                        loaderLayout.setVisibility(View.VISIBLE);
                        new MemberDetailsLoader().execute();
                    }
                    else
                    {
                        showNoInternetDialog();
                    }

                    dialog.dismiss();
                }
            });

            dialog.show();
        } catch (Exception e) {

        }

    }

    // Initialize all views
    private void bindViews() {

        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);

        personalLayout = (RelativeLayout) findViewById(R.id.relPersonal);
        businessLayout = (RelativeLayout) findViewById(R.id.relBusiness);

        userImage = (CircleImageView) findViewById(R.id.imgUser);
        memberName = (TextView) findViewById(R.id.txtMembername);
        businessImage = (ImageView) findViewById(R.id.imgBusiness);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        tabLayout = (TabLayout) findViewById(R.id.tabs);

        viewPager = (ViewPager) findViewById(R.id.pager);

        loaderLayout = (RelativeLayout) findViewById(R.id.relativeLoader);
    }

    // Setup View pager
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());

        // The fragments are created once and reused; later calls only build a new adapter around
        // the same two instances, which are given the members list as it stands.
        if (personalFragment == null) {
            personalFragment = PersonalDetailsFragment.newInstance(members);
        }
        if (businessFragment == null) {
            businessFragment = BusinessDetailsFragment.newInstance(members);
        }

        // The order of these calls fixes the tab positions that onPageSelected relies on.
        adapter.addFragment(personalFragment, "Personal");
        adapter.addFragment(businessFragment, "Business");
        viewPager.setAdapter(adapter);
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.imgUser:
                // Both cases read members.get(0), so nothing opens until a member has loaded. A
                // blank or whitespace-only image URL opens no dialog.
                if(members.size() > 0 && !members.get(0).getUserImage().trim().equalsIgnoreCase("")) {
                    showProfileImage(0);
                }
                break;

            case R.id.imgBusiness:
                if(members.size() > 0 && !members.get(0).getBusinessImage().trim().equalsIgnoreCase("")) {
                    showProfileImage(1);
                }
                break;
        }
    }

    // Show profile image
    private void showProfileImage(final int whichImage) {
        try {
            final Dialog dialog = new Dialog(MemberDetailsActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_profile_image);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(true);

            ImageView thumbnail = (ImageView) dialog.findViewById(R.id.imgUserImage);
            final TextView userName = (TextView) dialog.findViewById(R.id.txtName);
            final TextView subtitle = (TextView) dialog.findViewById(R.id.txtOtherText);
            final RelativeLayout topLayout = (RelativeLayout) dialog.findViewById(R.id.relativeTop);
            final RelativeLayout imageLayout = (RelativeLayout) dialog.findViewById(R.id.relativeImage);
            final ImageView fullImage = (ImageView) dialog.findViewById(R.id.imgDisplay);
            ImageView cross = (ImageView) dialog.findViewById(R.id.imgClose);

            // The dialog opens on a top layout with a thumbnail, name and subtitle; the full-size
            // image layout is revealed only after the thumbnail is tapped.
            if (whichImage == 0) {
                imageLoader.displayImage(members.get(0).getUserImage().trim(), thumbnail, displayOptions);

                if (!members.get(0).getName().trim().equalsIgnoreCase("")) {
                    userName.setText(members.get(0).getName().trim());
                } else {
                    // A blank or whitespace-only name is replaced by a dashed placeholder so the
                    // name line is not left empty.
                    userName.setText("- - - - - - - -");
                }
                subtitle.setText(members.get(0).getOtherText().trim());
            } else {
                imageLoader.displayImage(members.get(0).getBusinessImage().trim(), thumbnail, displayOptions);

                if (!members.get(0).getName().trim().equalsIgnoreCase("")) {
                    userName.setText(members.get(0).getName().trim());
                } else {
                    userName.setText("- - - - - - - -");
                }
                subtitle.setText(members.get(0).getOccupation().trim());
            }

            // Tapping the thumbnail hides the top layout, shows the image layout and loads the
            // same URL again into the larger view, reusing the shared cache options.
            thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imageLayout.setVisibility(View.VISIBLE);
                    topLayout.setVisibility(View.GONE);

                    if (whichImage == 0) {
                        imageLoader.displayImage(members.get(0).getUserImage().trim(), fullImage, displayOptions);
                    } else {
                        imageLoader.displayImage(members.get(0).getBusinessImage().trim(), fullImage, displayOptions);
                    }
                }
            });

            // The close icon only swaps the layouts back; the dialog itself stays open until
            // cancelled.
            cross.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    topLayout.setVisibility(View.VISIBLE);
                    imageLayout.setVisibility(View.GONE);
                }
            });

            dialog.show();
        } catch (Exception e) {

        }

    }

    /**
     * <p/>
     * This hook is called whenever an item in your options menu is selected.
     *
     * @param item The menu item that was selected.
     * @return boolean Return false to allow normal menu processing to
     * proceed, true to consume it here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow, enabled in onCreate, is handled as a back press.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs a single details request: the adapter is built on the UI thread, the call runs on a
     * worker thread, and the result is applied on the UI thread. A null result signals any failure
     * of the call.
     */
    private class MemberDetailsLoader extends AsyncTask<Void, Void, ApiResponse> {

        RestAdapter restAdapter;

        /**
         * Runs on the UI thread before {@link #doInBackground}.
         *
         * @see #onPostExecute
         * @see #doInBackground
         */
        @Override
        protected void onPreExecute() {
            // The endpoint comes from AppUtils.serverUrl; request logging is switched off.
            restAdapter = new RestAdapter.Builder()
                    .setEndpoint(AppUtils.serverUrl("https://api.example/mapp"))
                    .setLogLevel(RestAdapter.LogLevel.NONE)
                    .build();
        }

        /**
         * Override this method to perform a computation on a background thread. The
         * specified parameters are the parameters passed to {@link #execute}
         * by the caller of this task.
         * <p/>
         * This method can call {@link #publishProgress} to publish updates
         * on the UI thread.
         *
         * @param params The parameters of the task.
         * @return A result, defined by the subclass of this task.
         * @see #onPreExecute()
         * @see #onPostExecute
         * @see #publishProgress
         */
        @Override
        protected ApiResponse doInBackground(Void... params) {
            ApiResponse apiResponse = null;
            try {

                IApiMethods apiMethods = restAdapter.create(IApiMethods.class);
                // A synchronous Retrofit call, which is why it runs here on the background thread;
                // the three strings form the request for this member's details.
                apiResponse = apiMethods.GetUserDetails("member", "detail", memberId);

            } catch (Exception e) {

            }

            // Stays null when the call throws, which onPostExecute turns into the server error
            // dialog.
            return apiResponse;
        }

        /**
         * Runs on the UI thread after {@link #doInBackground}. The
         * specified result is the value returned by {@link #doInBackground}.
         * <p/>
         * This method won't be invoked if the task was cancelled.
         *
         * @param apiResponse The result of the operation computed by {@link #doInBackground}.
         * @see #onPreExecute
         * @see #doInBackground
         * @see #onCancelled(Object)
         */
        @Override
        protected void onPostExecute(ApiResponse apiResponse) {

            // Three outcomes: null shows the retry dialog, status "0" is treated as success, and
            // any other status closes the screen through onBackPressed.
            if (apiResponse == null) {
                showServerErrorDialog();
            } else if (apiResponse.status.equals("0")) {
                try {

                    // Each item is appended to members, but the header and pager are refreshed
                    // from members.get(0) on every pass; with two items the first is shown twice
                    // and the second only sits in the list.
                    for (ApiResponse.MemberItem detail : apiResponse.memberDetails) {
                        MemberData memberData = new MemberData(detail.userId, detail.name, detail.image,
                                detail.businessImage, detail.type, detail.occupation, detail.displayMobile, detail.phone,
                                detail.email, detail.birthDate, detail.gender, detail.education, detail.bloodGroup,
                                detail.address, detail.city, detail.state, detail.businessTitle, detail.businessDesc,
                                detail.businessArea, detail.donation);
                        members.add(memberData);

                        memberName.setText(members.get(0).getName().trim());
                        collapsingToolbar.setTitle(members.get(0).getName().trim());

                        imageLoader.displayImage(members.get(0).getUserImage().trim(), userImage, displayOptions);
                        imageLoader.displayImage(members.get(0).getBusinessImage().trim(), businessImage, displayOptions);

                        // Rebuilds the adapter on each pass; setupWithViewPager then recreates the
                        // tabs from the adapter's page titles.
                        setupViewPager(viewPager);
                        tabLayout.setupWithViewPager(viewPager);
                    }

                } catch (Exception e) {
                    // A member that cannot be shown (a missing field) is reported like a failed load.
                    showServerErrorDialog();
                }
            } else {
                onBackPressed();
            }

            // Runs after every branch, so the loader is hidden even when an error dialog was shown
            // or the screen is closing.
            loaderLayout.setVisibility(View.GONE);
        }
    }

    //**********************************************************************************************************
    // View pager adapter class
    private class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions beyond the added fragments throw; getCount bounds the pager to the list
            // size.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // TabLayout.setupWithViewPager reads these titles as the tab labels.
            return titles.get(position);
        }
    }

}
