/*
 * Shows one image post that arrives as a serialized FeedItem. Its name and date are trimmed into
 * text views, and the app's shared image loader fills the image. Subclasses change the layout
 * through layout() and can read item.
 */
package welreno.sanganiparivar.android;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import model.FeedItem;

/**
 * An image post in full: its image, who posted it and when ("dataMODEL", a FeedItem).
 */
public class ActivityImgDetail extends AppCompatActivity {
    /**
     * item is null when the extra is missing, and subclasses check for that after super.onCreate.
     */
    protected FeedItem item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // layout() is called before any lookup, so a subclass's layout must contain every view
        // used here.
        setContentView(layout());
        item = (FeedItem) getIntent().getSerializableExtra("dataMODEL");
        // finish() does not end onCreate, hence the return right after it.
        if (item == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.txtName)).setText(item.getName().trim());
        ((TextView) findViewById(R.id.txtDate)).setText(item.getDate().trim());
        ((AppClass) getApplicationContext()).getImageLoader().displayImage(item.getMediaUrl(),
                (ImageView) findViewById(R.id.imgPosted));
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    protected int layout() {
        return R.layout.activity_img_detail;
    }
}
