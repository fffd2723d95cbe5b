// Stand-in for AWS Pinpoint's PinpointManager: keeps the push token and this install's endpoint id.
package com.amazonaws.mobileconnectors.pinpoint;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PinpointManager {

    private final SharedPreferences prefs;
    private final NotificationClient notificationClient = new NotificationClient();
    private final TargetingClient targetingClient = new TargetingClient();

    public PinpointManager(PinpointConfiguration configuration) {
        this.prefs = configuration.context.getSharedPreferences("com.amazonaws.mobileconnectors.pinpoint", Context.MODE_PRIVATE);
    }

    public NotificationClient b() {
        return notificationClient;
    }

    public TargetingClient a() {
        return targetingClient;
    }

    public class NotificationClient {
        /** Registers the device's push token (kept under "deviceToken"). */
        public void a(String deviceToken) {
            prefs.edit().putString("deviceToken", deviceToken).apply();
        }
    }

    public class TargetingClient {
        public Endpoint a() {
            synchronized (prefs) {
                String endpointId = prefs.getString("endpointId", null);
                if (endpointId == null) {
                    endpointId = UUID.randomUUID().toString();
                    prefs.edit().putString("endpointId", endpointId).apply();
                }
                return new Endpoint(endpointId);
            }
        }
    }

    public static class Endpoint {
        private final String endpointId;

        Endpoint(String endpointId) {
            this.endpointId = endpointId;
        }

        public String b() {
            return endpointId;
        }
    }
}
