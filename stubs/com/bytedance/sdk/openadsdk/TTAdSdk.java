// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which no registry serves here.
// Not the vendor's code: written from this app's calls. Ads are local placeholders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public class TTAdSdk {
    private static TTAdManager s_manager;

    public static void init(Context context, TTAdConfig config) {
        Log.i("TTAdSdk", "init appId=" + config.appId + " appName=" + config.appName);
        s_manager = new TTAdManager();
    }

    public static TTAdManager getAdManager() {
        return s_manager;
    }
}
