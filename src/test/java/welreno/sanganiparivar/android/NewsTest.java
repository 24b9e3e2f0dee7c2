/*
 * Exercises the news screens under Robolectric against WithServer's test server: the tabbed news
 * list, its per-language site grids, and the browser a site opens. The first test goes from the
 * Hindi grid to the browser and checks bookmarking and the back and forward items against the
 * shadowed WebView history. The other two check which tab is shown when the list opens without a
 * page, or when it picks its tab before its first layout.
 */
package welreno.sanganiparivar.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import fragment.newschannel.NewsChannelEnglishFragment;
import fragment.newschannel.NewsChannelHindiFragment;

public class NewsTest extends WithServer {

    /** The browser's menu, as its action bar shows it. */
    private static Menu menu(NewsChannelBrowserActivity browser) throws Exception {
        Toolbar bar = browser.findViewById(android.support.v7.appcompat.R.id.action_bar);
        // The menu is filled after setup, so callers get it only once all 3 items exist; it is
        // reread on each call, so its enabled states are current.
        waitFor(() -> bar.getMenu().size() == 3);
        return bar.getMenu();
    }

    private static void tap(NewsChannelBrowserActivity browser, int item) throws Exception {
        menu(browser).performIdentifierAction(item, 0);
        waitFor(() -> true);
    }

    @Test
    public void siteOfTabOpensInBrowserThatBookmarksAndGoesBackAndForward() throws Exception {
        storeMember("1");
        NewsList news = Robolectric.buildActivity(NewsList.class, new Intent().putExtra("POS", "one")).setup().get();
        TabLayout tabs = news.findViewById(R.id.tabsHome);
        assertEquals("Gujarati|Hindi|English|", texts(tabs));

        // Runs main-looper work posted within 200 ms, which covers the 100 ms delayed tab choice
        // noted in the last test, so that choice cannot undo the selection made next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        tabs.getTabAt(1).select();
        // A one-element array lets the lambda keep the grid it finds, since lambdas capture only
        // effectively final locals.
        RecyclerView[] grid = new RecyclerView[1];
        waitFor(() -> {
            for (Fragment tab : news.getSupportFragmentManager().getFragments()) {
                // Only the Hindi fragment's list is taken; any other fragment leaves the found
                // value as it was, so a match from an earlier pass is kept.
                grid[0] = tab instanceof NewsChannelHindiFragment ? (RecyclerView) tab.getView().findViewById(R.id.recyclerView) : grid[0];
            }
            // Waiting for all 14 sites, not just for the fragment, makes sure row 1 exists before
            // it is read.
            return grid[0] != null && grid[0].getAdapter().getItemCount() == 14;
        });
        View site = MediaPagesTest.row(grid[0], 1);
        assertEquals("Amar Ujala|", texts(site));
        site.performClick();
        Intent open = nextStarted();
        assertEquals(".NewsChannelBrowserActivity", startedClass(open));

        NewsChannelBrowserActivity browser = Robolectric.buildActivity(NewsChannelBrowserActivity.class, open).setup().get();
        assertEquals("Amar Ujala", browser.getSupportActionBar().getTitle());
        WebView web = browser.findViewById(R.id.webView);
        assertEquals("http://www.amarujala.com/", web.getUrl());

        // The first tap bookmarks the page and its message shows at once; the second tap
        // unbookmarks it, and that message has to be waited for.
        tap(browser, R.id.action_bookmark);
        assertTrue(texts(browser).contains("http://www.amarujala.com/ is Bookmarked!"));
        tap(browser, R.id.action_bookmark);
        waitFor(() -> texts(browser).contains("http://www.amarujala.com/ removed!"));

        // The reader follows a link of the page: the page history grows
        assertFalse(menu(browser).findItem(R.id.action_back).isEnabled());
        ShadowWebView engine = shadowOf(web);
        // The two pushed entries make the second one current, so going back becomes possible and
        // going forward does not.
        engine.pushEntryToHistory("http://www.amarujala.com/");
        engine.pushEntryToHistory("http://www.amarujala.com/india-news");
        // The browser updates its back and forward items when a page finishes, so the callback is
        // fired by hand after each history change.
        engine.getWebViewClient().onPageFinished(web, web.getUrl());
        waitFor(() -> menu(browser).findItem(R.id.action_back).isEnabled());
        assertFalse(menu(browser).findItem(R.id.action_forward).isEnabled());

        tap(browser, R.id.action_back);
        assertEquals("http://www.amarujala.com/", web.getUrl());
        engine.getWebViewClient().onPageFinished(web, web.getUrl());
        waitFor(() -> menu(browser).findItem(R.id.action_forward).isEnabled());
        tap(browser, R.id.action_forward);
        assertEquals("http://www.amarujala.com/india-news", web.getUrl());
    }

    @Test
    public void newsOpenedWithoutPageShowsFirstTab() throws Exception {
        NewsList news = Robolectric.buildActivity(NewsList.class, new Intent().putExtra("from", "menu")).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(0, ((TabLayout) news.findViewById(R.id.tabsHome)).getSelectedTabPosition());
    }

    /**
     * Gives -1 while the English fragment is missing or has no view yet, so the waiting condition
     * keeps failing instead of throwing.
     */
    private static int englishSites(NewsList news) {
        for (Fragment tab : news.getSupportFragmentManager().getFragments()) {
            if (tab instanceof NewsChannelEnglishFragment && tab.getView() != null) {
                return ((RecyclerView) tab.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount();
            }
        }
        return -1;
    }

    @Test
    public void tabChosenBeforeTheFirstLayoutListsItsSites() throws Exception {
        storeMember("1");
        // A slow start: the English tab is chosen (100 ms after create) before the pager's first layout
        ActivityController<NewsList> open = Robolectric.buildActivity(NewsList.class, new Intent().putExtra("POS", "three")).create();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        NewsList news = open.start().postCreate(null).resume().visible().get();
        waitFor(() -> englishSites(news) == 13);
    }
}
