/*
 * Shows news in three swipeable pages (Gujarati, Hindi and English channel fragments) with a tab
 * bar, and opens on the page named by the "POS" intent extra. onCreate sets up the toolbar, reads
 * the extras and the saved login profile, then calls setupPager, which fills a NewsPagerAdapter
 * and schedules the selection of the starting page. Only after the adapter is set does onCreate
 * attach the TabLayout and give each tab its label. Finally it logs a content-view event to
 * Answers, tagged with the saved phone and name.
 */
package welreno.sanganiparivar.android;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;

import fragment.newschannel.NewsChannelEnglishFragment;
import fragment.newschannel.NewsChannelGujaratiFragment;
import fragment.newschannel.NewsChannelHindiFragment;

import java.util.ArrayList;
import java.util.List;

import util.AppUtils;

public class NewsList extends AppCompatActivity {

    private Toolbar toolbar;
    private String userId, email, address, userName, loginUserId, phone;
    private SharedPreferences userPrefs;
    private SharedPreferences.Editor prefsEditor;

    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Holds "one", "two" or "three", which map to pages 0, 1 and 2; any other value leaves the
     * pager on page 0.
     */
    private String selectedPage = "one";

    private NewsChannelGujaratiFragment gujaratiFragment;
    private NewsChannelHindiFragment hindiFragment;
    private NewsChannelEnglishFragment englishFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the entry animation pair; onPause sets the matching exit pair.
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        setContentView(R.layout.activity_news_multiple_channel);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("News Updates");
        assert getSupportActionBar() != null;
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing "POS" key falls back to "one", the Gujarati page.
            selectedPage = extras.getString("POS", "one");
        } else {
            AppUtils.showMessage("Something went wrong, Try again later !", NewsList.this);
            // onCreate keeps running after this call, so the pager is still built with
            // selectedPage left at "one".
            onBackPressed();
        }

        // Profile values come from "LogInPref", which login writes. Any missing key reads as "".
        userPrefs = getApplicationContext().getSharedPreferences("LogInPref", 0);
        prefsEditor = userPrefs.edit();
        userId = userPrefs.getString("userID", "");
        userName = userPrefs.getString("name", "");
        phone = userPrefs.getString("phone", "");
        email = userPrefs.getString("email", "");
        address = userPrefs.getString("address", "");
        loginUserId = userPrefs.getString("userID", "");

        viewPager = (ViewPager) findViewById(R.id.pagerHome);
        setupPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabsHome);
        if (tabLayout != null) {
            // setupWithViewPager makes one tab per adapter page, titled from getPageTitle, which
            // is "" for every page here. The labels are set afterwards by index, so index 0, 1 and
            // 2 must match the order in which setupPager adds the fragments.
            tabLayout.setupWithViewPager(viewPager);
            if (tabLayout.getTabAt(0) != null) {
                tabLayout.getTabAt(0).setText("Gujarati");
            }
            if (tabLayout.getTabAt(1) != null) {
                tabLayout.getTabAt(1).setText("Hindi");
            }
            if(tabLayout.getTabAt(2) != null){
                tabLayout.getTabAt(2).setText("English");
            }
        }

        try {
            // Analytics failures are only printed, so they never stop the screen from opening.
            Answers.getInstance().logContentView(new ContentViewEvent()
                    .putContentName("News")
                    .putCustomAttribute("Mobil_Name - News", phone + " - " + userName));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setupPager(ViewPager viewPager) {
        NewsPagerAdapter adapter = new NewsPagerAdapter(getSupportFragmentManager());

        // On a new activity these fields are null, so fresh fragments are created; the null checks
        // only reuse an instance if one was already assigned.
        if (gujaratiFragment == null)
            gujaratiFragment = new NewsChannelGujaratiFragment();

        if (hindiFragment == null)
            hindiFragment = new NewsChannelHindiFragment();

        if (englishFragment == null)
            englishFragment = new NewsChannelEnglishFragment();

        adapter.addFragment(gujaratiFragment, "");
        adapter.addFragment(hindiFragment, "");
        adapter.addFragment(englishFragment, "");

        viewPager.setAdapter(adapter);
        // With three pages, a limit of 3 keeps every page alive, so swiping never recreates a
        // fragment.
        viewPager.setOffscreenPageLimit(3);


        // Selecting the page is deferred by 100 ms through a Handler on the main thread. For
        // example, POS "Two" matches case-insensitively and calls setCurrentItem(1), which shows
        // the Hindi page.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (selectedPage.equalsIgnoreCase("one")) {
                    viewPager.setCurrentItem(0);
                } else if (selectedPage.equalsIgnoreCase("two")) {
                    viewPager.setCurrentItem(1);
                } else if (selectedPage.equalsIgnoreCase("three")) {
                    viewPager.setCurrentItem(2);
                }
            }
        }, 100);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar up arrow behaves like Back and returns true to consume the event; other
        // items go to the superclass.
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

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }

    /**
     * Keeps fragments and titles in parallel lists, so index i of one pairs with index i of the
     * other. All addFragment calls must come before setAdapter, because getCount reads the list
     * size.
     */
    class NewsPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public NewsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            return fragments.get(pos);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
