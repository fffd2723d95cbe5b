// Stand-in for the outside library BaseActivity calls after binding its views; its caller does not say which.
package com.a.a;

import android.app.Activity;

public class b_2 {

    public static void a(Activity activity) {
    }
}
