package agency.tango.materialintroscreen.c;

/**
 * Stand-in for the intro-slides library's page-selected listener.
 */
public interface c {
    void a(int position);
}
