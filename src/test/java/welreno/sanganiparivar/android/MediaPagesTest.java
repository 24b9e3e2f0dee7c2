/*
 * Drives the main screen's videos, images and suvichar pages, and the screens they open, against
 * the test server. It checks that each list loads a first page, adds the next one on scrolling to
 * its end, goes back to the first page on pull-to-refresh, and starts the expected Intents on
 * taps. Failures are made by pointing the api.url property at an unreachable address, as failing
 * does, or by taking the network away. The tests then check which rows survive, and what Again
 * (txtAgain) and Cancel (txtCancel) lead to. Tests change what the app receives by editing the
 * server's lists directly before the next load.
 */
package welreno.sanganiparivar.android;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import fragment.HomeImageFragment;
import fragment.HomePageVideos;
import fragment.HomeSuvicharFragment;

public class MediaPagesTest extends WithServer {

    /** The view of MainActivity's page of that type, once the pager has made it. */
    static RecyclerView list(View root) {
        // Looks up by id, so from a decor view it finds the first recyclerView in the tree; it
        // gives null while the page's view is not yet in it.
        return root.findViewById(R.id.recyclerView);
    }

    /** What a pull-down gesture ends in: the refresh listener is told. */
    static void pullToRefresh(View root) throws Exception {
        // The listener sits in a private field of the support library's SwipeRefreshLayout, so it
        // is read by reflection and called directly; no gesture or spinner is involved, and a
        // renamed field ends in NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(root.findViewById(R.id.swiperefresh))).onRefresh();
    }

    /** Scrolls the laid-out list from its top down to its end, as a fling would. */
    static void scrollToEnd(RecyclerView list) throws Exception {
        // Starts from the top and waits for a finished layout with children, so the large scroll
        // below moves rows that are really laid out.
        list.scrollToPosition(0);
        waitFor(() -> !list.isLayoutRequested() && list.getChildCount() > 0);
        // An offset far larger than any list here, so the list stops at its end, which is where
        // the pages ask for more.
        list.scrollBy(0, 100000);
    }

