/*
 * assertMainThread throws IllegalStateException on every thread but the main one, including
 * threads that have no Looper.
 */
package com.dorrevik.image.cache;

import android.os.Looper;

final class ThreadUtils {
  static void assertMainThread() {
    if (Looper.myLooper() != Looper.getMainLooper()) {
      throw new IllegalStateException("Must be called from the main thread");
    }
  }
}
