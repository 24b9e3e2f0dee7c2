package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric, the crash-report and analytics host: starting it with its kits sends
 * nothing anywhere.
 */
public class Fabric {

    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
