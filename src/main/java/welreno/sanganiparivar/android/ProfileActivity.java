/*
 * Shows the signed-in user's profile as stored in the "LogInPref" shared preferences. onCreate
 * reads the values once into string fields, which the click listeners and showProfileImage read
 * again later. It then fills each text view with its value, or with a dashed placeholder when the
 * value is empty. It also loads the personal and business pictures through the application-wide
 * ImageLoader, using the options from createImageOptions. Tapping either picture opens a dialog
 * that can switch to a large view of it, and the floating button opens ProfileEditActivity;
 * bindViews and the loader setup must run before any of these views or loads are used.
 */
package welreno.sanganiparivar.android;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ProfileActivity extends AppCompatActivity{
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;

    /**
     * Each string starts as "" and is replaced in onCreate by the stored value, or by "" when the
     * key is missing, so the equalsIgnoreCase("") checks below treat an absent key as an empty
     * field.
     */
    private String userId = "",imageUrl = "",businessImageUrl = "",businessTitle = "",type = "",
            phone = "", donation = "",name = "",state = "",city = "",email = "",gender = "";
    private String birthDate = "",bloodGroup = "",education = "",address = "";
    private String businessDesc = "",businessArea = "";

    /**
     * Sent as the "type" extra when the floating button opens the edit screen.
     */
    private String extraType = "";


    private TextView addressView,bloodGroupView,educationView,businessTitleView,businessDescView,
            businessAreaView,emailView,stateCityView,employeeNumberView;

    private CollapsingToolbarLayout collapsingToolbar;
    private FloatingActionButton fab;

    private ImageView employeeImage,companyImage,employeeBgImage;

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_activity);

        assert getSupportActionBar()!=null;
        // The layout's toolbar becomes the action bar. Its title is blanked because the collapsing
        // toolbar shows the user's name instead, and the up arrow is handled in
        // onOptionsItemSelected.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        // The image loader is shared through the application object; displayOptions is built here,
        // before any displayImage call below uses it.
        AppClass objApp = (AppClass)getApplicationContext();
        displayOptions = createImageOptions();
        imageLoader = objApp.getImageLoader();

        // Must come before the preference values are applied, since every setText call and
        // listener below uses these view fields.
        bindViews();
        // Mode 0 is MODE_PRIVATE; this is the same store that ScrennSuvicharMore reads "userID"
        // from.
        preferences = getApplicationContext().getSharedPreferences("LogInPref", 0);
        preferencesEditor = preferences.edit();

        userId=preferences.getString("userID", "");
        imageUrl = preferences.getString("image", "");
        businessImageUrl = preferences.getString("businss_image", "");
        businessTitle = preferences.getString("business_title", "");
        businessDesc = preferences.getString("business_desc", "");
        businessArea = preferences.getString("business_area", "");
        type = preferences.getString("type", "");
        name = preferences.getString("name", "");
        phone = preferences.getString("phone", "");
        email = preferences.getString("email", "");
        donation = preferences.getString("donation", "");
        state = preferences.getString("state", "");
        city = preferences.getString("city", "");
        bloodGroup = preferences.getString("blood_group", "");
        education = preferences.getString("education", "");
        birthDate = preferences.getString("birth_date", "");
        gender = preferences.getString("gender", "");
        address = preferences.getString("address", "");

        // An empty phone hides the number view entirely, unlike the other fields, which show a
        // dashed placeholder.
        if (phone.equalsIgnoreCase("")){
            employeeNumberView.setVisibility(View.GONE);
        }else{
            employeeNumberView.setText(phone);
            employeeNumberView.setVisibility(View.VISIBLE);
        }
        collapsingToolbar.setTitle(name);

        emailView.setText(email);
        // The state and city line is set only when state is non-empty; otherwise the view keeps
        // its layout text. An empty city still gives, for state "X", the text "X - ".
        if (!state.equalsIgnoreCase(""))
            stateCityView.setText(state+" - "+city);

        if (!address.equalsIgnoreCase(""))
            addressView.setText(address);
        else
            addressView.setText("- - - - - - - - - - ");

        // Blood group and gender share one view, joined by two spaces, such as "O+  Male"; when
        // the blood group is empty the gender is not shown either.
        if (!bloodGroup.equalsIgnoreCase(""))
            bloodGroupView.setText(bloodGroup+"  "+gender);
        else
            bloodGroupView.setText("- - - - - - - - - - ");

        if (!address.equalsIgnoreCase(""))
            addressView.setText(address);
        else
            addressView.setText("- - - - - - - - - - ");

        if (!education.equalsIgnoreCase(""))
            educationView.setText(education);
        else
            educationView.setText("- - - - - - - - - - ");

        if (!businessTitle.equalsIgnoreCase(""))
            businessTitleView.setText(businessTitle);
        else
            businessTitleView.setText("- - - - - - - - - - ");

        if (!businessDesc.equalsIgnoreCase(""))
            businessDescView.setText(businessDesc);
        else
            businessDescView.setText("- - - - - - - - - - ");

        if (!businessArea.equalsIgnoreCase(""))
            businessAreaView.setText(businessArea);
        else
            businessAreaView.setText("- - - - - - - - - - ");

        // Because the options set showImageForEmptyUri, an empty URL shows the gray default image
        // instead of leaving the view blank.
        imageLoader.displayImage(imageUrl, employeeImage, displayOptions);
        imageLoader.displayImage(businessImageUrl, companyImage, displayOptions);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Intent intent = new Intent(ProfileActivity.this, ProfileEditActivity.class);
                intent.putExtra("type", extraType);
                startActivity(intent);
            }
        });

        // The background picture forwards its tap to the personal picture, so both share the
        // empty-URL check below.
        employeeBgImage.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                employeeImage.callOnClick();
            }
        });
        employeeImage.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The dialog opens only when there is an image to show; index 0 selects the
                // personal picture and 1 the business one.
                if (!imageUrl.equalsIgnoreCase(""))
                    showProfileImage(0);
            }
        });
        companyImage.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (!businessImageUrl.equalsIgnoreCase(""))
                    showProfileImage(1);
            }
        });
    }

    /**
     * Builds a new dialog on each call. imageIndex 0 shows the personal picture with the email,
     * and any other value shows the business picture with the business title; the name, or a
     * dashed placeholder, appears in both. Any exception while building or showing it is caught,
     * and then no dialog appears.
     */
    private void showProfileImage(final int imageIndex){
        // custom dialog
        try {
            final Dialog dialog = new Dialog(ProfileActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_profile_image);
            // A transparent window background leaves only what the dialog layout itself draws
            // visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setCancelable(true);

            ImageView img = (ImageView) dialog.findViewById(R.id.imgUserImage);
            TextView userNameTxt = (TextView) dialog.findViewById(R.id.txtName);
            TextView txtOtherText = (TextView) dialog.findViewById(R.id.txtOtherText);

            final RelativeLayout relativeTop = (RelativeLayout) dialog.findViewById(R.id.relativeTop);
            final RelativeLayout relativeImage = (RelativeLayout) dialog.findViewById(R.id.relativeImage);
            final ImageView imageViewDisplay = (ImageView) dialog.findViewById(R.id.imgDisplay);
            ImageView close = (ImageView) dialog.findViewById(R.id.imgClose);


            if (imageIndex == 0){
                imageLoader.displayImage(imageUrl, img, displayOptions);
                if (!name.equalsIgnoreCase(""))
                    userNameTxt.setText(name);
                else
                    userNameTxt.setText("- - - - - - - -");
                txtOtherText.setText(email);
            }else{
                imageLoader.displayImage(businessImageUrl, img, displayOptions);
                if (!name.equalsIgnoreCase(""))
                    userNameTxt.setText(name);
                else
                    userNameTxt.setText("- - - - - - - -");
                txtOtherText.setText(businessTitle);
            }


            // Tapping the small picture hides the top panel, shows the large panel and loads the
            // same URL into it. The options cache in memory and on disk, so repeat loads can come
            // from the cache.
            img.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    relativeImage.setVisibility(View.VISIBLE);
                    relativeTop.setVisibility(View.GONE);

                    if (imageIndex == 0){
                        imageLoader.displayImage(imageUrl, imageViewDisplay, displayOptions);
                    }else{
                        imageLoader.displayImage(businessImageUrl, imageViewDisplay, displayOptions);
                    }
                }
            });

            // Close only swaps the panels back; the dialog itself stays open until it is
            // cancelled, which setCancelable(true) permits.
            close.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    relativeTop.setVisibility(View.VISIBLE);
                    relativeImage.setVisibility(View.GONE);
                }
            });

            dialog.show();
        }catch (Exception e){

        }
    }
    /**
     * Options shared by every load on this screen: cached in memory and on disk, with EXIF
     * rotation applied, and the gray default shown while loading, for an empty URL and on failure.
     * RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, so a 1000 by 1000 picture takes
     * about 2 MB rather than 4 MB, with no alpha channel.
     */
    private DisplayImageOptions createImageOptions(){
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
    /**
     * Looks up every view used by onCreate. Each ID must exist in activity_profile_activity, or
     * the field is null and its first use fails.
     */
    private void bindViews(){
        fab =(FloatingActionButton) findViewById(R.id.fab);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);

        employeeImage = (ImageView) findViewById(R.id.img_employee);
        employeeBgImage = (ImageView) findViewById(R.id.img_employee_bg);
        companyImage = (ImageView) findViewById(R.id.imgImgCompany);

        emailView = (TextView) findViewById(R.id.txtEmail);
        employeeNumberView = (TextView) findViewById(R.id.txtEmployeeNumber);
        stateCityView = (TextView) findViewById(R.id.txtStateCity);
        addressView = (TextView) findViewById(R.id.txtAddress);
        bloodGroupView = (TextView) findViewById(R.id.txtBloodGroup);
        educationView = (TextView) findViewById(R.id.txtEdcation);
        businessTitleView = (TextView) findViewById(R.id.txtBTitle);
        businessDescView = (TextView) findViewById(R.id.txtBDesc);
        businessAreaView = (TextView) findViewById(R.id.txtBArea);
    }

    /**
     * The up arrow enabled in onCreate behaves like the back key; returning true marks the item as
     * handled.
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