    static View row(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        // A holder exists only once the position is laid out; it is looked up again after the wait
        // because the lambda's result is not kept.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The videos page of the main screen, with categories 20 up to the one given after the sample ones. */
    private View videosPage(int lastCategory) throws Exception {
        // For example, videosPage(27) adds eight categories, 20 to 27; with the four sample
        // categories that makes 12 rows, which arrive as a page of 10 and then a page of 2.
        for (int id = 20; id <= lastCategory; id++) {
            JsonObject category = new JsonObject();
            category.addProperty("id", String.valueOf(id));
            category.addProperty("name", "Category " + id);
            server.list("videoCategories").add(category);
        }
        storeMember("1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return page(main, HomePageVideos.class);
    }

    @Test
    public void videosPageLoadsPagesRefreshesAndOpensCategoryAndVideo() throws Exception {
        View page = videosPage(27);
        RecyclerView categories = list(page);
        // Row texts are expected joined in screen order, each followed by '|'.
        waitFor(() -> categories.getAdapter().getItemCount() == 10);
        assertTrue(texts(row(categories, 0)).startsWith("Community Events|More|Annual Sneh Milan 2017|"));

        scrollToEnd(categories);
        // The second page brings categories 26 and 27, so row 11 is Category 27.
        waitFor(() -> categories.getAdapter().getItemCount() == 12);
        assertEquals("Category 27|More|", texts(row(categories, 11)));

        // The rename on the server shows only after the refresh, which also drops the list back to
        // its first page of 10.
        server.find("videoCategories", "id", "1").addProperty("name", "Events");
        pullToRefresh(page);
        waitFor(() -> categories.getAdapter().getItemCount() == 10);
        assertTrue(texts(row(categories, 0)).startsWith("Events|"));

        // A video of the strip: no app takes vnd.youtube, so the watch page opens in the browser
        RecyclerView strip = row(categories, 0).findViewById(R.id.recycler_view_list);
        // Position 1 of the first category's horizontal strip is video 2, whose id videoId cuts
        // from its stored URL.
        row(strip, 1).findViewById(R.id.itemImage).performClick();
        Intent watch = nextStarted();
        assertEquals(Intent.ACTION_VIEW, watch.getAction());
        assertEquals("http://www.youtube.com/watch?v=" + videoId("2"), watch.getDataString());

        row(categories, 0).findViewById(R.id.txtMore).performClick();
        Intent more = nextStarted();
        assertEquals(".VideoListbyCategory", startedClass(more));
        // Built from the Intent that was started, so the activity gets the same extras the More
        // tap put in.
        VideoListbyCategory videos = Robolectric.buildActivity(VideoListbyCategory.class, more).setup().get();
        // The title is the category's name as renamed on the server above, so the extras carry the
        // refreshed name.
        assertEquals("Events", videos.getSupportActionBar().getTitle());
        RecyclerView rows = list(videos.getWindow().getDecorView());
        waitFor(() -> rows.getAdapter().getItemCount() == 10);
        scrollToEnd(rows);
        // The category's videos come as 10 and then 2, and row 11 is the last one.
        waitFor(() -> rows.getAdapter().getItemCount() == 12);
        assertEquals("Family Picnic|", texts(row(rows, 11)));

        // With the YouTube app present, a video opens in it
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("vnd.youtube");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName app = new ComponentName("com.google.android.youtube", "com.google.android.youtube.UrlActivity");
        // A YouTube activity with a filter for vnd.youtube view Intents is registered, so such an
        // Intent now resolves and the screen starts it instead of the browser one.
        shadowOf(videos.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(videos.getPackageManager()).addIntentFilterForActivity(app, filter);
        row(rows, 11).performClick();
        // Row 11 is video 12, so the started data is vnd.youtube followed by that video's id.
        assertEquals(Uri.parse("vnd.youtube:" + videoId("12")), nextStarted().getData());
    }

    /**
     * The qualifiers fix the screen's width, height and density, so the grid is laid out at a
     * known size when scrollToEnd moves it.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void imagesPageLoadsWhenShownPagesRefreshesAndOpensPagerAndNews() throws Exception {
        storeMember("1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View images = page(main, HomeImageFragment.class);
        RecyclerView grid = list(images);
        // A second of idle time with the page made but not yet shown still leaves the grid empty,
        // so the images wait until the page is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, grid.getAdapter().getItemCount());

        showPage(main, HomeImageFragment.class);
        // The server holds 40 images: a first page of 30, then 10 more.
        waitFor(() -> grid.getAdapter().getItemCount() == 30);
        scrollToEnd(grid);
        waitFor(() -> grid.getAdapter().getItemCount() == 40);
        // The page handles none of the menu's items, so none shows
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        assertFalse(menu.findItem(R.id.menu_filter).isVisible() || menu.findItem(R.id.menu_filterState).isVisible()
                || menu.findItem(R.id.menu_invite).isVisible());

        // With one image removed the pages are 30 and then 9, so 39 in all.
        server.list("images").remove(0);
        pullToRefresh(images);
        waitFor(() -> grid.getAdapter().getItemCount() == 30);
        scrollToEnd(grid);
        waitFor(() -> grid.getAdapter().getItemCount() == 39);

        // The image at position 2 opens PagerActivity with every loaded URL and that position as
        // its current page; after the removal the first URL is gallery02.
        row(grid, 2).findViewById(R.id.image).performClick();
        Intent gallery = nextStarted();
        assertEquals(".PagerActivity", startedClass(gallery));
        assertEquals(System.getProperty("api.url") + "/images/gallery02.jpg", gallery.getStringArrayListExtra("lists").get(0));
        ViewPager pager = Robolectric.buildActivity(PagerActivity.class, gallery).setup().get().findViewById(R.id.pager);
        assertEquals(39, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());

        images.findViewById(R.id.fabNews).performClick();
        Intent news = nextStarted();
        assertEquals(".NewsList", startedClass(news));
        // The news button starts NewsList with the POS extra set to one.
        assertEquals("one", news.getStringExtra("POS"));
    }

    /** Loads, pages and refreshes (to a new first text) a suvichar list, then taps that text: the Intent it starts. */
    private Intent suvicharListWorks(View root, String newFirst) throws Exception {
        RecyclerView texts = list(root);
        // The suvichar lists hold 13 texts: a page of 10, then 3.
        waitFor(() -> texts.getAdapter().getItemCount() == 10);
        scrollToEnd(texts);
        waitFor(() -> texts.getAdapter().getItemCount() == 13);

        // The first text is changed on the server, so only a refresh that really reloads can show
        // newFirst at row 0 and pass the check on the tapped text.
        server.list("suvichar").get(0).getAsJsonObject().addProperty("text", newFirst);
        pullToRefresh(root);
        waitFor(() -> texts.getAdapter().getItemCount() == 10);
        row(texts, 0).findViewById(R.id.LinearMainThis).performClick();
        Intent open = nextStarted();
        assertEquals(".ScreenSuvichar", startedClass(open));
        assertEquals(newFirst, open.getStringExtra("suvichar"));
        // The Arrived extra names where the screen was opened from; here it must be MainClasses.
        assertEquals("MainClasses", open.getStringExtra("Arrived"));
        return open;
    }

    @Test
    public void suvicharPageAndListLoadPageRefreshAndOpenTextThatSharesToWhatsApp() throws Exception {
        storeMember("1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View suvichar = page(main, HomeSuvicharFragment.class);
        showPage(main, HomeSuvicharFragment.class);
        ScreenSuvichar screen = Robolectric.buildActivity(ScreenSuvichar.class,
                suvicharListWorks(suvichar, "Work is worship.")).setup().get();
        // The text screen shows only the suvichar it was given.
        assertEquals("Work is worship.|", texts(screen));

        screen.findViewById(R.id.imgShare).performClick();
        // The started Intent wraps the share Intent in EXTRA_INTENT, so the WhatsApp package and
        // text are read from that inner Intent.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", share.getPackage());
        // The shared text is the suvichar, a blank line, the app's Play Store link and a blank
        // line.
        assertEquals("Work is worship.\n\nhttp://play.google.com/store/apps/details?id=welreno.sanganiparivar.android\n\n",
                share.getStringExtra(Intent.EXTRA_TEXT));

        screen.findViewById(R.id.imgMoreSuvichar).performClick();
        Intent more = nextStarted();
        assertEquals(".ScrennSuvicharMore", startedClass(more));
        ScrennSuvicharMore all = Robolectric.buildActivity(ScrennSuvicharMore.class, more).setup().get();
        // The full list screen is checked the same way, with a different new first text, so the
        // earlier change cannot pass for this one.
        suvicharListWorks(all.getWindow().getDecorView(), "Speak less, listen more.");
    }

    /** Plays the system's permission dialog: answers the request the screen made. */
    private static void answerPermissions(MainActivity main, String[] names, int... results) {
        // Robolectric records a permission request as a started ACTION_REQUEST_PERMISSIONS Intent,
        // so this must run before any other Intent is taken; the result sent back with the
        // platform's names and results extras reaches the activity's onRequestPermissionsResult.
        Intent request = nextStarted();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        assertArrayEquals(names, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    @Test
    public void inviteAsksForPhoneBookThenOpensInviteScreenOrTellsItIsDenied() throws Exception {
        storeMember("1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View invite = page(main, HomeSuvicharFragment.class).findViewById(R.id.fabInvite);
        String[] contacts = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};

        invite.performClick();
        // One grant and one denial count as denied: nothing starts, and the denial dialog shows.
        answerPermissions(main, contacts, PERMISSION_GRANTED, PERMISSION_DENIED);
        assertEquals(null, nextStarted());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("PhoneBook permission denied."));

        invite.performClick();
        answerPermissions(main, contacts, PERMISSION_GRANTED, PERMISSION_GRANTED);
        assertEquals(".InviteUserListwithTab", startedClass(nextStarted()));

        // With both already granted the tap makes no request, so the next started Intent is the
        // invite screen itself.
        shadowOf(main).grantPermissions(contacts);
        invite.performClick();
        assertEquals(".InviteUserListwithTab", startedClass(nextStarted()));
    }

    @Test
    public void videosOfflineRetryNoMorePagesUnknownCategoryAndServerErrorRetry() throws Exception {
        storeMember("1");
        // With no active network the videos page shows its offline dialog as it starts; the
        // network is put back before Retry is tapped, so the retry loads.
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView categories = list(page(main, HomePageVideos.class));
        Dialog offline = ShadowDialog.getLatestDialog();
        shadowOf(manager).setActiveNetworkInfo(online);
        offline.findViewById(R.id.txtDialogRetryOk).performClick();
        // The server holds only the four sample categories, so a single page holds them all.
        waitFor(() -> categories.getAdapter().getItemCount() == 4);

        // Past the last page the server says there is no more: the rows stay, the loading row goes
        int[] removed = new int[1];
        // Counts removals from the adapter: reaching the end adds a loading row, and an answer of
        // no more removes it once, leaving the four rows.
        categories.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int start, int count) {
                removed[0]++;
            }
        });
        scrollToEnd(categories);
        waitFor(() -> removed[0] == 1);
        assertEquals(4, categories.getAdapter().getItemCount());
        assertEquals("Recipes|More|Khaman Dhokla|Undhiyu|", texts(row(categories, 3)));

        // An id the server has no category for ends in this message on the list screen.
        VideoListbyCategory unknown = Robolectric.buildActivity(VideoListbyCategory.class,
                new Intent().putExtra("NAME", "Old").putExtra("ID", "99")).setup().get();
        waitFor(() -> texts(unknown).contains("This video category does not exist."));

        String address = System.getProperty("api.url");
        // Loopback port 1 makes the requests fail; the wait sees the error dialog replace the
        // offline one, and the address is restored before Again, so the retry loads the two
        // videos.
        System.setProperty("api.url", "http://127.0.0.1:1");
        VideoListbyCategory videos = Robolectric.buildActivity(VideoListbyCategory.class,
                new Intent().putExtra("NAME", "Bhajan and Kirtan").putExtra("ID", "2")).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != offline);
        System.setProperty("api.url", address);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtAgain).performClick();
        waitFor(() -> texts(videos).contains("Morning Aarti|Bhajan Sandhya|"));
    }

