package agency.tango.materialintroscreen.listeners;

/**
 * Stand-in for the intro-slides library's page-scrolled listener.
 */
public interface IPageScrolledListener {
    void pageScrolled(int position, float offset);
}
