// Stand-in for Fabric's initialization (Fabric.with).
package io.fabric.sdk.android;

import android.content.Context;

public class c {

    // Nothing to start: there is no crash-report service here.
    public static void a(Context context, Object... kits) {
    }
}
