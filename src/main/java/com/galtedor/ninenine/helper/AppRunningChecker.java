/*
 * Reports whether a package is listed among the processes that ActivityManager marks as
 * foreground; isOwnAppRunning applies this to the app's own package.
 */
package com.galtedor.ninenine.helper;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

public class AppRunningChecker {

    public static boolean isOwnAppRunning(Context context) {
        return isPackageRunning(context, context.getApplicationContext().getPackageName());
    }

    public static boolean isPackageRunning(Context context, String packageName) {
        // Packages of all foreground processes are first gathered into a set, which removes
        // duplicates when a package shows up in several processes, and the set is then searched
        // for the name.
        Set<String> pkgSet = new HashSet<>();
        boolean isAppRunning = false;
        ActivityManager activityManager = (ActivityManager) context.
                getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
        // A null process list yields false and logs nothing.
        if (procList != null) {
            for (RunningAppProcessInfo appProcess : procList) {
                // Only IMPORTANCE_FOREGROUND counts, so a package whose processes are merely
                // visible or in the background reports false.
                if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    pkgSet.addAll(Arrays.asList(appProcess.pkgList));
                }
            }

            for (String pkg : pkgSet.toArray(new String[pkgSet.size()])) {
                if (pkg.equals(packageName)) {
                    isAppRunning = true;
                    break;
                }
            }

            Timber.d("isAppRunning " + packageName + " : " + isAppRunning);
        }

        return isAppRunning;
    }

}
