/*
 * Checks the trending feed screen, opened from the main screen's menu, against the test server. It
 * covers row types, paging and refresh, what each row opens and which views it counts, likes and
 * comments, sharing under storage permission, the invite flow under contacts permission, the
 * rating dialog, blank author names, and the likers list's recovery from failed loads. The row
 * helpers come from a HomePageDashBoardTest instance; the fields set in imagesThroughServer and
 * open point them at this test's server and screen, so open must run before any helper that reads
 * rows.
 */
package welreno.sanganiparivar.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TradingFeedTest extends WithServer {
    /** The home feed test's helpers, on this screen's list. */
    private final HomePageDashBoardTest feed = new HomePageDashBoardTest();
    private MainActivity main;
    private TradingFeed screen;

    @Before
    public void imagesThroughServer() {
        // The helper's own setup runs first, and its server field is then pointed at this test's
        // server.
        feed.imagesThroughServer();
        feed.server = server;
    }

    @After
    public void noProxy() {
        // Runs the helper's matching teardown after each test.
        feed.noProxy();
    }

    /** The trending feed, opened from the main screen's menu, its first page shown. */
    private void open() throws Exception {
        storeMember("1");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_trending);
        // The intent that the menu item started builds the screen through the helper; home and
        // list then aim the helper's row lookups at it.
        screen = feed.start(TradingFeed.class, nextStarted());
        feed.home = screen.getWindow().getDecorView();
        feed.list = (RecyclerView) screen.findViewById(R.id.recyclerView);
        // The first page holds 10 rows, and row 0 must also be bound before the tests read it.
        waitFor(() -> feed.rows() == 10 && feed.list.findViewHolderForAdapterPosition(0) != null);
    }

    /** Answers the screen's last permission request as the system would. */
    private void answer(int requestCode, boolean granted) {
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // Fails if the screen's latest request was made with another request code.
        assertEquals(requestCode, request.requestCode);
        // A new int array is all zeros and PERMISSION_GRANTED is 0, so left untouched it reports
        // every permission granted; grantPermissions also makes later permission checks pass. On
        // refusal every entry is set to denied.
        int[] results = new int[request.requestedPermissions.length];
        if (granted) {
            shadowOf(screen).grantPermissions(request.requestedPermissions);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        // The result is delivered by calling the screen's callback directly with the requested
        // permissions.
        screen.onRequestPermissionsResult(requestCode, request.requestedPermissions, results);
    }

    @Test
    public void listsTrendingPostsPagesToTheEndAndRefreshes() throws Exception {
        open();
        assertEquals("Trending Post", screen.getSupportActionBar().getTitle());
        // The expected view type of each of the 10 first-page rows, by position.
        int[] types = {0, 2, 3, 4, 1, 0, 2, 3, 1, 2};
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], feed.list.getAdapter().getItemViewType(i));
        }
        assertTrue(feed.rowTexts(0).contains("Ramesh Sangani|Surat|Community meeting this Sunday"));
        assertTrue(feed.rowTexts(0).contains("2 Likes|2 Comments|3 Views"));
        assertTrue(feed.rowTexts(1).contains("1 Likes|0 Comments|you + 0 Views"));
        assertTrue(feed.rowTexts(2).contains("Annual function highlights|Events"));
        assertEquals("J", ((TextView) feed.row(4).findViewById(R.id.txtFirstLater)).getText().toString());

        // The second page at the end; past it nothing more comes and no post is lost
        feed.scrollToEnd();
        // Once the list has scrolled down, the control for going back to the top is shown.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linearShowToastMsgTop).getVisibility());
        feed.scrollToEnd();
        feed.scrollToEnd();
        // The second page brings a single row, for 11 in all, and further scrolls add nothing.
        assertEquals(11, feed.rows());
        assertTrue(feed.rowTexts(9).contains("Happy new year in advance"));
        assertTrue(feed.rowTexts(10).contains("Youth cricket final|Sports"));
        screen.findViewById(R.id.linearShowToastMsgTop).performClick();
        waitFor(() -> ((LinearLayoutManager) feed.list.getLayoutManager()).findFirstVisibleItemPosition() == 0);

        // Pull to refresh: page 0 as the server now has it; with nothing trending, its message
        feed.post("101", "news").addProperty("trending", "No");
        feed.pull();
        waitFor(() -> feed.rows() == 10 && feed.rowTexts(0).contains("Congratulations"));
        // With the trending field removed from every feed post, none is listed and the empty
        // message shows.
        for (JsonElement post : server.list("feed")) {
            post.getAsJsonObject().remove("trending");
        }
        feed.pull();
        waitFor(() -> feed.rows() == 0);
        assertEquals("No posts found.", ((TextView) screen.findViewById(R.id.nodata)).getText().toString());
    }

    @Test
    public void rowsOpenTheirScreensAndCountViews() throws Exception {
        open();
        feed.click(4, R.id.lyt_parent);
        ActivityImgDetail image = feed.start(ActivityImgDetail.class, nextStarted());
        assertTrue(texts(image).contains("Jayesh Sangani|12 Dec 2026"));
        // Opening the row records the stored member 1 among the post's views, and the row then
        // counts that viewer as you.
        waitFor(() -> feed.post("103", "news").getAsJsonArray("views").contains(new JsonPrimitive("1")));
        assertTrue(feed.rowTexts(4).contains("you + 0 Views"));

        feed.click(0, R.id.imgUserPosted);
        ActivityImgMsgDetail imageAndText = feed.start(ActivityImgMsgDetail.class, nextStarted());
        assertTrue(texts(imageAndText).contains("Ramesh Sangani|15 Dec 2026|Community meeting this Sunday"));

        feed.click(1, R.id.lyt_parent);
        Dialog text = ShadowDialog.getLatestDialog();
        assertTrue(HomePageDashBoardTest.texts(text).contains("Meena Sangani|14 Dec 2026|Congratulations"));
        text.findViewById(R.id.icon_close).performClick();
        assertFalse(text.isShowing());

        feed.click(2, R.id.lyt_parent);
        // A video row opens its video link and counts one view on the server.
        assertEquals("http://www.youtube.com/watch?v=a1b2c3d4e5f", nextStarted().getDataString());
        waitFor(() -> feed.post("301", "videos").getAsJsonArray("views").size() == 1);
        feed.click(3, R.id.lyt_parent);
        Intent announcement = nextStarted();
        // An announcement row opens the detail screen with its ID and a Normal arrival, the form
        // that NotificationAnnouncementActivityTest checks.
        assertEquals(".NotificationAnnouncementActivity", startedClass(announcement));
        assertEquals("11", announcement.getStringExtra("ID"));
        assertEquals("Normal", announcement.getStringExtra("Arrived"));
        waitFor(() -> feed.post("11", "announcement").getAsJsonArray("views").size() == 1);
    }

    @Test
    public void likesCommentsLikersAndAuthor() throws Exception {
        open();
        feed.click(0, R.id.linLike);
        // Liking shows the viewer ahead of the 2 earlier likers at once, and then the server's
        // list grows to 3; a second tap undoes both.
        assertTrue(feed.rowTexts(0).contains("you and 2  others"));
        waitFor(() -> feed.post("101", "news").getAsJsonArray("likes").size() == 3);
        feed.click(0, R.id.linLike);
        assertTrue(feed.rowTexts(0).contains("2 Likes"));
        waitFor(() -> feed.post("101", "news").getAsJsonArray("likes").size() == 2);

        feed.click(0, R.id.linComment);
        Intent open = nextStarted();
        CommentClass comments = feed.start(CommentClass.class, open);
        waitFor(() -> texts(comments).contains("Thanks for the news."));
        ((EditText) comments.findViewById(R.id.edtComment)).setText("See you there");
        comments.findViewById(R.id.imgCommentSend).performClick();
        waitFor(() -> feed.post("101", "news").getAsJsonArray("comments").size() == 3);
        comments.findViewById(R.id.imgClose).performClick();
        // The comment screen's result goes back by hand, and it makes the row show the new comment
        // count.
        shadowOf(screen).receiveResult(open, shadowOf(comments).getResultCode(), shadowOf(comments).getResultIntent());
        waitFor(() -> feed.rowTexts(0).contains("3 Comments"));

        feed.click(0, R.id.txtLikeCount);
        LikedClass likers = feed.start(LikedClass.class, nextStarted());
        waitFor(() -> texts(likers).contains("Liked|Meena Sangani|Ahmedabad|Jayesh Sangani|Surat"));

        feed.click(1, R.id.txtUserName);
        Intent author = nextStarted();
        assertEquals(".MemberDetailsActivity", startedClass(author));
        assertEquals("2", author.getStringExtra("id"));
    }

    @Test
    public void sharesImagePostsWithTheirImageAndOthersAsText() throws Exception {
        open();
        feed.click(1, R.id.imgShare);
        // Posts without an image are shared as their text alone.
        Intent text = HomePageDashBoardTest.shared(nextStarted());
        assertEquals("text/plain", text.getType());
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).startsWith("Congratulations to all the students"));
        feed.click(2, R.id.imgShare);
        assertTrue(HomePageDashBoardTest.shared(nextStarted()).getStringExtra(Intent.EXTRA_TEXT).startsWith("Annual function"));

        // Storage refused: no share; allowed: the downloaded image with the text
        feed.click(0, R.id.imgShare);
        // An image post first asks for storage; when refused, nothing is shared and a toast says
        // so.
        answer(452, false);
        assertEquals("Storage Permission Denied !", ShadowToast.getTextOfLatestToast());
        feed.click(0, R.id.imgShare);
        answer(452, true);
        // The storage request's own start is still queued under the share that follows the download
        waitFor(() -> Intent.ACTION_CHOOSER.equals(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getAction()));
        Intent image = HomePageDashBoardTest.shared(nextStarted());
        assertEquals("image/*", image.getType());
        assertTrue(image.getStringExtra(Intent.EXTRA_TEXT).startsWith("Community meeting this Sunday"));
        assertEquals("content://welreno.sanganiparivar.android.provider/external_files/SanganiParivar/Images/meeting.jpg",
                image.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void bottomBarInvitesAndSeventhPageAsksForARating() throws Exception {
        open();
        View bottom = screen.findViewById(R.id.LinearBottom);
        bottom.performClick();
        answer(127, false);
        Dialog denied = ShadowDialog.getLatestDialog();
        assertTrue(HomePageDashBoardTest.texts(denied).contains("PhoneBook permission denied."));
        denied.findViewById(R.id.txtDialogBottomText).performClick();
        assertFalse(denied.isShowing());
        bottom.performClick();
        answer(127, true);
        assertEquals(".InviteUserListwithTab", startedClass(nextStarted()));
        // With contacts already granted, a further tap starts the invite screen without asking
        // again, so answer is not called.
        bottom.performClick();
        assertEquals(".InviteUserListwithTab", startedClass(nextStarted()));

        // Seven scrolls to the end add no rows beyond the 11, and after them the rating dialog is
        // shown.
        for (int page = 1; page <= 7; page++) {
            feed.scrollToEnd();
        }
        assertEquals(11, feed.rows());
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(HomePageDashBoardTest.texts(rating).contains("Rate us"));
        rating.findViewById(R.id.txtDialogOk).performClick();
        assertEquals("market://details?id=welreno.sanganiparivar.android", nextStarted().getDataString());
        // Accepting stores false under booleanRatePopUp, which is read here with a default of
        // true.
        assertFalse(screen.getSharedPreferences("UserForAllPopUPMSG", Context.MODE_PRIVATE).getBoolean("booleanRatePopUp", true));
    }

    @Test
    public void blankNamesShowAQuestionMarkAndAnEmptyPhotoNoEarlierAuthor() throws Exception {
        for (String member : new String[]{"3", "4"}) {
            // Members 3 and 4 get names made only of spaces, which count as blank.
            server.find("members", "userId", member).addProperty("name", "  ");
        }
        open();
        for (int position : new int[]{4, 5, 9}) {  // image, image and text, and text rows
            // A blank name shows ? in place of the initial letter.
            assertEquals("?", ((TextView) feed.row(position).findViewById(R.id.txtFirstLater)).getText().toString());
        }
        for (String type : new String[]{"image_message", "image", "message"}) {
            // Each adapter holds two items of one type, one with NO_PHOTO and then one with an
            // empty photo, and the shared helper checks them on this screen's list.
            HomePageDashBoardTest.assertEmptyPhotoShownAfter(new app.FeedAdapter2(screen, Arrays.asList(
                    HomePageDashBoardTest.feedItem(type, "Ravi", HomePageDashBoardTest.NO_PHOTO),
                    HomePageDashBoardTest.feedItem(type, "Mala", ""))), feed.list);
        }
    }

    @Test
    public void likersKeepTheirRowsWhenALoadFailsAndTheFailedPageIsAskedAgain() throws Exception {
        com.google.gson.JsonArray likes = new com.google.gson.JsonArray();
        // 11 likers make the likers list two pages: 10 rows, then 1.
        for (int member = 1; member <= 11; member++) {
            likes.add(new JsonPrimitive(String.valueOf(member)));
        }
        feed.post("101", "news").add("likes", likes);
        open();
        feed.click(0, R.id.txtLikeCount);
        LikedClass likers = feed.start(LikedClass.class, nextStarted());
        View root = likers.getWindow().getDecorView();
        RecyclerView rows = MediaPagesTest.list(root);
        waitFor(() -> rows.getAdapter().getItemCount() == 10);
        // A refresh that fails brings up the error dialog, and cancelling it keeps the 10 rows
        // already shown.
        MediaPagesTest.failing(() -> MediaPagesTest.pullToRefresh(root)).findViewById(R.id.txtCancel).performClick();
        assertEquals(10, rows.getAdapter().getItemCount());

        // Again on a failed next-page load retries it; once the loader hides, the 11th row is
        // there.
        MediaPagesTest.failing(() -> MediaPagesTest.scrollToEnd(rows)).findViewById(R.id.txtAgain).performClick();
        waitFor(() -> root.findViewById(R.id.relativeLoader).getVisibility() == View.GONE);
        assertEquals(11, rows.getAdapter().getItemCount());

        MediaPagesTest.pullToRefresh(root);
        waitFor(() -> rows.getAdapter().getItemCount() == 10);
        // Cancelling a failed page load leaves that page still to load, so the next scroll to the
        // end asks for it again and the list reaches 11.
        MediaPagesTest.failing(() -> MediaPagesTest.scrollToEnd(rows)).findViewById(R.id.txtCancel).performClick();
        MediaPagesTest.scrollToEnd(rows);
        MediaPagesTest.loaded(rows);
        assertEquals(11, rows.getAdapter().getItemCount());
    }
}
