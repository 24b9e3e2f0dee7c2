/*
 * Renders a vertical list of video categories, each row showing the category name, a "more" link
 * and a horizontal strip of that category's videos, while a null list entry becomes a pagination
 * loader row. Each category bind builds a fresh nested VideoListAdapter that reads the outer
 * adapter's image loader, display options and listener, so thumbnails and video taps go through
 * the same shared state. Thumbnail URLs and video ids are both cut from the text after the last
 * slash of each video URL. Every click reaches the one CategoryClickListener: decision 0 for a
 * category's "more" link, and decision 1 with a video id for a thumbnail.
 */
package app;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import model.VideoCategoryResponse;
import welreno.sanganiparivar.android.AppClass;
import welreno.sanganiparivar.android.R;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row kinds returned by getItemViewType and matched in onCreateViewHolder; the two values must
     * differ so a loader row never gets the category layout.
     */
    private static final int ITEM_TYPE_ITEM = 0;
    private static final int ITEM_TYPE_LOAD = 1;

    private Context context;
    private List<VideoCategoryResponse.CategoryItem> items;

    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;

    /**
     * May stay null; each click handler checks it first, so taps before setListener are ignored.
     */
    private CategoryClickListener listener;

    public void setListener(CategoryClickListener listener) {
        this.listener = listener;
    }

    public CategoryAdapter(Activity activity, List<VideoCategoryResponse.CategoryItem> items) {
        this.context = activity.getBaseContext();
        this.items = items;

        // The cast requires the app's Application class to be AppClass, otherwise construction
        // throws ClassCastException; the image loader is taken from it rather than created here.
        AppClass appClass = (AppClass) context.getApplicationContext();
        imageOptions = buildImageOptions();
        imageLoader = appClass.getImageLoader();
    }

    /**
     * Caches each image in memory and on disk, applies EXIF orientation, shows the gray
     * placeholder while loading, for an empty URI and on failure, and decodes to RGB_565 at two
     * bytes per pixel instead of four.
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
        // Stays null only for a view type other than the two constants, which getItemViewType
        // never returns.
        RecyclerView.ViewHolder vh = null;
        if (viewType == ITEM_TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_viceo_category, parent, false);
            vh = new CategoryHolder(v);
        } else if (viewType == ITEM_TYPE_LOAD) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_pagination_loader, parent, false);
            vh = new PaginationHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Loader rows fail this check because they have nothing to bind.
        if (holder instanceof CategoryHolder) {
            final VideoCategoryResponse.CategoryItem item = items.get(position);
            CategoryHolder itemHolder = (CategoryHolder) holder;
            itemHolder.titleText.setText(item.getName());

            // A new inner adapter and layout manager are made on every bind, so a recycled row
            // shows the videos of its new category and starts again at the first video.
            VideoListAdapter videoListAdapter = new VideoListAdapter(context, item.getVideos());
            itemHolder.recyclerView.setHasFixedSize(true);
            itemHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            itemHolder.recyclerView.setAdapter(videoListAdapter);
            // With nested scrolling off, the inner horizontal list does not join nested scroll
            // handling with the outer list.
            itemHolder.recyclerView.setNestedScrollingEnabled(false);

            itemHolder.moreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // Decision 0 with an empty video id marks a "more" tap; position is the
                        // category row's index.
                        listener.onCategoryClick(position, 0, "");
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

    public class CategoryHolder extends RecyclerView.ViewHolder {
        TextView titleText, moreText;
        RecyclerView recyclerView;

        public CategoryHolder(View v) {
            super(v);
            titleText = (TextView) v.findViewById(R.id.itemTitle);
            moreText = (TextView) v.findViewById(R.id.txtMore);
            recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view_list);
        }
    }

    public interface CategoryClickListener {
        void onCategoryClick(int position, int decision, String videoId);
    }

    /**
     * Non-static so its binds can use the outer imageLoader, imageOptions and listener fields.
     */
    class VideoListAdapter extends RecyclerView.Adapter {

        private List<VideoCategoryResponse.VideoItem> videos;
        private Context context;

        public VideoListAdapter(Context context, List<VideoCategoryResponse.VideoItem> videos) {
            this.videos = videos;
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createVideoHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindVideo((VideoHolder) holder, position);
        }

        public VideoHolder createVideoHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the card root's own width and height attributes are
            // dropped and the layout manager's default layout params apply.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_single_card, null);
            return new VideoHolder(view);
        }

        public void bindVideo(VideoHolder holder, final int position) {
            final VideoCategoryResponse.VideoItem videoItem = videos.get(position);

            holder.titleText.setText(videoItem.getTitle());
            // The video id is the last path segment of the video URL
            String thUrl = "http://img.youtube.com/vi/" + videoItem.getUrl().substring(videoItem.getUrl().lastIndexOf("/") + 1) + "/0.jpg";
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        String videoId = videoItem.getUrl().substring(videoItem.getUrl().lastIndexOf("/") + 1);
                        // Here position is the video's index within its category's strip, not the
                        // category row's index, and decision 1 marks a thumbnail tap.
                        listener.onCategoryClick(position, 1, videoId);
                    }
                }
            });

            imageLoader.displayImage(thUrl, holder.thumbnail, imageOptions);
        }

        @Override
        public int getItemCount() {
            // A category whose video list is null shows an empty strip instead of throwing.
            return videos != null ? videos.size() : 0;
        }

        class VideoHolder extends RecyclerView.ViewHolder {
            TextView titleText;
            ImageView thumbnail;

            VideoHolder(View view) {
                super(view);
                titleText = (TextView) view.findViewById(R.id.tvTitle);
                thumbnail = (ImageView) view.findViewById(R.id.itemImage);
            }
        }
    }
}
