/*
 * Checks the announcement detail screen as it is opened with an ID and an Arrived extra. A known
 * announcement shows its text and image, and tapping the image opens the large-image popup. An
 * unknown one shows the server's message, and when opened as from a notification it also restarts
 * the splash screen.
 */
package welreno.sanganiparivar.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static welreno.sanganiparivar.android.AnnouncementListTest.shows;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class NotificationAnnouncementActivityTest extends WithServer {

    /** Opened as the feed and notifications open it. */
    private NotificationAnnouncementActivity open(String id, String arrived) {
        // Both extras are set the way the feed's announcement row sends them, as TradingFeedTest
        // checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationAnnouncementActivity.class)
                .putExtra("ID", id).putExtra("Arrived", arrived);
        return Robolectric.buildActivity(NotificationAnnouncementActivity.class, intent).setup().get();
    }

    @Test
    public void announcementByIdShowsImageLargeAndBackReturns() throws Exception {
        NotificationAnnouncementActivity detail = open("11", "Normal");
        TextView title = (TextView) detail.findViewById(R.id.title);
        waitFor(() -> title.getText().length() > 0);
        assertTrue(texts(detail).contains("Blood donation camp|2018-12-22"));
        assertTrue(texts(detail).contains("Give blood at the Surat Samaj hall"));
        // The image address is built from the api.url property, the same base the app's requests
        // use.
        String image = System.getProperty("api.url") + "/images/announcement11.png";
        waitFor(() -> shows((ImageView) detail.findViewById(R.id.image), image));

        detail.findViewById(R.id.image).performClick();
        Intent large = nextStarted();
        assertEquals(".DialogForPopupDisplayImage", startedClass(large));
        assertEquals(image, large.getStringExtra("ImageURL"));
        DialogForPopupDisplayImage popup = Robolectric.buildActivity(DialogForPopupDisplayImage.class, large).setup().get();
        waitFor(() -> shows((ImageView) popup.findViewById(R.id.imgPopup), image));
        popup.onBackPressed();
        assertTrue(popup.isFinishing());

        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        // With a Normal arrival, back only finishes the screen: no further screen is started.
        assertEquals(null, nextStarted());
    }

    @Test
    public void unknownIdShowsServerMessageAndGoesBackToSplashFromNotification() throws Exception {
        NotificationAnnouncementActivity detail = open("99", "Notification");
        // The message comes only after the server answers, so the toast is awaited before it is
        // read.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This announcement is no longer available.", ShadowToast.getTextOfLatestToast());
        assertEquals(".SplashScreenActivity", startedClass(nextStarted()));
        assertTrue(detail.isFinishing());
    }
}
