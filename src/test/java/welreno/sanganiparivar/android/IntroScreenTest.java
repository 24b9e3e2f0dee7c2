/*
 * Checks the intro screen's two-slide pager: Next moves to the last slide and turns into Finish,
 * back steps to the previous slide, and Finish ends the screen and starts NewLoginOtp.
 */
package welreno.sanganiparivar.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroScreenTest {

    @Test
    public void twoSlidesPageAndFinishingOpensLogin() {
        IntroScreen intro = Robolectric.buildActivity(IntroScreen.class).setup().get();
        // Runs the tasks queued on the main looper, so whatever setup posted has happened before
        // the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) intro.findViewById(R.id.introPager);
        TextView next = (TextView) intro.findViewById(R.id.introNext);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Next", next.getText().toString());

        next.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Finish", next.getText().toString());
        intro.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        // Back left the pager on slide 0, so the last slide is set again before Finish is tapped.
        pager.setCurrentItem(1);

        next.performClick();
        assertTrue(intro.isFinishing());
        assertEquals(".NewLoginOtp", WithServer.startedClass(WithServer.nextStarted()));
    }
}
