package agency.tango.materialintroscreen.c;

import agency.tango.materialintroscreen.c_2;

import android.util.SparseArray;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;

/**
 * Sets the button for each page. A slide's own d() check wins first, then a behaviour registered
 * for that position; otherwise the button is hidden.
 */
public class d implements c {

    private Button a;
    private agency.tango.materialintroscreen.a.a_2 b;
    private SparseArray<agency.tango.materialintroscreen.a_2> c;

    public d(Button button, agency.tango.materialintroscreen.a.a_2 adapter, SparseArray<agency.tango.materialintroscreen.a_2> buttonBehaviours) {
        this.a = button;
        this.b = adapter;
        this.c = buttonBehaviours;
    }

    @Override
    public void a(int position) {
        final c_2 slide = b.a(position);
        // This branch takes precedence over any behaviour registered for the same position.
        if (slide.d()) {
            a(slide);
            a.setText(slide.getActivity().getString(agency.tango.materialintroscreen.b_2.e.grant_permissions));
            a.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    slide.h();
                }
            });
        } else if (b(position)) {
            a(slide);
            a.setText(c.get(position).b());
            a.setOnClickListener(c.get(position).a());
        } else if (a.getVisibility() != View.INVISIBLE) {
            a.startAnimation(AnimationUtils.loadAnimation(slide.getContext(), agency.tango.materialintroscreen.b_2.a_2.fade_out));
            a.setVisibility(View.INVISIBLE);
        }
    }

    private boolean b(int position) {
        // A behaviour must be registered at this position and its text must pass c_2.a. Otherwise
        // the button is hidden.
        return c.get(position) != null && c_2.a(c.get(position).b());
    }

    private void a(c_2 slide) {
        // The fade-in runs only on the change to visible. It is skipped when the slide has no
        // activity.
        if (a.getVisibility() != View.VISIBLE) {
            a.setVisibility(View.VISIBLE);
            if (slide.getActivity() != null) {
                a.startAnimation(AnimationUtils.loadAnimation(slide.getActivity(), agency.tango.materialintroscreen.b_2.a_2.fade_in));
            }
        }
    }
}
