package model;

/**
 * A suvichar (thought of the day): its text.
 */
public class Suvichar {
    private String text;

    public Suvichar(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
