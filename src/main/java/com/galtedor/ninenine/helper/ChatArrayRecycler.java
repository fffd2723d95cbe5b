package com.galtedor.ninenine.helper;

import android.content.res.TypedArray;

/**
 * Recycles the wrapped TypedArray when run() is called, so the array must not be read afterwards.
 */
final class ChatArrayRecycler implements io.reactivex.functions.Action {

  private final TypedArray typedArray;

  private ChatArrayRecycler(TypedArray typedArray) {
    this.typedArray = typedArray;
  }

  static io.reactivex.functions.Action wrap(TypedArray typedArray) {
    return new ChatArrayRecycler(typedArray);
  }

  @Override
  public void run() {
    typedArray.recycle();
  }

}
