/*
 * Tests the main screen's member directory and the screens it leads to, against the test server.
 * It covers paged loading, pull-to-refresh, search by name or by city, failed loads with Cancel
 * and Retry, and member details with call, email and photo dialogs. It also covers the prompt to
 * complete a profile that has no business title, and the invite screen that reads a fake phone
 * book. startMain writes the logged-in member's preferences before MainActivity is built, shows
 * the directory page and waits for its first row, so each test that uses it starts from a loaded
 * first page.
 */
package welreno.sanganiparivar.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import fragment.HomePageDashBoard;
import fragment.InviteContactFragment;
import fragment.MemberDirectoryFragment;

public class MemberDirectoryFragmentTest extends WithServer {

    /** The main screen of a stored member of the city, whose business title is given. */
    static MainActivity startMain(String userId, String cityId, String businessTitle) throws Exception {
        // Written with commit, which writes at once, so the values are in LogInPref before
        // MainActivity is built and reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("LogInPref", Context.MODE_PRIVATE).edit()
                .putString("userID", userId).putString("usercityID", cityId)
                .putString("business_title", businessTitle).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        showPage(main, MemberDirectoryFragment.class);
        // row gives null until row 0 is laid out, so this waits for the first page to arrive.
        waitFor(() -> row(main, 0) != null);
        return main;
    }

    static View members(MainActivity main) throws Exception {
        return page(main, MemberDirectoryFragment.class);
    }

    static RecyclerView list(MainActivity main) throws Exception {
        return (RecyclerView) members(main).findViewById(R.id.recyclerView);
    }

    /** The row's texts (brought into view), or null while it is not laid out. */
    static String row(MainActivity main, int position) throws Exception {
        // A holder exists only for laid-out positions, so the list is scrolled first; a null
        // answer makes the callers' waits try again, and String.valueOf turns it into the text
        // null for their startsWith checks.
        list(main).scrollToPosition(position);
        RecyclerView.ViewHolder holder = list(main).findViewHolderForAdapterPosition(position);
        return holder == null ? null : texts(holder.itemView);
    }

    /** Copies of member 3 in the city, so that the directory has more than a page. */
    private void addMembers(int count, String cityId) {
        for (int i = 0; i < count; i++) {
            // Member 3 is copied through a JSON round trip, so edits to a copy leave the original
            // alone; each copy then gets the id from server.nextId, a numbered name and the given
            // city.
            JsonObject member = new JsonParser().parse(server.find("members", "userId", "3").toString()).getAsJsonObject();
            member.addProperty("userId", String.valueOf(server.nextId("members", "userId")));
            member.addProperty("name", "Member " + i);
            member.addProperty("cityId", cityId);
            server.list("members").add(member);
        }
    }

    private static void scrollDown(MainActivity main) throws Exception {
        // Waits until no layout is being computed, so the scroll acts on a finished layout.
        waitFor(() -> !list(main).isComputingLayout());
        list(main).scrollBy(0, 100000);
    }

    private static SearchView search(MainActivity main, String keyword) throws Exception {
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        // The search item is there only once the page's menu is built, so the wait comes first.
        waitFor(() -> toolbar.getMenu().findItem(R.id.action_search) != null);
        MenuItem item = toolbar.getMenu().findItem(R.id.action_search);
        item.expandActionView();
        SearchView searchView = (SearchView) item.getActionView();
        // Passing false sets the text without submitting it; the callers submit with the close
        // button or with setQuery and true.
        searchView.setQuery(keyword, false);
        return searchView;
    }

