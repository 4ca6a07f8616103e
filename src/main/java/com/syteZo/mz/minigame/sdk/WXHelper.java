/*
 * Holds the WeChat API handle and the logged-in user's fields. regist must run first, because
 * requestLoginCode and handleIntent use s_api without a null check. A login goes from
 * requestLoginCode to WeChat, whose answer comes back through WXEntryActivity into handleIntent
 * and then onLoginCode. onLoginCode trades the code at the game server through AppExt.httpGet and,
 * on success, stores the user and calls MainActivity.loadGameURL.
 */
package com.syteZo.mz.minigame.sdk;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.ValueCallback;

import com.syteZo.mz.AppExt;
import com.syteZo.mz.MainActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat login: asks WeChat for a login code, trades the code for the user at the game server,
 * then reloads the game with the user's openid, nickname and photo.
 */
public class WXHelper {

    public static final String APP_ID = "wx0000000000000000";

    /**
     * Empty until a login succeeds; onLoginCode sets the openid, nickname and photo together.
     */
    public static String s_openId = "";
    public static String s_photo = "";
    public static String s_nickName = "";
    public static String s_watch = "";

    private static IWXAPI s_api = null;

    // 注册到微信
    public static void regist() {
        s_api = WXAPIFactory.createWXAPI(MainActivity.getInstance(), APP_ID, true);
        s_api.registerApp(APP_ID);
    }

    public static void unregist() {
        // Does nothing if regist never ran.
        if (s_api != null) {
            s_api.unregisterApp();
        }
    }

    // 请求微信登录code, 未安装微信返回false
    public static boolean requestLoginCode() {
        if (!s_api.isWXAppInstalled()) {
            return false;
        }
        SendAuth.Req req = new SendAuth.Req();
        // The userinfo scope asks WeChat for the profile as well as the identity; WeChat hands
        // state back in its answer.
        req.scope = "snsapi_userinfo";
        req.state = "login";
        s_api.sendReq(req);
        return true;
    }

    // 微信回调给WXEntryActivity的intent
    public static boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        return s_api.handleIntent(intent, handler);
    }

    // 用code向服务器换取用户信息, 然后重新加载游戏
    public static void onLoginCode(String code) {
        AppExt.httpGet("/wxlogin?code=" + Uri.encode(code), new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String body) {
                MainActivity m = MainActivity.getInstance();
                if (body != null) {
                    try {
                        JSONObject user = new JSONObject(body);
                        // getString throws when openid is missing, which counts as a failed login,
                        // while a missing nickname or photo only becomes "".
                        s_openId = user.getString("openid");
                        s_nickName = user.optString("nickname");
                        s_photo = user.optString("headimgurl");
                        m.loadGameURL();
                        // Returning here skips the failure toast and login button below.
                        return;
                    } catch (JSONException e) {
                        Log.e("WXHelper", "bad login answer: " + body);
                    }
                }
                // Reached when the body is null or cannot be parsed as a user.
                m.showToast("登录失败");
                m.showLoginBtn();
            }
        });
    }
}
