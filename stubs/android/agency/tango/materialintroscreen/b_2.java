package agency.tango.materialintroscreen;

import welreno.sanganiparivar.android.R;

/**
 * Stand-in for the intro-slides library's resource ids, pointing at the app's own resources.
 */
public final class b_2 {

    public static final class a_2 {
        public static final int fade_in = R.anim.fade_in;
        public static final int fade_out = R.anim.fade_out;
    }

    public static final class e {
        public static final int grant_permissions = R.string.grant_permissions;
    }
}
