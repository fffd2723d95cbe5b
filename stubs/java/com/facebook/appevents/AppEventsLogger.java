// Stand-in for the Facebook SDK's AppEventsLogger: no Facebook service here to report to.
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {

    public static void activateApp(Application application) {
    }
}
