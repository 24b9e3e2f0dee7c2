/*
 * Feeds a RecyclerView from a list of Video objects, where a null element stands for a loading
 * row. getItemViewType maps each position to type 0 (video) or 1 (loader), and onCreateViewHolder
 * inflates the matching layout and holder. onBindViewHolder fills only video rows, with a title
 * and a thumbnail URL built from the video URL. Thumbnails load through the application's
 * ImageLoader, and row clicks are passed by position to an optional listener. The adapter keeps
 * the caller's list itself, so the caller must notify the adapter after changing it.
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

import java.util.List;

import model.Video;
import welreno.sanganiparivar.android.AppClass;
import welreno.sanganiparivar.android.R;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Video> videos;

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private OnVideoSelectedListener listener;

    public void setListener(OnVideoSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The activity's application context must be an AppClass, or the cast throws
     * ClassCastException.
     */
    public VideoListAdapter(Activity activity, List<Video> videos) {
        this.videos = videos;
        AppClass appClass = (AppClass) activity.getBaseContext().getApplicationContext();
        displayOptions = createDisplayOptions();
        imageLoader = appClass.getImageLoader();
    }

    /**
     * Loading, empty-URI and failed states all show the same gray placeholder. RGB_565 uses two
     * bytes per pixel instead of the four used by ARGB_8888.
     */
    private DisplayImageOptions createDisplayOptions() {
        return new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .showImageOnLoading(R.drawable.default_gray_image)
                .showImageForEmptyUri(R.drawable.default_gray_image)
                .showImageOnFail(R.drawable.default_gray_image)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Any view type other than 0 or 1 falls through, and null is returned.
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_list, parent, false);
            viewHolder = new VideoHolder(v);
        } else if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_pagination_loader, parent, false);
            viewHolder = new LoadingHolder(v);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VideoHolder) {
            Video video = videos.get(position);
            VideoHolder videoHolder = (VideoHolder) holder;
            // The video id is the last path segment of the video URL
            String videoID = video.getUrl().substring(video.getUrl().lastIndexOf("/") + 1);
            String thumbUrl = "http://img.youtube.com/vi/" + videoID + "/0.jpg";
            videoHolder.title.setText(video.getTitle());
            imageLoader.displayImage(thumbUrl, videoHolder.thumbnail, displayOptions);
            // Each bind sets a new listener on the row, replacing the one from the row's earlier
            // use. It reports the position captured at bind time.
            videoHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks before setListener is called, or after it is given null, are ignored.
                    if (listener != null) {
                        listener.onVideoSelected(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    // A null entry stands for the pagination loader row
    @Override
    public int getItemViewType(int position) {
        return videos.get(position) != null ? 0 : 1;
    }

    public class VideoHolder extends RecyclerView.ViewHolder {

        public RelativeLayout container;
        public TextView title;
        public ImageView thumbnail;

        public VideoHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.recipes);
            thumbnail = (ImageView) v.findViewById(R.id.image);
            container = (RelativeLayout) v.findViewById(R.id.lyt_parent);
        }
    }

    public class LoadingHolder extends RecyclerView.ViewHolder {
        public LoadingHolder(View v) {
            super(v);
        }
    }

    public interface OnVideoSelectedListener {
        void onVideoSelected(int position);
    }
}
