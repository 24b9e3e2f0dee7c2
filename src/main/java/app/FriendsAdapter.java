/*
 * Lists a user's friends in a RecyclerView, each row showing the friend's photo, user name and
 * mobile number. All rows share one layout, so onCreateViewHolder and onBindViewHolder delegate to
 * inflateViewHolder and bindItem. Photos load through the application's shared ImageLoader with a
 * gray placeholder. The adapter sets no click handlers.
 */
package app;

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

import java.util.ArrayList;
import java.util.List;

import model.FriendContact;
import welreno.sanganiparivar.android.AppClass;
import welreno.sanganiparivar.android.R;

public class FriendsAdapter extends RecyclerView.Adapter{

    /**
     * The constructor replaces this empty list with the caller's list, which is read directly for
     * size and items.
     */
    private List<FriendContact> friends = new ArrayList<>();
    /**
     * Stored from the constructor, where it is used to reach the application object.
     */
    private Context context;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    public FriendsAdapter(Context context, List<FriendContact> friends) {
        this.context = context;
        this.friends = friends;
        // The cast to AppClass gives the shared ImageLoader and throws ClassCastException for any
        // other application class.
        AppClass application = (AppClass) context.getApplicationContext();
        this.options = buildOptions();
        this.imageLoader = application.getImageLoader();
    }

    /**
     * The gray placeholder covers loading, an empty URL and failure. Memory and disk caching avoid
     * refetching, and RGB_565 halves bitmap memory by dropping alpha.
     */
    private DisplayImageOptions buildOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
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
        bindItem((FriendViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return friends.size();
    }

    @Override
    public long getItemId(int position) {
        // The item id equals the position; RecyclerView uses it only when stable ids are enabled.
        return position;
    }

    /**
     * viewType is ignored because every row uses row_user_friends.
     */
    public FriendViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_user_friends, parent, false);
        return new FriendViewHolder(view);
    }

    public void bindItem(FriendViewHolder viewHolder, final int position) {
        FriendContact friend = friends.get(position);
        // Name and mobile are shown exactly as returned.
        viewHolder.userNameView.setText(friend.getUserName());
        viewHolder.mobileView.setText(friend.getMobile());

        // A null or empty photo URL, or a failed load, leaves the placeholder showing.
        imageLoader.displayImage(friend.getImageUrl(), viewHolder.imageView, options);
    }

    /**
     * Holds the row_user_friends views, looked up once per holder.
     */
    class FriendViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView userNameView;
        TextView mobileView;
        LinearLayout container;

        FriendViewHolder(View v) {
            super(v);
            imageView = (ImageView) v.findViewById(R.id.imageUser);
            userNameView = (TextView) v.findViewById(R.id.txtUserName);
            mobileView = (TextView) v.findViewById(R.id.txtMobile);
            container = (LinearLayout) v.findViewById(R.id.lyParent);
        }
    }



}
