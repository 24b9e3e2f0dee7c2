package model;

/**
 * One comment: who wrote it (shown by name, opened by member id), its text, the writer's picture
 * and when it was written.
 */
public class CommentItem {
    private String userName, message, imageUrl, date, userId;

    public CommentItem(String userName, String message, String imageUrl, String date, String userId) {
        this.userName = userName;
        this.message = message;
        this.imageUrl = imageUrl;
        this.date = date;
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getMessage() {
        return message;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDate() {
        return date;
    }

    public String getUserId() {
        return userId;
    }
}
