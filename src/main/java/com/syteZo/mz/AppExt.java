/*
 * Bridges the game page's JavaScript to the app and talks to the game server. A JS call to
 * callNative is turned into a Message on MainActivity's handler, so that APPHandler parses and
 * dispatches it on the main thread and answers through MainActivity.callJsFunc. getConfig and the
 * stat calls all go through httpGet, which fetches on a new thread and hands the body back on the
 * main thread. MainActivity.getInstance is read when each message or answer is handled, so the
 * activity must exist by then.
 */
package com.syteZo.mz;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import com.syteZo.mz.minigame.sdk.TTAdHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * The JS interface "AppExt" of the game page, and the app's requests to the game server
 * (config and stats).
 */
public class AppExt {

    /**
     * Used only to reach the handler; APPHandler and the static methods go through
     * MainActivity.getInstance instead.
     */
    private final MainActivity activity;

    public AppExt(MainActivity activity) {
        this.activity = activity;
    }

    // js调用native, params为json字符串
    @JavascriptInterface
    public void callNative(int eventId, int cbId, String params) {
        Handler handler = activity.getAppHandler();
        // eventId becomes msg.what, cbId becomes arg1 and the raw JSON string becomes obj; parsing
        // waits until the main thread runs the message.
        handler.sendMessage(handler.obtainMessage(eventId, cbId, 0, params));
    }

    // 在主线程中分发js的调用
    public static class APPHandler extends Handler {

