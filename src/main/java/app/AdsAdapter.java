/*
 * Shows company ads in a RecyclerView. Each non-null entry becomes an ad row and each null entry
 * becomes a pagination loader row. getItemViewType returns 0 or 1 depending on whether the entry
 * is null, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills only ad
 * rows, loading the logo and full image through the application's shared ImageLoader. Taps go to
 * an optional AdsClickListener with an action code naming the tapped part. The caller's list is
 * read directly, so the caller must notify the adapter after changing it.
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

import model.CompanyAd;
import welreno.sanganiparivar.android.AppClass;
import welreno.sanganiparivar.android.R;

public class AdsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor replaces this empty list with the caller's list, so the size and items
     * always come from that list.
     */
    private List<CompanyAd> items = new ArrayList<>();
    /**
     * Optional and may stay null; each click handler checks it before calling.
     */
    private AdsClickListener listener;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    public AdsAdapter(Activity activity, List<CompanyAd> items) {
        this.items = items;
        // Casts the application context to AppClass to reach its shared ImageLoader; the cast
        // throws ClassCastException if the application is another class.
        AppClass application = (AppClass) activity.getApplicationContext();
        this.options = buildOptions();
        this.imageLoader = application.getImageLoader();
    }

    public void setListener(AdsClickListener listener) {
        this.listener = listener;
    }

    /**
     * The gray placeholder shows while loading, for an empty URL and on failure. Memory and disk
     * caching let recycled rows redisplay without refetching, and RGB_565 uses two bytes per pixel
     * instead of four, dropping alpha.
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
        // Type 0 is an ad row and 1 is the loader row, matching what getItemViewType returns.
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_company_ads, parent, false);
            return new AdsViewHolder(v);
        } else if (viewType == 1) {
            View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.row_pagination_loader, parent, false);
            return new AdsPaginationHolder(v);
        }
        // getItemViewType only yields 0 or 1, so this adapter's own types never reach this line.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Loader rows have nothing to bind and fall through.
        if(holder instanceof AdsViewHolder){

            CompanyAd c=items.get(position);

            AdsViewHolder adsViewHolder = (AdsViewHolder) holder;
            // trim() is called on the name, owner and address, so these getters must not return
            // null; the mobile number is set untrimmed.
            adsViewHolder.companyNameView.setText(c.getCompanyName().trim());
            adsViewHolder.mobileView.setText(c.getMobile());
            // The owner name fills the short description view and the address fills the large one.
            adsViewHolder.shortDescView.setText(c.getOwnerName().trim());
            adsViewHolder.largeDescView.setText(c.getAddress().trim());

            // Both URLs are trimmed first; an empty one shows the placeholder through
            // showImageForEmptyUri.
            imageLoader.displayImage(c.getLogoUrl().trim(), adsViewHolder.logoView, options);
            imageLoader.displayImage(c.getImageUrl().trim(), adsViewHolder.fullImageView, options);

            adsViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Action 0 means the whole row was tapped; position is the value captured when
                    // this row was bound.
                    if (listener != null) listener.onItemClick(position, v, 0);
                }
            });

            adsViewHolder.callIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Action 1 means the call icon was tapped rather than the row.
                    if (listener != null) listener.onItemClick(position, v, 1);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // null entries stand for the pagination loader row
        return items.get(position) != null ? 0 : 1;
    }



    /**
     * Holds the row_company_ads views, looked up once per holder so that rebinding skips
     * findViewById.
     */
    public class AdsViewHolder extends RecyclerView.ViewHolder {
        TextView companyNameView,mobileView,shortDescView,largeDescView;
        ImageView logoView,callIcon,fullImageView;
        RelativeLayout container;
        public AdsViewHolder(View view) {
            super(view);
            logoView = (ImageView) view.findViewById(R.id.imageLogo);
            callIcon = (ImageView) view.findViewById(R.id.imgCall);
            fullImageView = (ImageView) view.findViewById(R.id.imageFull);
            companyNameView=(TextView)view.findViewById(R.id.txtCompanyName);
            shortDescView=(TextView)view.findViewById(R.id.txtShortDesc);
            largeDescView=(TextView)view.findViewById(R.id.txtLargeDesc);
            mobileView=(TextView)view.findViewById(R.id.txtMobile);

            container = (RelativeLayout) view.findViewById(R.id.lyt_parent);
        }
    }

    public class AdsPaginationHolder extends RecyclerView.ViewHolder {
        public AdsPaginationHolder(View v) {
            super(v);
        }
    }

    /**
     * Receives the bound position, the tapped view and the action code: 0 for the row, 1 for the
     * call icon.
     */
    public interface AdsClickListener {
        void onItemClick(int position, View v, int action);
    }




}
