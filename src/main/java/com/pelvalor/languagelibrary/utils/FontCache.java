/*
 * An enum singleton that loads typefaces from the app's assets by path and keeps each one in a
 * Hashtable for reuse.
 */
package com.pelvalor.languagelibrary.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public enum FontCache {
  INSTANCE;

  private Hashtable<String, Typeface> fontCache = new Hashtable<String, Typeface>();

  public Typeface get(String name, Context context) {
    Typeface tf = fontCache.get(name);
    if (tf == null) {
      try {
        tf = Typeface.createFromAsset(context.getAssets(), name);
      } catch (Exception e) {
        // A failed load returns null and caches nothing, so the next call tries again.
        return null;
      }
      fontCache.put(name, tf);
    }
    return tf;
  }
}
