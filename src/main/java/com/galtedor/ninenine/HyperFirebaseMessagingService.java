package com.galtedor.ninenine;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.a_2;
import com.galtedor.ninenine.helper.PushNotifier;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import timber.log.Timber;

public class HyperFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void a(a_2 remoteMessage) {

        Map<String, String> data = remoteMessage.a();
        // The whole push is the JSON string under "pinpoint.jsonBody". A missing push_type or
        // malformed JSON raises JSONException, and the message is handled by b.a.a_2.a alone.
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
