/*
 * Updates one shared button each time the pager reports a selected page, looking the slide up in
 * the adapter and any registered behaviour up by page index in the sparse array. The button's
 * visibility carries over between calls, so fades run only when that visibility actually changes.
 */
package agency.tango.materialintroscreen.listeners;

import agency.tango.materialintroscreen.MessageButtonBehaviour;
import agency.tango.materialintroscreen.R;
import agency.tango.materialintroscreen.SlideFragment;
import agency.tango.materialintroscreen.adapter.SlidesAdapter;

import android.util.SparseArray;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;

/**
 * Sets the button for each page. A slide's own hasAnyPermissionsToGrant() check wins first, then a
 * behaviour registered for that position; otherwise the button is hidden.
 */
public class MessageButtonBehaviourOnPageSelected implements IPageSelectedListener {

    private Button messageButton;
    private SlidesAdapter adapter;
    private SparseArray<MessageButtonBehaviour> messageButtonBehaviours;

    public MessageButtonBehaviourOnPageSelected(Button button, SlidesAdapter adapter, SparseArray<MessageButtonBehaviour> buttonBehaviours) {
        this.messageButton = button;
        this.adapter = adapter;
        this.messageButtonBehaviours = buttonBehaviours;
    }

    @Override
    public void pageSelected(int position) {
        // The slide is held final so the click listener later asks this page's slide for
        // permissions, not whichever page is current by then.
        final SlideFragment slide = adapter.getSlide(position);
        if (slide.hasAnyPermissionsToGrant()) {
            showMessageButton(slide);
            messageButton.setText(slide.getActivity().getString(R.string.grant_permissions));
            messageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    slide.askForPermissions();
                }
            });
        } else if (hasMessageButtonBehaviour(position)) {
            showMessageButton(slide);
            // Text and listener both come from the behaviour registered at this index, replacing
            // whatever a previous page had set on the button.
            messageButton.setText(messageButtonBehaviours.get(position).getMessageButtonText());
            messageButton.setOnClickListener(messageButtonBehaviours.get(position).getClickListener());
        } else if (messageButton.getVisibility() != View.INVISIBLE) {
            messageButton.startAnimation(AnimationUtils.loadAnimation(slide.getContext(), R.anim.fade_out));
            messageButton.setVisibility(View.INVISIBLE);
        }
    }

    private boolean hasMessageButtonBehaviour(int position) {
        // A behaviour must be registered at this position and its text must pass SlideFragment.isNotNullOrEmpty. Otherwise
        // the button is hidden.
        return messageButtonBehaviours.get(position) != null && SlideFragment.isNotNullOrEmpty(messageButtonBehaviours.get(position).getMessageButtonText());
    }

    private void showMessageButton(SlideFragment slide) {
        if (messageButton.getVisibility() != View.VISIBLE) {
            messageButton.setVisibility(View.VISIBLE);
            // When the slide has no activity the fade-in is skipped, but the button has still been
            // made visible.
            if (slide.getActivity() != null) {
                messageButton.startAnimation(AnimationUtils.loadAnimation(slide.getActivity(), R.anim.fade_in));
            }
        }
    }
}
