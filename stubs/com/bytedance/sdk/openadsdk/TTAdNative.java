// Stand-in for the Pangle ad SDK's ad loader (see TTAdSdk). A request with an empty code id fails;
// any other gets placeholder ads. Answers come on the main looper, as the SDK's do.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Ads are built locally with no network request, unlike the real loader, which fetches them from
 * the ad servers; any load with a code id succeeds.
 */
public class TTAdNative {
    static final int ERROR_CODE_ID = 40006;
    static final String ERROR_CODE_ID_MSG = "code id is empty";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        Log.i("TTAdNative", "loadRewardVideoAd code=" + slot.codeId);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(slot.codeId)) {
                    listener.onError(ERROR_CODE_ID, ERROR_CODE_ID_MSG);
                } else {
                    listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot.codeId));
                    // Here onRewardVideoCached follows the load at once, with nothing downloaded.
                    listener.onRewardVideoCached();
                }
            }
        });
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd("banner", slot, listener, false);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd("feed", slot, listener, false);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd("interstitial", slot, listener, true);
    }

    private void loadExpressAd(String kind, final AdSlot slot, final NativeExpressAdListener listener, final boolean interstitial) {
        Log.i("TTAdNative", "load " + kind + " code=" + slot.codeId + " count=" + slot.adCount);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(slot.codeId)) {
                    listener.onError(ERROR_CODE_ID, ERROR_CODE_ID_MSG);
                    return;
                }
                List<TTNativeExpressAd> ads = new ArrayList<>();
                for (int i = 0; i < slot.adCount; i++) {
                    ads.add(new TTNativeExpressAd(context, slot, interstitial));
                }
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }

    /**
     * The timeout is only logged, so onTimeout is never called in this stub.
     */
    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeout) {
        Log.i("TTAdNative", "loadSplashAd code=" + slot.codeId + " timeout=" + timeout);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(slot.codeId)) {
                    listener.onError(ERROR_CODE_ID, ERROR_CODE_ID_MSG);
                } else {
                    listener.onSplashAdLoad(new TTSplashAd(context, slot.codeId));
                }
            }
        });
    }
}
