/*
 * Hosts two fragments in a tabbed ViewPager, the first tab labelled "Known Members" and the second
 * "Invite Friends", with the screen kept on while it is open. onCreate installs the toolbar, fills
 * the pager through TabPagerAdapter and then attaches the tabs, which must follow the adapter
 * because the tabs are built from its pages. The two public static lists live on the class itself,
 * so their contents are shared by every instance and outlast any one activity.
 */
package welreno.sanganiparivar.android;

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
import android.view.WindowManager;

import model.FriendContact;
import model.InviteContact;

import fragment.InviteContactFragment;
import fragment.ContactSyncFragment;

import java.util.ArrayList;
import java.util.List;

public class InviteUserListwithTab extends AppCompatActivity {

    private Toolbar toolbar;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ContactSyncFragment knownMembersFragment;
    private InviteContactFragment inviteFriendsFragment;

    /**
     * Static, so these lists keep their contents for as long as the process lives, not just while
     * this screen is open.
     */
    public static ArrayList<FriendContact> knownMembers = new ArrayList<FriendContact>();
    public static ArrayList<InviteContact> inviteContacts = new ArrayList<InviteContact>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_tabview);
        // Keeps the display on as long as this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("User Invite");
        setSupportActionBar(toolbar);

        assert getSupportActionBar() != null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        viewPager = (ViewPager) findViewById(R.id.pagerHome);
        // The adapter must be set before setupWithViewPager below, which creates one tab per
        // adapter page; the empty page titles are then replaced by the setText calls.
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabsHome);
        if (tabLayout != null) {
            tabLayout.setupWithViewPager(viewPager);
            if (tabLayout.getTabAt(0) != null)
                tabLayout.getTabAt(0).setText("Known Members");
            if (tabLayout.getTabAt(1) != null)
                tabLayout.getTabAt(1).setText("Invite Friends");
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        // Each fragment is created only if missing, so repeated setup reuses the same instances.
        if (knownMembersFragment == null)
            knownMembersFragment = new ContactSyncFragment();
        if (inviteFriendsFragment == null)
            inviteFriendsFragment = new InviteContactFragment();

        adapter.addFragment(knownMembersFragment, "");
        adapter.addFragment(inviteFriendsFragment, "");
        viewPager.setAdapter(adapter);
        // A limit of 2 keeps both pages alive while switching tabs, so neither fragment's view is
        // destroyed.
        viewPager.setOffscreenPageLimit(2);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_mainactivity_search, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        final int id = item.getItemId();
        // Only the home arrow is handled here; other menu items fall through to the default
        // handling.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Holds fragments and titles as parallel lists indexed by page position; addFragment order is
     * the tab order.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The titles added in setupViewPager are empty, so the visible tab labels come from
            // the setText calls in onCreate.
            return titles.get(position);
        }
    }
}
