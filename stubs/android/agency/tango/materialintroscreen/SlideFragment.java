package agency.tango.materialintroscreen;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

/**
 * Stand-in for the intro-slides library's slide: its colours, whether it lets the intro move on,
 * and the permissions it asks for (the String array argument "permissions", none by default).
 */
public class SlideFragment extends Fragment {

    /** Background colour resource. */
    public int backgroundColor() {
        return android.R.color.white;
    }

    /** Buttons colour resource. */
    public int buttonsColor() {
        return android.R.color.black;
    }

    /** Any permission still to grant. */
    public boolean hasAnyPermissionsToGrant() {
        return !notGranted().isEmpty();
    }

    /** Needed permissions still to grant. */
    public boolean hasNeededPermissionsToGrant() {
        return hasAnyPermissionsToGrant();
    }

    /** Can the intro move past this slide. */
    public boolean canMoveFurther() {
        return true;
    }

    /** Message shown when it can't. */
    public String cantMoveFurtherErrorMessage() {
        return "";
    }

    /** Ask for the permissions still to grant. */
    public void askForPermissions() {
        ArrayList<String> missing = notGranted();
        requestPermissions(missing.toArray(new String[missing.size()]), 15);
    }

    public static boolean isNotNullOrEmpty(String text) {
        return text != null && !text.isEmpty();
    }

    private ArrayList<String> notGranted() {
        ArrayList<String> missing = new ArrayList<>();
        Bundle args = getArguments();
        String[] permissions = args == null ? null : args.getStringArray("permissions");
        if (permissions != null && getContext() != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        return missing;
    }
}
