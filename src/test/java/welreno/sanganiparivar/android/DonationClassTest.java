/*
 * Tests the sponsors screen, a two-column grid filled from the server's "donations" list. The
 * first test checks a card's texts and photo, the alternating card colours, paging from 10 to 11
 * cards, a refresh after a changed remark and opening a sponsor's member page. The second stores
 * the member's city in the "LogInPref" preferences before building the screen, getting either that
 * city's three sponsors or the server's empty-list message. The third reuses the shared
 * failed-load check.
 */
package welreno.sanganiparivar.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static welreno.sanganiparivar.android.AnnouncementListTest.failedLoadsKeepTheRows;
import static welreno.sanganiparivar.android.AnnouncementListTest.openFromMainMenu;
import static welreno.sanganiparivar.android.AnnouncementListTest.refresh;
import static welreno.sanganiparivar.android.AnnouncementListTest.rows;
import static welreno.sanganiparivar.android.AnnouncementListTest.scrollToEnd;
import static welreno.sanganiparivar.android.AnnouncementListTest.shows;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class DonationClassTest extends WithServer {

    private static View card(DonationClass sponsors, int position) throws Exception {
        RecyclerView grid = (RecyclerView) sponsors.findViewById(R.id.recyclerView);
        grid.scrollToPosition(position);
        // Waits until the scrolled-to position is laid out, since no holder exists for it before
        // then.
        waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void sponsorsLoadPageRefreshAndOpenMember() throws Exception {
        DonationClass sponsors = openFromMainMenu(R.id.menu_sponsors, DonationClass.class).get();
        waitFor(() -> rows(sponsors) == 10);
        View first = card(sponsors, 0);
        assertEquals("Ramesh Sangani|Surat|Rs. 11000 (Gold sponsor)|", texts(first));
        waitFor(() -> shows((ImageView) first.findViewById(R.id.imgUser), System.getProperty("api.url") + "/images/member1.png"));
        // a checkerboard over the two columns: light, dark / dark, light
        int light = ContextCompat.getColor(sponsors, R.color.white);
        int dark = ContextCompat.getColor(sponsors, R.color.colorPrimary);
        int[] colours = {light, dark, dark, light};
        // Colour follows the parity of row plus column: position p sits in row p/2 and column p%2
        // and is light when their sum is even, so position 2 (row 1, column 0) is dark and
        // position 3 (row 1, column 1) is light.
        for (int i = 0; i < 4; i++) {
            // Only a ColorDrawable background can be compared this way; any other drawable fails
            // the cast.
            assertEquals(colours[i], ((ColorDrawable) card(sponsors, i).getBackground()).getColor());
        }

        scrollToEnd(sponsors);
        // Page two adds a single card, making 11.
        waitFor(() -> rows(sponsors) == 11 && texts(card(sponsors, 10)).startsWith("Manish Sangani|Rajkot|Rs. 21000"));

        // The changed remark shows only after the refresh reloads page one, which also resets the
        // grid to 10 cards.
        server.list("donations").get(0).getAsJsonObject().addProperty("remark", "Patron");
        refresh(sponsors);
        waitFor(() -> rows(sponsors) == 10);
        assertTrue(texts(card(sponsors, 0)).contains("Rs. 11000 (Patron)"));

        // The third card belongs to member id 3, which the started member page receives under
        // "id".
        card(sponsors, 2).findViewById(R.id.lyt_parent).performClick();
        Intent member = nextStarted();
        assertEquals(".MemberDetailsActivity", startedClass(member));
        assertEquals("3", member.getStringExtra("id"));
    }

    @Test
    public void memberSeesTheSponsorsOfTheirCityOrTheServersMessage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the city is stored before the activity built below reads
        // the preferences.
        app.getSharedPreferences("LogInPref", Context.MODE_PRIVATE).edit().putString("usercityID", "11").commit();
        DonationClass sponsors = Robolectric.buildActivity(DonationClass.class).setup().get();
        // City 11 has three sponsors on the stub server, fewer than a page.
        waitFor(() -> rows(sponsors) == 3);
        assertTrue(texts(card(sponsors, 2)).startsWith("Pooja Sangani|Ahmedabad"));

        app.getSharedPreferences("LogInPref", Context.MODE_PRIVATE).edit().putString("usercityID", "99").commit();
        // City 99 has no sponsors, so the list stays empty and the message view shows instead.
        DonationClass none = Robolectric.buildActivity(DonationClass.class).setup().get();
        TextView message = (TextView) none.findViewById(R.id.nodata);
        waitFor(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("No sponsors in your city yet.", message.getText().toString());
    }

    @Test
    public void failedLoadsKeepTheRowsAndTheirPage() throws Exception {
        failedLoadsKeepTheRows(openFromMainMenu(R.id.menu_sponsors, DonationClass.class).get(), this, "donations", 11);
    }
}
