/*
 * Base activity that forwards each lifecycle callback to a LifecycleDelegate, so callers can
 * observe lifecycle states as a Flowable, and that binds views once a layout is set. Each override
 * calls the superclass method first and only then reports the state, so observers are told after
 * the framework step has finished.
 */
package com.galtedor.ninenine.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import io.reactivex.Flowable;

abstract public class BaseActivity extends AppCompatActivity {

  private final LifecycleDelegate lifecycleDelegate = new LifecycleDelegate(this);

  /**
   * Emits at most one state: the first one whose level is at least that of targetLifecycle.
   */
  public Flowable<ActivityLifecycle> observeLifecycle(
      ActivityLifecycle targetLifecycle) {
    return lifecycleDelegate.awaitState(targetLifecycle);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.lifecycleDelegate.onCreate();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    this.lifecycleDelegate.onDestroy();
  }

  @Override
  protected void onPause() {
    super.onPause();
    this.lifecycleDelegate.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    this.lifecycleDelegate.onResume();
  }

  @Override
  protected void onStart() {
    super.onStart();
    this.lifecycleDelegate.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
    this.lifecycleDelegate.onStop();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Binding must follow super.setContentView, because the views exist only after the layout is
    // inflated.
    ButterKnife.bind(this);
    com.a.a.b_2.a(this);
  }
}
