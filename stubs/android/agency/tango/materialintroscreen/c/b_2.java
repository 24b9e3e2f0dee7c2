package agency.tango.materialintroscreen.c;

/**
 * Stand-in for the intro-slides library's page-scrolled listener.
 */
public interface b_2 {
    void a(int position, float offset);
}
