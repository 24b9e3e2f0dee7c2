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

    // Media: a category's videos, the gallery's images, the suvichar texts
    public ArrayList<VideoRecord> records;
    public ArrayList<ImageRecord> images;
    public ArrayList<SuvicharRecord> suvicharList;

    public static class UserInfo {
        public String userId, cityId, stateId, image, businessImage, businessTitle, type, donation,
                name, state, city, phone, displayMobile, email, gender, birthDate, bloodGroup,
                education, address, businessArea, occupation;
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
