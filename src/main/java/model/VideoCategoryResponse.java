package model;

import java.util.List;

/**
 * The server's reply to the video categories request: each category with the strip of its videos.
 */
public class VideoCategoryResponse {
    private String status, message;
    private List<CategoryItem> categories;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<CategoryItem> getCategories() {
        return categories;
    }

    public static class CategoryItem {
        private String id, name;
        private List<VideoItem> videos;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<VideoItem> getVideos() {
            return videos;
        }
    }

    public static class VideoItem {
        private String title, url;

        public String getTitle() {
            return title;
        }

        /** A YouTube address whose last path segment is the video id. */
        public String getUrl() {
            return url;
        }
    }
}
