package welreno.sanganiparivar.android;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * An image shown large on a dark screen (extra "ImageURL"); back closes it.
 */
public class DialogForPopupDisplayImage extends AppCompatActivity {

    /** Cached, with the grey placeholder while loading, for an empty address and on failure. */
    static DisplayImageOptions imageOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnLoading(R.drawable.default_gray_image)
                .showImageForEmptyUri(R.drawable.default_gray_image)
                .showImageOnFail(R.drawable.default_gray_image)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_popup_image);
        ((AppClass) getApplicationContext()).getImageLoader().displayImage(
                getIntent().getStringExtra("ImageURL"), (ImageView) findViewById(R.id.imgPopup), imageOptions());
    }
}
