/*
 * Exercises the home feed inside MainActivity against the stub server: row types and texts,
 * paging, pull to refresh, writing posts, filters, opening rows, likes and comments, sharing, the
 * invite and rating prompts, logout of an unknown member, offline and error retries, blank names
 * and a failed page asked for again. Each test first calls openMain or openHome, which stores the
 * member, builds MainActivity and fills the main, home and list fields that every helper reads.
 * The before step points shared images at fresh sandbox storage and routes outside image hosts
 * through the stub server; the after step clears that proxy. Permission prompts are answered by
 * grant, which also checks the request code.
 */
package welreno.sanganiparivar.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fragment.HomePageDashBoard;
import util.StoragePaths;

public class HomePageDashBoardTest extends WithServer {
    /**
     * Rebuilt by each openMain call, so a test that opens a second member works on the new
     * activity from then on.
     */
    private MainActivity main;
    /**
     * The home fragment's view; null until openMain has run.
     */
    View home;
    /**
     * The feed list inside home, replaced together with it by openMain.
     */
    RecyclerView list;

    @Before
    public void imagesThroughServer() {
        // the sandbox's shared storage is new for each test: the app's folder of shared images in it
        StoragePaths.imagesDir = new File(Environment.getExternalStorageDirectory(), "SanganiParivar/Images").getPath();
        // outside image hosts (video thumbnails) are reached through the stub server as a proxy
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The port is whatever follows the last colon of api.url: a value ending in ":8080" leaves
        // "8080", so the address must end with its port.
        System.setProperty("http.proxyPort", System.getProperty("api.url").replaceAll(".*:", ""));
    }

