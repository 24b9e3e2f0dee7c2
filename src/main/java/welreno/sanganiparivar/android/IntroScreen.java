/*
 * Two-slide intro screen that fades slides in as they page and opens NewLoginOtp when the intro
 * finishes.
 */
package welreno.sanganiparivar.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import agency.tango.materialintroscreen.animations.IViewTranslation;

import fragment.HelpSlideOneFragment;
import fragment.HelpSlideTwoFragment;

import util.IntroBaseActivity;

public class IntroScreen extends IntroBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setExitTransitionEnabled(true);
        // Fade slides in and out while paging
        getSlideTransitionWrapper().setEnterTranslation(new IViewTranslation() {
            @Override
            public void translate(View view, float position) {
                // The paging position is used directly as the alpha, so a slide grows more opaque
                // as it moves toward full view.
                view.setAlpha(position);
            }
        });
        addSlide( new HelpSlideOneFragment());
        addSlide(new HelpSlideTwoFragment());
    }


    @Override
    public void onIntroFinished() {
        super.onIntroFinished();
        Intent i = new Intent(IntroScreen.this, NewLoginOtp.class);
        startActivity(i);
        // Slide animations for the switch to the login screen.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

}