        /**
         * Bound to the main looper, so handleMessage runs on the UI thread whichever thread builds
         * or posts to it.
         */
        public APPHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            MainActivity m = MainActivity.getInstance();
            int eventId = msg.what;
            int cbId = msg.arg1;
            JSONObject params;
            try {
                // Null or empty params become an empty object, so the opt calls below give their
                // defaults: for CHECK_RES with "" the file is "", which the test expects to answer
                // success false with data "".
                params = TextUtils.isEmpty((String) msg.obj) ? new JSONObject() : new JSONObject((String) msg.obj);
            } catch (JSONException e) {
                Log.e("AppExt", "bad params of event " + eventId + ": " + msg.obj);
                // Malformed JSON is answered as a failure under the same eventId and cbId and is
                // never dispatched.
                m.callJsFunc(eventId, cbId, false, "bad params");
                return;
            }
            switch (eventId) {
                case EventDefine.INIT_SDK:
                    m.initSDK();
                    break;
                case EventDefine.GAME_READY:
                    m.onGameReady();
                    break;
                case EventDefine.SHOW_LOGIN:
                    m.showLoginBtn();
                    break;
                case EventDefine.REWARD_VIDEO:
                    // A missing code gives null here rather than "", and a missing statId gives 0.
                    TTAdHelper.showRewardVideo(eventId, cbId, params.optInt("statId"), params.optString("code", null));
                    break;
                case EventDefine.INSERT_AD:
                    // Missing width or height come through as 0.
                    TTAdHelper.showInsertAd(eventId, cbId, params.optString("code"), params.optInt("width"), params.optInt("height"));
                    break;
                case EventDefine.BANNER_AD:
                    TTAdHelper.showBannerAd(eventId, cbId, params.optString("code"), params.optInt("width"), params.optInt("height"));
                    break;
                case EventDefine.STREAM_AD:
                    TTAdHelper.showStreamAd(eventId, cbId, params.optString("code"), params.optInt("width"), params.optInt("height"));
                    break;
                case EventDefine.CLOSE_BANNER:
                    // This event, STAT_EVENT and the first three cases send no answer from this
                    // switch.
                    TTAdHelper.closeExpressAd();
                    break;
                case EventDefine.STAT_EVENT:
                    fyhdStatEvent(params.optString("id"));
                    break;
                case EventDefine.CHECK_RES:
                    String file = params.optString("file");
                    // success is whether the local resource exists, and data echoes the asked file
                    // name back in either case.
                    m.callJsFunc(eventId, cbId, m.checkLocalResourceExist(file), file);
                    break;
                default:
                    // No answer is sent, so a JS callback waiting on this cbId never fires.
                    Log.w("AppExt", "unknown event " + eventId);
                    break;
            }
        }
    }

    // {"eventId":..,"cbId":..,"success":..,"data":ext}
    public static String genJsonStr(int eventId, int cbId, boolean isSuccess, String ext) {
        // The cast selects the Object overload; without it this method would call itself forever.
        return genJsonStr(eventId, cbId, isSuccess, (Object) ext);
    }

    // ext为JSONObject, JSONArray或数字时原样放入data
    public static String genJsonStr(int eventId, int cbId, boolean isSuccess, Object ext) {
        JSONObject json = new JSONObject();
        try {
            json.put("eventId", eventId);
            json.put("cbId", cbId);
            json.put("success", isSuccess);
            // org.json's put drops the key for a null value, so null is turned into "" to keep
            // data always present.
            json.put("data", ext == null ? "" : ext);
        } catch (JSONException e) {
            Log.e("AppExt", "genJsonStr: " + e.getMessage());
        }
        return json.toString();
    }

    // 向服务器请求配置, 然后启动游戏
    public static void getConfig() {
        // Only the channel is encoded, because it is the only part of the path not fixed here.
        httpGet("/config?channel=" + Uri.encode(CConstant.Channel), new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String body) {
                MainActivity m = MainActivity.getInstance();
                // A null body (network error or any non-200 status) keeps the current url.
                if (body != null) {
                    try {
                        String url = new JSONObject(body).optString("url");
                        // A config without a url, or with an empty one, also keeps the current
                        // url.
                        if (!TextUtils.isEmpty(url)) {
                            m.url = url;
                        }
                    } catch (JSONException e) {
                        Log.e("AppExt", "bad config: " + body);
                    }
                }
                // Runs whether or not the config arrived, so a server that is down still starts
                // the game at the default url.
                m.startGame();
            }
        });
    }

    // 激活统计
    public static void fyhdStatImei() {
        stat("active", "");
    }

    // 事件统计
    public static void fyhdStatEvent(String id) {
        stat("event", id);
    }

    // 视频广告统计
    public static void fyhdStatVideo(int statId) {
        stat("video", String.valueOf(statId));
    }

    // 快手激活
    public static void sendKSImei() {
        stat("ks", "");
    }

    // 头条激活
    public static void sendToutiaoImei() {
        stat("toutiao", "");
    }

    // 开屏广告
    public static void openScreen() {
        TTAdHelper.loadSplashAd(CConstant.SplashAdCode);
    }

    /**
     * Fire-and-forget: the null callback means the answer is read and dropped. For example,
     * fyhdStatVideo(3) sends "/stat?type=video&...&id=3". type is not encoded, which holds only
     * because every caller passes a plain literal.
     */
    private static void stat(String type, String id) {
        httpGet("/stat?type=" + type
                + "&imei=" + Uri.encode(MainActivity.getInstance().getIMEI())
                + "&oaid=" + Uri.encode(MainActivity.OAID)
                + "&channel=" + Uri.encode(CConstant.Channel)
                + "&id=" + Uri.encode(id), null);
    }

    /**
     * GET ServerUrl + path on a background thread; the answer's body (null on any failure) goes
     * to callback on the main thread.
     */
    public static void httpGet(final String path, final ValueCallback<String> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                try {
                    // ServerUrl is read at call time, so changing it before a request redirects
                    // that request.
                    HttpURLConnection conn = (HttpURLConnection) new URL(CConstant.ServerUrl + path).openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    try {
                        // Any status other than 200 leaves body null, the same as a failed
                        // connection.
                        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            // The "\\A" delimiter makes next() return the whole stream as one
                            // token; an empty body has no token, hence the hasNext check, which
                            // gives "" rather than null.
                            Scanner scanner = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
                            body = scanner.hasNext() ? scanner.next() : "";
                            scanner.close();
                        }
                    } finally {
                        // Disconnects even when reading the body throws.
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    Log.w("AppExt", "GET " + path + " failed: " + e);
                }
                if (callback != null) {
                    // Copied into a final local so the posted Runnable can capture it.
                    final String result = body;
                    // The callback is always delivered on the main looper, so callers may touch
                    // views and MainActivity state directly.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onReceiveValue(result);
                        }
                    });
                }
            }
        }).start();
    }
}
