/*
 * Drives ActivityCompanyProfile against the stub server the base class starts; each test builds
 * the screen with the "ID" and "Arrived" extras and waits for the loaded layout. The first test
 * checks the shown texts, the header and logo images, the call buttons through the CALL_PHONE
 * permission flow, and the two store buttons. The second checks the rows hidden for company 3 and
 * that an unknown id leaves. The third checks what denied permissions and back do when the screen
 * was reached from a notification.
 */
package welreno.sanganiparivar.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static welreno.sanganiparivar.android.AnnouncementListTest.shows;
import static welreno.sanganiparivar.android.CompanyAdsActivityTest.assertDials;
import static welreno.sanganiparivar.android.CompanyAdsActivityTest.installDialer;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.CollapsingToolbarLayout;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ActivityCompanyProfileTest extends WithServer {

    /** Opened as a company ads row opens it. */
    private ActivityCompanyProfile open(String id) throws Exception {
        // Arrived is "main" here; the third test builds the screen with "Notification" instead, to
        // reach the other back path.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCompanyProfile.class)
                .putExtra("ID", id).putExtra("Arrived", "main");
        ActivityCompanyProfile profile = Robolectric.buildActivity(ActivityCompanyProfile.class, intent).setup().get();
        // The wait also ends when the screen finishes, because an unknown id closes it without
        // ever showing linearMain.
        waitFor(() -> profile.findViewById(R.id.linearMain).getVisibility() == View.VISIBLE || profile.isFinishing());
        return profile;
    }

    @Test
    public void profileShowsCompanyCallsAndOpensStores() throws Exception {
        installDialer();
        ActivityCompanyProfile profile = open("1");
        assertEquals("Sangani Textiles", ((CollapsingToolbarLayout) profile.findViewById(R.id.collapsing_toolbar)).getTitle());
        // texts joins every shown text with "|", so each string checks a run of adjacent views in
        // order; the newline sits inside one description text.
        assertTrue(texts(profile).contains("Ramesh Sangani|Sarees and dress material, wholesale and retail.|"
                + "Serving the community since 1990.\nAsk for the member discount."));
        assertTrue(texts(profile).contains("9800000001|Email|info@sanganitextiles.example|Website|http://sanganitextiles.example"
                + "|Address|12 Ring Road, Surat|Advertise here: call us|"));
        String address = System.getProperty("api.url");
        // Both images must be the loaded bitmaps of the stub server's addresses, not placeholders.
        waitFor(() -> shows((ImageView) profile.findViewById(R.id.imageheader), address + "/images/header1.png")
                && shows((ImageView) profile.findViewById(R.id.imgLogo), address + "/images/logo1.png"));

        String[] call = {Manifest.permission.CALL_PHONE};
        // With CALL_PHONE not granted, the floating button asks for it with request code 10
        // instead of dialling. The results are then fed in by hand: a denial shows a toast, and a
        // grant dials the company number.
        profile.findViewById(R.id.fab).performClick();
        assertEquals(10, shadowOf(profile).getLastRequestedPermission().requestCode);
        profile.onRequestPermissionsResult(10, call, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Call Permission Denied.", ShadowToast.getTextOfLatestToast());
        profile.onRequestPermissionsResult(10, call, new int[]{PackageManager.PERMISSION_GRANTED});
        assertDials("9800000001");
        // Once the app holds the permission, the contact row dials its own number without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(call);
        profile.findViewById(R.id.txtContact).performClick();
        assertDials("5550123456");

        // The first store button opens a market details URI; the second opens a web address with a
        // plain ACTION_VIEW.
        profile.findViewById(R.id.imgGoole).performClick();
        assertEquals("market://details?id=com.example.sanganitextiles", nextStarted().getDataString());
        profile.findViewById(R.id.imgApple).performClick();
        Intent apple = nextStarted();
        assertEquals(Intent.ACTION_VIEW, apple.getAction());
        assertEquals("https://apps.apple.com/app/id100001", apple.getDataString());
    }

    @Test
    public void emptyContactsAndStoresAreHiddenAndUnknownCompanyGoesBack() throws Exception {
        // Company 3 keeps its number row visible while its email, website and store rows are GONE.
        ActivityCompanyProfile profile = open("3");
        assertEquals(View.VISIBLE, profile.findViewById(R.id.linearNumber).getVisibility());
        for (int id : new int[]{R.id.linearEmail, R.id.linearWebsite, R.id.linearStore}) {
            assertEquals(View.GONE, profile.findViewById(id).getVisibility());
        }

        // An id the server doesn't know finishes the screen with a toast instead of showing an
        // empty profile.
        ActivityCompanyProfile unknown = open("99");
        assertTrue(unknown.isFinishing());
        assertEquals("This company profile is not available.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedCallStillOpensDialerAndBackFromNotificationLeaves() throws Exception {
        installDialer();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCompanyProfile.class)
                .putExtra("ID", "1").putExtra("Arrived", "Notification");
        ActivityCompanyProfile profile = Robolectric.buildActivity(ActivityCompanyProfile.class, intent).setup().get();
        waitFor(() -> profile.findViewById(R.id.linearMain).getVisibility() == View.VISIBLE);
        String[] call = {Manifest.permission.CALL_PHONE};
        // Reached from a notification, a denial for request code 10 still expects the company
        // number dialled, and a denial for code 1050 expects the contact number.
        profile.onRequestPermissionsResult(10, call, new int[]{PackageManager.PERMISSION_DENIED});
        assertDials("9800000001");
        profile.onRequestPermissionsResult(1050, call, new int[]{PackageManager.PERMISSION_DENIED});
        assertDials("5550123456");

        // Back from a notification starts MainActivity and finishes this screen.
        profile.onBackPressed();
        assertEquals(".MainActivity", startedClass(nextStarted()));
        assertTrue(profile.isFinishing());
    }
}
