/*
 * Lists Member2 entries with a name, a business line, a "city (state)" line and an image, and
 * treats a null list entry as a pagination loader row. The business line shows the trimmed
 * occupation, or the email when the occupation is blank. Images load through the application's
 * image loader with gray placeholders, and a tap on a row's root layout reports its position,
 * decision 0 and the tapped view to the MemberClickListener, if one is set.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import model.Member2;
import welreno.sanganiparivar.android.AppClass;
import welreno.sanganiparivar.android.R;

public class MemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Returned by getItemViewType and matched in onCreateViewHolder to choose the row layout.
     */
    private static final int ITEM_TYPE_ITEM = 0;
    private static final int ITEM_TYPE_LOAD = 1;

    private Context context;
    private List<Member2> items;

    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;

    /**
     * Null until setListener; every tap handler checks it before calling.
     */
    private MemberClickListener listener;

    public void setListener(MemberClickListener listener) {
        this.listener = listener;
    }

    public MemberAdapter(Activity activity, List<Member2> items) {
        this.context = activity.getBaseContext();
        this.items = items;

        // Requires AppClass as the Application class, else ClassCastException; the loader and
        // options are set once here for the adapter's lifetime.
        AppClass appClass = (AppClass) context.getApplicationContext();
        imageOptions = buildImageOptions();
        imageLoader = appClass.getImageLoader();
    }

    /**
     * EXIF orientation applied, memory and disk caching, the gray placeholder for loading, empty
     * and failed images, and RGB_565 at two bytes per pixel.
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
        // Null only if viewType is neither constant.
        RecyclerView.ViewHolder vh = null;
        if (viewType == ITEM_TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_member_list, parent, false);
            vh = new MemberHolder(v);
        } else if (viewType == ITEM_TYPE_LOAD) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_pagination_loader, parent, false);
            vh = new PaginationHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Loader rows fail this check and stay unbound.
        if (holder instanceof MemberHolder) {
            final Member2 item = items.get(position);
            MemberHolder itemHolder = (MemberHolder) holder;
            // getOccupation() is trimmed without a null check, so a member with a null occupation
            // throws NullPointerException in the check below.
            itemHolder.nameText.setText(item.getName());

            // Fall back to the email when no occupation is set
            if (item.getOccupation().trim().equalsIgnoreCase("")) {
                // The check trims first, so an occupation made only of spaces also falls back.
                itemHolder.businessText.setText(item.getEmail());
            } else {
                // The occupation is shown trimmed, so stray spaces around it are not
                // displayed.
                itemHolder.businessText.setText(item.getOccupation().trim());
            }

            // e.g. city "Surat" and state "Gujarat" give "Surat (Gujarat)"; a null city or state
            // is concatenated as the text "null".
            final String stateCity = item.getCity() + " (" + item.getState() + ")";

            itemHolder.cityStateText.setText(stateCity);

            imageLoader.displayImage(item.getImage(), itemHolder.imageView, imageOptions);

            itemHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The view argument is the tapped parentLayout; decision is 0 for every
                        // tap.
                        listener.onMemberClick(position, 0, view);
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

    public class MemberHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView businessText, nameText, cityStateText;

        /**
         * Must be a RelativeLayout in row_member_list, or the cast throws ClassCastException.
         */
        public RelativeLayout parentLayout;

        public MemberHolder(View v) {
            super(v);
            nameText = (TextView) v.findViewById(R.id.txtName);
            businessText = (TextView) v.findViewById(R.id.txtbusinessTitle);
            cityStateText = (TextView) v.findViewById(R.id.txtStateCity);
            imageView = (ImageView) v.findViewById(R.id.imgImage);

            parentLayout = (RelativeLayout) v.findViewById(R.id.lyt_parent);
        }
    }

    public interface MemberClickListener {
        void onMemberClick(int position, int decision, View v);
    }
}
