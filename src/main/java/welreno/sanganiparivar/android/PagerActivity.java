package welreno.sanganiparivar.android;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;

import app.GalleryPagerAdapter;

/**
 * The gallery's images full screen, one a page, starting at the one tapped: "lists" holds the
 * image addresses, "imgPOS" the position to start at.
 */
public class PagerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pager);

        ArrayList<String> imageUrls = getIntent().getStringArrayListExtra("lists");
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new GalleryPagerAdapter(this, imageUrls));
        pager.setCurrentItem(getIntent().getIntExtra("imgPOS", 0));
    }
}
