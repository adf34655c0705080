/*
 * Three static initialization hooks, taking an activity context, no arguments, or a layout
 * context; each body is empty.
 */
package com.prilavio.vpsxprint;

import android.content.Context;

public class VxInitialize {

  public static void initializeActivity(Context activityContext) {

  }

  static void initializeApplication() {

  }

  public static void initializeLayout(Context layoutContext) {

  }

}
