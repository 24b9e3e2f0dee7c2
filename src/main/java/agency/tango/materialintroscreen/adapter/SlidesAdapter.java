package agency.tango.materialintroscreen.adapter;

import agency.tango.materialintroscreen.SlideFragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pager adapter over a list of slides that only grows by appending.
 */
public class SlidesAdapter extends FragmentStatePagerAdapter {

    private ArrayList<SlideFragment> fragments = new ArrayList<>();

    public SlidesAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return getSlide(position);
    }

    public SlideFragment getSlide(int position) {
        return fragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The pager may restore a saved fragment instead of calling getItem. Storing the returned
        // instance makes getSlide(position) return the slide that is actually shown.
        SlideFragment slide = (SlideFragment) super.instantiateItem(container, position);
        fragments.set(position, slide);
        return slide;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public void addItem(SlideFragment slide) {
        fragments.add(getCount(), slide);
        notifyDataSetChanged();
    }

    /**
     * Index of the last slide, or -1 when there are no slides.
     */
    public int getLastItemPosition() {
        return getCount() - 1;
    }

    public boolean isLastSlide(int position) {
        return position == getCount() - 1;
    }

    public boolean shouldFinish(int nextPosition) {
        // True only when moving one past the last slide and that slide's canMoveFurther() holds.
        return nextPosition == getCount() && getSlide(getCount() - 1).canMoveFurther();
    }

    public boolean shouldLockSlide(int position) {
        SlideFragment slide = getSlide(position);
        return !slide.canMoveFurther() || slide.hasNeededPermissionsToGrant();
    }
}
