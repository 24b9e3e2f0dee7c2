/*
 * Shows one Announcement passed as a serializable extra. navigate builds the intent and starts it
 * with a scale-up animation from the tapped view. onCreate reads the extra back under the same key
 * to fill the title, date, description and image.
 */
package welreno.sanganiparivar.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import model.Announcement;

/**
 * One announcement as the list hands it over: title, date, image and text.
 */
public class AnnouncementDetailActivity extends AppCompatActivity {
    /**
     * navigate writes under this key and onCreate reads from it, so both use this one constant.
     */
    private static final String EXTRA_ANNOUNCEMENT = "announcement";

    /** Opens the announcement, growing the screen out of the tapped row. */
    public static void navigate(Activity activity, View view, Announcement announcement) {
        Intent intent = new Intent(activity, AnnouncementDetailActivity.class);
        intent.putExtra(EXTRA_ANNOUNCEMENT, announcement);
        // The animation grows from the view's own bounds: origin 0,0 plus the view's full width
        // and height.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(view, 0, 0,
                view.getWidth(), view.getHeight());
        // ActivityCompat applies the options where the platform supports them and otherwise starts
        // the activity without them.
        ActivityCompat.startActivity(activity, intent, options.toBundle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement_detailview);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Announcement");

        // The image uses the popup viewer's options, so it is cached and shows the grey
        // placeholder while loading, for an empty address and on failure.
        Announcement announcement = (Announcement) getIntent().getSerializableExtra(EXTRA_ANNOUNCEMENT);
        ((TextView) findViewById(R.id.title)).setText(announcement.getTitle());
        ((TextView) findViewById(R.id.date)).setText(announcement.getDate());
        ((TextView) findViewById(R.id.content)).setText(announcement.getDescription());
        ((AppClass) getApplicationContext()).getImageLoader().displayImage(announcement.getImage(),
                (ImageView) findViewById(R.id.image), DialogForPopupDisplayImage.imageOptions());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up behaves like Back, so it returns to whichever screen opened this one.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
