// Stand-in for the Twitter SDK's TwitterAuthClient.
package com.twitter.sdk.android.core.identity;

import android.content.Intent;

public class TwitterAuthClient {

    public TwitterAuthClient() {
    }

    // Nothing here starts a Twitter sign-in, so no result is ever its own.
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
