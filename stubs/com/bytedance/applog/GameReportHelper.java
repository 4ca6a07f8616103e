// Stand-in for ByteDance AppLog's game events (see AppLog): each event is logged.
package com.bytedance.applog;

import android.util.Log;

/**
 * Only logs each event; the real helper sends it to AppLog analytics.
 */
public class GameReportHelper {
    public static void onEventRegister(String method, boolean success) {
        Log.i("AppLog", "register method=" + method + " success=" + success);
    }

    public static void onEventLogin(String method, boolean success) {
        Log.i("AppLog", "login method=" + method + " success=" + success);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        Log.i("AppLog", "purchase type=" + type + " num=" + num + " success=" + success + " amount=" + amount);
    }
}