    private String videoId(String id) {
        // The id is the text after the URL's last '/', so a URL ending in /abc gives abc, and one
        // with no '/' is returned whole.
        String url = server.find("videos", "id", id).get("url").getAsString();
        return url.substring(url.lastIndexOf('/') + 1);
    }

    @Test
    public void suvicharOpenedWithoutArrivedGoesBack() throws Exception {
        // Opened without an Arrived extra, the back button only finishes the screen and starts
        // nothing.
        ScreenSuvichar screen = Robolectric.buildActivity(ScreenSuvichar.class,
                new Intent().putExtra("suvichar", "Work is worship.")).setup().get();
        screen.findViewById(R.id.imgBack).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(null, nextStarted());
    }

    /**
     * Like Runnable but allowed to throw, so helpers such as pullToRefresh and scrollToEnd can be
     * passed as lambdas.
     */
    interface Step {
        void run() throws Exception;
    }

    /** Takes the step with the server out of reach and returns the error dialog it ends in; the server is back after. */
    static Dialog failing(Step step) throws Exception {
        String address = System.getProperty("api.url");
        // The dialog shown before is noted so the wait can tell a new one from it; the txtAgain
        // view tells the error dialog apart from any other.
        Dialog before = ShadowDialog.getLatestDialog();
        System.setProperty("api.url", "http://127.0.0.1:1");
        step.run();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.txtAgain) != null);
        // Restored before returning, so the Again or Cancel the caller taps next reaches the
        // server; a Cancel leaves the page to be asked for at the next scroll.
        System.setProperty("api.url", address);
        return ShadowDialog.getLatestDialog();
    }

    /** Waits until the list's last row is a record, not the loading row. */
    static void loaded(RecyclerView list) throws Exception {
        // The loading row has its own view type, so the list is settled once its last item has the
        // type of its first; the list must hold at least one item.
        waitFor(() -> list.getAdapter().getItemViewType(list.getAdapter().getItemCount() - 1) == list.getAdapter().getItemViewType(0));
    }

    @Test
    public void suvicharListKeepsItsRecordsWhenALoadFailsAndAsksForTheFailedPageAgain() throws Exception {
        storeMember("1");
        View root = Robolectric.buildActivity(ScrennSuvicharMore.class).setup().get().getWindow().getDecorView();
        RecyclerView texts = list(root);
        waitFor(() -> texts.getAdapter().getItemCount() == 10);
        // A failed refresh that is cancelled keeps the 10 rows already shown.
        failing(() -> pullToRefresh(root)).findViewById(R.id.txtCancel).performClick();
        assertEquals(10, texts.getAdapter().getItemCount());

        // The failed next page tried again comes whole
        failing(() -> scrollToEnd(texts)).findViewById(R.id.txtAgain).performClick();
        // Waits for any change and then requires exactly 13, so a retry that added only part of
        // the page would fail here.
        waitFor(() -> texts.getAdapter().getItemCount() != 10);
        assertEquals(13, texts.getAdapter().getItemCount());

        // Given up, or refused as not there yet, the next page is the one asked for at the next scroll
        pullToRefresh(root);
        waitFor(() -> texts.getAdapter().getItemCount() == 10);
        failing(() -> scrollToEnd(texts)).findViewById(R.id.txtCancel).performClick();
        // Every text past the first 10 is taken off the server, so the next page asked for comes
        // back empty, as not there yet.
        com.google.gson.JsonArray later = new com.google.gson.JsonArray();
        while (server.list("suvichar").size() > 10) {
            later.add(server.list("suvichar").remove(10));
        }
        scrollToEnd(texts);
        // The empty answer drops the loading row and leaves the 10 rows.
        waitFor(() -> texts.getAdapter().getItemCount() == 10);
        // With the texts back, the next scroll asks for that same page again and brings all 3.
        server.list("suvichar").addAll(later);
        scrollToEnd(texts);
        loaded(texts);
        assertEquals(13, texts.getAdapter().getItemCount());
    }

    @Test
    public void videoListKeepsItsVideosWhenAPageFailsAndAsksForItAgain() throws Exception {
        storeMember("1");
        VideoListbyCategory videos = Robolectric.buildActivity(VideoListbyCategory.class,
                new Intent().putExtra("NAME", "Community Events").putExtra("ID", "1")).setup().get();
        RecyclerView rows = list(videos.getWindow().getDecorView());
        waitFor(() -> rows.getAdapter().getItemCount() == 10);
        failing(() -> scrollToEnd(rows)).findViewById(R.id.txtAgain).performClick();
        waitFor(() -> rows.getAdapter().getItemCount() != 10);
        // The category has 12 videos, so the retried page adds exactly 2.
        assertEquals(12, rows.getAdapter().getItemCount());

        pullToRefresh(videos.getWindow().getDecorView());
        waitFor(() -> rows.getAdapter().getItemCount() == 10);
        // The page cancelled here is asked for again at the next scroll and brings the same 2
        // videos.
        failing(() -> scrollToEnd(rows)).findViewById(R.id.txtCancel).performClick();
        scrollToEnd(rows);
        loaded(rows);
        assertEquals(12, rows.getAdapter().getItemCount());
    }

    @Test
    public void videosFailedRefreshKeepsRowsRetriedPageAddsAllAndClosedPageLoadsOnNextScroll() throws Exception {
        // Categories 20 to 37 plus the four sample ones make 22 rows, loaded as pages of 10, 10
        // and 2.
        View videos = videosPage(37);
        RecyclerView categories = list(videos);
        waitFor(() -> categories.getAdapter().getItemCount() == 10);

        // Taken before Cancel is tapped, so the 10 rows are checked while the refresh's error is
        // still showing.
        Dialog failed = failing(() -> pullToRefresh(videos));
        assertEquals(10, categories.getAdapter().getItemCount());
        failed.findViewById(R.id.txtCancel).performClick();

        failing(() -> scrollToEnd(categories)).findViewById(R.id.txtAgain).performClick();
        // The retried second page adds all 10 of its rows.
        waitFor(() -> categories.getAdapter().getItemCount() == 20);

        failing(() -> scrollToEnd(categories)).findViewById(R.id.txtCancel).performClick();
        scrollToEnd(categories);
        // The cancelled third page loads at the next scroll, and its last row is Category 37.
        waitFor(() -> categories.getAdapter().getItemCount() == 22);
        assertEquals("Category 37|More|", texts(row(categories, 21)));
    }

    @Test
    public void suvicharRetriedPageKeepsEveryTextAndClosedPageLoadsOnNextScroll() throws Exception {
        storeMember("1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View suvichar = showPage(main, HomeSuvicharFragment.class);
        RecyclerView texts = list(suvichar);
        waitFor(() -> texts.getAdapter().getItemCount() == 10);

        failing(() -> scrollToEnd(texts)).findViewById(R.id.txtAgain).performClick();
        // The retried page brings the 3 remaining texts.
        waitFor(() -> texts.getAdapter().getItemCount() == 13);

        pullToRefresh(suvichar);
        waitFor(() -> texts.getAdapter().getItemCount() == 10);
        failing(() -> scrollToEnd(texts)).findViewById(R.id.txtCancel).performClick();
        scrollToEnd(texts);
        waitFor(() -> texts.getAdapter().getItemCount() == 13);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void imagesClosedPageLoadsOnNextScroll() throws Exception {
        storeMember("1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View images = showPage(main, HomeImageFragment.class);
        RecyclerView grid = list(images);
        waitFor(() -> grid.getAdapter().getItemCount() == 30);

        failing(() -> scrollToEnd(grid)).findViewById(R.id.txtCancel).performClick();
        scrollToEnd(grid);
        // After a cancelled second page the next scroll brings its 10 images, reaching 40.
        waitFor(() -> grid.getAdapter().getItemCount() == 40);
    }

    /** A screen whose pager opens on the suvichar page, or on the images page when asked. */
    public static class FirstPageHost extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            ViewPager pager = new ViewPager(this);
            // FragmentPagerAdapter puts its fragments into the pager by the pager's id, so the
            // pager needs one.
            pager.setId(R.id.viewpager);
            setContentView(pager);
            // A single page that getItem builds without looking at the position, so that page is
            // current from the start and is never reached by a swipe; the images extra picks which
            // fragment it is.
            pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    return getIntent().hasExtra("images") ? new HomeImageFragment() : new HomeSuvicharFragment();
                }

                @Override
                public int getCount() {
                    return 1;
                }
            });
        }
    }

    @Test
    public void suvicharAndImagesLoadWhenFirstPageOfPager() throws Exception {
        storeMember("1");
        View suvichar = Robolectric.buildActivity(FirstPageHost.class).setup().get().getWindow().getDecorView();
        // The list is null until the fragment's view is in the window, hence the null check inside
        // the wait.
        waitFor(() -> list(suvichar) != null && list(suvichar).getAdapter().getItemCount() == 10);
        View images = Robolectric.buildActivity(FirstPageHost.class, new Intent().putExtra("images", true))
                .setup().get().getWindow().getDecorView();
        waitFor(() -> list(images) != null && list(images).getAdapter().getItemCount() == 30);
    }
}
