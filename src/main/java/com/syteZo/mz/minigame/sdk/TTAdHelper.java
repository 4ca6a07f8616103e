/*
 * Wraps the ad SDK for the game's script side: reward videos, interstitial, banner, feed
 * ("stream") and splash ads, each reported back through MainActivity.callJsFunc with the caller's
 * eventId and cbId and a success flag. init must run once before getMgr, and every show or load
 * method returns quietly, with no callback, when MainActivity's ttAdNative is null. The ad types
 * mostly follow one pattern: a show method plays a cached ad if one is fresh, or else loads one
 * and displays it when it arrives, and a later close, dismiss or show event starts a preload that
 * refills the cache. s_rewardVideoAd holds one preloaded reward video, while s_mapExpressAd holds
 * one preloaded express ad per ad code, shared by interstitial, banner and stream ads.
 * isRewardVideoSuccess and isCloseBanner are static flags shared by all pending callbacks, so only
 * one reward flow and one banner or stream slot are tracked at a time.
 */
package com.syteZo.mz.minigame.sdk;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.azhon.appupdate.utils.ScreenUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.syteZo.mz.AppExt;
import com.syteZo.mz.CConstant;
import com.syteZo.mz.MainActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TTAdHelper {

    /**
     * Read only by buildConfig, together with the app name, so changing either after init has no
     * effect on the SDK.
     */
    private static String s_ttadAppId = CConstant.ToutiaoAdAppid;
    private static String s_ttadName = "全民撸猫";
    private static TTRewardVideoAd s_rewardVideoAd = null;
    private static boolean s_init = false;
    /**
     * Default reward code id; showRewardVideo overwrites it with any non-null code, and both
     * loadRewardVideo and preloadRewardVideo read the latest value, so the preload started on
     * close requests the code of the most recent show call.
     */
    private static String s_adVideoCode = "945050505";
    /**
     * Reset to false at each show and load, set true by onVideoComplete or onRewardVerify, and
     * read in onAdClose to decide the result sent to script and the extra stat; being static, a
     * second reward flow started before the first closes would share it.
     */
    private static boolean isRewardVideoSuccess = false;
    /**
     * Set by closeExpressAd and cleared at the start of showBannerAd and showStreamAd; load
     * callbacks that finish later check it so that an ad arriving after a close is not displayed.
     */
    private static boolean isCloseBanner = false;
    /**
     * A cached express ad for one code; isUsed turns true when the ad is shown, so the next show
     * for that code loads a new ad instead of showing the same one again.
     */
    public static class ExpressAd
    {
        public TTNativeExpressAd ad = null;
        public boolean isUsed = false;
    }
    /**
     * A key mapped to null records a failed load; the show methods treat null like a missing key
     * and start a fresh load. Interstitial, banner and stream ads all use this one map, so one
     * code used for two kinds would share a single entry.
     */
    private static Map<String, ExpressAd> s_mapExpressAd = new HashMap<>();

    /*
        获取TTMgr, 必须先调用init进行初始化
     */
    public static TTAdManager getMgr() {
        // Guards against using the manager before TTAdSdk.init has run via init.
        if (!s_init)
            throw new RuntimeException("TTAdSdk is not init, please check.");
        return TTAdSdk.getAdManager();
    }

    /*
        初始化穿山甲SDK环境
     */
    public static void init(Context ctx) {
        // Makes repeat calls no-ops, so the SDK is initialised and the config built only once.
        if (!s_init) {
            TTAdSdk.init(ctx, buildConfig(ctx));
            s_init = true;
        }
    }

    /*
        生成穿山甲的配置信息
     */
    private static TTAdConfig buildConfig(Context ctx) {
        return new TTAdConfig.Builder()
                .appId(s_ttadAppId)
                .useTextureView(true) //使用TextureView控件播放视频
                .appName(s_ttadName)
                .titleBarTheme(1)
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                .directDownloadNetworkType(4, 3, 5) //允许直接下载的网络状态集合
                .build();
    }

    /*
        显示激励视频广告
     */
    public static void showRewardVideo(final int eventId, final int cbId, final int statId, String videoCode) {
        // With no native loader the call returns without any callback to script, so the caller's
        // eventId and cbId are never answered.
        TTAdNative mgr = MainActivity.getInstance().ttAdNative;
        if (mgr == null)
            return;
        if (videoCode != null) {
            s_adVideoCode = videoCode;
        }
        // Counts the request under statId before anything loads; onAdClose adds a second stat at
        // statId + 100 when a reward was earned, e.g. statId 7 reports 7 now and 107 on a rewarded
        // close.
        AppExt.fyhdStatVideo(statId);
        isRewardVideoSuccess = false;
        // No preloaded ad means loading and playing on arrival; otherwise the cached ad is played
        // right away.
        if (s_rewardVideoAd == null)
            loadRewardVideo(eventId, cbId, statId);
        else {
            // Plays the preloaded ad once, with a new listener, so the close callback reports to
            // this call's eventId and cbId, not to those of the call that preloaded it.
            s_rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                /*
                 * 视频播放完成回调
                 */
                @Override
                public void onVideoComplete() {
                    Log.d("app", "rewardVideoAd complete");
                    isRewardVideoSuccess = true;
                }

                /*
                 * 视频播放出错回调
                 *
                 */
                @Override
                public void onVideoError() {
                    // The played ad was dropped when it was handed to play; this keeps the next
                    // showRewardVideo call on the load path as well.
                    s_rewardVideoAd = null;
                    Log.d("app", "rewardVideoAd error");
                }

                /**
                 * 视频播放结束，激励下发后回调，reward是否有效
                 */
                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                    Log.d("app", "rewardVideoAd onRewardVerify " + rewardVerify);
                    isRewardVideoSuccess = true;
                }

                /**
                 * 视频skip回调
                 */
                @Override
                public void onSkippedVideo() {
                    Log.d("app", "rewardVideoAd skip");
                }

                /**
                 * 视频广告条点击回调
                 */
                @Override
                public void onAdVideoBarClick() {
                    Log.d("app", "rewardVideoAd bar click");
                }

                /**
                 * 关闭回调
                 */
                @Override
                public void onAdClose() {
                    Log.d("app", "rewardVideoAd close");
                    MainActivity.getInstance().callJsFunc(eventId, cbId, isRewardVideoSuccess, "");
                    // Refills s_rewardVideoAd after the close so the next showRewardVideo can skip
                    // the network wait.
                    preloadRewardVideo();
                    if (isRewardVideoSuccess) {
                        AppExt.fyhdStatVideo(statId + 100);
                    }
                }

                /**
                 * 展示回调
                 */
                @Override
                public void onAdShow() {
                    Log.d("app", "rewardVideoAd show");
                }
            });
            // The ad is cleared right after being handed over, so it is played once only; the next
            // show loads unless the preload from onAdClose has stored a new one by then.
            MainActivity.getInstance().playVideoAD(s_rewardVideoAd);
            s_rewardVideoAd = null;
        }
    }

    /**
     * Builds the same slot as loadRewardVideo but only stores the loaded ad; no interaction
     * listener is set here, because showRewardVideo attaches one just before playing it.
     */
    private static void preloadRewardVideo() {
        final TTAdNative mgr = MainActivity.getInstance().ttAdNative;
        if (mgr == null)
            return;

        // The slot asks for images sized to the game stage, orientation 1, and passes
        // WXHelper.s_openId as the user id.
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(s_adVideoCode)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(MainActivity.getInstance().getStageWidth()
                        , MainActivity.getInstance().getStageHeight())
                .setUserID(WXHelper.s_openId)
                .setOrientation(1)
                .build();

        mgr.loadRewardVideoAd(slot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.d("app", "onError: " + msg);
                // A failed preload leaves no cached ad, which sends the next show down the load
                // path.
                s_rewardVideoAd = null;
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // Replaces any ad stored earlier; only the newest preload is kept.
                s_rewardVideoAd = ad;
                Log.d("app", "rewardVideoAd loaded");
            }

            @Override
            public void onRewardVideoCached() {
                Log.d("app", "rewardVideoAd video cached");

            }
        });
    }

    /*
        请求激励视频广告
     */
    private static void loadRewardVideo(final int eventId, final int cbId, final int statId) {
        final TTAdNative mgr = MainActivity.getInstance().ttAdNative;
        if (mgr == null)
            return;

        // Reset here too, since this method is the path taken when no cached ad exists.
        isRewardVideoSuccess = false;
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(s_adVideoCode)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(MainActivity.getInstance().getStageWidth()
                        , MainActivity.getInstance().getStageHeight())
                .setUserID(WXHelper.s_openId)
                .setOrientation(1)
                .build();

        mgr.loadRewardVideoAd(slot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.d("app", "onError: " + msg);
                // The failure is reported to script with the SDK message and code joined by a
                // colon, e.g. message "no fill" with code 20001 gives "no fill:20001".
                MainActivity.getInstance().callJsFunc(eventId, cbId, false, msg + ":" + code);
                s_rewardVideoAd = null;
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.d("app", "rewardVideoAd loaded");
                // The listener is bound on the freshly loaded ad, so its close callback answers
                // this call's eventId and cbId and applies this call's statId.
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    /*
                        视频播放完成回调
                     */
                    @Override
                    public void onVideoComplete() {
                        Log.d("app", "rewardVideoAd complete");
                        isRewardVideoSuccess = true;
                    }

                    /*
                     * 视频播放出错回调
                     *
                     */
                    @Override
                    public void onVideoError() {
                        // Unlike the cached-ad listener, this leaves s_rewardVideoAd alone,
                        // because this ad was never stored there.
                        Log.d("app", "rewardVideoAd error");
                    }

                    /**
                     * 视频播放结束，激励下发后回调，reward是否有效
                     */
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        Log.d("app", "rewardVideoAd onRewardVerify " + rewardVerify);
                        isRewardVideoSuccess = true;
                    }

                    /**
                     * 视频skip回调
                     */
                    @Override
                    public void onSkippedVideo() {
                        Log.d("app", "rewardVideoAd skip");
                    }

                    /**
                     * 视频广告条点击回调
                     */
                    @Override
                    public void onAdVideoBarClick() {
                        Log.d("app", "rewardVideoAd bar click");
                    }

                    /**
                     * 关闭回调
                     */
                    @Override
                    public void onAdClose() {
                        Log.d("app", "rewardVideoAd close");
                        MainActivity.getInstance().callJsFunc(eventId, cbId, isRewardVideoSuccess, "");
                        // Starts the preload that lets the next showRewardVideo play without
                        // waiting.
                        preloadRewardVideo();
                        if (isRewardVideoSuccess) {
                            AppExt.fyhdStatVideo(statId + 100);
                        }
                    }

                    /**
                     * 展示回调
                     */
                    @Override
                    public void onAdShow() {
                        Log.d("app", "rewardVideoAd show");
                    }
                });
                // The download listener has empty callbacks; download progress for app-install ads
                // is ignored.
                ad.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {

                    }
                });
                // Played at once and never stored in s_rewardVideoAd, so it cannot be replayed by
                // a later show.
                MainActivity.getInstance().playVideoAD(ad);
            }

            @Override
            public void onRewardVideoCached() {
                Log.d("app", "rewardVideoAd video cached");
            }
        });
    }

    /**
     * Shows an interstitial for adCode, taking the cached ad when a fresh one exists and loading
     * otherwise; results come back through the callbacks set in bindInsertCallback.
     */
    public static void showInsertAd(final int eventId, final int cbId, final String adCode, final int adWidth, final int adHeight)
    {
        final TTAdNative mgr = MainActivity.getInstance().ttAdNative;
        if (mgr == null)
            return;
        if (s_mapExpressAd.containsKey(adCode)) {
            ExpressAd expressAd = s_mapExpressAd.get(adCode);
            // A null entry (failed load), a used ad or an empty holder all mean there is nothing
            // fit to show, so a new load is made.
            if ((expressAd == null) || (expressAd.isUsed == true) || (expressAd.ad == null))
            {
                loadInsertAd(eventId, cbId, adCode, adWidth, adHeight);
            }
            else
            {
                final TTNativeExpressAd ad = expressAd.ad;
                // Listeners are rebound with this call's eventId and cbId before display, so
                // render and show events answer the current request and not the one that preloaded
                // the ad.
                bindInsertCallback(ad, adCode, eventId, cbId, adWidth, adHeight);
                // Marked used before display so a second show for the same code cannot reuse it.
                expressAd.isUsed = true;
                MainActivity.getInstance().showExpressAd(ad);
            }
        } else {
            loadInsertAd(eventId, cbId, adCode, adWidth, adHeight);
        }
    }

    /*
        预加载插屏广告
     */
    private static void preloadInsertAd(final String adCode, final int adWidth, final int adHeight) {

        // Fills the cache entry for adCode without showing anything; the view width is the stage
        // width and the height 0, leaving the height to the SDK.
        final TTAdNative mgr = MainActivity.getInstance().ttAdNative;
        if (mgr == null)
            return;

        AdSlot slot = new AdSlot.Builder()
                .setCodeId(adCode)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(MainActivity.getInstance().getStageWidth(), 0)
                .setImageAcceptedSize(MainActivity.getInstance().getStageWidth(), MainActivity.getInstance().getStageHeight())
                .build();

        mgr.loadInteractionExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.d("app", "onError: " + msg);
                // Stores null so the next showInsertAd sees the failure and loads again.
                s_mapExpressAd.put(adCode, null);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result leaves the map entry unchanged, so a used entry stays used and
                // the next show loads.
                if ((ads == null) || (ads.size() == 0))
                    return;

                final TTNativeExpressAd ad = ads.get(0);
                ExpressAd expressAd = new ExpressAd();
                expressAd.ad = ad;
                expressAd.isUsed = false;
                s_mapExpressAd.put(adCode, expressAd);
            }
        });
    }

    /**
     * Binds the interstitial callbacks: both onAdShow and onAdClicked report true, so script can
     * get more than one success callback for one display, while onRenderFail reports false.
     */
    private static void bindInsertCallback(final TTNativeExpressAd ad, final String adCode, final int eventId, final int cbId, final int adWidth, final int adHeight)
    {
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {

            @Override
            public void onAdDismiss() {
                // Preloads a replacement once the current interstitial is dismissed, using the
                // same code and sizes.
                preloadInsertAd(adCode, adWidth, adHeight);
            }

            @Override
            public void onAdClicked(View view, int type) {
                MainActivity.getInstance().callJsFunc(eventId, cbId, true, "");
            }

            @Override
            public void onAdShow(View view, int type) {
                MainActivity.getInstance().callJsFunc(eventId, cbId, true, "");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                MainActivity.getInstance().callJsFunc(eventId, cbId, false, "");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // The interstitial is only put on screen after rendering succeeds, over
                // MainActivity.
                ad.showInteractionExpressAd(MainActivity.getInstance());
            }
        });

        // The download listener is attached only for interaction type 4; its callbacks are empty.
        if (ad.getInteractionType() == 4) {
            ad.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {

                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onInstalled(String fileName, String appName) {

                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                }
            });
        }
    }
    /**
     * Loads and shows an interstitial straight away; on success the ad is not put in the map, so
     * only the dismiss preload fills the cache.
     */
    private static void loadInsertAd(final int eventId, final int cbId, final String adCode, final int adWidth, final int adHeight) {

        final TTAdNative mgr = MainActivity.getInstance().ttAdNative;
        if (mgr == null)
            return;

        AdSlot slot = new AdSlot.Builder()
                .setCodeId(adCode)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(MainActivity.getInstance().getStageWidth(), 0)
                .setImageAcceptedSize(MainActivity.getInstance().getStageWidth(), MainActivity.getInstance().getStageHeight())
                .build();
        mgr.loadInteractionExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.d("app", "onError: " + msg);
                // Reports failure to script and marks the code as failed in the map.
                MainActivity.getInstance().callJsFunc(eventId, cbId, false, "");
                s_mapExpressAd.put(adCode, null);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if ((ads == null) || (ads.size() == 0))
                    return;

                final TTNativeExpressAd ad = ads.get(0);
                // Listeners are bound before the ad is handed to MainActivity.showExpressAd so its
                // render and show events reach them.
                bindInsertCallback(ad, adCode, eventId, cbId, adWidth, adHeight);
                 MainActivity.getInstance().showExpressAd(ad);
            }
        });
    }

    /**
     * Destroys every cached express ad and empties the map, so the next show of any kind loads a
     * new ad; entries mapped to null are skipped.
     */
    public static void destroyExpressAd()
    {
        Iterator<ExpressAd> it = s_mapExpressAd.values().iterator();
        while(it.hasNext()) {
            ExpressAd expressAd = it.next();
            if (expressAd != null) {
                expressAd.ad.destroy();
            }
        }
        s_mapExpressAd.clear();
    }
    /**
     * Shared by banner and stream ads; setting the flag first stops a load that is still pending
     * from displaying its ad after the close.
     */
    public static void closeExpressAd()
    {
        isCloseBanner = true;
        MainActivity.getInstance().closeBannerView();
    }
    /**
     * Shows a banner for adCode in place of any banner now visible, using the cache when it has a
     * fresh ad and loading otherwise.
     */
    public static void showBannerAd(final int eventId, final int cbId, final String adCode, final int adWidth, final int adHeight)
    {
        final TTAdNative mgr = MainActivity.getInstance().ttAdNative;
        if (mgr == null)
            return;

        // The current banner is closed first and the flag cleared after, so the new request is not
        // blocked by the close it just made.
        closeExpressAd();
        isCloseBanner = false;
        if (s_mapExpressAd.containsKey(adCode)) {
            ExpressAd expressAd = s_mapExpressAd.get(adCode);
            // Same reuse test as the interstitial path, plus the close flag.
            if ((expressAd == null) || (expressAd.isUsed == true) || (expressAd.ad == null) || (isCloseBanner == true))
            {
                loadBannerAd(eventId, cbId, adCode, adWidth, adHeight);
            }
            else
            {
                final TTNativeExpressAd ad = expressAd.ad;
                // Rebinds listeners to this call's ids, marks the entry used, then hands the ad to
                // MainActivity for display.
                bindBannerCallback(ad, adCode, eventId, cbId, adWidth, adHeight);
                expressAd.isUsed = true;
                MainActivity.getInstance().showExpressAd(ad);
            }
        } else {
            loadBannerAd(eventId, cbId, adCode, adWidth, adHeight);
        }
    }

    /*
        预加载
     */
    private static void preloadBannerAd(final String adCode, final int adWidth, final int adHeight) {

        // Unlike the interstitial preload, the view size here is the caller's adWidth and
        // adHeight.
        final TTAdNative mgr = MainActivity.getInstance().ttAdNative;
        if (mgr == null)
            return;

        AdSlot slot = new AdSlot.Builder()
                .setCodeId(adCode)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(adWidth, adHeight)
                .setImageAcceptedSize(MainActivity.getInstance().getStageWidth(), MainActivity.getInstance().getStageHeight())
                .build();

        mgr.loadBannerExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.d("app", "onError: " + msg);
                // A failed preload stores null, sending the next showBannerAd down the load path.
                s_mapExpressAd.put(adCode, null);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if ((ads == null) || (ads.size() == 0))
                    return;

                final TTNativeExpressAd ad = ads.get(0);
                ExpressAd expressAd = new ExpressAd();
                expressAd.ad = ad;
                expressAd.isUsed = false;
                // Replaces the map entry with an unused ad, which the next showBannerAd for this
                // code will take.
                s_mapExpressAd.put(adCode, expressAd);
            }
        });
    }


    /**
     * Loads and shows a banner; a failure closes the banner area and reports false, and a late
     * success is shown only if no close has happened since the request.
     */
    private static void loadBannerAd(final int eventId, final int cbId, final String adCode, final int adWidth, final int adHeight) {

        final TTAdNative mgr = MainActivity.getInstance().ttAdNative;
        if (mgr == null)
            return;

        AdSlot slot = new AdSlot.Builder()
                .setCodeId(adCode)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(adWidth, adHeight)
                .setImageAcceptedSize(MainActivity.getInstance().getStageWidth(), MainActivity.getInstance().getStageHeight())
                .build();

        mgr.loadBannerExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.d("app", "onError: " + msg);
                // Clears the banner area so nothing stale stays visible when loading fails.
                closeExpressAd();
                MainActivity.getInstance().callJsFunc(eventId, cbId, false, "");
                s_mapExpressAd.put(adCode, null);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if ((ads == null) || (ads.size() == 0))
                    return;

                final TTNativeExpressAd ad = ads.get(0);
                bindBannerCallback(ad, adCode, eventId, cbId, adWidth, adHeight);
                // If closeExpressAd ran while this load was pending, the ad gets its listeners but
                // is not displayed.
                if (isCloseBanner == false) {
                    MainActivity.getInstance().showExpressAd(ad);
                }
            }
        });
    }

    /**
     * Binds banner callbacks: a click closes the banner and reports true, a show reports true and
     * preloads the next banner, and a rendered view is added with its rendered height.
     */
    private static void bindBannerCallback(final TTNativeExpressAd ad, final String adCode, final int eventId, final int cbId, final int adWidth, final int adHeight)
    {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                closeExpressAd();
                MainActivity.getInstance().callJsFunc(eventId, cbId, true, "");
            }

            @Override
            public void onAdShow(View view, int type) {
                MainActivity.getInstance().callJsFunc(eventId, cbId, true, "");
                // Preloading on show means the next showBannerAd for this code can usually take a
                // cached ad; this runs while the current banner is still on screen.
                preloadBannerAd(adCode, adWidth, adHeight);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                MainActivity.getInstance().callJsFunc(eventId, cbId, false, "");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // The rendered height from the SDK is passed on to size the view in MainActivity.
                MainActivity.getInstance().addExpressView(view, height);
            }
        });
        // Registers the ad with MainActivity's dislike dialog before any interaction can occur.
        MainActivity.getInstance().setDislikeDialog(ad);

        // The download listener is attached only for interaction type 4; its callbacks are empty.
        if (ad.getInteractionType() == 4) {
            ad.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {

                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onInstalled(String fileName, String appName) {

                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                }
            });
        }
    }

    /**
     * Same flow as showBannerAd, but for feed ads loaded through loadNativeExpressAd, with its own
     * load, preload and callback methods.
     */
    public static void showStreamAd(final int eventId, final int cbId, final String adCode, final int adWidth, final int adHeight)
    {
        final TTAdNative mgr = MainActivity.getInstance().ttAdNative;
        if (mgr == null)
            return;

        // Closes the current banner or stream view first, then clears the flag so this request's
        // ad may show.
        closeExpressAd();
        isCloseBanner = false;
        if (s_mapExpressAd.containsKey(adCode)) {
            ExpressAd expressAd = s_mapExpressAd.get(adCode);
            if ((expressAd == null) || (expressAd.isUsed == true) || (expressAd.ad == null) || (isCloseBanner == true))
            {
                loadStreamAd(eventId, cbId, adCode, adWidth, adHeight);
            }
            else
            {
                final TTNativeExpressAd ad = expressAd.ad;
                bindStreamCallback(ad, adCode, eventId, cbId, adWidth, adHeight);
                expressAd.isUsed = true;
                MainActivity.getInstance().showExpressAd(ad);
            }
        } else {
            loadStreamAd(eventId, cbId, adCode, adWidth, adHeight);
        }
    }

    /*
        预加载
     */
    static void preloadStreamAd(final String adCode, final int adWidth, final int adHeight) {

        final TTAdNative mgr = MainActivity.getInstance().ttAdNative;
        if (mgr == null)
            return;

        AdSlot slot = new AdSlot.Builder()
                .setCodeId(adCode)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(adWidth, adHeight)
                .setImageAcceptedSize(MainActivity.getInstance().getStageWidth(), MainActivity.getInstance().getStageHeight())
                .build();

        mgr.loadNativeExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.d("app", "onError: " + msg);
                // Failure stores null, which the next showStreamAd treats as "load again".
                s_mapExpressAd.put(adCode, null);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if ((ads == null) || (ads.size() == 0))
                    return;

                final TTNativeExpressAd ad = ads.get(0);
                ExpressAd expressAd = new ExpressAd();
                expressAd.ad = ad;
                expressAd.isUsed = false;
                s_mapExpressAd.put(adCode, expressAd);
            }
        });
    }


    /**
     * Loads and shows a feed ad; errors close the area and report false, and a late success is
     * only displayed while isCloseBanner is still false.
     */
    private static void loadStreamAd(final int eventId, final int cbId, final String adCode, final int adWidth, final int adHeight) {

        final TTAdNative mgr = MainActivity.getInstance().ttAdNative;
        if (mgr == null)
            return;

        AdSlot slot = new AdSlot.Builder()
                .setCodeId(adCode)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(adWidth, adHeight)
                .setImageAcceptedSize(MainActivity.getInstance().getStageWidth(), MainActivity.getInstance().getStageHeight())
                .build();

        mgr.loadNativeExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.d("app", "onError: " + msg);
                closeExpressAd();
                MainActivity.getInstance().callJsFunc(eventId, cbId, false, "");
                s_mapExpressAd.put(adCode, null);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if ((ads == null) || (ads.size() == 0))
                    return;

                final TTNativeExpressAd ad = ads.get(0);
                bindStreamCallback(ad, adCode, eventId, cbId, adWidth, adHeight);
                // Skips display when a close happened while this load was pending.
                if (isCloseBanner == false) {
                    MainActivity.getInstance().showExpressAd(ad);
                }
            }
        });
    }

    /**
     * Mirrors bindBannerCallback: a click closes and reports true, a show reports true and
     * preloads the next feed ad, and a rendered view is added with its height.
     */
    private static void bindStreamCallback(final TTNativeExpressAd ad, final String adCode, final int eventId, final int cbId, final int adWidth, final int adHeight)
    {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                closeExpressAd();
                MainActivity.getInstance().callJsFunc(eventId, cbId, true, "");
            }

            @Override
            public void onAdShow(View view, int type) {
                MainActivity.getInstance().callJsFunc(eventId, cbId, true, "");
                // Preloads on show so the next showStreamAd for this code can use the cache.
                preloadStreamAd(adCode, adWidth, adHeight);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                MainActivity.getInstance().callJsFunc(eventId, cbId, false, "");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                MainActivity.getInstance().addExpressView(view, height);
            }
        });
        // Registers the ad with MainActivity's dislike dialog.
        MainActivity.getInstance().setDislikeDialog(ad);

        if (ad.getInteractionType() == 4) {
            ad.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {

                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onInstalled(String fileName, String appName) {

                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                }
            });
        }
    }


    /**
     * Holds the last splash ad that loaded; nothing in this class clears it, so once set every
     * later loadSplashAd call shows its view again without loading.
     */
    private static TTSplashAd s_splashAd = null;
    //请求超时时间
    private static final int AD_TIME_OUT = 3000;
    /*
        加载开屏广告
     */
    public static void loadSplashAd(String codeId) {
        // With a splash already loaded, its view is shown again right away and codeId is ignored.
        if (s_splashAd != null) {
            MainActivity.getInstance().removeExpressView();
            View view = s_splashAd.getSplashView();
            MainActivity.getInstance().addSplashView(view);
            return;
        }
        // The splash image is sized to the full screen.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(ScreenUtil.getWidth(MainActivity.getInstance()), ScreenUtil.getHeight(MainActivity.getInstance()))
                .build();
        // Returns with no view changes when there is no native loader, after the slot has been
        // built.
        TTAdNative mgr = MainActivity.getInstance().ttAdNative;
        if (mgr == null)
            return;
        mgr.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                // On error or timeout, s_splashAd stays null, so the next call tries a new load.
                Log.d("screen-info", String.valueOf(message));
                MainActivity.getInstance().removeExpressView();
            }

            @Override
            public void onTimeout() {
                MainActivity.getInstance().removeExpressView();
                Log.d("screen-info", "广告加载超时");
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.d("screen-info", "开屏广告请求成功");
                // A null ad is ignored and not stored, so a later call loads again.
                if (ad == null) {
                    return;
                }
//                获取SplashView
                View view = ad.getSplashView();
                // The splash view is added only when the SDK returns one, after the express view
                // is removed.
                if (view != null) {
//                    把SplashView 添加到ViewGroup中
                    MainActivity.getInstance().removeExpressView();
                    MainActivity.getInstance().addSplashView(view);
                    Log.d("SplashActivity add", "+++++++++++++++++++++++++++++++++++++++++");
                }
                // Stored even when its view was null, so later calls reuse this ad and pass
                // whatever getSplashView then returns to addSplashView.
                s_splashAd = ad;

//                设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d("screen-info", "onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d("screen-info", "onAdShow");
                    }

                    @Override
                    public void onAdSkip() {
                        // Skip and time-over both end the splash by removing the express view from
                        // MainActivity.
                        MainActivity.getInstance().removeExpressView();
                        Log.d("screen-info", "onAdSkip");
                    }

                    @Override
                    public void onAdTimeOver() {
                        MainActivity.getInstance().removeExpressView();
                        Log.d("screen-info", "onAdTimeOver");
                    }
                });
                // Ads of other interaction types get no download listener.
                if (ad.getInteractionType() != 4) {
                    return;
                }
                ad.setDownloadListener(new TTAppDownloadListener() {
                    // Per-ad flag, set on the first active download callback.
                    boolean hasShow = false;

                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!hasShow) {
                            hasShow = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {

                    }
                });
            }
        }, AD_TIME_OUT);
    }

}
