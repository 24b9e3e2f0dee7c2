package model;

import java.io.Serializable;

/**
 * One post of the home feed. The type decides its row: image, message, image_message, videos,
 * suvichar, announcement, company_profile or first_img. Liked, commented and viewed hold "Yes" or
 * "No" for the signed-in member. Company rows reuse the fields: likeCount is the mobile line,
 * city the text beside it, message the short and commented the long description, userImage the
 * logo; contact is the number to call (for posts, the author's member id).
 */
public class FeedItem implements Serializable {
    private String type, id, name, viewed, mediaUrl, message, contact, date, likeCount, commentCount,
            liked, commented, userImage, viewCount, city;

    public FeedItem(String type, String id, String name, String viewed, String mediaUrl, String message,
                    String contact, String date, String likeCount, String commentCount, String liked,
                    String commented, String userImage, String viewCount, String city) {
        this.type = type;
        this.id = id;
        this.name = name;
        this.viewed = viewed;
        this.mediaUrl = mediaUrl;
        this.message = message;
        this.contact = contact;
        this.date = date;
        this.likeCount = likeCount;
        this.commentCount = commentCount;
        this.liked = liked;
        this.commented = commented;
        this.userImage = userImage;
        this.viewCount = viewCount;
        this.city = city;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getViewed() {
        return viewed;
    }

    public void setViewed(String viewed) {
        this.viewed = viewed;
    }

    /** The posted image, or the video's address. */
    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getMessage() {
        return message;
    }

    public String getContact() {
        return contact;
    }

    public String getDate() {
        return date;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getLiked() {
        return liked;
    }

    public void setLiked(String liked) {
        this.liked = liked;
    }

    public String getCommented() {
        return commented;
    }

    public void setCommented(String commented) {
        this.commented = commented;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getViewCount() {
        return viewCount;
    }

    public String getCity() {
        return city;
    }
}