    @Test
    public void directoryLoadsPagesRefreshesAndSearches() throws Exception {
        addMembers(10, "12");
        MainActivity main = startMain("1", "12", "Sangani Textiles");
        assertEquals("Ramesh Sangani|Textile trader|Surat (Gujarat)|", row(main, 0));
        assertTrue(texts(main).contains("13 Members Registred"));
        // The photo counts as loaded once its URL is among the keys of the image loader's memory
        // cache.
        waitFor(() -> ImageLoader.getInstance().getMemoryCache().keys().toString()
                .contains(System.getProperty("api.url") + "/images/member1.png"));

        // More on scroll, until the server has no more
        assertEquals(10, list(main).getAdapter().getItemCount());
        scrollDown(main);
        // The 10 copies and the city's own members make 13: a first page of 10, then 3, the last
        // being Member 9.
        waitFor(() -> list(main).getAdapter().getItemCount() == 13 && String.valueOf(row(main, 12)).startsWith("Member 9"));
        scrollDown(main);
        // A second scroll at the end adds nothing and keeps all 13 rows.
        waitFor(() -> list(main).getAdapter().getItemCount() == 13 && row(main, 12) != null);
        assertEquals(13, list(main).getAdapter().getItemCount());

        // Pull to refresh shows the server's changes
        server.find("members", "userId", "3").addProperty("name", "Jayesh R Sangani");
        // The refresh listener is read from SwipeRefreshLayout's private field and called, as a
        // pull-down would end.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(members(main).findViewById(R.id.swiperefresh))).onRefresh();
        // The refresh goes back to a first page of 10, and row 1 shows member 3's new name.
        waitFor(() -> list(main).getAdapter().getItemCount() == 10
                && String.valueOf(row(main, 1)).startsWith("Jayesh R Sangani|Diamond merchant"));

        // Search by name (the send icon) in every city, then reset
        search(main, "meena").findViewById(R.id.search_close_btn).performClick();
        // One member in any city matches meena, and a Result for line shows with her.
        waitFor(() -> list(main).getAdapter().getItemCount() == 1
                && "Meena Sangani|Teacher|Ahmedabad (Gujarat)|".equals(row(main, 0)));
        assertTrue(texts(main).contains("Result for meena"));
        // Reset brings back the directory's first page and hides the reset bar.
        members(main).findViewById(R.id.txtReset).performClick();
        waitFor(() -> list(main).getAdapter().getItemCount() == 10);
        assertEquals(View.GONE, members(main).findViewById(R.id.linearResetView).getVisibility());

        // Search by city (the keyboard's submit); no match shows the server's message and no rows
        search(main, "PUNE").setQuery("PUNE", true);
        waitFor(() -> String.valueOf(row(main, 0)).startsWith("Kiran Sangani"));
        // With no match the list is empty and the server's message is shown.
        search(main, "nobody").setQuery("nobody", true);
        waitFor(() -> list(main).getAdapter().getItemCount() == 0);
        assertTrue(texts(main).contains("No member found for \"nobody\".|"));
    }

    @Test
    public void failedLoadsKeepTheRowsAndRetryLoadsTheSamePage() throws Exception {
        addMembers(10, "12");
        MainActivity main = startMain("1", "12", "Sangani Textiles");
        // The home page's feed reads the members too: it has its rows before they go
        RecyclerView feed = (RecyclerView) page(main, HomePageDashBoard.class).findViewById(R.id.recyclerView);
        waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0);
        // With the members list gone from the server every members request fails, until it is
        // added back before the retry.
        JsonElement members = server.data.remove("members");

