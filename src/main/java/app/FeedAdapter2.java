/*
 * Binds a list of FeedItem objects to RecyclerView rows, with one row layout per post type plus a
 * pagination loader row for null entries. getItemViewType turns each item's type string into a
 * numeric code, onCreateViewHolder inflates the matching layout into one of the private holder
 * classes, and onBindViewHolder fills the row after checking the holder's class. The adapter
 * shares its feedItems list with the caller, and a like tap writes the new liked flag back into
 * that list's FeedItem. Taps reach the caller through OnFeedActionListener as a position, a
 * numeric action code and an item type string, so no tap does anything until setListener has been
 * called.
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
 * This class is used as the adapter to show different types of feed posts
 */

public class FeedAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These type strings are matched case-insensitively against FeedItem.getType() in
     * getItemViewType, and the same constants go back to the listener as the itemType argument, so
     * a receiver can compare against these exact spellings.
     */
    private final static String ITEM_IMAGE_MESSAGE = "image_message";
    private final static String ITEM_IMAGE = "image";
    private final static String ITEM_MESSAGE = "message";
    private final static String ITEM_VIDEOS = "videos";
    private final static String ITEM_ANNOUNCEMENT = "announcement";
    private final static String ITEM_SUVICHAR = "suvichar";

    /**
     * Holds the Activity given to the constructor; it is used for colors, the bounce animation and
     * the network check inside click handlers.
     */
    private Context context = null;
    private List<FeedItem> feedItems = null;
    /**
     * Stays null until setListener is called; every click handler tests it first, so taps before
     * that are ignored rather than failing.
     */
    private OnFeedActionListener listener = null;
    /**
     * Built once in the constructor and passed to every displayImage call, so avatars, posted
     * images and video thumbnails share the same caching and placeholder rules.
     */
    private DisplayImageOptions displayOptions = null;
    private ImageLoader imageLoader = null;
    /**
     * A view type code kept apart from the post codes 0 to 5, so a null entry in feedItems (a
     * loading marker at the end of a page) never gets a post layout.
     */
    private static final int VIEW_TYPE_LOADER = 5535;

    /**
     * Can be called at any time; handlers read the field when tapped, not when bound, so rows
     * bound earlier start reporting once a listener is set.
     */
    public void setListener(OnFeedActionListener listener) {
        this.listener = listener;
    }

    /**
     * The list is kept by reference, so changes the caller makes to it appear only after the
     * caller notifies the adapter. The application context must be an AppClass, because the shared
     * ImageLoader comes from there; any other Application type makes the cast throw.
     */
    public FeedAdapter2(Activity activity, List<FeedItem> feedItems) {
        context = activity;
        this.feedItems = feedItems;
        AppClass application = (AppClass) context.getApplicationContext();
        displayOptions = createDisplayOptions();
        imageLoader = application.getImageLoader();
    }

    /**
     * Images are cached in memory and on disk, rotated by their EXIF orientation, and replaced by
     * the same gray drawable while loading, for an empty URI and on failure. RGB_565 uses 2 bytes
     * per pixel against 4 for ARGB_8888, so a 1000 by 1000 image takes about 2 MB of memory
     * instead of about 4 MB, with no alpha channel.
     */
    private DisplayImageOptions createDisplayOptions() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).
                considerExifParams(true).showImageOnLoading(R.drawable.default_gray_image)
                .showImageForEmptyUri(R.drawable.default_gray_image).
                        showImageOnFail(R.drawable.default_gray_image).
                        bitmapConfig(Bitmap.Config.RGB_565).build();
    }


    /**
     * Each view type returned by getItemViewType (0 to 5 and the loader code) has a branch here,
     * so the null initial holder is never returned for codes that adapter produces. Rows are
     * inflated with attachToRoot false because RecyclerView adds the row itself, while the parent
     * still supplies the layout params.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        View v = null;

        // The loader row has no bound data; onBindViewHolder has no branch for LoaderViewHolder,
        // so it is shown as inflated.
        if (viewType == VIEW_TYPE_LOADER) {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_pagination_loader_feed, viewGroup, false);
            viewHolder = new LoaderViewHolder(v);

        } else {

            // These numbers must stay in step with getItemViewType: 0 image with message, 1 image,
            // 2 message, 3 videos, 4 announcement or any unknown type, 5 suvichar.
            if (viewType == 0) {
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dashboard_feed_row_img_msg, viewGroup, false);
                viewHolder = new ImageMessageViewHolder(v);


            } else if (viewType == 1) {
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dashboard_feed_row_image, viewGroup, false);
                viewHolder = new ImageViewHolder(v);


            } else if (viewType == 2) {
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dashboard_feed_row_message, viewGroup, false);
                viewHolder = new MessageViewHolder(v);


            } else if (viewType == 3) {
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dashboard_feed_row_video, viewGroup, false);
                viewHolder = new VideoViewHolder(v);


            } else if (viewType == 4) {
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dashboard_feed_row_announcement, viewGroup, false);
                viewHolder = new AnnouncementViewHolder(v);

            } else if (viewType == 5) {
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dashboard_feed_row_suvichar, viewGroup, false);
                viewHolder = new SuvicharViewHolder(v);

            }
        }


        return viewHolder;
    }


    /**
     * The holder's class, not the item's type string, picks the branch, so it relies on
     * onCreateViewHolder having built the holder for the same view type. Every branch sets all the
     * visible state it owns (texts, icons, colors, listeners), because recycled holders keep
     * whatever a previous item left in them. Listeners capture the position of this bind, and a
     * later rebind replaces them with ones carrying the new position.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ImageMessageViewHolder) {
            final ImageMessageViewHolder view = (ImageMessageViewHolder) holder;
            // The FeedItem is the same object held in feedItems, so setLiked in the like handler
            // below changes the list's data and the next bind of this position reads it.
            final FeedItem currentPost = feedItems.get(position);
            // Set elements from data-model

            view.txtUserName.setText(currentPost.getName().trim());
            // Name, city and message are trimmed, so the FeedItem must return non-null strings for
            // them here.
            view.txtUserCity.setText(currentPost.getCity().trim());
            view.txtUserMsg.setText(currentPost.getMessage().trim());
            // When the avatar URL is exactly empty, the photo view shows the empty-URI
            // placeholder, so a recycled row keeps no earlier user's photo or badge.
            if (!currentPost.getUserImage().equalsIgnoreCase("")) {
                // The comparison ignores case and surrounding spaces, so a URL of the default
                // image in upper case still switches the row to the letter badge.
                if (currentPost.getUserImage().trim().
                        equalsIgnoreCase("http://feed.example/uploads/user_image/default.jpg")) {
                    view.imgUser.setVisibility(View.GONE);
                    view.txtFirstLetter.setVisibility(View.VISIBLE);

                    // The badge shows the first character of the trimmed name, uppercased only
                    // when it is a letter. For example, "abc" shows "A", "9lives" shows "9", and
                    // a blank name shows "?".
                    if (currentPost.getName().trim().length() > 0) {
                        if (Character.isLetter(currentPost.getName().trim().charAt(0))) {
                            view.txtFirstLetter.setText(String.valueOf(currentPost.getName().trim().
                                    toUpperCase().charAt(0)));
                        } else {
                            view.txtFirstLetter.setText(String.valueOf(currentPost.getName().trim().
                                    charAt(0)));
                        }
                    } else {
                        view.txtFirstLetter.setText("?");
                    }

                } else {
                    view.txtFirstLetter.setVisibility(View.GONE);
                    view.imgUser.setVisibility(View.VISIBLE);
                    // A real avatar URL turns the badge off and the photo on, then loads the image
                    // asynchronously; the loading placeholder appears first, so an earlier user's
                    // photo is not left in the recycled view.
                    imageLoader.displayImage(currentPost.getUserImage(),
                            view.imgUser, displayOptions);
                }
            } else {
                // Visibility is reset here as well, since a recycled row may still have the letter
                // badge showing from an item that used the default URL.
                view.txtFirstLetter.setVisibility(View.GONE);
                view.imgUser.setVisibility(View.VISIBLE);
                imageLoader.displayImage(currentPost.getUserImage(),
                        view.imgUser, displayOptions);
            }

            // The posted image loads with the same options, so an empty media URL shows the gray
            // drawable instead of a stale picture.
            imageLoader.displayImage(currentPost.getMediaUrl(), view.imgPosted,
                    displayOptions);
            // Both the row body and the posted image report action 0 with this row's type, so the
            // receiver sees the same event wherever in the body the user tapped.
            view.lytParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (listener != null) {
                        listener.onFeedAction(position, 0, ITEM_IMAGE_MESSAGE);
                    }

                }
            });

            view.imgPosted.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (listener != null) {
                        listener.onFeedAction(position, 0, ITEM_IMAGE_MESSAGE);
                    }

                }
            });

            // Each post type reports a different share code: 101 here, 202 for image, 303 for
            // message and 404 for videos.
            view.imgShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (listener != null) {
                        listener.onFeedAction(position, 101, ITEM_IMAGE_MESSAGE);
                    }

                }
            });
            // Taps on the user name, the avatar area and the city all report action 500 with an
            // empty item type; the receiver gets only the position to look up the post's author.
            view.txtUserName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (listener != null) {
                        listener.onFeedAction(position, 500, "");
                    }

                }
            });

            view.relativeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onFeedAction(position, 500, "");
                    }
                }
            });
            view.txtUserCity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onFeedAction(position, 500, "");
                    }
                }
            });


            // Counts are shown as received, trimmed, with a suffix: a like count of " 12" gives
            // "12 Likes".
            view.txtLikeCount.setText(currentPost.getLikeCount().trim() + " Likes");
            view.txtCommentCount.setText(currentPost.getCommentCount().trim() + " Comments");

            // Only "No" (any case) gives the plain count; any other value, including an empty
            // string, adds the viewer, so a view count of "7" reads "you + 7 Views".
            if (currentPost.getViewed().equalsIgnoreCase("No")) {
                view.txtViewCount.setText(currentPost.getViewCount().trim() + " Views");
            } else {

                view.txtViewCount.setText("you + " + currentPost.getViewCount().trim() + " Views");
            }


            // The icon and label color are set in both branches so that a recycled row never keeps
            // the liked look of another post.
            if (currentPost.getLiked().equalsIgnoreCase("Yes")) {
                view.imgLike.setImageResource(R.drawable.like_colored);
                if (context != null) {
                    view.txtLike.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                }
            } else {
                view.imgLike.setImageResource(R.drawable.img_like);
                if (context != null) {
                    view.txtLike.setTextColor(ContextCompat.getColor(context, R.color.secondary_text));
                }
            }

            // As with likes, both states set the comment icon and label color, so recycled rows
            // show this post's own commented state.
            if (currentPost.getCommented().equalsIgnoreCase("Yes")) {
                view.imgComment.setImageResource(R.drawable.comment_colored);
                if (context != null) {
                    view.txtComment.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                }
            } else {
                view.imgComment.setImageResource(R.drawable.img_comment);
                view.txtComment.setTextColor(ContextCompat.getColor(context, R.color.secondary_text));
            }


            // The click parameter is named view1 so that it does not hide the holder variable
            // view, which the handler needs for imgLike, txtLikeCount and txtLike. Without a
            // listener or a network connection the tap does nothing: no animation, no state
            // change, no callback.
            view.linLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view1) {
                    if (listener != null) {
                        if (AppUtils.isNetworkAvailable(context)) {

                            // A new animation is loaded on each tap and given the util
                            // BounceInterpolator before it starts on the like icon.
                            Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.bounce);

                            BounceInterpolator interpolator = new BounceInterpolator(0.2, 20);
                            myAnim.setInterpolator(interpolator);

                            view.imgLike.startAnimation(myAnim);

                            // The toggle, like binding, treats only "Yes" as liked, so any other
                            // value, empty included, turns to "Yes" on tap.
                            if (!currentPost.getLiked().equalsIgnoreCase("Yes")) {
                                view.imgLike.setImageResource(R.drawable.like_colored);

                                // The count itself is not changed; with a like count of "12" the
                                // text reads "you and 12  others", with two spaces before
                                // "others", and a later untoggle or rebind goes back to "12
                                // Likes".
                                view.txtLikeCount.setText("you and " + currentPost.getLikeCount() + "  others");
                                if (context != null) {
                                    view.txtLike.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                                }

                                // The flag is written to the shared FeedItem so that a rebind
                                // after scrolling shows the new state; only the flag changes, so a
                                // rebind shows the plain count text again.
                                currentPost.setLiked("Yes");

                            } else {
                                view.imgLike.setImageResource(R.drawable.img_like);

                                view.txtLikeCount.setText(currentPost.getLikeCount() + " Likes");
                                if (context != null) {
                                    view.txtLike.setTextColor(ContextCompat.getColor(context, R.color.secondary_text));
                                }

                                currentPost.setLiked("No");
                            }


                            // The callback comes after the row and the model are updated, so the
                            // receiver reads the new liked value from feedItems at this position.
                            listener.onFeedAction(position, 2, ITEM_IMAGE_MESSAGE);
                        }
                    }

                }
            });


            // The comment count text and the comment button both report action 3, leaving the
            // receiver a single case for opening comments.
            view.txtCommentCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    if (listener != null) {
                        listener.onFeedAction(position, 3, ITEM_IMAGE_MESSAGE);
                    }
                }
            });

            view.linComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    if (listener != null) {
                        listener.onFeedAction(position, 3, ITEM_IMAGE_MESSAGE);
                    }
                }
            });

            // Tapping the like count reports action 4, separate from action 2 for the like button
            // itself.
            view.txtLikeCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onFeedAction(position, 4, ITEM_IMAGE_MESSAGE);
                    }
                }
            });

        } else if (holder instanceof ImageViewHolder) {
            // The image-only row binds like the image-and-message row but has no message text, and
            // it reports ITEM_IMAGE as its type.
            final ImageViewHolder view = (ImageViewHolder) holder;
            final FeedItem currentPost = feedItems.get(position);

            // Set elements from data-model

            view.txtUserName.setText(currentPost.getName().trim());
            view.txtUserCity.setText(currentPost.getCity().trim());
            // As in the image-and-message row, an empty avatar URL shows the placeholder photo.
            // The default URL shows the first-letter badge.
            if (!currentPost.getUserImage().equalsIgnoreCase("")) {
                if (currentPost.getUserImage().trim().
                        equalsIgnoreCase("http://feed.example/uploads/user_image/default.jpg")) {
                    view.imgUser.setVisibility(View.GONE);
                    view.txtFirstLetter.setVisibility(View.VISIBLE);
                    if (currentPost.getName().trim().length() > 0) {
                        if (Character.isLetter(currentPost.getName().trim().charAt(0))) {
                            view.txtFirstLetter.setText(String.valueOf(currentPost.getName().trim().toUpperCase().charAt(0)));
                        } else {
                            view.txtFirstLetter.setText(String.valueOf(currentPost.getName().trim().charAt(0)));
                        }
                    } else {
                        view.txtFirstLetter.setText("?");
                    }
                } else {
                    view.txtFirstLetter.setVisibility(View.GONE);
                    view.imgUser.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(currentPost.getUserImage(),
                            view.imgUser, displayOptions);
                }
            } else {
                view.txtFirstLetter.setVisibility(View.GONE);
                view.imgUser.setVisibility(View.VISIBLE);
                imageLoader.displayImage(currentPost.getUserImage(),
                        view.imgUser, displayOptions);
            }
            // The posted image and the row body both report action 0 below, as in the
            // image-and-message row.
            imageLoader.displayImage(currentPost.getMediaUrl(), view.imgPosted,
                    displayOptions);
            view.lytParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (listener != null) {
                        listener.onFeedAction(position, 0, ITEM_IMAGE);
                    }

                }
            });

            view.imgPosted.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (listener != null) {
                        listener.onFeedAction(position, 0, ITEM_IMAGE);
                    }

                }
            });

            // The share code for image posts is 202.
            view.imgShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (listener != null) {
                        listener.onFeedAction(position, 202, ITEM_IMAGE);
                    }

                }
            });


            // The avatar area, name and city report action 500 with an empty type, as in the other
            // user rows.
            view.relativeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onFeedAction(position, 500, "");
                    }
                }
            });
            view.txtUserName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onFeedAction(position, 500, "");
                    }
                }
            });
            view.txtUserCity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onFeedAction(position, 500, "");
                    }
                }
            });


            // Likes and comments use the same text rules as the image-and-message row; the view
            // count below adds "you + " unless the viewed flag is "No".
            view.txtLikeCount.setText(currentPost.getLikeCount().trim() + " Likes");

            view.txtCommentCount.setText(currentPost.getCommentCount().trim() + " Comments");

            if (currentPost.getViewed().equalsIgnoreCase("No")) {
                view.txtViewCount.setText(currentPost.getViewCount().trim() + " Views");
            } else {
                view.txtViewCount.setText("you + " + currentPost.getViewCount().trim() + " Views");
            }


            if (currentPost.getLiked().equalsIgnoreCase("Yes")) {

                view.imgLike.setImageResource(R.drawable.like_colored);
                if (context != null) {
                    view.txtLike.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                }
            } else {
                view.imgLike.setImageResource(R.drawable.img_like);
                if (context != null) {
                    view.txtLike.setTextColor(ContextCompat.getColor(context, R.color.secondary_text));
                }
            }

            if (currentPost.getCommented().equalsIgnoreCase("Yes")) {
                view.imgComment.setImageResource(R.drawable.comment_colored);
                if (context != null) {
                    view.txtComment.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                }
            } else {
                view.imgComment.setImageResource(R.drawable.img_comment);
                if (context != null) {
                    view.txtComment.setTextColor(ContextCompat.getColor(context, R.color.secondary_text));
                }
            }


            // This like toggle follows the same rules as the image-and-message row: it needs a
            // listener and a network connection, and it flips anything but "Yes" to "Yes".
            view.linLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view1) {
                    if (listener != null) {
                        if (AppUtils.isNetworkAvailable(context)) {

                            Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.bounce);

                            BounceInterpolator interpolator = new BounceInterpolator(0.2, 20);
                            myAnim.setInterpolator(interpolator);

                            view.imgLike.startAnimation(myAnim);

                            if (!currentPost.getLiked().equalsIgnoreCase("Yes")) {
                                view.imgLike.setImageResource(R.drawable.like_colored);

                                view.txtLikeCount.setText("you and " + currentPost.getLikeCount() + "  others");

                                if (context != null) {
                                    view.txtLike.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                                }

                                currentPost.setLiked("Yes");

                            } else {

                                view.imgLike.setImageResource(R.drawable.img_like);

                                view.txtLikeCount.setText(currentPost.getLikeCount() + " Likes");

                                if (context != null) {
                                    view.txtLike.setTextColor(ContextCompat.getColor(context, R.color.secondary_text));
                                }

                                currentPost.setLiked("No");
                            }


                            listener.onFeedAction(position, 2, ITEM_IMAGE);
                        }
                    }

                }
            });


            view.txtCommentCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    if (listener != null) {
                        listener.onFeedAction(position, 3, ITEM_IMAGE);
                    }
                }
            });

            view.linComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onFeedAction(position, 3, ITEM_IMAGE);
                    }
                }
            });


            view.txtLikeCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onFeedAction(position, 4, ITEM_IMAGE);
                    }
                }
            });


        } else if (holder instanceof MessageViewHolder) {
            // The message row has no posted image; the message text shares the row body's open
            // action instead.
            final MessageViewHolder view = (MessageViewHolder) holder;
            final FeedItem currentPost = feedItems.get(position);

            view.txtUserName.setText(currentPost.getName().trim());
            view.txtUserCity.setText(currentPost.getCity().trim());
            view.txtUserMsg.setText(currentPost.getMessage().trim());


            view.relativeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onFeedAction(position, 500, "");
                    }
                }
            });
            view.txtUserName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onFeedAction(position, 500, "");
                    }
                }
            });
            view.txtUserCity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onFeedAction(position, 500, "");
                    }
                }
            });


            // Unlike the two image rows, this one checks for null, so a null avatar URL goes to
            // the placeholder branch instead of failing on equalsIgnoreCase.
            if (currentPost.getUserImage() != null &&
                    !currentPost.getUserImage().equalsIgnoreCase("")) {
                if (currentPost.getUserImage().trim().
                        equalsIgnoreCase("http://feed.example/uploads/user_image/default.jpg")) {
                    view.imgUser.setVisibility(View.GONE);
                    view.txtFirstLetter.setVisibility(View.VISIBLE);
                    if (currentPost.getName().trim().length() > 0) {
                        if (Character.isLetter(currentPost.getName().trim().charAt(0))) {
                            view.txtFirstLetter.setText(String.valueOf(currentPost.getName().trim().
                                    toUpperCase().charAt(0)));
                        } else {
                            view.txtFirstLetter.setText(String.valueOf(currentPost.getName().trim().
                                    charAt(0)));
                        }
                    } else {
                        view.txtFirstLetter.setText("?");
                    }
                } else {
                    view.txtFirstLetter.setVisibility(View.GONE);
                    view.imgUser.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(currentPost.getUserImage(),
                            view.imgUser, displayOptions);
                }
            } else {
                // A null or empty URL is handed to the loader as it is, so the empty-URI option
                // puts up the gray placeholder.
                view.txtFirstLetter.setVisibility(View.GONE);
                view.imgUser.setVisibility(View.VISIBLE);
                imageLoader.displayImage(currentPost.getUserImage(),
                        view.imgUser, displayOptions);
            }


            // Both the row body and the message text report action 0 with ITEM_MESSAGE, since a
            // tap on the text might not reach the parent layout.
            view.lytParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (listener != null) {
                        listener.onFeedAction(position, 0, ITEM_MESSAGE);
                    }
                }
            });

            view.txtUserMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (listener != null) {
                        listener.onFeedAction(position, 0, ITEM_MESSAGE);
                    }
                }
            });

            // The share code for message posts is 303.
            view.imgShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (listener != null) {
                        listener.onFeedAction(position, 303, ITEM_MESSAGE);
                    }
                }
            });

            view.txtLikeCount.setText(currentPost.getLikeCount().trim() + " Likes");

            view.txtCommentCount.setText(currentPost.getCommentCount().trim() + " Comments");

            if (currentPost.getViewed().equalsIgnoreCase("No")) {
                view.txtViewCount.setText(currentPost.getViewCount().trim() + " Views");
            } else {

                view.txtViewCount.setText("you + " + currentPost.getViewCount().trim() + " Views");
            }


            if (currentPost.getLiked().equalsIgnoreCase("Yes")) {
                view.imgLike.setImageResource(R.drawable.like_colored);
                if (context != null) {
                    view.txtLike.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                }
            } else {
                view.imgLike.setImageResource(R.drawable.img_like);
                if (context != null) {
                    view.txtLike.setTextColor(ContextCompat.getColor(context, R.color.secondary_text));
                }
            }

            if (currentPost.getCommented().equalsIgnoreCase("Yes")) {
                view.imgComment.setImageResource(R.drawable.comment_colored);
                if (context != null) {
                    view.txtComment.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                }
            } else {
                view.imgComment.setImageResource(R.drawable.img_comment);
                if (context != null) {
                    view.txtComment.setTextColor(ContextCompat.getColor(context, R.color.secondary_text));
                }
            }


            // The parameter is again view1 so that the holder stays reachable; the like rules
            // match the other rows and the callback reports ITEM_MESSAGE.
            view.linLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view1) {
                    if (listener != null) {
                        if (AppUtils.isNetworkAvailable(context)) {

                            Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.bounce);

                            BounceInterpolator interpolator = new BounceInterpolator(0.2, 20);
                            myAnim.setInterpolator(interpolator);

                            view.imgLike.startAnimation(myAnim);

                            if (!currentPost.getLiked().equalsIgnoreCase("Yes")) {
                                view.imgLike.setImageResource(R.drawable.like_colored);

                                view.txtLikeCount.setText("you and " + currentPost.getLikeCount() + "  others");
                                if (context != null) {
                                    view.txtLike.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                                }

                                currentPost.setLiked("Yes");

                            } else {
                                view.imgLike.setImageResource(R.drawable.img_like);

                                view.txtLikeCount.setText(currentPost.getLikeCount() + " Likes");
                                if (context != null) {
                                    view.txtLike.setTextColor(ContextCompat.getColor(context, R.color.secondary_text));
                                }

                                currentPost.setLiked("No");
                            }


                            listener.onFeedAction(position, 2, ITEM_MESSAGE);
                        }
                    }

                }
            });

            view.txtCommentCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    if (listener != null) {
                        listener.onFeedAction(position, 3, ITEM_MESSAGE);
                    }
                }
            });

            view.linComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    if (listener != null) {
                        listener.onFeedAction(position, 3, ITEM_MESSAGE);
                    }
                }
            });


            view.txtLikeCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onFeedAction(position, 4, ITEM_MESSAGE);
                    }
                }
            });


        } else if (holder instanceof VideoViewHolder) {
            // The video row has no avatar, city label or profile taps, so no action 500 is sent
            // from it.
            final VideoViewHolder view = (VideoViewHolder) holder;
            final FeedItem currentPost = feedItems.get(position);

            // This row puts the post's message into txtUserName and its city into txtUserMsg; both
            // must be non-null because they are trimmed.
            view.txtUserName.setText(currentPost.getMessage().trim());
            view.txtUserMsg.setText(currentPost.getCity().trim());
            String uri = "http://img.youtube.com/vi/"
                    + currentPost.getMediaUrl().substring(currentPost.getMediaUrl().lastIndexOf("/") + 1) + "/0.jpg";
            imageLoader.displayImage(uri, view.imgPosted, displayOptions);

            view.lytParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onFeedAction(position, 0, ITEM_VIDEOS);
                    }

                }
            });

            view.imgPosted.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onFeedAction(position, 0, ITEM_VIDEOS);
                    }
                }
            });

            // The share code for video posts is 404.
            view.imgShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onFeedAction(position, 404, ITEM_VIDEOS);
                    }
                }
            });


            view.txtLikeCount.setText(currentPost.getLikeCount().trim() + " Likes");

            view.txtCommentCount.setText(currentPost.getCommentCount().trim() + " Comments");

            if (currentPost.getViewed().equalsIgnoreCase("No")) {
                view.txtViewCount.setText(currentPost.getViewCount().trim() + " Views");
            } else {

                view.txtViewCount.setText("you + " + currentPost.getViewCount().trim() + " Views");
            }


            if (currentPost.getLiked().equalsIgnoreCase("Yes")) {
                view.imgLike.setImageResource(R.drawable.like_colored);
                if (context != null) {
                    view.txtLike.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                }
            } else {
                view.imgLike.setImageResource(R.drawable.img_like);
                if (context != null) {
                    view.txtLike.setTextColor(ContextCompat.getColor(context, R.color.secondary_text));
                }
            }

            if (currentPost.getCommented().equalsIgnoreCase("Yes")) {
                view.imgComment.setImageResource(R.drawable.comment_colored);
                if (context != null) {
                    view.txtComment.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                }
            } else {
                view.imgComment.setImageResource(R.drawable.img_comment);
                if (context != null) {
                    view.txtComment.setTextColor(ContextCompat.getColor(context, R.color.secondary_text));
                }
            }


            // Same toggle as the other rows: only with a listener and a network connection,
            // flipping anything but "Yes" to "Yes", then reporting action 2 with ITEM_VIDEOS.
            view.linLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view1) {
                    if (listener != null) {
                        if (AppUtils.isNetworkAvailable(context)) {

                            Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.bounce);

                            BounceInterpolator interpolator = new BounceInterpolator(0.2, 20);
                            myAnim.setInterpolator(interpolator);

                            view.imgLike.startAnimation(myAnim);

                            if (!currentPost.getLiked().equalsIgnoreCase("Yes")) {
                                view.imgLike.setImageResource(R.drawable.like_colored);

                                view.txtLikeCount.setText("you and " + currentPost.getLikeCount() + "  others");
                                if (context != null) {
                                    view.txtLike.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                                }

                                currentPost.setLiked("Yes");

                            } else {
                                view.imgLike.setImageResource(R.drawable.img_like);

                                view.txtLikeCount.setText(currentPost.getLikeCount() + " Likes");
                                if (context != null) {
                                    view.txtLike.setTextColor(ContextCompat.getColor(context, R.color.secondary_text));
                                }

                                currentPost.setLiked("No");
                            }


                            listener.onFeedAction(position, 2, ITEM_VIDEOS);
                        }
                    }

                }
            });

            view.txtCommentCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    if (listener != null) {
                        listener.onFeedAction(position, 3, ITEM_VIDEOS);
                    }
                }
            });

            view.linComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    if (listener != null) {
                        listener.onFeedAction(position, 3, ITEM_VIDEOS);
                    }
                }
            });


            view.txtLikeCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onFeedAction(position, 4, ITEM_VIDEOS);
                    }
                }
            });

        } else if (holder instanceof AnnouncementViewHolder) {
            // Announcements show name, city, message and an image, with no counts, likes, comments
            // or share; the only taps are the two open actions below.
            final AnnouncementViewHolder view = (AnnouncementViewHolder) holder;
            final FeedItem currentPost = feedItems.get(position);
            view.txtUserName.setText(currentPost.getName().trim());
            view.txtUserCity.setText(currentPost.getCity().trim());
            view.txtUserMsg.setText(currentPost.getMessage().trim());

            // The image loads with the shared options, so a missing media URL shows the gray
            // placeholder.
            imageLoader.displayImage(currentPost.getMediaUrl(), view.imgPosted,
                    displayOptions);

            view.lytParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onFeedAction(position, 0, ITEM_ANNOUNCEMENT);
                    }

                }
            });

            view.imgPosted.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onFeedAction(position, 0, ITEM_ANNOUNCEMENT);
                    }
                }
            });
        } else if (holder instanceof SuvicharViewHolder) {
            // The suvichar row binds only the message and one open action for the whole row.
            final FeedItem currentPost = feedItems.get(position);
            final SuvicharViewHolder view = (SuvicharViewHolder) holder;
            // The message is set untrimmed here, unlike the other rows, so any leading or trailing
            // spaces from the data are shown.
            view.txtMsg.setText(currentPost.getMessage());

            view.lytParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onFeedAction(position, 0, ITEM_SUVICHAR);
                    }
                }
            });
        }

    }

    /**
     * The count includes null loader entries, since each of them takes a row of its own.
     */
    @Override
    public int getItemCount() {
        return feedItems.size();
    }

    /**
     * A null entry gives the loader type; otherwise the item's type string is compared, ignoring
     * case, with each known constant, so "IMAGE" gives 1 just as "image" does.
     */
    @Override
    public int getItemViewType(int position) {

        int viewType = 0;

        final FeedItem singleItem = feedItems.get(position);

        // The null test looks at the entry itself, so getType is only called on non-null items.
        if (feedItems.get(position) == null) {
            viewType = VIEW_TYPE_LOADER;
        } else {
            // Each comparison is a full equality test, so their order does not change the result.
            if (singleItem.getType().
                    equalsIgnoreCase(ITEM_IMAGE_MESSAGE)) {
                viewType = 0;
            } else if (singleItem.getType().
                    equalsIgnoreCase(ITEM_IMAGE)) {
                viewType = 1;
            } else if (singleItem.getType().
                    equalsIgnoreCase(ITEM_MESSAGE)) {
                viewType = 2;
            } else if (singleItem.getType().
                    equalsIgnoreCase(ITEM_VIDEOS)) {
                viewType = 3;
            } else if (singleItem.getType().
                    equalsIgnoreCase(ITEM_SUVICHAR)) {
                viewType = 5;
            } else {
                // Anything not matched above, "announcement" included, becomes 4 and is drawn with
                // the announcement layout, so a new server type falls back to that row instead of
                // failing.
                viewType = 4;
            }

        }

        return viewType;
    }

    /**
     * Called on the main thread from click handlers with the bound position, an action code (0
     * open, 2 like toggle, 3 comments, 4 like count, 500 user, or a per-type share code 101, 202,
     * 303 or 404) and the item type constant, which is empty for action 500.
     */
    public interface OnFeedActionListener {
        void onFeedAction(int feedItemPosition, int actionType,
                          String itemType);
    }


    /**
     * Looks up every child view once when the row is created, so binding never searches the
     * hierarchy; each ID must exist in dashboard_feed_row_img_msg, or the field stays null and the
     * bind fails.
     */
    private class ImageMessageViewHolder extends RecyclerView.ViewHolder {
        CircleImageView imgUser;
        ImageView imgShare, imgPosted, imgLike, imgComment;
        RelativeLayout lytParent, relativeImg;
        LinearLayout linLike, linComment, linViews;
        TextView txtUserName, txtFirstLetter, txtUserCity, txtUserMsg, txtLike, txtComment, txtViewCount, txtLikeCount, txtCommentCount;

        ImageMessageViewHolder(View row) {
            super(row);
            imgUser = (CircleImageView) row.findViewById(R.id.imguser);
            imgShare = (ImageView) row.findViewById(R.id.imgShare);
            imgPosted = (ImageView) row.findViewById(R.id.imgUserPosted);
            imgLike = (ImageView) row.findViewById(R.id.imgLike);
            imgComment = (ImageView) row.findViewById(R.id.imgComment);

            txtUserName = (TextView) row.findViewById(R.id.txtUserName);
            txtFirstLetter = (TextView) row.findViewById(R.id.txtFirstLater);
            txtUserCity = (TextView) row.findViewById(R.id.txtUserCity);
            txtUserMsg = (TextView) row.findViewById(R.id.txtUserMsg);
            txtLikeCount = (TextView) row.findViewById(R.id.txtLikeCount);
            txtCommentCount = (TextView) row.findViewById(R.id.txtCommentCount);
            txtLike = (TextView) row.findViewById(R.id.txtLike);
            txtComment = (TextView) row.findViewById(R.id.txtComment);
            txtViewCount = (TextView) row.findViewById(R.id.txtViewCount);
            lytParent = (RelativeLayout) row.findViewById(R.id.lyt_parent);
            relativeImg = (RelativeLayout) row.findViewById(R.id.relativeIMG);
            linLike = (LinearLayout) row.findViewById(R.id.linLike);
            linComment = (LinearLayout) row.findViewById(R.id.linComment);
            linViews = (LinearLayout) row.findViewById(R.id.linViews);
        }
    }


    /**
     * Holds the same views as the image-and-message holder except the message text, matching
     * dashboard_feed_row_image.
     */
    private class ImageViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout lytParent, relativeImg;
        CircleImageView imgUser;
        ImageView imgShare, imgPosted, imgLike, imgComment;
        LinearLayout linComment, linViews, linLike;
        TextView txtLike, txtFirstLetter, txtComment, txtViewCount, txtLikeCount, txtCommentCount, txtUserName, txtUserCity;

        ImageViewHolder(View row) {
            super(row);
            lytParent = (RelativeLayout) row.findViewById(R.id.lyt_parent);
            relativeImg = (RelativeLayout) row.findViewById(R.id.relativeIMG);
            imgUser = (CircleImageView) row.findViewById(R.id.imguser);
            imgShare = (ImageView) row.findViewById(R.id.imgShare);
            imgPosted = (ImageView) row.findViewById(R.id.imgUserPosted);
            imgLike = (ImageView) row.findViewById(R.id.imgLike);
            imgComment = (ImageView) row.findViewById(R.id.imgComment);
            linComment = (LinearLayout) row.findViewById(R.id.linComment);
            linViews = (LinearLayout) row.findViewById(R.id.linViews);
            linLike = (LinearLayout) row.findViewById(R.id.linLike);
            txtLike = (TextView) row.findViewById(R.id.txtLike);
            txtFirstLetter = (TextView) row.findViewById(R.id.txtFirstLater);
            txtComment = (TextView) row.findViewById(R.id.txtComment);
            txtViewCount = (TextView) row.findViewById(R.id.txtViewCount);
            txtLikeCount = (TextView) row.findViewById(R.id.txtLikeCount);
            txtCommentCount = (TextView) row.findViewById(R.id.txtCommentCount);
            txtUserName = (TextView) row.findViewById(R.id.txtUserName);
            txtUserCity = (TextView) row.findViewById(R.id.txtUserCity);


        }


    }

    /**
     * Holds avatar, texts and the like and comment controls but no posted image, matching
     * dashboard_feed_row_message.
     */
    private class MessageViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout lytParent, relativeImg;
        CircleImageView imgUser;
        ImageView imgShare, imgLike, imgComment;
        TextView txtUserName, txtFirstLetter, txtUserCity, txtUserMsg, txtViewCount, txtComment, txtLike;
        LinearLayout linLike, linComment, linViews;
        TextView txtLikeCount, txtCommentCount;

        MessageViewHolder(View row) {
            super(row);
            lytParent = (RelativeLayout) row.findViewById(R.id.lyt_parent);
            relativeImg = (RelativeLayout) row.findViewById(R.id.relativeIMG);
            imgUser = (CircleImageView) row.findViewById(R.id.imguser);
            imgShare = (ImageView) row.findViewById(R.id.imgShare);
            imgLike = (ImageView) row.findViewById(R.id.imgLike);
            imgComment = (ImageView) row.findViewById(R.id.imgComment);
            txtUserName = (TextView) row.findViewById(R.id.txtUserName);
            txtFirstLetter = (TextView) row.findViewById(R.id.txtFirstLater);
            txtUserCity = (TextView) row.findViewById(R.id.txtUserCity);
            txtUserMsg = (TextView) row.findViewById(R.id.txtUserMsg);
            txtViewCount = (TextView) row.findViewById(R.id.txtViewCount);
            txtComment = (TextView) row.findViewById(R.id.txtComment);
            txtLike = (TextView) row.findViewById(R.id.txtLike);
            linLike = (LinearLayout) row.findViewById(R.id.linLike);
            linComment = (LinearLayout) row.findViewById(R.id.linComment);
            linViews = (LinearLayout) row.findViewById(R.id.linViews);
            txtLikeCount = (TextView) row.findViewById(R.id.txtLikeCount);
            txtCommentCount = (TextView) row.findViewById(R.id.txtCommentCount);
        }


    }

    /**
     * Has no avatar or city view; the bind code puts the message and city into txtUserName and
     * txtUserMsg.
     */
    private class VideoViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout lytParent;
        ImageView imgShare, imgPosted, imgLike, imgComment;
        LinearLayout linLike, linComment, linViews;
        TextView txtUserName, txtUserMsg, txtLikeCount, txtCommentCount, txtViewCount, txtComment, txtLike;

        VideoViewHolder(View row) {
            super(row);
            lytParent = (RelativeLayout) row.findViewById(R.id.lyt_parent);
            imgShare = (ImageView) row.findViewById(R.id.imgShare);
            imgPosted = (ImageView) row.findViewById(R.id.imgUserPosted);
            imgLike = (ImageView) row.findViewById(R.id.imgLike);
            imgComment = (ImageView) row.findViewById(R.id.imgComment);
            linLike = (LinearLayout) row.findViewById(R.id.linLike);
            linComment = (LinearLayout) row.findViewById(R.id.linComment);
            linViews = (LinearLayout) row.findViewById(R.id.linViews);
            txtUserName = (TextView) row.findViewById(R.id.txtUserName);
            txtUserMsg = (TextView) row.findViewById(R.id.txtUserMsg);
            txtLikeCount = (TextView) row.findViewById(R.id.txtLikeCount);
            txtCommentCount = (TextView) row.findViewById(R.id.txtCommentCount);
            txtViewCount = (TextView) row.findViewById(R.id.txtViewCount);
            txtComment = (TextView) row.findViewById(R.id.txtComment);
            txtLike = (TextView) row.findViewById(R.id.txtLike);
        }


    }

    /**
     * Only the views the announcement bind uses are looked up; the layout's root lyt_parent must
     * be a RelativeLayout for this cast.
     */
    private class AnnouncementViewHolder extends RecyclerView.ViewHolder {
        TextView txtUserName, txtUserCity;
        ImageView imgPosted;
        TextView txtUserMsg;
        RelativeLayout lytParent;

        AnnouncementViewHolder(View row) {
            super(row);
            txtUserName = (TextView) row.findViewById(R.id.txtUserName);
            txtUserCity = (TextView) row.findViewById(R.id.txtUserCity);
            imgPosted = (ImageView) row.findViewById(R.id.imgUserPosted);
            txtUserMsg = (TextView) row.findViewById(R.id.txtUserMsg);

            lytParent = (RelativeLayout) row.findViewById(R.id.lyt_parent);
        }


    }

    /**
     * Holds no child views, because the loader row is never bound with data.
     */
    public class LoaderViewHolder extends RecyclerView.ViewHolder {

        public LoaderViewHolder(View v) {
            super(v);

        }
    }

    /**
     * Here lyt_parent is cast to LinearLayout, unlike the other holders, so the suvichar layout's
     * root container must be of that type.
     */
    public class SuvicharViewHolder extends RecyclerView.ViewHolder {

        public TextView txtMsg;
        public LinearLayout lytParent;

        public SuvicharViewHolder(View view) {
            super(view);
            txtMsg = (TextView) view.findViewById(R.id.txtMsg);
            lytParent = (LinearLayout) view.findViewById(R.id.lyt_parent);


        }


    }


}
