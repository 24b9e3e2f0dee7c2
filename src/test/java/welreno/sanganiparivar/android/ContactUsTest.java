/*
 * Tests the contact page reached from the main menu: each link starts the expected intent, with
 * the call link going through the phone permission, the licence link opening a screen that lists
 * bundled licences, and back finishing the page. A second test delivers a denied permission result
 * straight to a freshly built page and checks that a dial intent is still started. installHandler
 * runs before each call so the dial intent has a handler.
 */
package welreno.sanganiparivar.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ContactUsTest extends WithServer {

    /** An app on the device that handles the intent. */
    static void installHandler(Intent intent) {
        // The resolve info is registered for that exact intent only, so a dial intent with other
        // data would still find no handler.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "handler.app";
        info.activityInfo.name = "handler.app.Handler";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void contactPageCallsMailsOpensSiteAndLicences() throws Exception {
        MainActivity main = MemberDirectoryFragmentTest.startMain("1", "12", "Sangani Textiles");
        shadowOf(main).clickMenuItem(R.id.menu_contact_us);
        ContactUs contact = Robolectric.buildActivity(ContactUs.class, nextStarted()).setup().get();
        installHandler(new Intent(Intent.ACTION_DIAL, Uri.parse("tel: 5550101234")));

        // Call: asks for the permission; a denial tells so, a grant dials
        contact.findViewById(R.id.linerCall).performClick();
        // The request code is read back from the shadow instead of being fixed, and both results
        // below reuse it; -1 and 0 are PERMISSION_DENIED and PERMISSION_GRANTED.
        int request = shadowOf(contact).getLastRequestedPermission().requestCode;
        String[] call = {Manifest.permission.CALL_PHONE};
        contact.onRequestPermissionsResult(request, call, new int[]{-1});
        assertEquals("Call Permission Denied.", ShadowToast.getTextOfLatestToast());
        contact.onRequestPermissionsResult(request, call, new int[]{0});
        assertEquals("tel: 5550101234", nextStarted().getDataString());

        contact.findViewById(R.id.linerMail).performClick();
        // The mail link starts a chooser; the real mail intent is its EXTRA_INTENT, and its data
        // is decoded because the address may be percent-encoded in the URI.
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:hello@studioworks.example", Uri.decode(mail.getDataString()));
        assertEquals("Studio", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        contact.findViewById(R.id.linerWrbSite).performClick();
        assertEquals("http://www.studioworks.example", nextStarted().getDataString());

        contact.findViewById(R.id.txtLicence).performClick();
        // The licence screen is built from the intent the click recorded, so its texts can be
        // read.
        LicenseAcvity licences = Robolectric.buildActivity(LicenseAcvity.class, nextStarted()).setup().get();
        assertTrue(texts(licences).contains("Apache License, Version 2.0"));
        assertTrue(texts(licences).contains("Universal Image Loader\nCopyright 2011-2015 Sergey Tarasevich"));

        contact.findViewById(R.id.imgBack).performClick();
        assertTrue(contact.isFinishing());
    }

    @Test
    public void deniedCallStillOpensDialer() {
        ContactUs contact = Robolectric.buildActivity(ContactUs.class).setup().get();
        installHandler(new Intent(Intent.ACTION_DIAL, Uri.parse("tel: 5550101234")));
        // The page is built without a start intent and nothing is clicked; the result is delivered
        // directly with request code 10 and a denial.
        contact.onRequestPermissionsResult(10, new String[]{Manifest.permission.CALL_PHONE}, new int[]{-1});
        assertEquals("tel: 5550101234", nextStarted().getDataString());
    }
}
