/*
 * Tests the announcement list against the stub server: opening it from MainActivity's menu, paging
 * as the list is scrolled to its end, pull-to-refresh, the row and detail images, and the error
 * dialog on failed loads. Other screen tests import its static helpers: opening a screen from the
 * main menu, counting rows, scrolling, refreshing, waiting for the error dialog and checking a
 * loaded image. failedLoadsKeepTheRows is a whole failure scenario that any paged list showing ten
 * rows at first can run.
 */
package welreno.sanganiparivar.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class AnnouncementListTest extends WithServer {

    /** The screen that MainActivity's own menu entry opens. */
    static <T extends Activity> ActivityController<T> openFromMainMenu(int itemId, Class<T> screen) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(itemId);
        Intent intent = nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** True once the view shows the loaded image of that address (not a placeholder). */
    static boolean shows(ImageView view, String url) {
        // The cache lookup returns every bitmap cached for the address at any size, and the view's
        // bitmap must be one of them; another address's image or any uncached drawable fails the
        // check.
        return view.getDrawable() instanceof BitmapDrawable && MemoryCacheUtils.findCachedBitmapsForImageUri(url,
                ImageLoader.getInstance().getMemoryCache()).contains(((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    static int rows(Activity screen) {
        // Counts the adapter's items, not the laid-out views, so rows scrolled off screen count
        // too.
        return ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    /** Scrolls the list to its end, as the user does to ask for the next page. */
    static void scrollToEnd(Activity screen) throws Exception {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
        // Waits for laid-out rows first, since an empty list has nothing to scroll. RecyclerView
        // stops the large offset at the real end.
        waitFor(() -> list.getChildCount() > 0);
        list.scrollBy(0, 100000);
    }

    /** Pulls to refresh: what the pull gesture hands to the screen's listener. */
    static void refresh(Activity screen) throws Exception {
        // Reads SwipeRefreshLayout's private listener field by reflection and calls it directly,
        // skipping the touch gesture and its animation. This depends on that field's name in the
        // support library.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(screen.findViewById(R.id.swiperefresh))).onRefresh();
    }

    @Test
    public void listLoadsPagesRefreshesAndOpensDetail() throws Exception {
        AnnouncementList list = openFromMainMenu(R.id.menu_announcement, AnnouncementList.class).get();
        // The first page holds 10 rows; the next scroll to the end adds the remaining 2, for 12.
        waitFor(() -> rows(list) == 10);
        RecyclerView recycler = (RecyclerView) list.findViewById(R.id.recyclerView);
        waitFor(() -> recycler.findViewHolderForAdapterPosition(0) != null);
        assertTrue(texts(recycler.findViewHolderForAdapterPosition(0).itemView).contains("Annual general meeting"));
        String address = System.getProperty("api.url");
        waitFor(() -> shows((ImageView) recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image),
                address + "/images/announcement12.png"));

        scrollToEnd(list);
        waitFor(() -> rows(list) == 12);
        // the last page is past: its loader row goes again
        scrollToEnd(list);
        waitFor(() -> rows(list) == 12 && recycler.findViewHolderForAdapterPosition(11) != null);
        assertTrue(texts(recycler.findViewHolderForAdapterPosition(11).itemView).contains("Yoga day"));

        // Changes the first announcement the stub server holds, which the refreshed first page
        // must show at row 0. The refresh drops the second page, so the list goes back to 10 rows.
        server.list("announcements").get(0).getAsJsonObject().addProperty("title", "Meeting moved to Monday");
        refresh(list);
        waitFor(() -> rows(list) == 10);
        recycler.scrollToPosition(0);
        waitFor(() -> recycler.findViewHolderForAdapterPosition(0) != null);
        assertTrue(texts(recycler.findViewHolderForAdapterPosition(0).itemView).contains("Meeting moved to Monday"));

        // the row's own image first: a later load of it in the row's size would put the detail's out of the cache
        waitFor(() -> shows((ImageView) recycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image),
                address + "/images/announcement11.png"));
        // Row 1 opens its detail, which is built from the intent the row started and shows that
        // announcement's title, date, text and the same image as the row.
        recycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = nextStarted();
        assertEquals(".AnnouncementDetailActivity", startedClass(open));
        AnnouncementDetailActivity detail = Robolectric.buildActivity(AnnouncementDetailActivity.class, open).setup().get();
        assertTrue(texts(detail).contains("Blood donation camp|2018-12-22"));
        assertTrue(texts(detail).contains("Give blood at the Surat Samaj hall"));
        waitFor(() -> shows((ImageView) detail.findViewById(R.id.image), address + "/images/announcement11.png"));
    }

    /** The server error dialog, once it shows. */
    static Dialog serverError() throws Exception {
        // Only a showing dialog that has a txtCancel view counts, so another dialog doesn't end
        // the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.txtCancel) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Fails loads of the list (the server's data gone): a failed refresh keeps the rows, a next page
     * given up is asked for again, and its retry is appended whole.
     */
    static void failedLoadsKeepTheRows(Activity screen, WithServer test, String data, int rows) throws Exception {
        waitFor(() -> rows(screen) == 10);
        // Removing the data key makes the server's loads of that list fail; the removed items are
        // kept so they can be put back before the retry.
        JsonElement items = test.server.data.remove(data);
        refresh(screen);
        serverError().findViewById(R.id.txtCancel).performClick();
        // A failed refresh leaves the ten rows already shown.
        assertEquals(10, rows(screen));
        // In the first pass the next page fails and is given up with cancel. In the second,
        // scrolling to the end asks for it again, the data is restored and "again" retries it.
        for (int id : new int[]{R.id.txtCancel, R.id.txtAgain}) {
            ((RecyclerView) screen.findViewById(R.id.recyclerView)).scrollBy(0, -300);
            scrollToEnd(screen);
            Dialog error = serverError();
            assertEquals(10, rows(screen));
            if (id == R.id.txtAgain) {
                test.server.data.add(data, items);
            }
            error.findViewById(id).performClick();
        }
        // The retried page is appended whole, so the count reaches the caller's total, 12 for the
        // announcements.
        waitFor(() -> rows(screen) == rows);
    }

    @Test
    public void failedLoadsKeepTheRowsAndTheirPage() throws Exception {
        AnnouncementList list = openFromMainMenu(R.id.menu_announcement, AnnouncementList.class).get();
        failedLoadsKeepTheRows(list, this, "announcements", 12);
    }
}
