package agency.tango.materialintroscreen.a;

import agency.tango.materialintroscreen.c_2;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pager adapter over a list of slides that only grows by appending.
 */
public class a_2 extends FragmentStatePagerAdapter {

    private ArrayList<c_2> a = new ArrayList<>();

    public a_2(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return a(position);
    }

    public c_2 a(int position) {
        return a.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The pager may restore a saved fragment instead of calling getItem. Storing the returned
        // instance makes a(position) return the slide that is actually shown.
        c_2 slide = (c_2) super.instantiateItem(container, position);
        a.set(position, slide);
        return slide;
    }

    @Override
    public int getCount() {
        return a.size();
    }

    public void a(c_2 slide) {
        a.add(getCount(), slide);
        notifyDataSetChanged();
    }

    /**
     * Index of the last slide, or -1 when there are no slides.
     */
    public int a() {
        return getCount() - 1;
    }

    public boolean b(int position) {
        return position == getCount() - 1;
    }

    public boolean c(int nextPosition) {
        // True only when moving one past the last slide and that slide's f() holds.
        return nextPosition == getCount() && a(getCount() - 1).f();
    }

    public boolean d(int position) {
        c_2 slide = a(position);
        return !slide.f() || slide.e();
    }
}
