/*
 * Shows images in a RecyclerView, one ImageItem per row, loading each through the application's
 * shared ImageLoader. All rows use one layout, so view creation and binding go through
 * inflateViewHolder and bindItem. A tap on an image calls the optional ImageClickListener with its
 * position and action 0.
 */
package app;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import model.ImageItem;
import welreno.sanganiparivar.android.AppClass;
import welreno.sanganiparivar.android.R;

public class ImageAdapter extends RecyclerView.Adapter {

    /**
     * The constructor replaces this empty list with the caller's list, which is then read
     * directly.
     */
    private List<ImageItem> items = new ArrayList<>();
    private ImageClickListener listener;
    private Context context;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    public ImageAdapter(Context context, List<ImageItem> items) {
        this.context = context;
        this.items = items;
        // The cast to AppClass gives the shared ImageLoader and throws ClassCastException for any
        // other application class.
        AppClass application = (AppClass) context.getApplicationContext();
        this.options = buildOptions();
        this.imageLoader = application.getImageLoader();
    }

    public void setListener(ImageClickListener listener) {
        this.listener = listener;
    }

    /**
     * The gray placeholder covers loading, an empty URL and failure. Memory and disk caching avoid
     * refetching, and RGB_565 halves bitmap memory by dropping alpha.
     */
    private DisplayImageOptions buildOptions() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .showImageOnLoading(R.drawable.default_gray_image)
                .showImageForEmptyUri(R.drawable.default_gray_image)
                .showImageOnFail(R.drawable.default_gray_image)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from inflateViewHolder, so this cast on the raw Adapter type always
        // matches.
        bindItem((ImageViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * viewType is ignored because every row uses row_img.
     */
    public ImageViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_img, parent, false);
        return new ImageViewHolder(view);
    }

    public void bindItem(ImageViewHolder viewHolder, final int position) {
        ImageItem item = items.get(position);

        // The image view shows the placeholder until the URL loads, or for good if it is empty or
        // fails.
        imageLoader.displayImage(item.getImageUrl(), viewHolder.imageView, options);

        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the image is clickable, so the action is always 0; position is the value
                // captured when the row was bound.
                if (listener != null) listener.onItemClick(position, 0);
            }
        });
    }

    /**
     * Receives the bound position and an action code; this adapter only sends 0.
     */
    public interface ImageClickListener {
        void onItemClick(int position, int action);
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ImageViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.image);
        }
    }
}
