// Stand-in for the Twitter SDK's initialization (Twitter.initialize).
package com.twitter.sdk.android.core;

import android.content.Context;

public class Twitter {

    // Nothing to set up: there is no Twitter service here.
    public static void initialize(Context context) {
    }
}
