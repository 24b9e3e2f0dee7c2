/*
 * Drives the company ads screen against the stub server through Robolectric, reusing the
 * announcement tests' list helpers for opening, paging, refreshing and failure checks. One test
 * loads the first page of 10 ads, pages to an eleventh, refreshes after changing the server's data
 * and opens a profile. Another walks the call-permission flow on a row icon and on the bottom bar.
 * The third hands the screen to the shared check that failed loads keep what was shown.
 * installDialer must run before any call click so a dial intent has an activity to resolve to.
 */
package welreno.sanganiparivar.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static welreno.sanganiparivar.android.AnnouncementListTest.failedLoadsKeepTheRows;
import static welreno.sanganiparivar.android.AnnouncementListTest.openFromMainMenu;
import static welreno.sanganiparivar.android.AnnouncementListTest.refresh;
import static welreno.sanganiparivar.android.AnnouncementListTest.rows;
import static welreno.sanganiparivar.android.AnnouncementListTest.scrollToEnd;
import static welreno.sanganiparivar.android.AnnouncementListTest.shows;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class CompanyAdsActivityTest extends WithServer {

    /** A phone app that takes ACTION_DIAL tel: intents. */
    static void installDialer() throws Exception {
        // Registers a placeholder activity whose filter matches ACTION_DIAL in the default
        // category with a tel scheme, so the package manager resolves the screen's dial intents to
        // it.
        ComponentName dialer = new ComponentName("com.example.dialer", "com.example.dialer.Dial");
        IntentFilter filter = new IntentFilter(Intent.ACTION_DIAL);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("tel");
        PackageManager manager = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(manager).addActivityIfNotPresent(dialer);
        shadowOf(manager).addIntentFilterForActivity(dialer, filter);
    }

    static void assertDials(String number) {
        // Takes the next recorded started intent; the expected data keeps a space after "tel:", so
        // the number must arrive in exactly that form.
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel: " + number, dial.getDataString());
    }

    private static View row(CompanyAdsActivity ads, int position) throws Exception {
        RecyclerView list = (RecyclerView) ads.findViewById(R.id.recyclerView);
        // A RecyclerView only holds view holders for laid-out positions, so
        // findViewHolderForAdapterPosition stays null until the scroll has been laid out; the wait
        // covers that gap.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void adsLoadPageRefreshAndOpenProfile() throws Exception {
        CompanyAdsActivity ads = openFromMainMenu(R.id.menu_company_ads, CompanyAdsActivity.class).get();
        // Ten rows is the first page the stub server returns; the paging step below expects
        // exactly one more.
        waitFor(() -> rows(ads) == 10);
        View first = row(ads, 0);
        assertEquals("Sangani Textiles|9800000001|Ramesh Sangani|12 Ring Road, Surat|", texts(first));
        String address = System.getProperty("api.url");
        // Images load asynchronously, so both the logo and the full ad image are polled until each
        // shows the server's file.
        waitFor(() -> shows((ImageView) first.findViewById(R.id.imageLogo), address + "/images/logo1.png")
                && shows((ImageView) first.findViewById(R.id.imageFull), address + "/images/ad1.png"));

        scrollToEnd(ads);
        // Scrolling to the end asks for page two, which adds one ad, taking the count from 10 to
        // 11.
        waitFor(() -> rows(ads) == 11 && texts(row(ads, 10)).startsWith("Sangani Dairy|9800000013"));

        // The renamed first company appears only after a refresh, which reloads page one and so
        // drops the list back to 10 rows.
        server.list("companies").get(0).getAsJsonObject().addProperty("title", "Sangani Silks");
        refresh(ads);
        waitFor(() -> rows(ads) == 10);
        // Clicking the row starts the profile screen with the company's id and "main" as its
        // origin extra; the new title is checked only after that.
        row(ads, 0).performClick();
        Intent profile = nextStarted();
        assertEquals(".ActivityCompanyProfile", startedClass(profile));
        assertEquals("1", profile.getStringExtra("ID"));
        assertEquals("main", profile.getStringExtra("Arrived"));
        assertTrue(texts(row(ads, 0)).startsWith("Sangani Silks"));
    }

    @Test
    public void callIconAndBottomBarDialOnceCallsAreAllowed() throws Exception {
        installDialer();
        ActivityController<CompanyAdsActivity> controller = openFromMainMenu(R.id.menu_company_ads, CompanyAdsActivity.class);
        CompanyAdsActivity ads = controller.get();
        waitFor(() -> rows(ads) == 10);
        String[] call = {Manifest.permission.CALL_PHONE};

        row(ads, 1).findViewById(R.id.imgCall).performClick();
        // No permission is granted yet, so the icon only requests CALL_PHONE with code 1050, and
        // the result is delivered by hand.
        assertEquals(1050, shadowOf(ads).getLastRequestedPermission().requestCode);
        ads.onRequestPermissionsResult(1050, call, new int[]{PackageManager.PERMISSION_GRANTED});
        assertDials("9800000003");

        // The granted callback above did not grant the permission in the shadow, so the bottom bar
        // has to ask again with the same code.
        ads.findViewById(R.id.LinearBottom).performClick();
        assertEquals(1050, shadowOf(ads).getLastRequestedPermission().requestCode);
        ads.onRequestPermissionsResult(1050, call, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Call Permission Denied.", ShadowToast.getTextOfLatestToast());
        // nothing dialled: the last start is still the permission request
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted().getAction());

        // Once the permission is granted on the application, clicks dial with no request; the
        // pause and resume check that a row still does this after the activity comes back.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(call);
        ads.findViewById(R.id.LinearBottom).performClick();
        assertDials("5550101234");
        controller.pause().resume();
        row(ads, 2).findViewById(R.id.imgCall).performClick();
        assertDials("9800000004");
    }

    @Test
    public void failedLoadsKeepTheRowsAndTheirPage() throws Exception {
        // The shared check gets the "companies" list and 11, the row count after two pages.
        failedLoadsKeepTheRows(openFromMainMenu(R.id.menu_company_ads, CompanyAdsActivity.class).get(), this, "companies", 11);
    }
}
