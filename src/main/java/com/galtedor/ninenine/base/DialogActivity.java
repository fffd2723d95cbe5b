/*
 * Animation resource IDs come from the starting intent on first creation and from the saved bundle
 * after recreation. onSaveInstanceState writes them back under the same four keys, so they survive
 * recreation. A missing key yields 0, which overridePendingTransition treats as no animation.
 */
package com.galtedor.ninenine.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Activity that applies start and finish transition animations given in its intent or saved state.
 */
public class DialogActivity extends AppCompatActivity {

  private int startEnterAnim;
  private int startExitAnim;

  private int finishEnterAnim;
  private int finishExitAnim;

  /**
   * When savedInstanceState is non-null the intent extras are ignored, so values kept across
   * recreation win over the original intent.
   */
  protected void restoreAnimationState(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      this.startEnterAnim = savedInstanceState.getInt("activity_start_animation_enter", 0);
      this.startExitAnim = savedInstanceState.getInt("activity_start_animation_exit", 0);
      this.finishEnterAnim = savedInstanceState.getInt("activity_finish_animation_enter", 0);
      this.finishExitAnim = savedInstanceState.getInt("activity_finish_animation_exit", 0);
    } else {
      Intent startIntent = getIntent();
      this.startEnterAnim = startIntent.getIntExtra("activity_start_animation_enter", 0);
      this.startExitAnim = startIntent.getIntExtra("activity_start_animation_exit", 0);
      this.finishEnterAnim = startIntent.getIntExtra("activity_finish_animation_enter", 0);
      this.finishExitAnim = startIntent.getIntExtra("activity_finish_animation_exit", 0);
    }
  }

  @Override
  public void finish() {
    // The finish transition is set after super.finish(), since overridePendingTransition takes
    // effect when called right after finish or startActivity.
    super.finish();
    applyFinishAnimation();
  }

  protected void applyStartAnimation() {
    overridePendingTransition(startEnterAnim, startExitAnim);
  }

  protected void applyFinishAnimation() {
    overridePendingTransition(finishEnterAnim, finishExitAnim);
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // restoreAnimationState must run before applyStartAnimation, which reads the fields it fills;
    // both run before super.onCreate.
    restoreAnimationState(savedInstanceState);
    applyStartAnimation();
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // These keys must match the ones read in restoreAnimationState; renaming only one side
    // silently falls back to 0.
    outState.putInt("activity_start_animation_enter", startEnterAnim);
    outState.putInt("activity_start_animation_exit", startExitAnim);
    outState.putInt("activity_finish_animation_enter", finishEnterAnim);
    outState.putInt("activity_finish_animation_exit", finishExitAnim);
  }

}
