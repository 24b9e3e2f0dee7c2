/*
 * Runs an intro of slides from the material intro screen library. A subclass adds its slides with
 * addSlide, and the runnable that onCreate posts styles the first page once they exist.
 * onPageSelected recolours the screen from each slide and switches Next to Finish on the last one.
 * onPageScrolled drives the parallax and the Back button's translation. Next shows the slide's
 * error on a locked slide and otherwise advances or finishes, and finishIntro guards against
 * running twice.
 */
package util;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import agency.tango.materialintroscreen.MessageButtonBehaviour;
import agency.tango.materialintroscreen.SlideFragment;
import agency.tango.materialintroscreen.adapter.SlidesAdapter;
import agency.tango.materialintroscreen.animations.IViewTranslation;
import agency.tango.materialintroscreen.listeners.MessageButtonBehaviourOnPageSelected;
import agency.tango.materialintroscreen.listeners.scroll.ParallaxScrollListener;

import welreno.sanganiparivar.android.R;

/**
 * Base of an intro: its slides in a pager, with Back and Next/Finish below them. Finishing the last
 * slide calls onIntroFinished and closes the intro.
 */
public class IntroBaseActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    private ViewPager pager;
    private View root;
    private TextView backButton, nextButton;
    private SlidesAdapter adapter;
    /**
     * It is given an empty SparseArray, and no code in this class adds behaviours to it.
     */
    private MessageButtonBehaviourOnPageSelected messageButtonBehaviour;
    private ParallaxScrollListener parallaxListener;
    /**
     * Moves the Back button while page 0 scrolls; subclasses reach it through
     * getSlideTransitionWrapper.
     */
    private TranslationWrapper backTranslation;
    /**
     * finished stops a second finishIntro call, since both Next and onPageSelected can reach it.
     */
    private boolean exitTransitionEnabled, finished;

    /**
     * A translation applied to one control while the first slide pages to the second.
     */
    public static class TranslationWrapper {
        private final View view;
        /**
         * Stays null until setEnterTranslation is called, and translate checks for that.
         */
        private IViewTranslation translation;

        TranslationWrapper(View view) {
            this.view = view;
        }

        /** Sets the translation. */
        public TranslationWrapper setEnterTranslation(IViewTranslation translation) {
            this.translation = translation;
            return this;
        }

        /**
         * offset runs from 0 to 1; with no translation set, the call does nothing.
         */
        void translate(float offset) {
            if (translation != null) {
                translation.translate(view, offset);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_base);
        root = findViewById(R.id.introRoot);
        pager = (ViewPager) findViewById(R.id.introPager);
        backButton = (TextView) findViewById(R.id.introBack);
        nextButton = (TextView) findViewById(R.id.introNext);

        // addSlide writes to this adapter, so a subclass may call it only after super.onCreate has
        // built it.
        adapter = new SlidesAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(this);
        messageButtonBehaviour = new MessageButtonBehaviourOnPageSelected(
                (Button) findViewById(R.id.introMessageButton), adapter,
                new SparseArray<MessageButtonBehaviour>());
        parallaxListener = new ParallaxScrollListener(adapter);
        backTranslation = new TranslationWrapper(backButton);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first page this asks for item -1, which ViewPager clamps to 0.
                pager.setCurrentItem(pager.getCurrentItem() - 1);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = pager.getCurrentItem();
                SlideFragment slide = adapter.getSlide(position);
                // The lock check comes first, so a locked last slide blocks Finish as well.
                if (adapter.shouldLockSlide(position)) {
                    AppUtils.showToast(slide.cantMoveFurtherErrorMessage(), IntroBaseActivity.this);
                } else if (adapter.isLastSlide(position)) {
                    finishIntro();
                } else {
                    pager.setCurrentItem(position + 1);
                }
            }
        });

        // The slides are added after this returns, so the first page is set up once they exist.
        pager.post(new Runnable() {
            @Override
            public void run() {
                // With no slides, the intro closes at once instead of styling a page that does not
                // exist.
                if (adapter.getCount() == 0) {
                    finish();
                } else {
                    // ViewPager fires no selection for the page it starts on, so this styles it by
                    // hand. The zero-offset scroll then sets Back's translation to its start.
                    onPageSelected(pager.getCurrentItem());
                    onPageScrolled(pager.getCurrentItem(), 0, 0);
                }
            }
        });
    }

    /**
     * Only finishIntro reads this; when it is set, the pager fades to transparent as the intro
     * closes.
     */
    public void setExitTransitionEnabled(boolean enabled) {
        exitTransitionEnabled = enabled;
    }

    public TranslationWrapper getSlideTransitionWrapper() {
        return backTranslation;
    }

    public void addSlide(SlideFragment slide) {
        adapter.addItem(slide);
    }

    /**
     * Called once when the intro is done, before it closes.
     */
    public void onIntroFinished() {
    }

    private void finishIntro() {
        // Any later call returns here, so onIntroFinished runs at most once.
        if (finished) {
            return;
        }
        finished = true;
        if (exitTransitionEnabled) {
            pager.animate().alpha(0f);
        }
        onIntroFinished();
        finish();
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        parallaxListener.pageScrolled(position, offset);
        // On page 0 the translation follows the swipe: halfway to page 1, offset 0.5 is passed. On
        // every later page it is held at 1, its end state.
        backTranslation.translate(position == 0 ? offset : 1f);
    }

    @Override
    public void onPageSelected(int position) {
        // When the adapter says this position ends the intro, the restyling below is skipped.
        if (adapter.shouldFinish(position)) {
            finishIntro();
            return;
        }
        messageButtonBehaviour.pageSelected(position);
        SlideFragment slide = adapter.getSlide(position);
        // The slide supplies colour resource ids, and ContextCompat resolves them to colour
        // values.
        root.setBackgroundColor(ContextCompat.getColor(this, slide.backgroundColor()));
        int buttonsColor = ContextCompat.getColor(this, slide.buttonsColor());
        backButton.setTextColor(buttonsColor);
        nextButton.setTextColor(buttonsColor);
        nextButton.setText(adapter.isLastSlide(position) ? "Finish" : "Next");
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onBackPressed() {
        // Back steps back through the slides and only leaves the intro from the first one.
        if (pager.getCurrentItem() > 0) {
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        } else {
            super.onBackPressed();
        }
    }
}
