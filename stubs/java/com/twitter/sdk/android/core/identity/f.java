// Stand-in for the Twitter SDK's TwitterAuthClient.
package com.twitter.sdk.android.core.identity;

import android.content.Intent;

public class f {

    public f() {
    }

    // Nothing here starts a Twitter sign-in, so no result is ever its own.
    public void a(int requestCode, int resultCode, Intent data) {
    }
}
