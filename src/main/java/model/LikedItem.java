package model;

/**
 * One member who liked a post: member id, name, the line under the name and picture.
 */
public class LikedItem {
    private String id, userName, date, image;

    public LikedItem(String id, String userName, String date, String image) {
        this.id = id;
        this.userName = userName;
        this.date = date;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    /** The line under the name. */
    public String getDate() {
        return date;
    }

    public String getImage() {
        return image;
    }
}
