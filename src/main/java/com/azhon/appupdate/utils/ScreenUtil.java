/*
 * Reads the screen size in pixels from the context's display metrics on every call, with nothing
 * cached between calls.
 */
package com.azhon.appupdate.utils;

import android.content.Context;

public class ScreenUtil {

    // 屏幕宽度(像素)
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    // 屏幕高度(像素)
    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
