/*
 * Fluent builder for Firebase Analytics events: parameters accumulate in a Bundle, and send logs
 * them under the event name. The self-referencing type parameter lets subclasses chain their own
 * methods after the shared ones without casts.
 */
package com.galtedor.ninenine.helper;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galtedor.ninenine.HyperApplication;

public class AnalyticsEvents {

  public static class EventBuilder<T extends EventBuilder<T>> {

    private final String eventName;
    protected final Bundle extras;

    public EventBuilder(String eventName) {
      this(eventName, new Bundle());
    }

    public EventBuilder(String eventName, Bundle extras) {
      this.eventName = eventName;
      this.extras = extras;
    }

    public T setCategory(String category) {
      return putParam("event_category", category);
    }

    public T setAction(String action) {
      return putParam("event_action", action);
    }

    /**
     * The unchecked cast returns this object typed as T; a later putString with the same key
     * overwrites the earlier value.
     */
    public T putParam(String key, String value) {
      this.extras.putString(key, value);
      return (T) this;
    }

    /**
     * Each call logs the current Bundle again, so calling send twice records two events.
     */
    public void send() {
      FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(HyperApplication.getInstance());
      analytics.logEvent(eventName, this.extras);
    }
  }
}
