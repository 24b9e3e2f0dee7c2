/*
 * Starts crash reporting and configures the image loader singleton when the application process
 * starts, before any activity, so later screens share one configured loader.
 */
package welreno.sanganiparivar.android;

import android.app.Application;
import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import io.fabric.sdk.android.Fabric;

public class AppClass extends Application {
    private ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());
        initImageLoader(getApplicationContext());
    }


    private static void initImageLoader(Context context) {
        // Loads run on lower-priority threads, memory keeps one size per image, and LIFO serves
        // the most recently requested image first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }


    /**
     * Returns the same singleton that initImageLoader configured.
     */
    public ImageLoader getImageLoader() {
        return imageLoader;
    }

}
