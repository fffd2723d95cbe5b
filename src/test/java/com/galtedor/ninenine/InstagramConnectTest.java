/*
 * Drives the Instagram connect flow under Robolectric without loading real pages. connect() signs
 * in through ChatTest, opens that user's chat with an empty list, taps the room's user image to
 * show the profile dialog, then taps its connect button to reach the InstagramLoginDialog. Each
 * test then calls the login WebView's WebViewClient callbacks directly through its shadow. It
 * checks both dialogs afterwards: the profile dialog for the linked state, and the login dialog
 * for having closed.
 */
package com.galtedor.ninenine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galtedor.ninenine.instagram.InstagramLoginDialog;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Connecting Instagram from my own profile (opened from my room's profile image). */
@RunWith(RobolectricTestRunner.class)
public class InstagramConnectTest {

    /** My own profile without Instagram, and the login dialog its connect prompt opens. */
    private static Dialog[] connect() {
        // The room opened is the signed-in user's own, so the profile dialog shown from its image
        // is mine and carries the connect prompt.
        Activity chat = ChatTest.openChat(ChatTest.signIn("t3-insta-"), new ArrayList<>());
        chat.findViewById(R.id.user_image).performClick();
        Host.settle(300);
        Dialog profile = ShadowDialog.getLatestDialog();
        profile.findViewById(R.id.btn_connect_instagram).performClick();
        Host.settle(300);
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login instanceof InstagramLoginDialog);
        return new Dialog[] {profile, login};
    }

    @Test
    public void theRedirectedTokenLinksMyInstagram() {
        Dialog[] dialogs = connect();
        WebView web = dialogs[1].findViewById(R.id.webView);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://api.instagram.com/oauth/authorize/"));
        WebViewClient page = shadowOf(web).getWebViewClient();

        assertFalse(page.shouldOverrideUrlLoading(web, "https://api.instagram.com/accounts/login/?next=x"));
        // Only a URL with access_token in its fragment is taken over by the client; the login page
        // above is left for the WebView to load.
        assertTrue(page.shouldOverrideUrlLoading(web, "https://login.example#access_token=t3TOKEN42"));
        // Gives the link request time to come back to the main looper before the profile and
        // session are checked.
        Host.settle(1500);
        assertEquals("insta_t3TOKEN4", UserSession.getCurrentUser().getInstagram().getInstaUserName());
        assertTrue(dialogs[0].findViewById(R.id.instagram_link).isEnabled());
        assertEquals(View.GONE, dialogs[0].findViewById(R.id.btn_connect_instagram).getVisibility());
        assertFalse(dialogs[1].isShowing());
    }

    @Test
    public void aPageErrorShowsTheFailureToast() {
        Dialog login = connect()[1];
        WebView web = login.findViewById(R.id.webView);
        // -2 is WebViewClient.ERROR_HOST_LOOKUP; the failing URL passed is the last one the
        // WebView loaded.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED",
                shadowOf(web).getLastLoadedUrl());
        Host.settle(100);
        assertEquals("Connection failed", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isShowing());
    }
}
