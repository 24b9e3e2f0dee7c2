package model;

/**
 * A news site of the news tabs: its icon, its name and its address.
 */
public class GridItem {
    private String image, name, url;

    public GridItem(String image, String name, String url) {
        this.image = image;
        this.name = name;
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
