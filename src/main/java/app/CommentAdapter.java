/*
 * Shows comments in a RecyclerView. Each non-null CommentItem becomes a row with user name,
 * message, date and avatar, and each null entry becomes a pagination loader row. getItemViewType
 * picks 0 or 1, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills
 * comment rows only, loading avatars through the application's shared ImageLoader. A row tap is
 * passed to an optional CommentClickListener with action 0.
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

import model.CommentItem;
import welreno.sanganiparivar.android.AppClass;
import welreno.sanganiparivar.android.R;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<CommentItem> items;
    private CommentClickListener listener;
    /**
     * Set from the activity's base context; the constructor uses it only to reach the application
     * object.
     */
    private Context context;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    public void setListener(CommentClickListener listener) {
        this.listener = listener;
    }

    public CommentAdapter(Activity activity, List<CommentItem> items) {
        this.context = activity.getBaseContext();
        this.items = items;
        // The cast to AppClass gives access to the shared ImageLoader and throws
        // ClassCastException if the application is another class.
        AppClass application = (AppClass) context.getApplicationContext();
        this.options = buildOptions();
        this.imageLoader = application.getImageLoader();
    }

    /**
     * The gray placeholder covers loading, an empty or null URL and failure. Caching in memory and
     * on disk avoids refetching for recycled rows, and RGB_565 halves bitmap memory by dropping
     * alpha.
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
        // Type 0 is a comment row and 1 is the loader row, as getItemViewType returns them.
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_comment_list, parent, false);
            return new CommentViewHolder(v);
        } else if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_pagination_loader, parent, false);
            return new CommentPaginationHolder(v);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Loader rows carry no data, so nothing is bound for them.
        if (holder instanceof CommentViewHolder) {

            CommentItem m = items.get(position);

            CommentViewHolder cvh = (CommentViewHolder) holder;
            // Name, message and date are shown exactly as returned, with no trimming.
            cvh.nameView.setText(m.getUserName());
            cvh.messageView.setText(m.getMessage());
            cvh.dateView.setText(m.getDate());

            // A null or empty avatar URL shows the placeholder instead of failing.
            imageLoader.displayImage(m.getImageUrl(), cvh.avatar, options);

            cvh.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The container is the only clickable part here, so the action is always 0.
                    if (listener != null) listener.onItemClick(position, 0);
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
     * Holds the row_comment_list views, looked up once per holder.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView messageView;
        public TextView dateView;
        ImageView avatar;
        LinearLayout container;

        public CommentViewHolder(View view) {
            super(view);
            avatar = (ImageView) view.findViewById(R.id.image);
            container = (LinearLayout) view.findViewById(R.id.lyt_parent);

            nameView=(TextView)view.findViewById(R.id.txtUseName);
            messageView=(TextView)view.findViewById(R.id.txtmessage);
            dateView=(TextView)view.findViewById(R.id.txtDate);
        }
    }

    public class CommentPaginationHolder extends RecyclerView.ViewHolder {
        public CommentPaginationHolder(View v) {
            super(v);
        }
    }

    /**
     * Receives the bound position and an action code; this adapter only sends 0.
     */
    public interface CommentClickListener {
        void onItemClick(int position, int action);
    }


}
