/*
 * Every dispatch records the latest state. A BehaviorProcessor is created lazily on the first
 * subscription and seeded with that state, so a late subscriber still learns where the activity
 * is. DESTROY is terminal: it completes and drops the processor, and afterwards awaitState answers
 * with a single DESTROY.
 */
package com.galtedor.ninenine.base;

import android.app.Activity;

import io.reactivex.Flowable;
import io.reactivex.processors.BehaviorProcessor;

/** Tracks the lifecycle of an activity and publishes its states. */
public class LifecycleDelegate {

  /**
   * Static, so it is shared by every delegate in the process; it becomes true on the first
   * onCreate of any instance.
   */
  private static boolean initialized = false;

  private ActivityLifecycle lastLifecycle;
  private BehaviorProcessor<ActivityLifecycle> lifecycleSubject;
  private Activity activity;

  LifecycleDelegate(Activity activity) {
    this.activity = activity;
  }

  /**
   * With no subscriber yet, only lastLifecycle changes, and ensureSubject replays it later.
   * Nulling the processor after onComplete keeps later calls from emitting into a completed
   * processor.
   */
  private void dispatch(ActivityLifecycle lifecycle) {
    this.lastLifecycle = lifecycle;
    if (this.lifecycleSubject != null) {
      this.lifecycleSubject.onNext(lifecycle);
      if (lifecycle == ActivityLifecycle.DESTROY) {
        this.lifecycleSubject.onComplete();
        this.lifecycleSubject = null;
      }
    }
  }

  /**
   * Three cases. With no state yet, an empty BehaviorProcessor is created. After DESTROY, a
   * one-item Flowable is returned and no processor is made. For any other state, the processor is
   * seeded with it, so a new subscriber receives it at once.
   */
  private Flowable<ActivityLifecycle> ensureSubject() {
    if (this.lifecycleSubject == null) {
      if (this.lastLifecycle == null) {
        this.lifecycleSubject = BehaviorProcessor.create();
      } else if (this.lastLifecycle == ActivityLifecycle.DESTROY) {
        return Flowable.just(ActivityLifecycle.DESTROY);
      } else {
        this.lifecycleSubject = BehaviorProcessor.createDefault(lastLifecycle);
      }
    }
    return this.lifecycleSubject;
  }

  /**
   * filter passes the first state at or above the expected level, and take(1) then ends the stream
   * after that single item.
   */
  Flowable<ActivityLifecycle> awaitState(ActivityLifecycle expectedLifeCycle) {
    return this.ensureSubject()
        .filter(lifecycle -> lifecycle.getLevel() >= expectedLifeCycle.getLevel())
        .take(1L);
  }

  public void onCreate() {
    this.dispatch(ActivityLifecycle.CREATE);
    if (!LifecycleDelegate.initialized) {
      LifecycleDelegate.initialized = true;
    }
  }

  void onStart() {
    this.dispatch(ActivityLifecycle.START);
  }

  void onResume() {
    this.dispatch(ActivityLifecycle.RESUME);
  }

  void onPause() {
    this.dispatch(ActivityLifecycle.PAUSE);
  }

  void onStop() {
    this.dispatch(ActivityLifecycle.STOP);
  }

  void onDestroy() {
    this.dispatch(ActivityLifecycle.DESTROY);
  }

}
