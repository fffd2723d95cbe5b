/*
 * Checks that FacebookLoginActivity, opened with four animation extras, applies the start pair
 * when it appears and the finish pair when back is pressed. The loop runs once after a plain
 * launch and once after recreate, so the second pass needs the extras to be honoured by the
 * rebuilt activity too.
 */
package com.galtedor.ninenine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galtedor.ninenine.facebook.FacebookLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** A dialog-style activity plays the animations of its intent, also after a recreation. */
@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {

    @Test
    public void startAndFinishAnimationsFromIntentAndSavedState() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FacebookLoginActivity.class)
                .putExtra("activity_start_animation_enter", android.R.anim.fade_in)
                .putExtra("activity_start_animation_exit", android.R.anim.fade_out)
                .putExtra("activity_finish_animation_enter", android.R.anim.slide_in_left)
                .putExtra("activity_finish_animation_exit", android.R.anim.slide_out_right);
        for (boolean recreate : new boolean[] {false, true}) {
            ActivityController<FacebookLoginActivity> controller =
                    Robolectric.buildActivity(FacebookLoginActivity.class, intent).setup();
            if (recreate) {
                controller.recreate();
            }
            // After recreate, controller.get() returns the rebuilt activity, so the shadow reads
            // what the new instance asked for.
            ShadowActivity shadow = shadowOf(controller.get());
            // The shadow records the resource ids passed to overridePendingTransition, so these
            // checks read exactly what the activity requested.
            assertEquals(android.R.anim.fade_in, shadow.getPendingTransitionEnterAnimationResourceId());
            assertEquals(android.R.anim.fade_out, shadow.getPendingTransitionExitAnimationResourceId());
            // Back replaces the recorded pair, so the next checks see the finish animations
            // instead of the start ones.
            controller.get().onBackPressed();
            assertEquals(android.R.anim.slide_in_left, shadow.getPendingTransitionEnterAnimationResourceId());
            assertEquals(android.R.anim.slide_out_right, shadow.getPendingTransitionExitAnimationResourceId());
        }
    }
}
