package com.galtedor.ninenine;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.galtedor.ninenine.helper.PushNotifier;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import timber.log.Timber;

public class HyperFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Map<String, String> data = remoteMessage.getData();
        // The whole push is the JSON string under "pinpoint.jsonBody". A missing push_type or
        // malformed JSON raises JSONException, and the message is handled by Timber.e alone.
        String payload = data.get("pinpoint.jsonBody");
        if (payload == null) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(payload);
            Timber.d("type : %s", jsonObject.getInt("push_type"));

            PushNotifier pushNotifier = new PushNotifier(this, jsonObject.getInt("push_type"), payload);
            pushNotifier.handlePayload();
        } catch (JSONException e) {
            Timber.e(e);
        }
    }
}
