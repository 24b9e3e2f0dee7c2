/*
 * Reuses the parent's screen with a layout that also shows the post's trimmed message.
 */
package welreno.sanganiparivar.android;

import android.os.Bundle;
import android.widget.TextView;

/**
 * An image post with its text in full.
 */
public class ActivityImgMsgDetail extends ActivityImgDetail {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // item is null when the parent has already finished for lack of the extra.
        if (item != null) {
            ((TextView) findViewById(R.id.txtMessage)).setText(item.getMessage().trim());
        }
    }

    @Override
    protected int layout() {
        return R.layout.activity_img_msg_detail;
    }
}
