package agency.tango.materialintroscreen;

/**
 * Stand-in for the intro-slides library's resource ids, pointing at the app's own resources.
 */
public final class R {

    public static final class anim {
        public static final int fade_in = welreno.sanganiparivar.android.R.anim.fade_in;
        public static final int fade_out = welreno.sanganiparivar.android.R.anim.fade_out;
    }

    public static final class string {
        public static final int grant_permissions = welreno.sanganiparivar.android.R.string.grant_permissions;
    }
}
