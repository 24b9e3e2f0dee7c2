package agency.tango.materialintroscreen.c.a;

import agency.tango.materialintroscreen.c.b_2;
import agency.tango.materialintroscreen.c_2;

public class a_2 implements b_2 {

    private agency.tango.materialintroscreen.a.a_2 a;

    public a_2(agency.tango.materialintroscreen.a.a_2 adapter) {
        this.a = adapter;
    }

    @Override
    public void a(int position, float offset) {
        // A position equal to the count lies past the last slide, so there is nothing to shift.
        if (position != a.getCount()) {
            c_2 currentSlide = a.a(position);
            c_2 nextSlide = a(position);
            if (currentSlide != null && currentSlide instanceof agency.tango.materialintroscreen.parallax.b_2) {
                ((agency.tango.materialintroscreen.parallax.b_2) currentSlide).setOffset(offset);
            }
            // The next slide trails by one page. With offset 0.3 the current slide gets 0.3 and
            // the next gets -0.7.
            if (nextSlide != null && nextSlide instanceof agency.tango.materialintroscreen.parallax.b_2) {
                ((agency.tango.materialintroscreen.parallax.b_2) nextSlide).setOffset(offset - 1.0F);
            }
        }
    }

    private c_2 a(int position) {
        // The last slide has no next slide, so this returns null for it.
        return position < a.a() ? a.a(position + 1) : null;
    }
}
