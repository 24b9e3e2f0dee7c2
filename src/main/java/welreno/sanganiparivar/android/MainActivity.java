package welreno.sanganiparivar.android;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

import fragment.HomeImageFragment;
import fragment.HomePageDashBoard;
import fragment.HomePageVideos;
import fragment.HomeSuvicharFragment;
import fragment.MemberDirectoryFragment;

import util.AppUtils;

/**
 * The main screen: its pages in tabs under the toolbar. The pages show and handle the items of the
 * toolbar's menu.
 */
public class MainActivity extends AppCompatActivity {

    /** Prompts that the pages show once per start of this screen. */
    public static boolean isHomeEnabled = true, isMediaEnabled = true, isMembersEnabled = true;

    /** The phone book permissions the invite screen needs, asked for when a push opens it. */
    private static final String[] CONTACTS = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
    private static final int INVITE_PERMISSIONS = 127;

    private ViewPager viewPager;
    private PagesAdapter pagesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        isHomeEnabled = true;
        isMediaEnabled = true;
        isMembersEnabled = true;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pagesAdapter = new PagesAdapter(getSupportFragmentManager());
        pagesAdapter.addPage(new HomePageDashBoard(), "Home");
        pagesAdapter.addPage(new HomePageVideos(), "Videos");
        pagesAdapter.addPage(new HomeImageFragment(), "Images");
        pagesAdapter.addPage(new HomeSuvicharFragment(), "Suvichar");
        pagesAdapter.addPage(new MemberDirectoryFragment(), "Members");
        // Every page keeps its view, so a page reached by its tab is already there when it is told
        // it is visible (the images and suvichar pages load then).
        viewPager.setOffscreenPageLimit(pagesAdapter.getCount());
        viewPager.setAdapter(pagesAdapter);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);

        // A push naming the invite screen (ID "INVITE") opens it, once the phone book may be read
        if ("INVITE".equals(getIntent().getStringExtra("ID"))) {
            if (ContextCompat.checkSelfPermission(this, CONTACTS[0]) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, CONTACTS[1]) == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(this, InviteUserListwithTab.class));
            } else {
                ActivityCompat.requestPermissions(this, CONTACTS, INVITE_PERMISSIONS);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == INVITE_PERMISSIONS) {
            boolean granted = grantResults.length == CONTACTS.length;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                startActivity(new Intent(this, InviteUserListwithTab.class));
            } else {
                AppUtils.showMessage("PhoneBook permission denied.\n\nYou are not able to invite this app to your friends.", this);
            }
        } else if ((requestCode & 0xffff0000) == 0) {
            // asked by a page on this activity (the home feed's storage, to share an image): hand it on
            for (Fragment page : getSupportFragmentManager().getFragments()) {
                page.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_mainactivity_search, menu);
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /** The app's own entries: screens that nothing else opens. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_trending:
                startActivity(new Intent(this, TradingFeed.class));
                return true;
            case R.id.menu_announcement:
                startActivity(new Intent(this, AnnouncementList.class));
                return true;
            case R.id.menu_sponsors:
                startActivity(new Intent(this, DonationClass.class));
                return true;
            case R.id.menu_company_ads:
                startActivity(new Intent(this, CompanyAdsActivity.class));
                return true;
            case R.id.menu_contact_us:
                startActivity(new Intent(this, ContactUs.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    static class PagesAdapter extends FragmentPagerAdapter {
        private final List<Fragment> pages = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        PagesAdapter(FragmentManager manager) {
            super(manager);
        }

        void addPage(Fragment page, String title) {
            pages.add(page);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
