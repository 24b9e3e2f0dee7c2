package agency.tango.materialintroscreen;

import android.view.View;

/**
 * Stand-in for the intro-slides library's message-button behaviour: a text and what a click does.
 */
public class a_2 {
    private final View.OnClickListener listener;
    private final String text;

    public a_2(View.OnClickListener listener, String text) {
        this.listener = listener;
        this.text = text;
    }

    public View.OnClickListener a() {
        return listener;
    }

    public String b() {
        return text;
    }
}
