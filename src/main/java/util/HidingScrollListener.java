package util;

import android.support.v7.widget.RecyclerView;

/**
 * Tells when a list scrolled far enough down to hide what floats over it, and back up to show it.
 */
public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {
    private static final int THRESHOLD = 20;
    private int scrolled = 0;
    private boolean visible = true;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (scrolled > THRESHOLD && visible) {
            onHide();
            visible = false;
            scrolled = 0;
        } else if (scrolled < -THRESHOLD && !visible) {
            onShow();
            visible = true;
            scrolled = 0;
        }
        if ((visible && dy > 0) || (!visible && dy < 0)) {
            scrolled += dy;
        }
    }

    public abstract void onHide();

    public abstract void onShow();
}
