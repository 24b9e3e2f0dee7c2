package welreno.sanganiparivar.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

import fragment.MemberDirectoryFragment;

/**
 * The main screen: its pages in tabs under the toolbar. The pages show and handle the items of the
 * toolbar's menu.
 */
public class MainActivity extends AppCompatActivity {

    /** Prompts that the pages show once per start of this screen. */
    public static boolean isHomeEnabled = true, isMediaEnabled = true, isMembersEnabled = true;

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
        pagesAdapter.addPage(new MemberDirectoryFragment(), "Members");
        viewPager.setAdapter(pagesAdapter);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_mainactivity_search, menu);
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_contact_us) {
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
