// Stand-in for Fabric's initialization (Fabric.with).
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    // Nothing to start: there is no crash-report service here.
    public static void with(Context context, Object... kits) {
    }
}
