/*
 * Lists Announcement entries as a title over an image, with a null list entry shown as a
 * pagination loader row. Images are fetched through the application's image loader with caching
 * and a gray placeholder for loading, empty and failed URLs. Tapping a row's root layout reports
 * its position and the tapped view to the UpdateClickListener when one is set.
 */
package app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import model.Announcement;
import welreno.sanganiparivar.android.AppClass;
import welreno.sanganiparivar.android.R;

public class UpdateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row kinds chosen by getItemViewType; onCreateViewHolder inflates the matching layout.
     */
    private static final int ITEM_TYPE_ITEM = 0;
    private static final int ITEM_TYPE_LOAD = 1;

    /**
     * The initializer is overwritten by the constructor with the caller's own list.
     */
    private List<Announcement> items = new ArrayList<>();

    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;

    /**
     * Null until setListener; taps are ignored until then.
     */
    private UpdateClickListener listener;

    public void setListener(UpdateClickListener listener) {
        this.listener = listener;
    }

    public UpdateAdapter(Activity activity, List<Announcement> items) {
        this.items = items;

        // Unlike the other adapters, the application context is read straight from the activity
        // and no context field is kept; it must be an AppClass or the cast throws
        // ClassCastException.
        AppClass appClass = (AppClass) activity.getApplicationContext();
        imageOptions = buildImageOptions();
        imageLoader = appClass.getImageLoader();
    }

    /**
     * Memory and disk caching, EXIF orientation, the gray placeholder for loading, empty and
     * failed images, and RGB_565 decoding.
     */
    private DisplayImageOptions buildImageOptions() {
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
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Null only for an unknown view type.
        RecyclerView.ViewHolder vh = null;
        if (viewType == ITEM_TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_update, parent, false);
            vh = new UpdateHolder(v);
        } else if (viewType == ITEM_TYPE_LOAD) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_pagination_loader, parent, false);
            vh = new PaginationHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Loader rows skip binding; they have no data.
        if (holder instanceof UpdateHolder) {
            final Announcement item = items.get(position);
            UpdateHolder itemHolder = (UpdateHolder) holder;

            itemHolder.titleText.setText(item.getTitle());

            imageLoader.displayImage(item.getImage(), itemHolder.imageView, imageOptions);

            itemHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // position is the bound index captured when this listener was attached.
                        listener.onUpdateClick(position, view);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // A null entry marks the pagination loader row.
    @Override
    public int getItemViewType(int position) {
        return items.get(position) != null ? ITEM_TYPE_ITEM : ITEM_TYPE_LOAD;
    }

    public class PaginationHolder extends RecyclerView.ViewHolder {

        public PaginationHolder(View v) {
            super(v);
        }
    }

    public class UpdateHolder extends RecyclerView.ViewHolder {

        public TextView titleText;
        public ImageView imageView;

        /**
         * Must be a RelativeLayout in row_update, or the cast throws ClassCastException.
         */
        public RelativeLayout parentLayout;

        public UpdateHolder(View v) {
            super(v);
            titleText = (TextView) v.findViewById(R.id.txtTitle);
            imageView = (ImageView) v.findViewById(R.id.image);

            parentLayout = (RelativeLayout) v.findViewById(R.id.lyt_parent);
        }
    }

    public interface UpdateClickListener {
        void onUpdateClick(int position, View v);
    }
}
