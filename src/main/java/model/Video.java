package model;

/**
 * A video of a category's list: its title and its YouTube address.
 */
public class Video {
    private String title, url;

    public Video(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