        // A failed refresh keeps all ten rows
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(members(main).findViewById(R.id.swiperefresh))).onRefresh();
        // The refresh's error dialog is cancelled, and the 10 rows must remain.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtCancel).performClick();
        assertEquals(10, list(main).getAdapter().getItemCount());

        // A failed next page drops only its loading row; given up, the next scroll asks for it
        // again, and the retry loads that page
        scrollDown(main);
        // The failed page takes away only its loading row, so the count stays 10.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && list(main).getAdapter().getItemCount() == 10);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtCancel).performClick();
        // Scrolling up and then down again reaches the end anew, so the same page is asked for
        // again.
        list(main).scrollBy(0, -300);
        scrollDown(main);
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && list(main).getAdapter().getItemCount() == 10);
        // The members are back before Again, so the retried page brings the 3 remaining rows, the
        // last being Member 9.
        server.data.add("members", members);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtAgain).performClick();
        waitFor(() -> list(main).getAdapter().getItemCount() == 13 && String.valueOf(row(main, 12)).startsWith("Member 9"));
    }

    @Test
    public void memberDetailsShowTabsCallEmailAndPhotos() throws Exception {
        // Member 3 with an empty city id; rows from other cities are expected too, such as Meena
        // in Ahmedabad at row 1.
        MainActivity main = startMain("3", "", "Jayesh Diamonds");
        waitFor(() -> String.valueOf(row(main, 1)).startsWith("Meena Sangani"));
        list(main).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.lyt_parent).performClick();
        MemberDetailsActivity meena = Robolectric.buildActivity(MemberDetailsActivity.class, nextStarted()).setup().get();
        waitFor(() -> texts(meena).contains("Teacher"));
        // Meena's mobile is expected masked, and her call icon is hidden.
        assertTrue(texts(meena).contains("|Mobile|91**********|Email|meena@example.com|Birthday|1985-09-30|"));
        assertTrue(texts(meena).contains("|Business Title|- - - - -|Description|- - - - -|Occupation|Teacher|"));
        assertEquals(View.GONE, meena.findViewById(R.id.imgCALL).getVisibility());

        list(main).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lyt_parent).performClick();
        MemberDetailsActivity ramesh = Robolectric.buildActivity(MemberDetailsActivity.class, nextStarted()).setup().get();
        waitFor(() -> texts(ramesh).contains("|Mobile|9800000001|"));
        assertTrue(texts(ramesh).contains("|Description|Sarees and dress material, wholesale and retail|"));

        // Call: a denial dials and offers the settings, a grant dials
        ramesh.findViewById(R.id.imgCALL).performClick();
        nextStarted(); // the system's permission screen
        // Answers the request the activity made, by its own request code, with a denial of
        // CALL_PHONE.
        ramesh.onRequestPermissionsResult(shadowOf(ramesh).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        // Even after the denial the dial Intent starts, and then the settings dialog shows.
        assertEquals("tel: 9800000001", nextStarted().getDataString());
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(settings.getWindow().getDecorView()).contains("Call Permission is Necessary"));
        // The dialog's positive button opens this app's details page in the system settings.
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !settings.isShowing());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted().getAction());
        // Once the permission is granted the tap dials with no request.
        shadowOf(ramesh).grantPermissions(Manifest.permission.CALL_PHONE);
        ramesh.findViewById(R.id.imgCALL).performClick();
        assertEquals("tel: 9800000001", nextStarted().getDataString());

        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "ramesh@example.com", null));
        // A handler for the mailto SENDTO Intent is installed, so the email tap has an app to
        // start.
        ContactUsTest.installHandler(mail);
        ramesh.findViewById(R.id.imgEMAIL).performClick();
        assertEquals(mail.getData(), nextStarted().getData());

        // The photo dialog enlarges on a tap and comes back on close; the business image has its own
        ramesh.findViewById(R.id.imgUser).performClick();
        Dialog photo = ShadowDialog.getLatestDialog();
        assertTrue(texts(photo.getWindow().getDecorView()).contains("Ramesh Sangani|Admin|"));
        // A tap on the photo shows the enlarged layer, and closing it shows the top layout again.
        photo.findViewById(R.id.imgUserImage).performClick();
        assertEquals(View.VISIBLE, photo.findViewById(R.id.relativeImage).getVisibility());
        photo.findViewById(R.id.imgClose).performClick();
        assertEquals(View.VISIBLE, photo.findViewById(R.id.relativeTop).getVisibility());
        // The business image opens its own dialog, with the business title under the name.
        ramesh.findViewById(R.id.imgBusiness).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Ramesh Sangani|Textile trader|"));

        // The server refuses an unknown member and the screen closes
        MemberDetailsActivity unknown = Robolectric.buildActivity(MemberDetailsActivity.class,
                new Intent(main, MemberDetailsActivity.class).putExtra("id", "99")).setup().get();
        waitFor(unknown::isFinishing);
    }

    @Test
    public void missingBusinessTitleAsksToCompleteProfileOnFirstScroll() throws Exception {
        // Member 2 has an empty business title; the first scroll shows a dialog whose OK opens
        // ProfileEditActivity.
        addMembers(10, "11");
        MainActivity main = startMain("2", "11", "");
        scrollDown(main);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtDialogOk).performClick();
        assertEquals(".ProfileEditActivity", startedClass(nextStarted()));
    }

    /** The phone book. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Uses the caller's projection, and each row holds two values, so a query must ask for
            // exactly two columns, name then number; MatrixCursor.addRow throws on any other
            // count. The uri, selection and order are ignored, so every query gets the same three
            // contacts.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Asha Patel", "98000 00099"});
            cursor.addRow(new Object[]{"Kiran", "+91 98000 00004"});
            cursor.addRow(new Object[]{"Meena", "09800000002"});
            return cursor;
        }

        /**
         * Returns true so the provider counts as loaded; the write methods change nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void inviteAsksContactsPermissionThenListsMembersAndInvitesOthersBySms() throws Exception {
        // Registered under the contacts authority, so the app's phone book queries reach Contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        MainActivity main = startMain("1", "12", "Sangani Textiles");
        shadowOf(main).clickMenuItem(R.id.menu_invite);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        nextStarted(); // the system's permission screen
        // -1 is PERMISSION_DENIED, so both contact permissions are refused and nothing starts.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, -1});
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("PhoneBook permission denied."));
        assertEquals(null, nextStarted());
        shadowOf(main).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // With both granted, the menu item opens the invite screen directly.
        shadowOf(main).clickMenuItem(R.id.menu_invite);

        Intent started = nextStarted();
        assertEquals(".InviteUserListwithTab", startedClass(started));
        InviteUserListwithTab invite = Robolectric.buildActivity(InviteUserListwithTab.class, started).setup().get();
        waitFor(() -> texts(invite).contains("Asha Patel"));
        // Kiran's and Meena's numbers, written with +91 or a leading 0, are expected under Known
        // Members as the members' ten-digit numbers; Asha Patel, who matches no member, is listed
        // under Invite Friends behind an A heading.
        assertTrue(texts(invite).contains("|Known Members|Invite Friends|Meena Sangani|9800000002|Kiran Sangani|9800000004|A|Asha Patel|98000 00099|"));
        RecyclerView others = null;
        // The list is taken from the InviteContactFragment's own view, so the one found is the
        // Invite Friends list.
        for (Fragment fragment : invite.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof InviteContactFragment) others = (RecyclerView) fragment.getView().findViewById(R.id.recyclerView);
        }
        others.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgInvite).performClick();
        Intent sms = nextStarted();
        // Position 0 is Asha Patel, and the smsto address is her number as the phone book has it,
        // spaces kept.
        assertEquals("smsto:98000 00099", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").startsWith(invite.getString(R.string.app_share_message)));
        // The message body is the app's share message followed by its Play Store link.
        assertTrue(sms.getStringExtra("sms_body").endsWith("details?id=welreno.sanganiparivar.android"));
    }

    @Test
    public void photosTappedBeforeDetailsLoadOpenNothing() throws Exception {
        String address = System.getProperty("api.url");
        // The unreachable address makes the details load fail, so the screen has no member when
        // the photos are tapped.
        System.setProperty("api.url", "http://127.0.0.1:1");
        MemberDetailsActivity details = Robolectric.buildActivity(MemberDetailsActivity.class,
                new Intent().putExtra("id", "1")).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        System.setProperty("api.url", address);
        Dialog failed = ShadowDialog.getLatestDialog();
        details.findViewById(R.id.imgUser).performClick();
        details.findViewById(R.id.imgBusiness).performClick();
        // Neither tap opens a dialog: the failure dialog is still the latest one.
        assertEquals(failed, ShadowDialog.getLatestDialog());

        // The address was restored, so Again loads member 1, and the photo tap then opens his
        // dialog.
        failed.findViewById(R.id.txtAgain).performClick();
        waitFor(() -> texts(details).contains("Ramesh Sangani"));
        details.findViewById(R.id.imgUser).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Ramesh Sangani|Admin|"));
    }

    @Test
    public void scrollingPastTheLastPageAsksForNoMore() throws Exception {
        addMembers(10, "12");
        MainActivity main = startMain("1", "12", "Sangani Textiles");
        RecyclerView rows = list(main);
        scrollDown(main);
        // The first scroll brings the second page, 13 rows in all.
        waitFor(() -> rows.getAdapter().getItemCount() == 13 && row(main, 12) != null);
        // The next page: the server has no more
        waitFor(() -> !rows.isAnimating());
        rows.scrollBy(0, -300);
        // Scrolling up and down again reaches the end anew: the loading row is added at once,
        // making 14, and removed when the server says there is no more.
        rows.scrollBy(0, 100000);
        assertEquals(14, rows.getAdapter().getItemCount());
        waitFor(() -> rows.getAdapter().getItemCount() == 13);
        // Past the end no loading row and no request
        waitFor(() -> !rows.isAnimating());
        rows.scrollBy(0, -300);
        rows.scrollBy(0, 100000);
        // Once told there is no more, reaching the end adds no loading row, and the count stays
        // 13.
        assertEquals(13, rows.getAdapter().getItemCount());
    }
}
