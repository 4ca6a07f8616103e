// Stand-in for ByteDance AppLog (com.bytedance.applog), which no registry serves here. Not the
// vendor's code: written from this app's calls. It logs what it is told; the OAID observer is
// called once, on the main looper, with an id made from the device's ANDROID_ID.
package com.bytedance.applog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import java.util.UUID;

public class AppLog {
    private static Context s_context;

    public static void setEnableLog(boolean enable) {
        Log.i("AppLog", "setEnableLog " + enable);
    }

    public static void init(Context context, InitConfig config) {
        s_context = context.getApplicationContext();
        Log.i("AppLog", "init appId=" + config.appId + " channel=" + config.channel);
    }

    public static void setOaidObserver(final IOaidObserver observer) {
        String androidId = Settings.Secure.getString(s_context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String id = UUID.nameUUIDFromBytes(("applog:" + androidId).getBytes()).toString();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                observer.onOaidLoaded(new IOaidObserver.Oaid(id));
            }
        });
    }
}
