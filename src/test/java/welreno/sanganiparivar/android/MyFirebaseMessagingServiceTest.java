/*
 * Exercises MyFirebaseMessagingService under Robolectric. Each test builds a data-only push with
 * deliver, passes it to onMessageReceived, and checks the one notification that gets posted: its
 * icon, picture, title and text, and the intent a tap would fire. The member id set through
 * storeMember decides whether member-only screens open directly or go to NewLoginOtp first.
 * Pictures are fetched from the test server named by the api.url system property, and the YouTube
 * case reaches its thumbnail host through that server acting as an HTTP proxy.
 */
package welreno.sanganiparivar.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MyFirebaseMessagingServiceTest extends WithServer {
    private NotificationManager manager;
    private MyFirebaseMessagingService service;

    @Before
    public void startService() {
        // The shadow of this manager records every notification the service posts, which is how
        // deliver reads the result back.
        manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // setupService runs the service's creation lifecycle, so onMessageReceived can be called
        // directly without a real push.
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
    }

    /** Plays the host: delivers a push with the data keys the server sends, then returns what was posted. */
    private Notification deliver(String... pairs) {
        // Clearing earlier notifications first means the list read below holds only what this
        // delivery posted, so taking the first entry is enough.
        manager.cancelAll();
        Map<String, String> data = new HashMap<>();
        data.put("title", "Title");
        data.put("desc", "Body");
        // Default payload: no picture is requested unless a test overrides display_image, and
        // image is blank.
        data.put("display_image", "No");
        data.put("image", "");
        // Arguments are read as key, value pairs, and later keys replace the defaults; for example
        // "display_image", "Yes" replaces "No". An odd count throws ArrayIndexOutOfBoundsException
        // on the missing value.
        for (int i = 0; i < pairs.length; i += 2) {
            data.put(pairs[i], pairs[i + 1]);
        }
        service.onMessageReceived(new RemoteMessage(data));
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // Null when nothing was posted, which is how tests assert that a message was ignored.
        return posted.isEmpty() ? null : posted.get(0);
    }

    private static String image() {
        // Points at the test server so the picture download succeeds.
        return System.getProperty("api.url") + "/images/x.png";
    }

    private static Intent tap(Notification notification) {
        // The saved intent is the one the notification's PendingIntent would launch when tapped.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    private static String opens(Notification notification) {
        // Drops the package prefix, so "welreno.sanganiparivar.android.MainActivity" becomes
        // ".MainActivity".
        return tap(notification).getComponent().getClassName().replace("welreno.sanganiparivar.android", "");
    }

    private static boolean picture(Notification notification) {
        return notification.extras.get(Notification.EXTRA_PICTURE) != null;
    }

    private static String title(Notification notification) {
        // Joins title and text with a bar, so a single assertion checks both.
        return notification.extras.getString(Notification.EXTRA_TITLE) + "|" + notification.extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void announcementOpensItByIdOrLoginFirst() {
        storeMember("1");
        Notification n = deliver("type", "announcement", "data_id", "3", "display_image", "Yes", "image", image());
        assertTrue(picture(n));
        assertEquals("Title|Body", title(n));
        assertEquals(R.drawable.img_app_login_logo, n.getSmallIcon().getResId());
        assertEquals(".NotificationAnnouncementActivity", opens(n));
        assertEquals("3", tap(n).getStringExtra("ID"));
        // The Arrived extra tells the opened screen that it was started from a notification.
        assertEquals("Notification", tap(n).getStringExtra("Arrived"));

        storeMember("");
        // The lower-case "Announcement" and "announcement" are both accepted. The picture is
        // absent here because display_image keeps its default "No".
        n = deliver("type", "Announcement", "data_id", "3");
        assertTrue(!picture(n));
        assertEquals(".NewLoginOtp", opens(n));
        assertEquals("3", tap(n).getStringExtra("ID"));
    }

    @Test
    public void totalPostCountsNewPostsAboveStoredCount() {
        storeMember("1");
        // no count stored yet (the home feed stores the server's count as it loads)
        Notification n = deliver("type", "total_post", "data_id", "4", "title", "new posts");
        // With no stored count, the whole data_id becomes the number in the title: data_id 4 gives
        // "4 new posts".
        assertEquals("4 new posts|Body", title(n));
        assertEquals(".MainActivity", opens(n));

        RuntimeEnvironment.getApplication().getSharedPreferences("LogInPref", Context.MODE_PRIVATE)
                .edit().putString("post_count", "12").commit();
        // With 12 stored and data_id 15, the title shows 15 - 12 = 3. A data_id of 12, equal to
        // the stored count, posts nothing at all.
        assertEquals("3 new posts|Body", title(deliver("type", "total_post", "data_id", "15", "title", "new posts")));
        assertNull(deliver("type", "total_post", "data_id", "12", "title", "new posts"));

        storeMember("");
        // With no member stored, a post-count push is dropped even though it carries new posts.
        assertNull(deliver("type", "total_post", "data_id", "15", "title", "new posts"));
    }

    @Test
    public void newsOpensMainAndSuvicharOpensItsScreenWithText() {
        storeMember("1");
        assertEquals(".MainActivity", opens(deliver("type", "news", "data_id", "9")));

        Notification n = deliver("type", "suvichar", "desc", "Be kind.");
        assertEquals(".ScreenSuvichar", opens(n));
        // The push's desc text is carried to the screen as the suvichar extra.
        assertEquals("Be kind.", tap(n).getStringExtra("suvichar"));
    }

    @Test
    public void videoOpensYoutubeAppWithThumbnailElseWatchPage() {
        Notification n = deliver("type", "video", "data_id", "https://youtu.be/abc123");
        assertTrue(!picture(n));
        assertEquals(Intent.ACTION_VIEW, tap(n).getAction());
        // Without a YouTube app installed, the short youtu.be link is rewritten to a watch page:
        // youtu.be/abc123 becomes watch?v=abc123.
        assertEquals("http://www.youtube.com/watch?v=abc123", tap(n).getDataString());

        // a YouTube app is installed; its thumbnail host is reached through the stub server as a proxy
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.google.android.youtube";
        app.activityInfo.name = "WatchActivity";
        // Registering an activity for the vnd.youtube scheme makes the service see an installed
        // app, and it then builds the app link and fetches a thumbnail.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:abc123")), app);
        // The greedy pattern removes everything up to the last colon, so a URL ending in ":8080"
        // leaves "8080" as the proxy port.
        String port = System.getProperty("api.url").replaceAll(".*:", "");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        try {
            n = deliver("type", "youtube", "data_id", "https://youtu.be/abc123");
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        assertTrue(picture(n));
        assertEquals("vnd.youtube:abc123", tap(n).getDataString());
    }

    @Test
    public void photoOpensAppLinksOpenAndMarketingOpensStore() {
        Notification n = deliver("type", "photo", "image", image());
        assertTrue(picture(n));
        assertEquals(".SplashScreenActivity", opens(n));

        assertEquals("https://app.example/get?a=1", tap(deliver("type", "app_download",
                "data_id", "https%3A%2F%2Fapp.example%2Fget%3Fa%3D1")).getDataString());
        assertEquals("https://site.example/", tap(deliver("type", "website", "data_id", "https://site.example/")).getDataString());

        n = deliver("type", "app_marketing", "data_id", "com.example.app", "display_image", "Yes", "image", image());
        assertTrue(picture(n));
        assertEquals(R.drawable.img_playstore_notification_icon, n.getSmallIcon().getResId());
        // Marketing notifications carry their own accent color as well as a Play Store small icon.
        assertEquals(service.getResources().getColor(R.color.app_market_color), n.color);
        assertEquals("market://details?id=com.example.app", tap(n).getDataString());
    }

    @Test
    public void openClassOpensNamedScreenInviteThroughMainOrLoginFirst() {
        storeMember("1");
        assertEquals(".ContactUs", opens(deliver("type", "open_class", "data_id", "welreno.sanganiparivar.android.ContactUs")));

        Notification n = deliver("type", "open_class", "data_id", "welreno.sanganiparivar.android.InviteUserListwithTab");
        // The invite screen is not opened directly: MainActivity is opened with ID "INVITE", and
        // it then deals with contact permissions.
        assertEquals(".MainActivity", opens(n));
        assertEquals("INVITE", tap(n).getStringExtra("ID"));

        storeMember("");
        // Without a stored member, a named screen is routed through login instead.
        assertEquals(".NewLoginOtp", opens(deliver("type", "open_class", "data_id", "welreno.sanganiparivar.android.ContactUs")));
    }

    @Test
    public void inviteTapOpensInviteScreenOnceContactsMayBeRead() {
        storeMember("1");
        Intent invite = tap(deliver("type", "open_class", "data_id", "welreno.sanganiparivar.android.InviteUserListwithTab"));
        String[] contacts = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
        // The first permission is denied, which is enough for the activity to refuse and show a
        // toast.
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED};
        MainActivity main = Robolectric.buildActivity(MainActivity.class, invite).setup().get();
        assertEquals(Arrays.asList(contacts), Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));
        // Consumes the permission request's own started intent, so the next check sees only what
        // the activity itself launches.
        nextStarted(); // the system's permission request
        main.onRequestPermissionsResult(127, contacts, denied);
        assertNull(nextStarted());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("PhoneBook permission denied."));
        // Both granted: the invite screen is then started.
        main.onRequestPermissionsResult(127, contacts, new int[]{0, 0});
        assertEquals(".InviteUserListwithTab", startedClass(nextStarted()));

        // With the permissions already granted, MainActivity opens the invite screen straight away
        // without asking. Without the invite intent, it starts nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(contacts);
        Robolectric.buildActivity(MainActivity.class, invite).setup();
        assertEquals(".InviteUserListwithTab", startedClass(nextStarted()));
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(nextStarted());
    }

    @Test
    public void companyProfileOpensByIdAndShareAppSharesLink() {
        storeMember("1");
        Notification n = deliver("type", "company_profile", "data_id", "2");
        assertEquals(".ActivityCompanyProfile", opens(n));
        assertEquals("2", tap(n).getStringExtra("ID"));

        // An image value of "Yes" aims the share at WhatsApp. The text is desc followed by the
        // Play Store link built from data_id.
        n = deliver("type", "share_app", "data_id", "welreno.sanganiparivar.android", "desc", "Join us", "image", "Yes");
        assertEquals(R.drawable.img_notification_logo, n.getSmallIcon().getResId());
        Intent share = tap(n);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("Sangani Parivar", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Join us\n\nhttp://play.google.com/store/apps/details?id=welreno.sanganiparivar.android\n\n",
                share.getStringExtra(Intent.EXTRA_TEXT));
        // With image "No", the share intent names no package, so the system chooser is left to
        // pick the target.
        assertNull(tap(deliver("type", "share_app", "data_id", "x", "image", "No")).getPackage());
    }

    @Test
    public void messageWithoutKnownTypeIsIgnored() {
        storeMember("1");
        // A missing type and an unrecognised type are both dropped without posting.
        assertNull(deliver("data_id", "3"));
        assertNull(deliver("type", "poll", "data_id", "3"));
    }

    @Test
    public void unreachableImageStillPostsTextNotification() {
        storeMember("1");
        String gone = "http://127.0.0.1:1/x.png";
        // The picture cannot be fetched from this address, yet the text notification and its tap
        // target must still be produced.
        Notification n = deliver("type", "announcement", "data_id", "3", "display_image", "Yes", "image", gone);
        assertEquals("Title|Body", title(n));
        assertEquals(".NotificationAnnouncementActivity", opens(n));

        n = deliver("type", "app_marketing", "data_id", "com.example.app", "display_image", "Yes", "image", gone);
        assertEquals(R.drawable.img_playstore_notification_icon, n.getSmallIcon().getResId());
        assertEquals("market://details?id=com.example.app", tap(n).getDataString());
    }
}
