/*
 * Lists LikedItem entries, each showing a user name, a date and an image, with a null list entry
 * standing for a pagination loader row. Images come from the application's image loader with gray
 * placeholders for loading, empty and failed URLs. Tapping a row's root layout reports its
 * position, with decision 0, to the LikedClickListener if one is set.
 */
package app;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import model.LikedItem;
import welreno.sanganiparivar.android.AppClass;
import welreno.sanganiparivar.android.R;

public class LikedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row kinds from getItemViewType; onCreateViewHolder picks the layout by comparing against
     * them.
     */
    private static final int ITEM_TYPE_ITEM = 0;
    private static final int ITEM_TYPE_LOAD = 1;

    private Context context;
    private List<LikedItem> items;

    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;

    /**
     * Null until setListener is called; taps before that are ignored.
     */
    private LikedClickListener listener;

    public void setListener(LikedClickListener listener) {
        this.listener = listener;
    }

    public LikedAdapter(Activity activity, List<LikedItem> items) {
        // The base context leads to the application context, which must be an AppClass or the cast
        // throws ClassCastException.
        this.context = activity.getBaseContext();
        this.items = items;

        AppClass appClass = (AppClass) context.getApplicationContext();
        imageOptions = buildImageOptions();
        imageLoader = appClass.getImageLoader();
    }

    /**
     * Memory and disk caching, EXIF orientation, a gray placeholder for loading, empty and failed
     * images, and RGB_565 decoding at two bytes per pixel.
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
        // Null only for a view type other than the two constants.
        RecyclerView.ViewHolder vh = null;
        if (viewType == ITEM_TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_liked_list, parent, false);
            vh = new LikedHolder(v);
        } else if (viewType == ITEM_TYPE_LOAD) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_pagination_loader, parent, false);
            vh = new PaginationHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Loader rows skip binding; their layout needs no data.
        if (holder instanceof LikedHolder) {
            final LikedItem item = items.get(position);
            LikedHolder itemHolder = (LikedHolder) holder;
            itemHolder.nameText.setText(item.getUserName());
            itemHolder.dateText.setText(item.getDate());

            // An empty image URI shows the placeholder instead of failing.
            imageLoader.displayImage(item.getImage(), itemHolder.imageView, imageOptions);

            itemHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // position is the index this holder was bound at, captured when the
                        // listener is attached.
                        listener.onLike(position, 0);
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
        // A null entry gets a PaginationHolder, which the instanceof check in onBindViewHolder
        // skips, so getUserName is never called on null.
        return items.get(position) != null ? ITEM_TYPE_ITEM : ITEM_TYPE_LOAD;
    }

    public class PaginationHolder extends RecyclerView.ViewHolder {

        public PaginationHolder(View v) {
            super(v);
        }
    }

    public class LikedHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView nameText, dateText;

        /**
         * Root layout whose taps are reported; it must be a LinearLayout in row_liked_list or the
         * cast throws ClassCastException.
         */
        public LinearLayout parentLayout;

        public LikedHolder(View v) {
            super(v);
            imageView = (ImageView) v.findViewById(R.id.image);
            nameText = (TextView) v.findViewById(R.id.txtUseName);
            dateText = (TextView) v.findViewById(R.id.txtDate);

            parentLayout = (LinearLayout) v.findViewById(R.id.lyt_parent);
        }
    }

    public interface LikedClickListener {
        void onLike(int position, int decision);
    }
}