    @After
    public void noProxy() {
        // Clearing both properties keeps the proxy from reaching later tests in the same JVM.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** MainActivity as the member, its first page (home) created. */
    private void openMain(String member) throws Exception {
        // The member is stored before the activity is built, so the activity starts as that
        // member.
        storeMember(member);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = page(main, HomePageDashBoard.class);
        list = (RecyclerView) home.findViewById(R.id.recyclerView);
    }

    private void openHome(String member) throws Exception {
        openMain(member);
        // openHome adds the wait for the full first page of 10 posts and a bound first row;
        // openMain alone serves tests where no page is expected to load.
        waitFor(() -> rows() == 10 && list.findViewHolderForAdapterPosition(0) != null);
    }

    int rows() {
        // Counts adapter items rather than laid-out children, so rows scrolled out of view are
        // counted too.
        return list.getAdapter().getItemCount();
    }

    private View view(int id) {
        return home.findViewById(id);
    }

    View row(int position) throws Exception {
        // No holder exists for a position until it is laid out, so the scroll is followed by a
        // wait before the holder is read.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    String rowTexts(int position) throws Exception {
        return texts(row(position));
    }

    void click(int position, int id) throws Exception {
        row(position).findViewById(id).performClick();
    }

    /** Scrolls down to the end, which asks for the next page, and waits for its reply. */
    void scrollToEnd() throws Exception {
        // Scrolling up first makes the long scroll below a real movement even when the list
        // already sits at its end, so every call reaches the end by scrolling.
        list.scrollBy(0, -300);
        list.scrollBy(0, 100000);
        // Right after reaching the end the last row has view type 5535; the wait ends once the
        // last row has any other type, or once the list is empty.
        assertEquals(5535, list.getAdapter().getItemViewType(rows() - 1));
        waitFor(() -> rows() == 0 || list.getAdapter().getItemViewType(rows() - 1) != 5535);
    }

    void pull() throws Exception {
        // SwipeRefreshLayout keeps its listener in the private field mListener with no getter, so
        // it is read by reflection and onRefresh is called as a swipe would call it; if the field
        // has another name, getDeclaredField throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(view(R.id.swiperefresh))).onRefresh();
    }

    private void menu(int id) {
        shadowOf(main).clickMenuItem(id);
    }

    static String texts(Dialog dialog) {
        // Reads the whole window of the dialog, whose views are outside the activity's hierarchy.
        return texts(dialog.getWindow().getDecorView());
    }

    JsonObject post(String id, String type) {
        // Returns the first post whose id and type both match, or null when none does, so a wrong
        // key fails at the caller's next call on the result.
        for (JsonElement post : server.list("feed")) {
            if (post.getAsJsonObject().get("id").getAsString().equals(id)
                    && post.getAsJsonObject().get("type").getAsString().equals(type)) {
                return post.getAsJsonObject();
            }
        }
        return null;
    }

    <T extends Activity> T start(Class<T> screen, Intent intent) {
        // Checks that the intent targets the expected screen before building it, so a wrong start
        // fails here instead of building the screen from an unrelated intent.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Intent shared(Intent chooser) {
        // Shares go through a chooser; the actual share intent is its EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private void grant(String permission, int requestCode) {
        // Robolectric records requestPermissions as a started ACTION_REQUEST_PERMISSIONS intent,
        // so that start must be the next one.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(permission, request.requestedPermissions[0]);
        // The support library packs a fragment's index into the high 16 bits of the code the
        // activity sees, so only the low 16 bits are the code the fragment asked with.
        assertEquals(requestCode, request.requestCode & 0xffff);
        // Granting on the shadow makes later permission checks pass; the result array is all
        // zeros, PERMISSION_GRANTED for each permission, and goes out with the full request code
        // so the activity can route it back to the fragment.
        shadowOf(main).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
    }

    @Test
    public void feedShowsEveryRowTypePagesToTheEndAndRefreshes() throws Exception {
        openHome("1");
        // The view type of each of the first 10 rows in order; rows 1 and 8 share type 0, and rows
        // 3 and 9 share type 2.
        int[] types = {7, 0, 5, 2, 3, 4, 1, 6, 0, 2};
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], list.getAdapter().getItemViewType(i));
        }
        assertEquals(View.VISIBLE, view(R.id.fabAddPost).getVisibility());
        assertTrue(rowTexts(1).contains("Ramesh Sangani|Surat|Community meeting this Sunday"));
        assertTrue(rowTexts(1).contains("2 Likes|2 Comments|3 Views"));
        assertTrue(rowTexts(3).contains("Meena Sangani|Ahmedabad|Congratulations"));
        assertTrue(rowTexts(3).contains("1 Likes|0 Comments|you + 0 Views"));
        assertTrue(rowTexts(4).contains("Annual function highlights|Events"));
        assertTrue(rowTexts(5).contains("Community Office|Surat|Give blood at the Surat Samaj hall"));
        assertEquals("J", ((TextView) row(6).findViewById(R.id.txtFirstLater)).getText().toString());
        assertTrue(rowTexts(7).contains("Sangani Textiles|9800000001 (Ring Road, Surat)|Sarees and dress material"));

        // The next page at the end: the taken-down post is left out; "back to top" shows
        scrollToEnd();
        // Page two brings the feed to 13 rows.
        assertEquals(13, rows());
        assertEquals(View.VISIBLE, view(R.id.linearShowToastMsgTop).getVisibility());
        assertTrue(rowTexts(12).contains("Jayesh Sangani|Surat|Happy new year"));
        // Past the end nothing more comes and no post is lost
        scrollToEnd();
        scrollToEnd();
        // Two more scrolls past the end ask again without adding or dropping a row.
        assertEquals(13, rows());
        assertTrue(rowTexts(12).contains("Jayesh Sangani|Surat|Happy new year"));
        view(R.id.linearShowToastMsgTop).performClick();
        // Back to top scrolls over several frames, so the first visible position is polled.
        waitFor(() -> ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() == 0);

        // Pull to refresh: page 0 again, as the server now has it
        post("101", "news").getAsJsonArray("likes").add(new JsonPrimitive("4"));
        // The like added on the server shows only after the pull reloads page 0; the post_count
        // preference then equals the number of posts the server holds.
        pull();
        waitFor(() -> rows() == 10);
        assertTrue(rowTexts(1).contains("3 Likes"));
        assertEquals(String.valueOf(server.list("feed").size()), pref("post_count"));
    }

    @Test
    public void writtenPostIsOnTopAndOnlyAdminsMayWrite() throws Exception {
        openHome("1");
        view(R.id.fabAddPost).performClick();
        AddPostActivity add = start(AddPostActivity.class, nextStarted());
        add.findViewById(R.id.txtPost).performClick();
        // With the text empty, posting only shows a toast and leaves the screen open.
        assertEquals("Please write your post first !", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.edtPost)).setText("Sports day on Saturday!");
        add.findViewById(R.id.txtPost).performClick();
        waitFor(add::isFinishing);
        // The new post shows only after a pull, and then at the top of the feed.
        pull();
        waitFor(() -> rowTexts(0).contains("Sports day on Saturday!"));
        assertTrue(rowTexts(0).contains("Ramesh Sangani|Surat|Sports day on Saturday!"));

        openHome("2");
        // Member 2's home has no add button.
        assertEquals(View.GONE, view(R.id.fabAddPost).getVisibility());
    }

    @Test
    public void filtersByAuthorAndByStateAndCityThenReset() throws Exception {
        openHome("1");
        menu(R.id.menu_filter);
        ShadowDialog.getLatestDialog().findViewById(R.id.user).performClick();
        // The author filter picked in the dialog shows 5 posts and a reset bar describing the
        // filter; the admin filter below shows 8.
        waitFor(() -> rows() == 5);
        assertEquals(View.VISIBLE, view(R.id.linearResetView).getVisibility());
        assertTrue(texts(view(R.id.linearResetView)).startsWith("Result for User"));
        assertTrue(rowTexts(0).contains("Meena Sangani"));

        menu(R.id.menu_filter);
        ShadowDialog.getLatestDialog().findViewById(R.id.admin).performClick();
        waitFor(() -> rows() == 8);

        view(R.id.txtReset).performClick();
        // Reset returns to the unfiltered first page of 10 and hides the bar.
        waitFor(() -> rows() == 10);
        assertEquals(View.GONE, view(R.id.linearResetView).getVisibility());

        // State and city: picked on FilterStateCityActivity
        Intent[] started = new Intent[1];
        // A lambda can only write into an array held by an effectively final variable; the menu
        // item is clicked again on each poll until a click starts an activity.
        waitFor(() -> {
            menu(R.id.menu_filterState);
            return (started[0] = nextStarted()) != null;
        });
        Intent pick = started[0];
        FilterStateCityActivity filter = start(FilterStateCityActivity.class, pick);
        RecyclerView places = (RecyclerView) filter.findViewById(R.id.recyclerView);
        waitFor(() -> places.findViewHolderForAdapterPosition(0) != null);
        // The first row picks a state, after which the same list shows cities; clicking the second
        // city row finishes the screen.
        places.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lyt_parent).performClick();
        waitFor(() -> texts(filter).contains("Select Your City"));
        waitFor(() -> places.findViewHolderForAdapterPosition(1) != null);
        places.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.lyt_parent).performClick();
        assertTrue(filter.isFinishing());
        // Robolectric does not pass results between activities by itself, so the filter screen's
        // result is handed to main by hand.
        shadowOf(main).receiveResult(pick, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        waitFor(() -> rows() == 4);
        // The state and city filter shows 4 posts, and the reset bar's first text names the city.
        assertEquals("Result for  Surat", texts(view(R.id.linearResetView)).split("\\|")[0]);

        // User posts of Surat, then none when the filter matches nothing
        menu(R.id.menu_filter);
        ShadowDialog.getLatestDialog().findViewById(R.id.user).performClick();
        waitFor(() -> rows() == 2);
        // Moving member 3 to city 13 on the server leaves the user filter with no posts in the
        // chosen city after the pull, so the empty message shows.
        server.find("members", "userId", "3").addProperty("cityId", "13");
        pull();
        waitFor(() -> rows() == 0);
        assertEquals("No posts found.", ((TextView) view(R.id.nodata)).getText().toString());
    }

    @Test
    public void rowsOpenTheirScreensAndCountViews() throws Exception {
        openHome("1");
        // Row 6 is an image post; opening it records the member's id "1" among the post's views on
        // the server, and the row then counts that view.
        click(6, R.id.lyt_parent);
        ActivityImgDetail image = start(ActivityImgDetail.class, nextStarted());
        assertTrue(texts(image).contains("Jayesh Sangani|12 Dec 2026"));
        waitFor(() -> post("103", "news").getAsJsonArray("views").contains(new JsonPrimitive("1")));
        assertTrue(rowTexts(6).contains("you + 0 Views"));

        // Clicking the photo on an image-and-text row opens its detail screen.
        click(1, R.id.imgUserPosted);
        ActivityImgMsgDetail imageAndText = start(ActivityImgMsgDetail.class, nextStarted());
        assertTrue(texts(imageAndText).contains("Ramesh Sangani|15 Dec 2026|Community meeting this Sunday"));

        click(3, R.id.lyt_parent);
        // A text post opens in a dialog instead of an activity, and its close icon dismisses it.
        Dialog text = ShadowDialog.getLatestDialog();
        assertTrue(texts(text).contains("Meena Sangani|14 Dec 2026|Congratulations to all the students"));
        text.findViewById(R.id.icon_close).performClick();
        assertFalse(text.isShowing());

        click(4, R.id.lyt_parent);
        // The video row starts a view intent with the video link; the quote, announcement and
        // company rows start their screens with the extras checked below.
        assertEquals("http://www.youtube.com/watch?v=a1b2c3d4e5f", nextStarted().getDataString());
        click(2, R.id.lyt_parent);
        Intent suvichar = nextStarted();
        assertEquals(".ScreenSuvichar", startedClass(suvichar));
        assertEquals("Kindness is the language everyone understands.\n", suvichar.getStringExtra("suvichar"));
        click(5, R.id.lyt_parent);
        Intent announcement = nextStarted();
        assertEquals(".NotificationAnnouncementActivity", startedClass(announcement));
        assertEquals("11|Normal", announcement.getStringExtra("ID") + "|" + announcement.getStringExtra("Arrived"));
        click(7, R.id.lyt_parent);
        Intent company = nextStarted();
        assertEquals(".ActivityCompanyProfile", startedClass(company));
        assertEquals("1|main", company.getStringExtra("ID") + "|" + company.getStringExtra("Arrived"));
        // Opening the company profile records one view on the server's company_profile post.
        waitFor(() -> post("1", "company_profile").getAsJsonArray("views").size() == 1);

        // Calling the company asks for the phone permission first
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.android.dialer";
        dialer.activityInfo.name = "Dialer";
        // The dial handler is registered for this exact intent: "tel: " followed by the company's
        // number.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_DIAL, Uri.parse("tel: 9800000001")), dialer);
        click(7, R.id.imgCall);
        // The call icon first asks for CALL_PHONE with 1050 in the low bits of the code; once
        // granted, the dial intent is started.
        grant(Manifest.permission.CALL_PHONE, 1050);
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel: 9800000001", call.getDataString());

        // Row 0's image opens the popup screen with the banner's address.
        click(0, R.id.image);
        Intent banner = nextStarted();
        assertEquals(".DialogForPopupDisplayImage", startedClass(banner));
        assertTrue(banner.getStringExtra("ImageURL").endsWith("/images/banner.jpg"));
        click(1, R.id.txtUserName);
        Intent author = nextStarted();
        assertEquals(".MemberDetailsActivity", startedClass(author));
        assertEquals("1", author.getStringExtra("id"));
    }

    @Test
    public void likesCommentsAndLikers() throws Exception {
        JsonArray comments = post("101", "news").getAsJsonArray("comments");
        // Ten extra comments from member 4 give post 101 its original 2 plus 10, so 12 in all,
        // more than one page of 10.
        for (int i = 1; i <= 10; i++) {
            JsonObject comment = new JsonObject();
            comment.addProperty("userId", "4");
            comment.addProperty("text", "Comment " + i);
            comment.addProperty("time", "16 Dec 2026");
            comments.add(comment);
        }
        openHome("1");
        click(1, R.id.linLike);
        // The like shows in the row at once, before the server has it; the server's likes then
        // grow from 2 to 3.
        assertTrue(rowTexts(1).contains("you and 2  others"));
        waitFor(() -> post("101", "news").getAsJsonArray("likes").size() == 3);
        pull();
        // The count shown comes from the server only after a pull reloads the row.
        waitFor(() -> rowTexts(1).contains("3 Likes"));
        // A second click removes the like, taking the server back to 2.
        click(1, R.id.linLike);
        waitFor(() -> post("101", "news").getAsJsonArray("likes").size() == 2);

        // Comments: newest first, a page at a time; a new one goes to the server and to the row's count
        click(1, R.id.linComment);
        Intent open = nextStarted();
        CommentClass commentScreen = start(CommentClass.class, open);
        RecyclerView commentList = (RecyclerView) commentScreen.findViewById(R.id.recyclerView);
        // The first page holds 10 comments, newest first, so position 0 is "Comment 10".
        waitFor(() -> commentList.getAdapter().getItemCount() == 10 && commentList.findViewHolderForAdapterPosition(0) != null);
        assertTrue(texts(commentList.findViewHolderForAdapterPosition(0).itemView).startsWith("Kiran Sangani|Comment 10"));
        commentList.scrollBy(0, 100000);
        // Scrolling to the end loads the other 2, 12 in all, with view type 0 on the last.
        waitFor(() -> commentList.getAdapter().getItemCount() == 12 && commentList.getAdapter().getItemViewType(11) == 0);
        ((EditText) commentScreen.findViewById(R.id.edtComment)).setText("See you there");
        commentScreen.findViewById(R.id.imgCommentSend).performClick();
        // Sending updates the screen's count to 13 before the server is checked, and the server
        // appends the comment with member 1 as author.
        assertEquals("13 comments", texts(commentScreen).split("\\|")[0]);
        waitFor(() -> comments.size() == 13);
        assertEquals("See you there|1", comments.get(12).getAsJsonObject().get("text").getAsString() + "|"
                + comments.get(12).getAsJsonObject().get("userId").getAsString());
        commentList.scrollToPosition(5);
        waitFor(() -> commentList.findViewHolderForAdapterPosition(5) != null);
        // Position 5 is one of the added comments, so its author page opens for member 4.
        commentList.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.lyt_parent).performClick();
        assertEquals("4", nextStarted().getStringExtra("id"));
        commentScreen.findViewById(R.id.imgClose).performClick();
        // Closing returns a result that is passed back to main by hand, after which the feed row
        // shows 13 comments.
        shadowOf(main).receiveResult(open, shadowOf(commentScreen).getResultCode(), shadowOf(commentScreen).getResultIntent());
        waitFor(() -> rowTexts(1).contains("13 Comments"));

        // Likers
        click(1, R.id.txtLikeCount);
        LikedClass likers = start(LikedClass.class, nextStarted());
        RecyclerView likerList = (RecyclerView) likers.findViewById(R.id.recyclerView);
        waitFor(() -> likerList.findViewHolderForAdapterPosition(1) != null);
        // Two likers remain after the unlike; the second row opens member 3.
        assertTrue(texts(likers).contains("Liked|Meena Sangani|Ahmedabad|Jayesh Sangani|Surat"));
        likerList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.lyt_parent).performClick();
        assertEquals("3", nextStarted().getStringExtra("id"));
    }

    @Test
    public void sharesImagePostsWithTheirImageAndOthersAsText() throws Exception {
        openHome("1");
        // Text-only posts share their text as text/plain without asking for a permission.
        click(3, R.id.imgShare);
        Intent text = shared(nextStarted());
        assertEquals("text/plain", text.getType());
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).startsWith("Congratulations to all the students"));
        click(4, R.id.imgShare);
        assertTrue(shared(nextStarted()).getStringExtra(Intent.EXTRA_TEXT).startsWith("Annual function highlights"));

        // An image: the storage permission first, then the downloaded image file
        click(1, R.id.imgShare);
        // Sharing an image post first asks for storage with code 452; the image is then
        // downloaded, so the chooser start is polled.
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, 452);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent image = shared(nextStarted());
        assertEquals("image/*", image.getType());
        assertTrue(image.getStringExtra(Intent.EXTRA_TEXT).startsWith("Community meeting this Sunday"));
        // The stream is a content URI for the downloaded file in the shared images folder, and
        // that file must be non-empty.
        assertEquals("content://welreno.sanganiparivar.android.provider/external_files/SanganiParivar/Images/meeting.jpg",
                image.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertTrue(new File(StoragePaths.imagesDir, "meeting.jpg").length() > 0);

        // The bottom bar shares the app's store link in a chooser aimed at a single package.
        view(R.id.LinearBottom).performClick();
        Intent app = shared(nextStarted());
        assertEquals("com.whatsapp", app.getPackage());
        assertTrue(app.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com/store/apps/details?id=welreno.sanganiparivar.android"));
    }

    @Test
    public void invitesOnFifthPageAndRatingOnSeventhOnce() throws Exception {
        openHome("1");
        // Each scrollToEnd asks for one more page, even past the feed's end; after the fifth, the
        // invite dialog shows.
        for (int page = 1; page <= 5; page++) {
            scrollToEnd();
        }
        Dialog invite = ShadowDialog.getLatestDialog();
        assertTrue(texts(invite).contains("Invite your family"));
        invite.findViewById(R.id.txtDialogOk).performClick();
        // Accepting asks for READ_CONTACTS with code 127 and then opens the invite screen.
        grant(Manifest.permission.READ_CONTACTS, 127);
        assertEquals(".InviteUserListwithTab", startedClass(nextStarted()));
        // Two more pages, seven in all, bring up the rating dialog, whose OK opens the store page.
        scrollToEnd();
        scrollToEnd();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(texts(rating).contains("Rate us"));
        rating.findViewById(R.id.txtDialogOk).performClick();
        assertEquals("market://details?id=welreno.sanganiparivar.android", nextStarted().getDataString());

        // A new session asks neither again
        openHome("1");
        for (int page = 1; page <= 7; page++) {
            scrollToEnd();
        }
        // After seven pages in the new activity, the latest dialog is not showing, so neither
        // prompt was raised again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void memberUnknownToServerIsLoggedOut() throws Exception {
        // Member 99 is not on the server, so main finishes, starts the splash screen and clears
        // the stored user id.
        openMain("99");
        waitFor(main::isFinishing);
        assertEquals(".SplashScreenActivity", startedClass(nextStarted()));
        assertEquals("", pref("userID"));
    }

    @Test
    public void offlineAndServerErrorDialogsRetry() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = manager.getActiveNetworkInfo();
        // The active network is kept so it can be restored; with none, opening main shows the
        // offline dialog for the first page.
        shadowOf(manager).setActiveNetworkInfo(null);
        openMain("1");
        Dialog offline = ShadowDialog.getShownDialogs().get(0);  // the first page's
        assertTrue(offline.isShowing());

        shadowOf(manager).setActiveNetworkInfo(online);
        String address = System.getProperty("api.url");
        // Pointing api.url elsewhere makes the retry fail and show a new dialog; the address is
        // then restored, and the latest dialog's retry loads the first page.
        System.setProperty("api.url", "http://127.0.0.1:1");
        int shown = ShadowDialog.getShownDialogs().size();
        offline.findViewById(R.id.txtDialogRetryOk).performClick();
        waitFor(() -> ShadowDialog.getShownDialogs().size() > shown);
        System.setProperty("api.url", address);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtAgain).performClick();
        waitFor(() -> rows() == 10);
    }

    @Test
    public void blankNamesShowAQuestionMarkAndAnEmptyPhotoNoEarlierAuthor() throws Exception {
        // Member 2 loses its photo, and members 2, 3 and 4 get names made only of spaces.
        server.find("members", "userId", "2").addProperty("image", "");
        for (String member : new String[]{"2", "3", "4"}) {
            server.find("members", "userId", member).addProperty("name", "  ");
        }
        openHome("1");
        // Text, image and image-and-text rows each show "?" as the first letter of a blank name.
        for (int position : new int[]{3, 6, 8}) {  // text, image, and image and text rows
            assertEquals("?", ((TextView) row(position).findViewById(R.id.txtFirstLater)).getText().toString());
        }
        for (String type : new String[]{"image_message", "image", "message"}) {
            // For each post type, an adapter of two posts, the first with a photo address and the
            // second with an empty one, is bound into a single row.
            assertEmptyPhotoShownAfter(new app.FeedAdapter(main, java.util.Arrays.asList(
                    feedItem(type, "Ravi", NO_PHOTO), feedItem(type, "Mala", ""))), list);
        }
    }

    /**
     * The photo address given to the first post in the adapter check.
     */
    static final String NO_PHOTO = "http://feed.example/uploads/user_image/default.jpg";

    static model.FeedItem feedItem(String type, String name, String photo) {
        // Builds a post of the given type in which only the name and photo vary.
        return new model.FeedItem(type, "1", name, "No", "", "Hello", "1", "16 Dec 2026", "0", "0", "No", "No", photo, "0", "Surat");
    }

    /** One row bound to the first post, then reused for the second, whose author's photo address is empty. */
    static void assertEmptyPhotoShownAfter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter, RecyclerView list) {
        // One holder is created for the first post's type and bound twice, so anything the first
        // binding set on the views stays unless the second binding resets it.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        // After the rebind, the letter view is hidden and the photo view is visible.
        assertEquals(View.GONE, row.itemView.findViewById(R.id.txtFirstLater).getVisibility());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.imguser).getVisibility());
    }

    @Test
    public void cancelledFailedPageIsAskedAgainOnTheNextScroll() throws Exception {
        openHome("1");
        // Removing the feed makes the next page fail, and the error dialog shows while the 10
        // loaded rows stay.
        JsonElement feed = server.data.remove("feed");
        list.scrollBy(0, -300);
        list.scrollBy(0, 100000);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() && rows() == 10);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtCancel).performClick();
        // a frame passes: the dialog tells its cancel listener through the main looper
        waitFor(() -> !list.isAnimating());
        // With the feed back, scrollToEnd's check that reaching the end asks for a page again
        // passes, and that page arrives, making 13 rows.
        server.data.add("feed", feed);
        scrollToEnd();
        assertEquals(13, rows());
    }
}
