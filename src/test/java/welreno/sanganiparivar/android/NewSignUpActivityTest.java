/*
 * Walks NewSignUpActivity through a full registration against the test server. The form is filled
 * from intent extras, the photo dialog is checked, and the validation messages are made to appear
 * one at a time. A state and city are then chosen in a separately built StateCitySelection. After
 * registering, the test confirms that the server holds the new member with the chosen ids and that
 * preferences match.
 */
package welreno.sanganiparivar.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class NewSignUpActivityTest extends WithServer {

    private static void clickRow(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null until the row is laid out, which is why
        // callers wait for the holder first. The click goes to the row's lyt_parent view, since
        // that view carries the listener.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.lyt_parent).performClick();
    }

    @Test
    public void signUpPicksStateAndCityAndStoresMember() throws Exception {
        String photo = System.getProperty("api.url") + "/images/asha.png";
        ActivityController<NewSignUpActivity> controller = Robolectric.buildActivity(NewSignUpActivity.class,
                new Intent().putExtra("StrName", "").putExtra("StrEmail", "asha@example.com")
                        .putExtra("StrImage", photo).putExtra("StrMobile", "")).setup();
        NewSignUpActivity signUp = controller.get();
        TextView next = (TextView) signUp.findViewById(R.id.txtNext);

        // The photo dialog shows the photo's owner
        signUp.findViewById(R.id.imguser).performClick();
        Dialog photoDialog = ShadowDialog.getLatestDialog();
        // The name was passed empty, so the dialog shows a dashed placeholder next to the email.
        assertTrue(texts(photoDialog.getWindow().getDecorView()).contains("- - - - - - - -|asha@example.com"));
        photoDialog.dismiss();

        // An incomplete form is stopped, one check at a time
        next.performClick();
        waitFor(() -> texts(signUp).contains("Enter Name !"));
        ((EditText) signUp.findViewById(R.id.edtName)).setText("Asha Patel");
        next.performClick();
        waitFor(() -> texts(signUp).contains("Enter Mobile !"));
        ((EditText) signUp.findViewById(R.id.edtMobile)).setText("9800000009");
        next.performClick();
        waitFor(() -> texts(signUp).contains("Select current State/City !"));

        // The picker lists the loaded states, filters them, loads the cities of the one chosen
        Intent[] pickerIntent = new Intent[1];
        // Clicks are retried until a picker intent is started, because the picker can only open
        // once the states have loaded.
        waitFor(() -> {
            signUp.findViewById(R.id.txtSelectCity).performClick();
            pickerIntent[0] = nextStarted();
            return pickerIntent[0] != null;
        });
        // The picker is built from the intent sign-up started, which is the one sign-up will read
        // back after the choice.
        StateCitySelection picker = Robolectric.buildActivity(StateCitySelection.class, pickerIntent[0]).setup().get();
        RecyclerView list = (RecyclerView) picker.findViewById(R.id.recyclerView);
        assertEquals(3, list.getAdapter().getItemCount());
        ((EditText) picker.findViewById(R.id.edtSearchText)).setText("RASH");
        // The search text narrows the three loaded states to one. Clearing it restores the full
        // list before the first state is picked.
        assertEquals(1, list.getAdapter().getItemCount());
        ((EditText) picker.findViewById(R.id.edtSearchText)).setText("");
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        clickRow(list, 0);
        waitFor(() -> texts(picker).contains("Select Your City"));
        // Picking a state replaces the list with that state's three cities under a new heading.
        // Choosing a city then finishes the picker.
        assertEquals(3, list.getAdapter().getItemCount());
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        clickRow(list, 1);
        assertTrue(picker.isFinishing());

        // The chosen place shows only after the sign-up screen passes through pause and resume, as
        // it would on returning from the picker.
        controller.pause().resume();
        assertEquals("Surat, Gujarat", ((TextView) signUp.findViewById(R.id.txtSelectCity)).getText().toString());

        // Register: the server keeps the member with the picked state and city
        next.performClick();
        waitFor(signUp::isFinishing);
        assertEquals(".MainActivity", startedClass(nextStarted()));
        JsonObject member = server.find("members", "email", "asha@example.com");
        // The user id stored locally must match the id the server assigned. The server's member
        // must also carry city 12 and state 1 from the picker.
        assertEquals(pref("userID"), member.get("userId").getAsString());
        assertEquals("12", member.get("cityId").getAsString());
        assertEquals("1", member.get("stateId").getAsString());
        assertEquals("Surat", pref("city"));
    }
}
