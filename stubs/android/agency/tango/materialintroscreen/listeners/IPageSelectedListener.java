package agency.tango.materialintroscreen.listeners;

/**
 * Stand-in for the intro-slides library's page-selected listener.
 */
public interface IPageSelectedListener {
    void pageSelected(int position);
}
