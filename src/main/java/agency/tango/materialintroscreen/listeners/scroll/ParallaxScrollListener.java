/*
 * Moves the two slides seen during a swipe: the reported position is the left slide and offset its
 * progress toward the next one. The left slide gets offset and the right one offset minus one, so
 * 0.3 becomes 0.3 and -0.7.
 */
package agency.tango.materialintroscreen.listeners.scroll;

import agency.tango.materialintroscreen.SlideFragment;
import agency.tango.materialintroscreen.adapter.SlidesAdapter;
import agency.tango.materialintroscreen.listeners.IPageScrolledListener;
import agency.tango.materialintroscreen.parallax.Parallaxable;

public class ParallaxScrollListener implements IPageScrolledListener {

    private SlidesAdapter adapter;

    public ParallaxScrollListener(SlidesAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void pageScrolled(int position, float offset) {
        if (position != adapter.getCount()) {
            SlideFragment currentSlide = adapter.getSlide(position);
            SlideFragment nextSlide = getNextSlide(position);
            if (currentSlide != null && currentSlide instanceof Parallaxable) {
                ((Parallaxable) currentSlide).setOffset(offset);
            }
            if (nextSlide != null && nextSlide instanceof Parallaxable) {
                ((Parallaxable) nextSlide).setOffset(offset - 1.0F);
            }
        }
    }

    private SlideFragment getNextSlide(int position) {
        // On the last slide there is no right neighbour, so null comes back and only the current
        // slide moves.
        return position < adapter.getLastItemPosition() ? adapter.getSlide(position + 1) : null;
    }
}
