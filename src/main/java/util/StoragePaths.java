package util;

import android.os.Environment;

/**
 * Where the app keeps files on the shared storage.
 */
public class StoragePaths {

    /** The images downloaded to be shared. */
    public static String imagesDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/SanganiParivar/Images";
}
