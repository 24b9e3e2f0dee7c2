package agency.tango.materialintroscreen;

import android.view.View;

/**
 * Stand-in for the intro-slides library's message-button behaviour: a text and what a click does.
 */
public class MessageButtonBehaviour {
    private final View.OnClickListener listener;
    private final String text;

    public MessageButtonBehaviour(View.OnClickListener listener, String text) {
        this.listener = listener;
        this.text = text;
    }

    public View.OnClickListener getClickListener() {
        return listener;
    }

    public String getMessageButtonText() {
        return text;
    }
}
