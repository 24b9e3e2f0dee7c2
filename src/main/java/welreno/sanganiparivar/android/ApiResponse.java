package welreno.sanganiparivar.android;

import java.util.ArrayList;

/**
 * The server's reply to every request. Gson fills the fields whose names match the reply's keys;
 * a reply holds only the keys of its own request. Status "0" means success, any other status comes
 * with a message.
 */
public class ApiResponse {

    public String status;
    public String message;

    // App config (splash)
    public String updateStatus;
    public String appVersion;

    // Login and sign-up: "signup" when the email is unknown, then the screen to open after sign-up
    public String action;
    public String nextScreen;
    public ArrayList<UserInfo> userList;

    // States and cities
    public ArrayList<ApiStateItem> stateList;
    public ArrayList<CityItem> cities;

    // Member directory (a page of members and the count of all that match), member details
    public ArrayList<MemberEntry> members;
    public String total;
    public ArrayList<MemberItem> memberDetails;

    // Announcements (list, detail), sponsors, company ads and company profile
    public ArrayList<Item> data;
    public ArrayList<AnnouncementItem> announcements;
    public ArrayList<DonationItem> donations;
    public ArrayList<CompanyItem> companyList;

    // Media: a category's videos, the gallery's images, the suvichar texts
    public ArrayList<VideoRecord> records;
    public ArrayList<ImageRecord> images;
    public ArrayList<SuvicharRecord> suvicharList;

    // Home feed: whether the member may post, how many posts there are, a page of posts; comments
    public String canAddPost;
    public String postCount;
    public ArrayList<ApiFeedItem> feeds;
    public ArrayList<CommentRecord> comments;

    public static class UserInfo {
        public String userId, cityId, stateId, image, businessImage, businessTitle, type, donation,
                name, state, city, phone, displayMobile, email, gender, birthDate, bloodGroup,
                education, address, businessArea, occupation, businessDesc;
    }

    public static class MemberEntry {
        public String id, name, email, phone, city, state, occupation, image;
    }

    /** One member's details, in the order of MemberData's constructor. */
    public static class MemberItem {
        public String userId, name, image, businessImage, type, occupation, displayMobile, phone, email,
                birthDate, gender, education, bloodGroup, address, city, state, businessTitle, businessDesc,
                businessArea, donation;
    }

    /** A post as FeedItem takes it; myLike, myComment and viewed are "Yes"/"No" for the member asking. */
    public static class ApiFeedItem {
        public String id, type, name, city, message, mediaUrl, profileImage, contact, date, likeCount,
                commentCount, viewCount, viewed, myLike, myComment, active, trending;
    }

    public static class CommentRecord {
        public String userId, name, text, image, time;
    }

    public static class ApiStateItem {
        public String id, name;
    }

    public static class CityItem {
        private String id, name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public static class Item {
        public String vid, title, description, date, image, link, category;
    }

    public static class AnnouncementItem {
        public String id, title, body, date, imageUrl;
    }

    public static class DonationItem {
        public String id, name, image, memberId, city, mobile, amount, date, village, remark;
    }

    /** A company: the ads list reads the first line, the profile the second and logo, email, website, address. */
    public static class CompanyItem {
        public String id, companyName, logo, ownerName, address, email, mobile, website, details;
        public String code, title, shortDesc, largeDesc, headerImage, name, number, googleUrl,
                appleUrl, contact;
    }

    public static class VideoRecord {
        public String title, url;
    }

    public static class ImageRecord {
        public String url;
    }

    public static class SuvicharRecord {
        public String text;
    }
}
