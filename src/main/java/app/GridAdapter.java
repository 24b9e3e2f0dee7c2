/*
 * Fills a grid with named images, loading each one through the application's image loader with
 * gray placeholders. Binding a position past the highest one seen so far plays a slide-in
 * animation, so items animate once as they first come into view while scrolling down. Taps on an
 * item's root layout report its position and the tapped view to the GridClickListener, if one is
 * set.
 */
package app;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import model.GridItem;
import welreno.sanganiparivar.android.AppClass;
import welreno.sanganiparivar.android.R;

public class GridAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<GridItem> items;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
     */
    private int lastPosition = -1;

    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;

    private GridClickListener listener;

    public void setListener(GridClickListener listener) {
        this.listener = listener;
    }

    public GridAdapter(Context context, List<GridItem> items) {
        this.context = context;
        this.items = items;

        // Requires the Application class to be AppClass; otherwise the cast throws
        // ClassCastException.
        AppClass appClass = (AppClass) context.getApplicationContext();
        imageOptions = buildImageOptions();
        imageLoader = appClass.getImageLoader();
    }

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
        // Only one row kind exists, so viewType is ignored.
        return createGridHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createGridHolder, so the cast holds.
        bindGridHolder((GridHolder) holder, position);
    }

    public GridHolder createGridHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_newschannel_dashsboard, parent, false);
        return new GridHolder(view);
    }

    public void bindGridHolder(GridHolder holder, final int position) {
        final GridItem item = items.get(position);
        holder.titleText.setText(item.getName());

        imageLoader.displayImage(item.getImage(), holder.imageView, imageOptions);

        // e.g. binding 0, 1, 2 animates each and leaves lastPosition at 2; rebinding 1 after
        // scrolling back does not animate, and binding 3 does. lastPosition is never reset, so
        // replacing the list does not replay animations for positions already reached.
        animateItem(holder.itemView, position);

        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The view passed on is the parentLayout that received the tap.
                    listener.onGridClick(position, view);
                }
            }
        });
    }

    // Animates only items appearing for the first time while scrolling down.
    private void animateItem(View itemView, int position) {
        if (position > lastPosition) {
            // The animation is loaded anew for each animated bind.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
            itemView.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class GridHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView titleText;

        public LinearLayout parentLayout;

        public GridHolder(View v) {
            super(v);
            titleText = (TextView) v.findViewById(R.id.txtGridName);
            imageView = (ImageView) v.findViewById(R.id.imgGridImage);

            parentLayout = (LinearLayout) v.findViewById(R.id.lyt_parent);
        }
    }

    public interface GridClickListener {
        void onGridClick(int position, View v);
    }
}
