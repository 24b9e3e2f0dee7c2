package agency.tango.materialintroscreen.parallax;

/**
 * Stand-in for the intro-slides library's parallax slide: it shifts with the page offset.
 */
public interface Parallaxable {
    void setOffset(float offset);
}
