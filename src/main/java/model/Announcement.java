package model;

import java.io.Serializable;

/**
 * An announcement of the list, handed whole to its detail screen. The list reply's id, link and
 * category are taken but not shown.
 */
public class Announcement implements Serializable {
    private String title, description, date, image;

    public Announcement(String vid, String title, String description, String date, String image,
                        String link, String category) {
        this.title = title;
        this.description = description;
        this.date = date;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }

    public String getImage() {
        return image;
    }
}
