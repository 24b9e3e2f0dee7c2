/*
 * Tests the comments screen of a news post against the stub server. open stores member 1 and
 * builds CommentClass with the extras the feed passes; send types a comment and taps send. One
 * test posts a first comment on a post without comments. The other removes the server's "feed"
 * data and checks that a failed refresh and a failed send both keep what the screen shows, and
 * that closing then gives RESULT_CANCELED.
 */
package welreno.sanganiparivar.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static welreno.sanganiparivar.android.AnnouncementListTest.refresh;
import static welreno.sanganiparivar.android.AnnouncementListTest.rows;
import static welreno.sanganiparivar.android.AnnouncementListTest.serverError;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CommentClassTest extends WithServer {

    /** The comments of a news post, opened as the feed opens them for member 1. */
    private static CommentClass open(String id, String count) {
        // The member id is stored before the screen is built, as sign-in would store it.
        storeMember("1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentClass.class).putExtra("page", "news")
                .putExtra("id", id).putExtra("count", count).putExtra("position", 1).putExtra("MyComment", "No");
        return Robolectric.buildActivity(CommentClass.class, intent).setup().get();
    }

    private static void send(CommentClass screen, String text) {
        ((EditText) screen.findViewById(R.id.edtComment)).setText(text);
        screen.findViewById(R.id.imgCommentSend).performClick();
    }

    @Test
    public void firstCommentShowsInTheList() throws Exception {
        // Post 102 starts with no comments, so the no-data view shows until one is sent; the sent
        // comment must then appear as row 0.
        CommentClass screen = open("102", "0");
        waitFor(() -> screen.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
        send(screen, "Well done");
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertTrue(texts(list.findViewHolderForAdapterPosition(0).itemView).contains("Well done"));
    }

    @Test
    public void failuresKeepTheCommentsAndTakeBackAnUnsentOne() throws Exception {
        CommentClass screen = open("101", "2");
        waitFor(() -> rows(screen) == 2);
        // With "feed" removed and never put back, both the refresh and the later send fail.
        JsonElement feed = server.data.remove("feed");
        refresh(screen);
        serverError().findViewById(R.id.txtCancel).performClick();
        assertEquals(2, rows(screen));

        // the server never got it: said so, and neither shown nor counted as posted
        send(screen, "See you there");
        waitFor(() -> "Something went wrong, Try again later !".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, rows(screen));
        // The count label keeps "2 comments", so the unsent comment is not counted.
        assertEquals("2 comments", ((TextView) screen.findViewById(R.id.txtCommnetCount)).getText().toString());
        screen.findViewById(R.id.imgClose).performClick();
        // Closing after only a failed post gives RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
