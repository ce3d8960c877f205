/*
 * Supplies a Flipper initialization hook that does nothing with its arguments.
 */
package com.prilevio.word;

import android.content.Context;

import com.facebook.react.ReactInstanceManager;

public class ReactNativeFlipper {
  public static void initializeFlipper(Context context, ReactInstanceManager reactInstanceManager) {
  }
}
