/*
 * Supplies a second intro slide for the material intro screen flow: only its own layout and
 * colors, with no state or input handling of its own.
 */
package fragment;

import agency.tango.materialintroscreen.SlideFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import welreno.sanganiparivar.android.R;

/**
 * Intro slide that inflates help_slide_2. backgroundColor() returns white, buttonsColor() returns
 * colorPrimaryDark, and cantMoveFurtherErrorMessage() returns the app name string.
 */
public class HelpSlideTwoFragment extends SlideFragment {

    /**
     * The framework re-creates fragments through a public no-argument constructor, so this one
     * must stay.
     */
    public HelpSlideTwoFragment() {
    }

    @Override
    public int backgroundColor() {
        return R.color.white;
    }

    @Override
    public int buttonsColor() {
        return R.color.colorPrimaryDark;
    }


    @Override
    public String cantMoveFurtherErrorMessage() {
        return getString(R.string.app_name);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the slide container adds the returned view itself.
        View v = inflater.inflate(R.layout.help_slide_2, container, false);

        return v;
    }

}
