// Stand-in for AWS Cognito's CognitoCachingCredentialsProvider: identity id kept on the device, session credentials from it and the logins.
package com.amazonaws.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazonaws.regions.Regions;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class CognitoCachingCredentialsProvider implements AWSCredentialsProvider {

    private final SharedPreferences prefs;
    private final String identityPoolId;
    private final Regions region;
    private Map<String, String> logins = new TreeMap<>();
    private AWSSessionCredentials credentials;

    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
        this.prefs = context.getSharedPreferences("com.amazonaws.auth.Cognito", Context.MODE_PRIVATE);
        this.identityPoolId = identityPoolId;
        this.region = region;
    }

    /**
     * The identity id of this device for the pool: made once ("region:uuid") and kept.
     */
    public synchronized String getIdentityId() {
        String identityId = prefs.getString(identityPoolId + ".identityId", null);
        if (identityId == null) {
            identityId = region.getName() + ":" + UUID.randomUUID();
            prefs.edit().putString(identityPoolId + ".identityId", identityId).apply();
        }
        return identityId;
    }

    /**
     * Clears the logins and the credentials; the identity id stays.
     */
    public synchronized void clear() {
        logins = new TreeMap<>();
        credentials = null;
    }

    public synchronized void setLogins(Map<String, String> logins) {
        this.logins = new TreeMap<>(logins);
    }

    /**
     * New session credentials for the identity and the logins: the session token is the identity
     * id, the access key "ASIA" + the first 16 hex digits (upper case) of SHA-256(identity id), and
     * the secret key the hex SHA-256 of the identity id, a newline and the sorted logins as
     * "name=token" lines.
     */
    @Override
    public synchronized void refresh() {
        String identityId = getIdentityId();
        StringBuilder material = new StringBuilder(identityId).append('\n');
        for (Map.Entry<String, String> login : logins.entrySet()) {
            material.append(login.getKey()).append('=').append(login.getValue()).append('\n');
        }
        credentials = new BasicSessionCredentials("ASIA" + sha256(identityId).substring(0, 16).toUpperCase(),
                sha256(material.toString()), identityId);
    }

    @Override
    public synchronized AWSCredentials getCredentials() {
        if (credentials == null) {
            refresh();
        }
        return credentials;
    }

    private static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
