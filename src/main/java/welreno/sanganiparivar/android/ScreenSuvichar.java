/*
 * Shows one suvichar text, passed in the starting intent, over a background picture picked at
 * random from five. Buttons go back, open the list of more suvichars, or share the text. The
 * activity is its own click listener, and onClick dispatches on the tapped view's ID. The
 * "Arrived" extra is kept in arrivedFrom and decides in onBackPressed whether back relaunches the
 * app or just closes the screen.
 */
package welreno.sanganiparivar.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Random;

import util.AppUtils;

public class ScreenSuvichar extends AppCompatActivity implements View.OnClickListener{
    private TextView suvicharText;
    private ImageView backImage,backButton,moreButton,shareButton;

    /**
     * Stays "" when the intent has no extras, so the text view is then cleared and a share sends
     * only the link.
     */
    private String suvichar = "";
    /**
     * Kept when the screen starts without extras or without "Arrived", so back then behaves normally.
     */
    private String arrivedFrom = "MainClasses";

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suvichar_screen);

        suvicharText = (TextView) findViewById(R.id.txtMsg);
        backImage = (ImageView) findViewById(R.id.imgBackImage);

        backButton = (ImageView) findViewById(R.id.imgBack);
        moreButton = (ImageView) findViewById(R.id.imgMoreSuvichar);
        shareButton = (ImageView) findViewById(R.id.imgShare);

        Random r = new Random();
        // nextInt(5) returns 0 to 4, one value for each numbered picture in the chain below; for
        // example, 2 loads the third picture.
        int imageIndex = r.nextInt(5);
        AppClass objApp = (AppClass)getApplicationContext();

        DisplayImageOptions options = createImageOptions();
        ImageLoader loader = objApp.getImageLoader();
        if (imageIndex == 0){
            loader.displayImage("http://media.example/uploads/Suvichar/001.jpg", backImage, options);
        }else if (imageIndex == 1){
            loader.displayImage("http://media.example/uploads/Suvichar/002.jpg", backImage, options);
        }else if (imageIndex == 2){
            loader.displayImage("http://media.example/uploads/Suvichar/003.jpg", backImage, options);
        }else if (imageIndex == 3){
            loader.displayImage("http://media.example/uploads/Suvichar/004.jpg", backImage, options);
        }else if (imageIndex == 4){
            loader.displayImage("http://media.example/uploads/Suvichar/005.jpg", backImage, options);
        }

        // With extras, the text and origin come from them, and a missing "Arrived" falls back to
        // "MainClasses". Without extras a toast is shown and back is triggered, yet onCreate still
        // runs on and sets the empty text and the listeners.
        Bundle bundle =getIntent().getExtras();
        if(bundle!=null){
            suvichar =bundle.getString("suvichar");
            arrivedFrom = bundle.getString("Arrived", "MainClasses");
        }else{
            AppUtils.showToast("Something Went Wrong !", ScreenSuvichar.this);
            onBackPressed();
        }
        suvicharText.setText(suvichar);

        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }
    /**
     * Same caching and RGB_565 setup as the profile screen, but img_login_bottom is shown while
     * loading, for an empty URL and on failure.
     */
    private DisplayImageOptions createImageOptions(){
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnLoading(R.drawable.img_login_bottom)
                .showImageForEmptyUri(R.drawable.img_login_bottom)
                .showImageOnFail(R.drawable.img_login_bottom)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.imgMoreSuvichar:
                // The list screen opens on top of this one, which stays in the back stack.
                startActivity(new Intent(ScreenSuvichar.this, ScrennSuvicharMore.class));
                break;
            case R.id.imgShare:
                try {
                    final String appPackageName = getPackageName();
                    // The shared text is the suvichar, a blank line, then a store link built from
                    // this app's package name, so the link points at the running app.
                    String shareText = suvichar + "\n\nhttp://play.google.com/store/apps/details?id=" + appPackageName + "\n\n";

                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");

                    // Setting the package limits the send to that one app, and the chooser offers
                    // only its matching targets; any exception on the way ends in a toast.
                    shareIntent.setPackage("com.whatsapp");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    startActivity(Intent.createChooser(shareIntent, "Share via"));
                }catch (Exception e){
                    AppUtils.showToast("Something Wrong !", ScreenSuvichar.this);
                }
                break;
        }
    }


    @Override public void onBackPressed() {
        // When opened from a notification, back relaunches the app through the splash screen
        // in place of this screen.
        if (arrivedFrom.equalsIgnoreCase("Notification")){
            startActivity(new Intent(ScreenSuvichar.this, SplashScreenActivity.class));
            // finish() removes this screen, so back from the splash screen does not return to it.
            finish();
        }else {
            super.onBackPressed();
        }
    }
}
