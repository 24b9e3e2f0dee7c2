package model;

/**
 * A phone book contact who is a member: the member's name and photo with the contact's number.
 */
public class FriendContact {
    private String userName, mobile, imageUrl;

    public FriendContact(String userName, String mobile, String imageUrl) {
        this.userName = userName;
        this.mobile = mobile;
        this.imageUrl = imageUrl;
    }

    public String getUserName() {
        return userName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
