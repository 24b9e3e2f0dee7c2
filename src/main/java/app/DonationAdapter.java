/*
 * Shows members with donation details in a RecyclerView. Each non-null Member becomes a card with
 * name, city, amount with remark, and photo, and each null entry becomes a pagination loader row.
 * getItemViewType picks 0 or 1, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills donation cards only. Each card uses one of two color schemes chosen by
 * the member's light-style flag, and colors are resolved through the activity held as context.
 * Card taps go to an optional DonationClickListener with the position and the tapped view.
 */
package app;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import model.Member;
import welreno.sanganiparivar.android.AppClass;
import welreno.sanganiparivar.android.R;

public class DonationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor replaces this empty list with the caller's list, which is read directly
     * afterwards.
     */
    private List<Member> items = new ArrayList<>();
    private DonationClickListener listener;
    /**
     * The activity itself, kept so that onBindViewHolder can resolve color resources.
     */
    private Context context;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    public DonationAdapter(Activity activity, List<Member> items) {
        this.items = items;
        this.context=activity;
        // The cast to AppClass gives the shared ImageLoader and throws ClassCastException for any
        // other application class.
        AppClass application = (AppClass) activity.getApplicationContext();
        this.options = buildOptions();
        this.imageLoader = application.getImageLoader();
    }

    public void setListener(DonationClickListener listener) {
        this.listener = listener;
    }

    /**
     * The gray placeholder covers loading, an empty URL and failure. Images are cached in memory
     * and on disk, and RGB_565 halves bitmap memory by dropping alpha.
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
        // Type 0 is a donation card and 1 is the loader row, matching getItemViewType.
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_donation, parent, false);
            return new DonationViewHolder(v);
        } else if (viewType == 1) {
            View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.row_pagination_loader, parent, false);
            return new DonationPaginationHolder(v);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Loader rows have no Member, so they skip all binding.
        if(holder instanceof DonationViewHolder){

            Member m=items.get(position);

            DonationViewHolder donationViewHolder= (DonationViewHolder) holder;
            // getCity() is compared with equalsIgnoreCase below, so it must not return null.
            donationViewHolder.titleView.setText(m.getName());
            // An empty city shows the fixed text "Business Title" instead.
            if (!m.getCity().equalsIgnoreCase("")) {
                // A city of only spaces also lands here, because the emptiness check does not
                // trim.
                donationViewHolder.businessNameView.setText(m.getCity());
            } else {
                donationViewHolder.businessNameView.setText("Business Title");
            }

            // Amount and remark are joined as "amount (remark)". For example, "500" and "yearly"
            // give "500 (yearly)", and an empty remark still leaves "500 ()".
            donationViewHolder.businessDescView.setText(m.getAmount() + " (" + m.getRemark()+ ")");
            // The member photo loads asynchronously; the placeholder shows until it arrives or if
            // it fails.
            imageLoader.displayImage(m.getImageUrl(), donationViewHolder.imageView, options);


            // Each branch sets the card background and all three text colors on every bind, so a
            // recycled holder keeps no colors from the other scheme. Light means a white card with
            // darker text, and dark means a primary-color card with white text.
            if(m.isLightStyle()){
                // If context is null, no colors are set and the view keeps whatever colors it last
                // had.
                if(context!=null) {
                    donationViewHolder.cardView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                    donationViewHolder.titleView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                    donationViewHolder.businessNameView.setTextColor(ContextCompat.getColor(context, R.color.primary_text));
                    donationViewHolder.businessDescView.setTextColor(ContextCompat.getColor(context, R.color.user_icon_color));
                }
            }else{
                if(context!=null) {
                    donationViewHolder.cardView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
                    donationViewHolder.titleView.setTextColor(ContextCompat.getColor(context, R.color.white));
                    donationViewHolder.businessNameView.setTextColor(ContextCompat.getColor(context, R.color.white));
                    donationViewHolder.businessDescView.setTextColor(ContextCompat.getColor(context, R.color.white));
                }
            }



            donationViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position captured at bind time and the container view that was
                    // tapped.
                    if (listener != null) listener.onItemClick(position, v);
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
     * Holds the row_donation views, looked up once per holder; the fields are public.
     */
    public class DonationViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView,businessNameView,businessDescView;
        public CardView cardView;
        public ImageView imageView;
        public LinearLayout container;

        public DonationViewHolder(View view) {
            super(view);
            titleView=(TextView)view.findViewById(R.id.txtName);
            cardView=(CardView)view.findViewById(R.id.cardMain);
            businessNameView=(TextView)view.findViewById(R.id.txtBusinessName);
            businessDescView=(TextView)view.findViewById(R.id.txtBusinessDesc);
            imageView=(ImageView)view.findViewById(R.id.imgUser);
            container = (LinearLayout) view.findViewById(R.id.lyt_parent);
        }
    }

    public class DonationPaginationHolder extends RecyclerView.ViewHolder {
        public DonationPaginationHolder(View v) {
            super(v);
        }
    }

    /**
     * Receives the bound position and the tapped view.
     */
    public interface DonationClickListener {
        void onItemClick(int position, View v);
    }


}
