// Stand-in for Kuaishou's attribution SDK (com.kwai.monitor.log), which no registry serves here.
// Not the vendor's code: written from this app's calls. Reports are logged; the OAID listener is
// called once, on the main looper, with an id made from the device's ANDROID_ID.
package com.kwai.monitor.log;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import java.util.UUID;

public class TurboAgent {
    private static final String TAG = "TurboAgent";

    public static void init(TurboConfig config) {
        Log.i(TAG, "init appId=" + config.appId + " appName=" + config.appName + " channel=" + config.channel);
    }

    public static void registerOAIDListener(Context context, final OAIDListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String oaid = UUID.nameUUIDFromBytes(("kwai:" + androidId).getBytes()).toString();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.OnOAIDValid(oaid);
            }
        });
    }

    public static void onRegister() {
        Log.i(TAG, "onRegister");
    }

    public static void onAppActive() {
        Log.i(TAG, "onAppActive");
    }

    public static void onNextDayStay() {
        Log.i(TAG, "onNextDayStay");
    }
}
