package com.galtedor.ninenine.helper;

import android.content.res.TypedArray;

/**
 * Recycles the wrapped TypedArray when run() is called, so the array must not be read afterwards.
 */
final class DiscoveryArrayRecycler implements io.reactivex.functions.Action {

  private final TypedArray typedArray;

  private DiscoveryArrayRecycler(TypedArray typedArray) {
    this.typedArray = typedArray;
  }

  static io.reactivex.functions.Action wrap(TypedArray typedArray) {
    return new DiscoveryArrayRecycler(typedArray);
  }

  @Override
  public void run() {
    typedArray.recycle();
  }
}
