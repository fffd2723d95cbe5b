// Stand-in for Firebase Analytics: logged events are kept in LOGGED for the host to read.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseAnalytics {

    /** Each logged event: its name and a copy of its parameters, oldest first. */
    public static final List<Pair<String, Bundle>> LOGGED = Collections.synchronizedList(new ArrayList<>());

    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        LOGGED.add(Pair.create(name, params == null ? null : new Bundle(params)));
    }
}
