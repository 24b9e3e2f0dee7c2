package agency.tango.materialintroscreen;

/**
 * Stand-in: the intro-slides library's slide under its kept name.
 */
public class SlideFragment extends c_2 {
}
