/*
 * Turns a list of feed entries into RecyclerView rows of eight content kinds plus a loading row.
 * getItemViewType maps each entry's type string to a numeric code, and a null entry stands for the
 * loader. onCreateViewHolder inflates the layout for that code. onBindViewHolder picks its branch
 * by holder class, fills the views and attaches click handlers. Each tap is reported through one
 * ActionListener as a position, an action code and a type string, so the caller decides what the
 * tap does. Like taps also flip the entry's liked flag in place, and the next bind reads that flag
 * back.
 */
package app;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import model.FeedItem;
import welreno.sanganiparivar.android.AppClass;
import welreno.sanganiparivar.android.R;
import util.AppUtils;
import util.BounceInterpolator;

/**
 * Adapter over a mutable list of FeedItem entries. It keeps no per-row state of its own:
 * everything a row shows is read from the entry at bind time, or from the entry's liked flag after
 * a like tap has changed it.
 */
public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The Activity given to the constructor. It is used to load the bounce animation, to resolve
     * colors through ContextCompat and to check network availability in like taps.
     */
    private Context context;
    /**
     * Image loader taken from the application object in the constructor. Every avatar, posted
     * image, video thumbnail, logo and full image in every row is loaded through it.
     */
    private ImageLoader imageLoader;
    /**
     * Built once in the constructor and passed to every displayImage call, so all rows share one
     * caching and placeholder policy.
     */
    private DisplayImageOptions displayOptions;
    /**
     * The caller's list, stored by reference. A null entry marks the pagination loader row. The
     * caller must notify the adapter after it adds or removes entries, because positions are read
     * straight from this list.
     */
    private List<FeedItem> items;

    /**
     * May stay null. Every click handler checks it at the moment of the tap, not at bind time, so
     * a tap before setListener is called does nothing.
     */
    private ActionListener listener;
    /**
     * View type code for the loader row. It only has to differ from the content codes 0 to 7
     * returned by getItemViewType, so that onCreateViewHolder can tell the loader from a content
     * row.
     */
    private static final int LOADING = 5535;

    /**
     * Can be called before or after rows are bound. The handlers read the field when they fire, so
     * a listener set later also receives taps from rows that were bound earlier.
     */
    public void setListener(ActionListener listener){
        this.listener = listener;
    }

    /**
     * The application context behind the given Activity must be an AppClass, because it is cast
     * directly to get the shared image loader. Any other application class makes the constructor
     * throw ClassCastException.
     */
    public FeedAdapter(Activity activity, List<FeedItem> data){
        this.context = activity;
        this.items = data;
        AppClass app = (AppClass) context.getApplicationContext();
        displayOptions = buildDisplayOptions();
        imageLoader = app.getImageLoader();
    }

    /**
     * Caches each image in memory and on disk, and honours EXIF orientation. The same gray
     * drawable is shown while loading, for an empty URI and on failure, so a recycled row never
     * shows the previous entry's picture while the new one loads. RGB_565 stores two bytes per
     * pixel instead of four, so a 1000 by 1000 image takes about 2 MB instead of about 4 MB, at
     * the cost of alpha.
     */
    private DisplayImageOptions buildDisplayOptions() {
        return new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .showImageOnLoading(R.drawable.default_gray_image)
                .showImageForEmptyUri(R.drawable.default_gray_image)
                .showImageOnFail(R.drawable.default_gray_image)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Turns a code from getItemViewType into a layout and the holder that wraps it. Each layout is
     * inflated with attachToRoot false, because RecyclerView attaches the row itself. Any code
     * other than LOADING and 0 to 7 leaves the holder null, and getItemViewType produces none.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        // The loader code is tested first. Its layout binds no data, and its holder matches no
        // branch in onBindViewHolder.
        if (viewType == LOADING) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_pagination_loader_feed, parent, false);
            holder = new LoaderHolder(view);
        }else if(viewType == 0){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_feed_row_img_msg, parent, false);
            holder = new ImageMessageHolder(view);
        }else if(viewType == 1){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_feed_row_image, parent, false);
            holder = new ImageHolder(view);
        }else if(viewType == 2){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_feed_row_message, parent, false);
            holder = new MessageHolder(view);
        }else if(viewType == 3){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_feed_row_video, parent, false);
            holder = new VideoHolder(view);
        }else if(viewType == 4){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_feed_row_announcement, parent, false);
            holder = new AnnouncementHolder(view);
        }else if(viewType == 5){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_feed_row_suvichar, parent, false);
            holder = new SuvicharHolder(view);
        }else if(viewType == 6){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_feed_row_company_profile, parent, false);
            holder = new CompanyHolder(view);
        }else if(viewType == 7){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_feed_row_first_img, parent, false);
            holder = new FirstImageHolder(view);
        }
        return holder;
    }

    /**
     * Dispatches on the holder's runtime class, which onCreateViewHolder chose from the entry's
     * type code, so each branch can read the entry knowing its kind. The final position is
     * captured by every click handler created here. A LoaderHolder matches no branch, so the null
     * entry behind it is never read.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The first-image row shows only the media image. Its single tap reports action 0 with the
        // type "first_img".
        if(holder instanceof FirstImageHolder){
            FirstImageHolder imgHolder = ((FirstImageHolder)holder);
            // The entry is non-null here, because a null entry would have produced a LoaderHolder.
            FeedItem item = items.get(position);

            // The image request is keyed to this ImageView, so when a recycled row is bound again
            // the new URL takes the place of the earlier one for that view.
            imageLoader.displayImage(item.getMediaUrl(), imgHolder.image, displayOptions);
            imgHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onItemAction(position, 0, "first_img");
                    }
                }
            });
        }else if(holder instanceof ImageMessageHolder){
            // Both the holder and the entry are final because the like handler below reads and
            // writes them when it fires, after this method has returned.
            final ImageMessageHolder imgMsgHolder = ((ImageMessageHolder)holder);
            final FeedItem item = items.get(position);

            // trim() is called on each of these strings directly, so the entry's name, city and
            // message must be non-null for this row type.
            imgMsgHolder.userName.setText(item.getName().trim());
            imgMsgHolder.userCity.setText(item.getCity().trim());
            imgMsgHolder.userMsg.setText(item.getMessage().trim());

            // The avatar falls into one of three cases: a non-empty URL equal to the default path,
            // any other non-empty URL, or an empty string. Each case sets the visibility of both
            // the avatar and the letter view, so a recycled row cannot keep the wrong one visible.
            if(!item.getUserImage().equalsIgnoreCase("")) {
                // A user image equal to this default upload path means the user has no photo. In
                // that case the round avatar is hidden and the first character of the name is
                // shown instead. An empty user image shows the avatar with the empty-URI
                // placeholder, so a recycled row keeps no earlier user's photo or letter.
                if (item.getUserImage().trim().equalsIgnoreCase("http://feed.example/uploads/user_image/default.jpg")) {
                    imgMsgHolder.avatar.setVisibility(View.GONE);
                    imgMsgHolder.avatarInitial.setVisibility(View.VISIBLE);
                    // A name starting with a letter shows its upper-cased first letter; for
                    // example, "ravi" gives "R". Any other first character is shown as is; for
                    // example, "1st" gives "1". A blank name shows "?".
                    if(item.getName().trim().length() > 0) {
                        if (Character.isLetter(item.getName().trim().charAt(0))) {
                            imgMsgHolder.avatarInitial.setText(String.valueOf(item.getName().trim().toUpperCase().charAt(0)));
                        } else {
                            imgMsgHolder.avatarInitial.setText(String.valueOf(item.getName().trim().charAt(0)));
                        }
                    }else {
                        imgMsgHolder.avatarInitial.setText("?");
                    }
                } else {
                    imgMsgHolder.avatarInitial.setVisibility(View.GONE);
                    imgMsgHolder.avatar.setVisibility(View.VISIBLE);
                    // A real photo URL hides the letter view and loads the photo into the round
                    // avatar.
                    imageLoader.displayImage(item.getUserImage(), imgMsgHolder.avatar,displayOptions);
                }
            } else {
                imgMsgHolder.avatarInitial.setVisibility(View.GONE);
                imgMsgHolder.avatar.setVisibility(View.VISIBLE);
                imageLoader.displayImage(item.getUserImage(), imgMsgHolder.avatar,displayOptions);
            }

            // The posted image is loaded with the same options as the avatar, so it also shows the
            // gray placeholder until it arrives.
            imageLoader.displayImage(item.getMediaUrl(), imgMsgHolder.postedImage, displayOptions);
            // The whole row and the posted image both report action 0 with "image_message", so the
            // caller handles either tap the same way.
            imgMsgHolder.parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onItemAction(position, 0, "image_message");
                    }
                }
            });

            imgMsgHolder.postedImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onItemAction(position, 0, "image_message");
                    }
                }
            });

            // Share taps carry a different action code for each row kind: 101 here, 202 for image
            // rows, 303 for message rows and 404 for video rows. The type string is sent as well.
            imgMsgHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onItemAction(position, 101, "image_message");
                    }
                }
            });
            // The avatar container, the name and the city each report action 500 with an empty
            // type string. The caller therefore has to use the position to find the entry, because
            // the type string does not say which row kind was tapped.
            imgMsgHolder.imageContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onItemAction(position, 500, "");
                    }
                }
            });
            imgMsgHolder.userName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onItemAction(position, 500, "");
                    }
                }
            });
            imgMsgHolder.userCity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onItemAction(position, 500, "");
                    }
                }
            });

            // Counts are trimmed and a label is appended. For example, a like count of " 12" is
            // shown as "12 Likes", and a comment count of "3" as "3 Comments".
            imgMsgHolder.likeCount.setText(item.getLikeCount().trim()+" Likes");
            imgMsgHolder.commentCount.setText(item.getCommentCount().trim()+" Comments");

            // Only a viewed value equal to "No", ignoring case, shows the plain count, for example
            // "34 Views". Any other value, including an empty one, shows "you + 34 Views".
            if(item.getViewed().equalsIgnoreCase("No")) {
                imgMsgHolder.viewCount.setText(item.getViewCount().trim()+" Views");
            }else {
                imgMsgHolder.viewCount.setText("you + "+item.getViewCount().trim()+" Views");
            }

            // Only "Yes", ignoring case, counts as liked. Both branches set the icon, and both set
            // the label color when a context exists, so a recycled row drops the previous entry's
            // look.
            if(item.getLiked().equalsIgnoreCase("Yes")) {
                //already liked so show the colored icon
                imgMsgHolder.likeIcon.setImageResource(R.drawable.like_colored);
                // The color is resolved only when a context is held. The icon is still updated
                // without one.
                if(context!=null){
                    imgMsgHolder.likeLabel.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                }
            }else {
                //not liked yet or like removed so show the plain icon
                imgMsgHolder.likeIcon.setImageResource(R.drawable.img_like);
                if(context!=null){
                    imgMsgHolder.likeLabel.setTextColor(ContextCompat.getColor(context, R.color.secondary_text));
                }

            }

            // The commented flag uses the same "Yes" test and the same icon-plus-color pair as the
            // like flag, but it is only displayed here. No handler in this adapter changes it.
            if(item.getCommented().equalsIgnoreCase("Yes")) {
                imgMsgHolder.commentIcon.setImageResource(R.drawable.comment_colored);
                if(context!=null){
                    imgMsgHolder.commentLabel.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                }
            }else {
                imgMsgHolder.commentIcon.setImageResource(R.drawable.img_comment);
                if(context!=null){
                    imgMsgHolder.commentLabel.setTextColor(ContextCompat.getColor(context, R.color.secondary_text));
                }
            }
                
            // A like tap does nothing at all, with no animation and no state change, unless a
            // listener is set and AppUtils reports a network connection. When both hold, it
            // animates the icon, toggles the look and the entry's liked flag, and then reports
            // action 2.
            imgMsgHolder.likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null && AppUtils.isNetworkAvailable(context)){
                        // A new animation and interpolator are created on every tap and started on
                        // the icon before the icon image is swapped, so the bounce plays on the
                        // new image.
                        Animation myAnim =AnimationUtils.loadAnimation(context,R.anim.bounce);
                        BounceInterpolator interpolator = new BounceInterpolator(0.2, 20.0);
                        myAnim.setInterpolator(interpolator);
                        imgMsgHolder.likeIcon.startAnimation(myAnim);

                        // The decision reads the entry's current flag, not the flag seen at bind
                        // time, so repeated taps alternate. For example, with liked "No" and a
                        // count of "12", the first tap shows "you and 12  others" and stores
                        // "Yes", and the second tap shows "12 Likes" and stores "No".
                        if(!item.getLiked().equalsIgnoreCase("Yes")) {
                            //like action
                            imgMsgHolder.likeIcon.setImageResource(R.drawable.like_colored);
                            // The stored like count is read here without trim and is never
                            // written, so the number shown comes from the entry as it was loaded.
                            imgMsgHolder.likeCount.setText("you and "+ item.getLikeCount() + "  others");
                            if(context!=null) {
                                imgMsgHolder.likeLabel.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                            }
                            // The flag is written into the shared list entry, so a later bind of
                            // this position shows the liked icon.
                            item.setLiked("Yes");
                        }else {
                            //dislike action
                            imgMsgHolder.likeIcon.setImageResource(R.drawable.img_like);
                            imgMsgHolder.likeCount.setText(item.getLikeCount() +" Likes");
                            if(context!=null) {
                                imgMsgHolder.likeLabel.setTextColor(ContextCompat.getColor(context, R.color.secondary_text));
                            }
                            item.setLiked("No");
                        }
                        // Sent after the flag has changed, so a listener that reads
                        // items.get(position) sees the new liked value.
                        listener.onItemAction(position, 2, "image_message");
                    }
                }
            });

            // The comment count and the comment layout both report action 3. The like count
            // further down reports action 4, which is separate from the like toggle on the like
            // layout.
            imgMsgHolder.commentCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onItemAction(position, 3, "image_message");
                    }
                }
            });

            imgMsgHolder.commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onItemAction(position, 3, "image_message");
                    }
                }
            });

            imgMsgHolder.likeCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onItemAction(position, 4, "image_message");
                    }
                }
            });

        }else if(holder instanceof ImageHolder){
            // Image rows bind like image-message rows without message text. Their type string is
            // "image" and their share code is 202.
            final ImageHolder imageHolder = ((ImageHolder)holder);
            final FeedItem item = items.get(position);

            imageHolder.userName.setText(item.getName().trim());
            imageHolder.userCity.setText(item.getCity().trim());

            // Same three avatar cases as the image-message branch: a default-path URL shows the
            // letter, another URL shows the photo, and an empty string shows the placeholder
            // avatar.
            if(!item.getUserImage().equalsIgnoreCase("")) {
                if (item.getUserImage().trim().equalsIgnoreCase("http://feed.example/uploads/user_image/default.jpg")) {
                    imageHolder.avatar.setVisibility(View.GONE);
                    imageHolder.avatarInitial.setVisibility(View.VISIBLE);
                    if(item.getName().trim().length() > 0) {
                        if (Character.isLetter(item.getName().trim().charAt(0))) {
                            imageHolder.avatarInitial.setText(String.valueOf(item.getName().trim().toUpperCase().charAt(0)));
                        } else {
                            imageHolder.avatarInitial.setText(String.valueOf(item.getName().trim().charAt(0)));
                        }
                    }else {
                        imageHolder.avatarInitial.setText("?");
                    }
                } else {
                    imageHolder.avatarInitial.setVisibility(View.GONE);
                    imageHolder.avatar.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(item.getUserImage(), imageHolder.avatar,displayOptions);
                }
            } else {
                imageHolder.avatarInitial.setVisibility(View.GONE);
                imageHolder.avatar.setVisibility(View.VISIBLE);
                imageLoader.displayImage(item.getUserImage(), imageHolder.avatar,displayOptions);
            }

            // The parent row and the posted image both report action 0 with "image".
            imageLoader.displayImage(item.getMediaUrl(), imageHolder.postedImage, displayOptions);
            imageHolder.parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onItemAction(position, 0, "image");
                    }
                }
            });

            imageHolder.postedImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onItemAction(position, 0, "image");
                    }
                }
            });

            // Share code 202 is unique to image rows.
            imageHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onItemAction(position, 202, "image");
                    }
                }
            });
            // Action 500 with an empty type string, as in the other user-post rows.
            imageHolder.imageContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onItemAction(position, 500, "");
                    }
                }
            });
            imageHolder.userName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onItemAction(position, 500, "");
                    }
                }
            });
            imageHolder.userCity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onItemAction(position, 500, "");
                    }
                }
            });

            // The same count, view and flag display rules as the image-message branch, reading the
            // same entry fields.
            imageHolder.likeCount.setText(item.getLikeCount().trim()+" Likes");
            imageHolder.commentCount.setText(item.getCommentCount().trim()+" Comments");
            
            if(item.getViewed().equalsIgnoreCase("No")) {
                imageHolder.viewCount.setText(item.getViewCount().trim()+" Views");
            }else {
                imageHolder.viewCount.setText("you + "+item.getViewCount().trim()+" Views");
            }

            if(item.getLiked().equalsIgnoreCase("Yes")) {
                //already liked so show the colored icon
                imageHolder.likeIcon.setImageResource(R.drawable.like_colored);
                if(context!=null){
                    imageHolder.likeLabel.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                }
            }else {
                //not liked yet or like removed so show the plain icon
                imageHolder.likeIcon.setImageResource(R.drawable.img_like);
                if(context!=null){
                    imageHolder.likeLabel.setTextColor(ContextCompat.getColor(context, R.color.secondary_text));
                }
            }

            if(item.getCommented().equalsIgnoreCase("Yes")) {
                imageHolder.commentIcon.setImageResource(R.drawable.comment_colored);
                if(context!=null){
                    imageHolder.commentLabel.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                }
            }else {
                imageHolder.commentIcon.setImageResource(R.drawable.img_comment);
                if(context!=null){
                    imageHolder.commentLabel.setTextColor(ContextCompat.getColor(context, R.color.secondary_text));
                }
            }
                
            // Same guarded like toggle as the image-message branch. It reports action 2 with
            // "image" after it flips the entry's flag.
            imageHolder.likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null && AppUtils.isNetworkAvailable(context)){
                        Animation myAnim =AnimationUtils.loadAnimation(context,R.anim.bounce);
                        BounceInterpolator interpolator = new BounceInterpolator(0.2, 20.0);
                        myAnim.setInterpolator(interpolator);
                        imageHolder.likeIcon.startAnimation(myAnim);

                        if(!item.getLiked().equalsIgnoreCase("Yes")) {
                            //like action
                            imageHolder.likeIcon.setImageResource(R.drawable.like_colored);
                            imageHolder.likeCount.setText("you and "+ item.getLikeCount() + "  others");
                            if(context!=null) {
                                imageHolder.likeLabel.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                            }
                            item.setLiked("Yes");
                        }else {
                            //dislike action
                            imageHolder.likeIcon.setImageResource(R.drawable.img_like);
                            imageHolder.likeCount.setText(item.getLikeCount() +" Likes");
                            if(context!=null) {
                                imageHolder.likeLabel.setTextColor(ContextCompat.getColor(context, R.color.secondary_text));
                            }
                            item.setLiked("No");
                        }
                        listener.onItemAction(position, 2, "image");
                    }
                }
            });

            // Comment taps report action 3 and like-count taps report action 4, both with "image".
            imageHolder.commentCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onItemAction(position, 3, "image");
                    }
                }
            });

            imageHolder.commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onItemAction(position, 3, "image");
                    }
                }
            });

            imageHolder.likeCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onItemAction(position, 4, "image");
                    }
                }
            });

        }else if(holder instanceof MessageHolder){
            // Message rows have no posted image. The row and the message text report action 0, and
            // share reports 303, all with "message".
            final MessageHolder msgHolder = ((MessageHolder)holder);
            final FeedItem item = items.get(position);

            msgHolder.userName.setText(item.getName().trim());
            msgHolder.userCity.setText(item.getCity().trim());
            msgHolder.userMsg.setText(item.getMessage().trim());

            // These handlers are attached before the avatar is set up, unlike the other user-post
            // branches. The order does not matter, because nothing in between reads or changes
            // them.
            msgHolder.imageContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onItemAction(position, 500, "");
                    }
                }
            });
            msgHolder.userName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onItemAction(position, 500, "");
                    }
                }
            });
            msgHolder.userCity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onItemAction(position, 500, "");
                    }
                }
            });

            // Same three avatar cases, applied to the view field named userAvatar in this holder.
            if(!item.getUserImage().equalsIgnoreCase("")) {
                if (item.getUserImage().trim().equalsIgnoreCase("http://feed.example/uploads/user_image/default.jpg")) {
                    msgHolder.userAvatar.setVisibility(View.GONE);
                    msgHolder.avatarInitial.setVisibility(View.VISIBLE);
                    if(item.getName().trim().length() > 0) {
                        if (Character.isLetter(item.getName().trim().charAt(0))) {
                            msgHolder.avatarInitial.setText(String.valueOf(item.getName().trim().toUpperCase().charAt(0)));
                        } else {
                            msgHolder.avatarInitial.setText(String.valueOf(item.getName().trim().charAt(0)));
                        }
                    }else {
                        msgHolder.avatarInitial.setText("?");
                    }
                } else {
                    msgHolder.avatarInitial.setVisibility(View.GONE);
                    msgHolder.userAvatar.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(item.getUserImage(), msgHolder.userAvatar,displayOptions);
                }
            } else {
                msgHolder.avatarInitial.setVisibility(View.GONE);
                msgHolder.userAvatar.setVisibility(View.VISIBLE);
                imageLoader.displayImage(item.getUserImage(), msgHolder.userAvatar,displayOptions);
            }

            msgHolder.parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onItemAction(position, 0, "message");
                    }
                }
            });

            // The message text reports the same action as the whole row, so a tap on the text is
            // not lost to the text view's own click handling.
            msgHolder.userMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onItemAction(position, 0, "message");
                    }
                }
            });

            msgHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onItemAction(position, 303, "message");
                    }
                }
            });

            // The same count, view and flag display rules as the other user-post rows.
            msgHolder.likeCount.setText(item.getLikeCount().trim()+" Likes");
            msgHolder.commentCount.setText(item.getCommentCount().trim()+" Comments");
            
            if(item.getViewed().equalsIgnoreCase("No")) {
                msgHolder.viewCount.setText(item.getViewCount().trim()+" Views");
            }else {
                msgHolder.viewCount.setText("you + "+item.getViewCount().trim()+" Views");
            }

            if(item.getLiked().equalsIgnoreCase("Yes")) {
                //already liked so show the colored icon
                msgHolder.likeIcon.setImageResource(R.drawable.like_colored);
                if(context!=null){
                    msgHolder.likeLabel.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                }
            }else {
                //not liked yet or like removed so show the plain icon
                msgHolder.likeIcon.setImageResource(R.drawable.img_like);
                if(context!=null){
                    msgHolder.likeLabel.setTextColor(ContextCompat.getColor(context, R.color.secondary_text));
                }
            }

            if(item.getCommented().equalsIgnoreCase("Yes")) {
                msgHolder.commentIcon.setImageResource(R.drawable.comment_colored);
                if(context!=null){
                    msgHolder.commentLabel.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                }
            }else {
                msgHolder.commentIcon.setImageResource(R.drawable.img_comment);
                if(context!=null){
                    msgHolder.commentLabel.setTextColor(ContextCompat.getColor(context, R.color.secondary_text));
                }
            }
                
            // Same guarded like toggle, reporting action 2 with "message".
            msgHolder.likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null && AppUtils.isNetworkAvailable(context)){
                        Animation myAnim =AnimationUtils.loadAnimation(context,R.anim.bounce);
                        BounceInterpolator interpolator = new BounceInterpolator(0.2, 20.0);
                        myAnim.setInterpolator(interpolator);
                        msgHolder.likeIcon.startAnimation(myAnim);

                        if(!item.getLiked().equalsIgnoreCase("Yes")) {
                            //like action
                            msgHolder.likeIcon.setImageResource(R.drawable.like_colored);
                            msgHolder.likeCount.setText("you and "+ item.getLikeCount() + "  others");
                            if(context!=null) {
                                msgHolder.likeLabel.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                            }
                            item.setLiked("Yes");
                        }else {
                            //dislike action
                            msgHolder.likeIcon.setImageResource(R.drawable.img_like);
                            msgHolder.likeCount.setText(item.getLikeCount() +" Likes");
                            if(context!=null) {
                                msgHolder.likeLabel.setTextColor(ContextCompat.getColor(context, R.color.secondary_text));
                            }
                            item.setLiked("No");
                        }
                        listener.onItemAction(position, 2, "message");
                    }
                }
            });

            // Action 3 for comment taps and 4 for like-count taps, with "message".
            msgHolder.commentCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onItemAction(position, 3, "message");
                    }
                }
            });

            msgHolder.commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onItemAction(position, 3, "message");
                    }
                }
            });

            msgHolder.likeCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onItemAction(position, 4, "message");
                    }
                }
            });

        }else if(holder instanceof VideoHolder){
            // Video rows have no avatar. The view named userName shows the entry's message and the
            // view named userMsg shows its city, both trimmed.
            final VideoHolder videoHolder = ((VideoHolder)holder);
            final FeedItem item = items.get(position);

            videoHolder.userName.setText(item.getMessage().trim());
            videoHolder.userMsg.setText(item.getCity().trim());

            // The video id is everything after the last '/' in the media URL. For example, a URL
            // ending in "/abc123" gives "abc123". With no '/', lastIndexOf returns -1 and the
            // whole URL is used.
            String videoId = item.getMediaUrl().substring(item.getMediaUrl().lastIndexOf("/") + 1);
            // The thumbnail is loaded from YouTube's image host, using that id as the path
            // segment.
            String imgUrl = "http://img.youtube.com/vi/"+videoId+"/0.jpg";

            imageLoader.displayImage(imgUrl, videoHolder.videoImage, displayOptions);

            // The row and the thumbnail report action 0 with "videos". Share reports 404.
            videoHolder.parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onItemAction(position, 0, "videos");
                    }
                }
            });

            videoHolder.videoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onItemAction(position, 0, "videos");
                    }
                }
            });

            videoHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onItemAction(position, 404, "videos");
                    }
                }
            });

            // The same count, view and flag display rules as the other user-post rows.
            videoHolder.likeCount.setText(item.getLikeCount().trim()+" Likes");
            videoHolder.commentCount.setText(item.getCommentCount().trim()+" Comments");

            if(item.getViewed().equalsIgnoreCase("No")) {
                videoHolder.viewCount.setText(item.getViewCount().trim()+" Views");
            }else {
                videoHolder.viewCount.setText("you + "+item.getViewCount().trim()+" Views");
            }

            if(item.getLiked().equalsIgnoreCase("Yes")) {
                //already liked so show the colored icon
                videoHolder.likeIcon.setImageResource(R.drawable.like_colored);
                if(context!=null){
                    videoHolder.likeLabel.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                }
            }else {
                //not liked yet or like removed so show the plain icon
                videoHolder.likeIcon.setImageResource(R.drawable.img_like);
                if(context!=null){
                    videoHolder.likeLabel.setTextColor(ContextCompat.getColor(context, R.color.secondary_text));
                }
            }

            if(item.getCommented().equalsIgnoreCase("Yes")) {
                videoHolder.commentIcon.setImageResource(R.drawable.comment_colored);
                if(context!=null){
                    videoHolder.commentLabel.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                }
            }else {
                videoHolder.commentIcon.setImageResource(R.drawable.img_comment);
                if(context!=null){
                    videoHolder.commentLabel.setTextColor(ContextCompat.getColor(context, R.color.secondary_text));
                }
            }
                
            // Same guarded like toggle, reporting action 2 with "videos".
            videoHolder.likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null && AppUtils.isNetworkAvailable(context)){
                        Animation myAnim =AnimationUtils.loadAnimation(context,R.anim.bounce);
                        BounceInterpolator interpolator = new BounceInterpolator(0.2, 20.0);
                        myAnim.setInterpolator(interpolator);
                        videoHolder.likeIcon.startAnimation(myAnim);

                        if(!item.getLiked().equalsIgnoreCase("Yes")) {
                            //like action
                            videoHolder.likeIcon.setImageResource(R.drawable.like_colored);
                            videoHolder.likeCount.setText("you and "+ item.getLikeCount() + "  others");
                            if(context!=null) {
                                videoHolder.likeLabel.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                            }
                            item.setLiked("Yes");
                        }else {
                            //dislike action
                            videoHolder.likeIcon.setImageResource(R.drawable.img_like);
                            videoHolder.likeCount.setText(item.getLikeCount() +" Likes");
                            if(context!=null) {
                                videoHolder.likeLabel.setTextColor(ContextCompat.getColor(context, R.color.secondary_text));
                            }
                            item.setLiked("No");
                        }
                        listener.onItemAction(position, 2, "videos");
                    }
                }
            });

            // Action 3 for comment taps and 4 for like-count taps, with "videos".
            videoHolder.commentCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onItemAction(position, 3, "videos");
                    }
                }
            });

            videoHolder.commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onItemAction(position, 3, "videos");
                    }
                }
            });

            videoHolder.likeCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onItemAction(position, 4, "videos");
                    }
                }
            });

        }else if(holder instanceof AnnouncementHolder){
            // Announcement rows show name, city, message and an image. They have no counts, likes
            // or share, and only the row and the image report action 0 with "announcement".
            final AnnouncementHolder announcementHolder = ((AnnouncementHolder)holder);
            final FeedItem item = items.get(position);

            announcementHolder.userName.setText(item.getName().trim());
            announcementHolder.userCity.setText(item.getCity().trim());
            announcementHolder.userMsg.setText(item.getMessage().trim());

            imageLoader.displayImage(item.getMediaUrl(), announcementHolder.postedImage, displayOptions);
            announcementHolder.parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onItemAction(position, 0, "announcement");
                    }
                }
            });

            announcementHolder.postedImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onItemAction(position, 0, "announcement");
                    }
                }
            });

        }else if(holder instanceof SuvicharHolder){
            // The message is shown without trim, unlike the other row types. The whole row is the
            // only tap target.
            final FeedItem item = items.get(position);
            final SuvicharHolder suvicharHolder = ((SuvicharHolder)holder);
            suvicharHolder.text.setText(item.getMessage());

            suvicharHolder.parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onItemAction(position, 0, "suvichar");
                    }
                }
            });

        }else if(holder instanceof CompanyHolder){

            // Company rows use no trim, and their two taps both use action 0. Only the type string
            // tells them apart, with the suffix 0 for the row and 1 for the call button.
            final CompanyHolder companyHolder = ((CompanyHolder)holder);
            final FeedItem item = items.get(position);

            companyHolder.companyName.setText(item.getName());
            // Company rows reuse the generic FeedItem fields. The like-count field holds the text
            // shown on the mobile line, with the city in brackets; for example "98xxxx
            // (Surat)". The commented field holds the long description, and the user image is the
            // logo. These values are not trimmed, unlike the other row types.
            companyHolder.mobile.setText(item.getLikeCount() +" ("+item.getCity()+")");
            companyHolder.shortDesc.setText(item.getMessage());
            companyHolder.largeDesc.setText(item.getCommented());

            // The logo comes from the user image field and the full picture from the media URL.
            // Both go through the shared options, so an empty URL shows the gray placeholder.
            imageLoader.displayImage(item.getUserImage(), companyHolder.logo, displayOptions);
            imageLoader.displayImage(item.getMediaUrl(), companyHolder.fullImage, displayOptions);

            companyHolder.parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        // A tap on the row body sends "company_profile_0".
                        listener.onItemAction(position, 0, "company_profile_0");
                    }
                }
            });
            companyHolder.callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        // A tap on the call button sends "company_profile_1", so the caller can
                        // separate calling from opening the profile.
                        listener.onItemAction(position, 0, "company_profile_1");
                    }
                }
            });

        }
    }

    /**
     * Null loader entries are counted too, so the loader row occupies a real position at the end
     * or wherever the caller placed the null.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A null entry gives LOADING. Otherwise the type string is compared ignoring case, so "VIDEOS"
     * gives 3 just like "videos". Any type not listed, such as "announcement", falls through to 4,
     * the announcement layout. A non-null entry must have a non-null type, because getType() is
     * called on it directly.
     */
    @Override
    public int getItemViewType(int position) {
        FeedItem item = items.get(position);
        return (items.get(position) == null)? LOADING: item.getType().equalsIgnoreCase("image_message") ? 0
                : item.getType().equalsIgnoreCase("image")? 1
                :item.getType().equalsIgnoreCase("message")? 2
                :item.getType().equalsIgnoreCase("videos")? 3
                :item.getType().equalsIgnoreCase("suvichar")? 5
                :item.getType().equalsIgnoreCase("company_profile")? 6
                :item.getType().equalsIgnoreCase("first_img")? 7
                :4;
    }

    /**
     * Looks up each view once, when the holder is created, and keeps the references for every
     * later bind. The casts must match the view classes in dashboard_feed_row_image, otherwise
     * construction throws ClassCastException.
     */
    private class ImageHolder extends RecyclerView.ViewHolder{
        CircleImageView avatar;
        ImageView postedImage, shareButton, likeIcon, commentIcon;
        RelativeLayout parent, imageContainer;
        TextView userName, userCity, likeCount, avatarInitial, likeLabel, commentCount, viewCount, commentLabel;
        LinearLayout likeLayout, commentLayout, viewsLayout;
        ImageHolder(View view) {
            super(view);
            parent = (RelativeLayout) view.findViewById(R.id.lyt_parent);
            imageContainer = (RelativeLayout) view.findViewById(R.id.relativeIMG);
            avatar = (CircleImageView) view.findViewById(R.id.imguser);
            shareButton = (ImageView) view.findViewById(R.id.imgShare);
            postedImage = (ImageView) view.findViewById(R.id.imgUserPosted);
            likeIcon = (ImageView) view.findViewById(R.id.imgLike);
            commentIcon = (ImageView) view.findViewById(R.id.imgComment);
            userName = (TextView) view.findViewById(R.id.txtUserName);
            userCity = (TextView) view.findViewById(R.id.txtUserCity);
            viewCount = (TextView) view.findViewById(R.id.txtViewCount);
            likeCount = (TextView) view.findViewById(R.id.txtLikeCount);
            commentCount = (TextView) view.findViewById(R.id.txtCommentCount);
            commentLabel = (TextView) view.findViewById(R.id.txtComment);
            likeLabel = (TextView) view.findViewById(R.id.txtLike);
            avatarInitial = (TextView) view.findViewById(R.id.txtFirstLater);
            likeLayout = (LinearLayout) view.findViewById(R.id.linLike);
            commentLayout = (LinearLayout) view.findViewById(R.id.linComment);
            viewsLayout = (LinearLayout) view.findViewById(R.id.linViews);
        }
    }

    /**
     * View lookups for dashboard_feed_row_message. The avatar is stored as userAvatar, and there
     * is no posted-image field.
     */
    private class MessageHolder extends RecyclerView.ViewHolder{
        CircleImageView userAvatar;
        ImageView shareButton, likeIcon, commentIcon;
        RelativeLayout parent, imageContainer;
        TextView userName, userCity, userMsg, likeCount, commentCount, viewCount, likeLabel, commentLabel, avatarInitial;
        LinearLayout likeLayout, commentLayout, viewsLayout;
        MessageHolder(View view) {
            super(view);
            parent = (RelativeLayout) view.findViewById(R.id.lyt_parent);
            imageContainer = (RelativeLayout) view.findViewById(R.id.relativeIMG);
            userAvatar = (CircleImageView) view.findViewById(R.id.imguser);
            shareButton = (ImageView) view.findViewById(R.id.imgShare);
            likeIcon = (ImageView) view.findViewById(R.id.imgLike);
            commentIcon = (ImageView) view.findViewById(R.id.imgComment);
            userName = (TextView) view.findViewById(R.id.txtUserName);
            avatarInitial = (TextView) view.findViewById(R.id.txtFirstLater);
            userCity = (TextView) view.findViewById(R.id.txtUserCity);
            userMsg = (TextView) view.findViewById(R.id.txtUserMsg);
            viewCount = (TextView) view.findViewById(R.id.txtViewCount);
            commentLabel = (TextView) view.findViewById(R.id.txtComment);
            likeLabel = (TextView) view.findViewById(R.id.txtLike);
            likeLayout = (LinearLayout) view.findViewById(R.id.linLike);
            commentLayout = (LinearLayout) view.findViewById(R.id.linComment);
            viewsLayout = (LinearLayout) view.findViewById(R.id.linViews);
            likeCount = (TextView) view.findViewById(R.id.txtLikeCount);
            commentCount = (TextView) view.findViewById(R.id.txtCommentCount);
        }
    }

    /**
     * View lookups for dashboard_feed_row_img_msg. It shares the ids used by the image and message
     * layouts, and adds the message text and the posted image.
     */
    private class ImageMessageHolder extends RecyclerView.ViewHolder{
        CircleImageView avatar;
        ImageView postedImage, shareButton, likeIcon, commentIcon;
        TextView userName, userCity, userMsg, likeCount, commentCount, viewCount, likeLabel, commentLabel, avatarInitial;
        LinearLayout likeLayout, commentLayout, viewsLayout;
        RelativeLayout parent, imageContainer;
        ImageMessageHolder(View view) {
            super(view);
            avatar = (CircleImageView) view.findViewById(R.id.imguser);
            shareButton = (ImageView) view.findViewById(R.id.imgShare);
            postedImage = (ImageView) view.findViewById(R.id.imgUserPosted);
            likeIcon = (ImageView) view.findViewById(R.id.imgLike);
            commentIcon = (ImageView) view.findViewById(R.id.imgComment);
            userName = (TextView) view.findViewById(R.id.txtUserName);
            avatarInitial = (TextView) view.findViewById(R.id.txtFirstLater);
            userCity = (TextView) view.findViewById(R.id.txtUserCity);
            userMsg = (TextView) view.findViewById(R.id.txtUserMsg);
            likeCount = (TextView) view.findViewById(R.id.txtLikeCount);
            commentCount = (TextView) view.findViewById(R.id.txtCommentCount);
            likeLabel = (TextView) view.findViewById(R.id.txtLike);
            commentLabel = (TextView) view.findViewById(R.id.txtComment);
            viewCount = (TextView) view.findViewById(R.id.txtViewCount);
            parent = (RelativeLayout) view.findViewById(R.id.lyt_parent);
            imageContainer = (RelativeLayout) view.findViewById(R.id.relativeIMG);
            likeLayout = (LinearLayout) view.findViewById(R.id.linLike);
            commentLayout = (LinearLayout) view.findViewById(R.id.linComment);
            viewsLayout = (LinearLayout) view.findViewById(R.id.linViews);
        }
    }

    /**
     * View lookups for dashboard_feed_row_video. The thumbnail is found under the same id as
     * posted images in the other layouts, and there is no avatar or city view.
     */
    private class VideoHolder extends RecyclerView.ViewHolder{
        ImageView videoImage, shareButton, likeIcon, commentIcon;
        RelativeLayout parent;
        TextView userName, userMsg, likeCount, commentCount, viewCount, commentLabel, likeLabel;
        LinearLayout likeLayout, commentLayout, viewsLayout;
        VideoHolder(View view) {
            super(view);
            parent = (RelativeLayout) view.findViewById(R.id.lyt_parent);
            shareButton = (ImageView) view.findViewById(R.id.imgShare);
            videoImage = (ImageView) view.findViewById(R.id.imgUserPosted);
            likeIcon = (ImageView) view.findViewById(R.id.imgLike);
            commentIcon = (ImageView) view.findViewById(R.id.imgComment);
            likeLayout = (LinearLayout) view.findViewById(R.id.linLike);
            commentLayout = (LinearLayout) view.findViewById(R.id.linComment);
            viewsLayout = (LinearLayout) view.findViewById(R.id.linViews);
            userName = (TextView) view.findViewById(R.id.txtUserName);
            userMsg = (TextView) view.findViewById(R.id.txtUserMsg);
            likeCount = (TextView) view.findViewById(R.id.txtLikeCount);
            commentCount = (TextView) view.findViewById(R.id.txtCommentCount);
            viewCount = (TextView) view.findViewById(R.id.txtViewCount);
            commentLabel = (TextView) view.findViewById(R.id.txtComment);
            likeLabel = (TextView) view.findViewById(R.id.txtLike);
        }
    }

    /**
     * View lookups for dashboard_feed_row_announcement, with only the views that the announcement
     * branch fills.
     */
    private class AnnouncementHolder extends RecyclerView.ViewHolder{
        ImageView postedImage;
        RelativeLayout parent;
        TextView userName, userCity, userMsg;
        AnnouncementHolder(View view) {
            super(view);
            userName = (TextView) view.findViewById(R.id.txtUserName);
            userCity = (TextView) view.findViewById(R.id.txtUserCity);
            postedImage = (ImageView) view.findViewById(R.id.imgUserPosted);
            userMsg = (TextView) view.findViewById(R.id.txtUserMsg);
            parent = (RelativeLayout) view.findViewById(R.id.lyt_parent);
        }
    }

    /**
     * View lookups for dashboard_feed_row_suvichar. Its lyt_parent is cast to LinearLayout, while
     * the other holders cast that id to RelativeLayout, so each layout must use the matching view
     * class.
     */
    public class SuvicharHolder extends RecyclerView.ViewHolder{
        public TextView text;
        public LinearLayout parent;
        public SuvicharHolder(View view) {
            super(view);text = (TextView) view.findViewById(R.id.txtMsg);
            parent = (LinearLayout) view.findViewById(R.id.lyt_parent);
        }
    }

    /**
     * View lookups for dashboard_feed_row_company_profile. The call button is an ImageView and is
     * bound separately from the row body.
     */
    public class CompanyHolder extends RecyclerView.ViewHolder{
        ImageView logo, callButton, fullImage;
        TextView companyName, shortDesc, largeDesc, mobile;
        RelativeLayout parent;
        public CompanyHolder(View view) {
            super(view);
            logo = (ImageView) view.findViewById(R.id.imageLogo);
            callButton = (ImageView) view.findViewById(R.id.imgCall);
            fullImage = (ImageView) view.findViewById(R.id.imageFull);
            companyName = (TextView) view.findViewById(R.id.txtCompanyName);
            shortDesc = (TextView) view.findViewById(R.id.txtShortDesc);
            largeDesc = (TextView) view.findViewById(R.id.txtLargeDesc);
            mobile = (TextView) view.findViewById(R.id.txtMobile);
            parent = (RelativeLayout) view.findViewById(R.id.lyt_parent);
        }
    }

    /**
     * Holds the single image of dashboard_feed_row_first_img.
     */
    public class FirstImageHolder extends RecyclerView.ViewHolder{
        ImageView image;
        public FirstImageHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.image);
        }
    }

    /**
     * Wraps the pagination loader layout. No branch in onBindViewHolder matches it, so whatever
     * the layout shows is left as inflated.
     */
    public class LoaderHolder extends RecyclerView.ViewHolder {
        public LoaderHolder(View v) {
            super(v);
        }
    }

    /**
     * Receives every tap as the row position, an action code and a type string. The adapter sends
     * 0 for open, 2 for like toggle, 3 for comment, 4 for like count, 101/202/303/404 for share by
     * row kind, and 500 with an empty type string for the avatar, name and city.
     */
    public interface ActionListener{
        void onItemAction(int position, int action, String type);
    }
}
