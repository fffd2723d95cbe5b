/*
 * Keeps one static Context so code without its own Context can open SharedPreferences; setContext
 * must run before getSharedPreferences, which otherwise throws NullPointerException.
 */
package com.galtedor.ninenine.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class ContextHolder {
    private static Context appContext;

    public static SharedPreferences getSharedPreferences(String name, int mode) {
        return appContext.getSharedPreferences(name, mode);
    }

    public static void setContext(Context context) {
        appContext = context;
    }
}
