package com.galtedor.ninenine.base;

/**
 * The states LifecycleDelegate publishes, in the order an activity passes through them. Levels rise
 * in that order, so awaitState(STOP) matches STOP and DESTROY.
 */
public enum ActivityLifecycle {
  CREATE(0),
  START(1),
  RESUME(2),
  PAUSE(3),
  STOP(4),
  DESTROY(5);

  private final int level;

  ActivityLifecycle(int level) {
    this.level = level;
  }

  public int getLevel() {
    return level;
  }
}
