/*
 * Checks the member profile screen and its editor end to end against the test server. The main
 * test logs in through the Google card, reaches the profile from the directory's button and checks
 * the shown values and image dialogs. It then edits the name, description and place and saves,
 * checking the server record, the stored preference and the reopened profile. The second test
 * seeds the login preferences directly to check when the company image opens its dialog.
 */
package welreno.sanganiparivar.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileActivityTest extends WithServer {

    private static String dialogTexts() {
        // Reads every text of the newest dialog shown, whichever activity opened it.
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void profileShowsLoginValuesAndEditingSavesThemOnServerAndProfile() throws Exception {
        // Login stores the member, the directory's button opens the profile
        NewLoginOtp login = Robolectric.buildActivity(NewLoginOtp.class).setup().get();
        login.findViewById(R.id.cardGoogle).performClick();
        // Hands the started sign-in intent a successful result carrying the email; the login then
        // finishes and starts the main screen.
        shadowOf(login).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().putExtra("email", "ramesh@example.com"));
        waitFor(login::isFinishing);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted()).setup().get();
        waitFor(() -> MemberDirectoryFragmentTest.members(main).findViewById(R.id.fabProfile).isShown());
        MemberDirectoryFragmentTest.members(main).findViewById(R.id.fabProfile).performClick();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, nextStarted()).setup().get();
        assertTrue(texts(profile).contains("|9800000001|Email|ramesh@example.com|State - City|Gujarat - Surat|Address|"
                + "12 Ring Road, Surat|Blood Group / Gender|B+  Male|Education|B.Com|Business Details|Business Title|"
                + "Sangani Textiles|Description|Sarees and dress material, wholesale and retail|Business Area|Ring Road, Surat|"));

        profile.findViewById(R.id.img_employee_bg).performClick();
        assertTrue(dialogTexts().contains("Ramesh Sangani|ramesh@example.com|"));
        profile.findViewById(R.id.imgImgCompany).performClick();
        assertTrue(dialogTexts().contains("Ramesh Sangani|Sangani Textiles|"));

        // The editor holds the stored values; a name is required
        profile.findViewById(R.id.fab).performClick();
        ProfileEditActivity editor = Robolectric.buildActivity(ProfileEditActivity.class, nextStarted()).setup().get();
        EditText name = (EditText) editor.findViewById(R.id.edtName);
        assertEquals("Ramesh Sangani", name.getText().toString());
        // A name of only a space is refused like an empty one, with a toast.
        name.setText(" ");
        editor.findViewById(R.id.txtSave).performClick();
        assertEquals("Enter Name !", ShadowToast.getTextOfLatestToast());
        name.setText("Ramesh K Sangani");
        ((EditText) editor.findViewById(R.id.edtBusinessDesc)).setText("Silk sarees");

        // The state and city come from the picker
        editor.findViewById(R.id.txtSelectCity).performClick();
        // The login's sign-in stays queued until the states arrive and the picker is started
        waitFor(() -> ".StateCitySelectionwithResult".equals(startedClass(shadowOf(editor).peekNextStartedActivityForResult().intent)));
        // Taking the request consumes it, so its intent can build the picker and later receive the
        // picker's result.
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        StateCitySelectionwithResult picker = Robolectric.buildActivity(StateCitySelectionwithResult.class, pick.intent).setup().get();
        RecyclerView places = (RecyclerView) picker.findViewById(R.id.recyclerView);
        waitFor(() -> places.findViewHolderForAdapterPosition(1) != null);
        // The first row tap picks a state; the list then changes to that state's cities, so the
        // holder is awaited again before the second tap picks a city.
        places.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.lyt_parent).performClick();
        waitFor(() -> texts(picker).contains("Pune") && places.findViewHolderForAdapterPosition(1) != null);
        places.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.lyt_parent).performClick();
        // The picker's result goes back by hand, with its own code and intent, as the system would
        // deliver it when the picker finishes.
        shadowOf(editor).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(texts(editor).contains("|Maharashtra - Pune|"));

        // Save: the server's record, the stored values and the profile change
        editor.findViewById(R.id.txtSave).performClick();
        waitFor(editor::isFinishing);
        // The server's record for member 1 shows the saved values, including the picked city's id.
        JsonObject member = server.find("members", "userId", "1");
        assertEquals("Ramesh K Sangani", member.get("name").getAsString());
        assertEquals("Silk sarees", member.get("businessDesc").getAsString());
        assertEquals("22", member.get("cityId").getAsString());
        assertEquals("22", pref("usercityID"));
        Intent[] reopened = new Intent[1];
        // Each check consumes a started intent through the assignment, so earlier starts are
        // skipped and the array ends up holding the profile's intent.
        waitFor(() -> ".ProfileActivity".equals(startedClass(reopened[0] = nextStarted())));
        // The flags must be exactly clear-top, with no other flag set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, reopened[0].getFlags());
        ProfileActivity fresh = Robolectric.buildActivity(ProfileActivity.class, reopened[0]).setup().get();
        assertTrue(texts(fresh).contains("|Maharashtra - Pune|") && texts(fresh).contains("|Silk sarees|"));
    }

    private static ProfileActivity profileWith(String image, String businessImage) {
        // commit writes synchronously, so the profile built next reads these values during its
        // setup.
        RuntimeEnvironment.getApplication().getSharedPreferences("LogInPref", 0).edit().putString("name", "Ramesh Sangani")
                .putString("business_title", "Sangani Textiles").putString("image", image)
                .putString("businss_image", businessImage).commit();
        return Robolectric.buildActivity(ProfileActivity.class).setup().get();
    }

    @Test
    public void companyImageOpensOnlyWhenThereIsABusinessImage() throws Exception {
        String address = System.getProperty("api.url");
        ProfileActivity businessOnly = profileWith("", address + "/images/shop.png");
        businessOnly.findViewById(R.id.img_employee).performClick();
        // With an empty personal image, tapping it opens no dialog at all.
        assertEquals(null, ShadowDialog.getLatestDialog());
        businessOnly.findViewById(R.id.imgImgCompany).performClick();
        Dialog business = ShadowDialog.getLatestDialog();
        assertTrue(dialogTexts().contains("Ramesh Sangani|Sangani Textiles|"));

        ProfileActivity personalOnly = profileWith(address + "/images/ramesh.png", "");
        personalOnly.findViewById(R.id.imgImgCompany).performClick();
        // The latest dialog is still the business one opened above, so tapping the company image
        // with no business image opened nothing new.
        assertEquals(business, ShadowDialog.getLatestDialog());
    }
}
