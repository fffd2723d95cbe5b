// Stand-in for Firebase Remote Config: values are the XML defaults; with no server, a fetch keeps them.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    private final Map<String, String> values = new HashMap<>();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    public interface OnCompleteListener {
        void onComplete(FetchTask task);
    }

    public static class FetchTask {
        private final boolean successful;

        FetchTask(boolean successful) {
            this.successful = successful;
        }

        public boolean isSuccessful() {
            return successful;
        }

        /**
         * The task is already complete, so the listener is called at once.
         */
        public void addOnCompleteListener(OnCompleteListener listener) {
            listener.onComplete(this);
        }
    }

    public static class Info {
        private final FirebaseRemoteConfigSettings settings;

        Info(FirebaseRemoteConfigSettings settings) {
            this.settings = settings;
        }

        public FirebaseRemoteConfigSettings getConfigSettings() {
            return settings;
        }
    }

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public synchronized void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public synchronized Info getInfo() {
        return new Info(settings);
    }

    /**
     * Reads defaults from an XML resource of entries: {@code <entry><key/><value/></entry>}.
     */
    public synchronized void setDefaults(int xmlResId) {
        XmlResourceParser parser = currentApplication().getResources().getXml(xmlResId);
        try {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText().trim();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        values.put(key, value == null ? "" : value);
                        key = null;
                        value = null;
                    }
                    tag = null;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("bad remote config defaults", e);
        } finally {
            parser.close();
        }
    }

    /**
     * There is no remote server: the fetch completes successfully with nothing new, whatever the
     * cache expiration.
     */
    public FetchTask fetch(long cacheExpiration) {
        return new FetchTask(true);
    }

    /**
     * Activates fetched values; no fetch ever brings any, so nothing changes and this says so.
     */
    public boolean activateFetched() {
        return false;
    }

    public synchronized String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key) {
        // Only "true", in any letter case, counts as true here; Firebase Remote Config also reads
        // 1, t, yes, y and on as true.
        return Boolean.parseBoolean(getString(key).trim());
    }

    public long getLong(String key) {
        String value = getString(key).trim();
        return value.isEmpty() ? 0 : Long.parseLong(value);
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
