package agency.tango.materialintroscreen.b;

import android.view.View;

/**
 * Stand-in for the intro-slides library's view translation: moves a view by the page offset.
 */
public interface a_2 {
    void a(View view, float position);
}
