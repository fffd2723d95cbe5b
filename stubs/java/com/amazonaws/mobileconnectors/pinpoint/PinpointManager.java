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

    public NotificationClient getNotificationClient() {
        return notificationClient;
    }

    public TargetingClient getTargetingClient() {
        return targetingClient;
    }

    public class NotificationClient {
        /** Registers the device's push token (kept under "deviceToken"). */
        public void registerGCMDeviceToken(String deviceToken) {
            // Only stores the token on the device; the Pinpoint SDK also registers it with this
            // endpoint on the Pinpoint service.
            prefs.edit().putString("deviceToken", deviceToken).apply();
        }
    }

    public class TargetingClient {
        public EndpointProfile currentEndpoint() {
            synchronized (prefs) {
                String endpointId = prefs.getString("endpointId", null);
                if (endpointId == null) {
                    endpointId = UUID.randomUUID().toString();
                    prefs.edit().putString("endpointId", endpointId).apply();
                }
                return new EndpointProfile(endpointId);
            }
        }
    }

    public static class EndpointProfile {
        private final String endpointId;

        EndpointProfile(String endpointId) {
            this.endpointId = endpointId;
        }

        public String getEndpointId() {
            return endpointId;
        }
    }
}
