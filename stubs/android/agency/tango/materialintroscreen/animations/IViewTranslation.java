package agency.tango.materialintroscreen.animations;

import android.view.View;

/**
 * Stand-in for the intro-slides library's view translation: moves a view by the page offset.
 */
public interface IViewTranslation {
    void translate(View view, float position);
}
