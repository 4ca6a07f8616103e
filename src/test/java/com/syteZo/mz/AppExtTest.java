package com.syteZo.mz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.syteZo.mz.minigame.sdk.WXHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppExtTest {

    @Test
    public void theConfigAnswerStartsTheGameAtItsUrl() throws Exception {
        AppDriver app = AppDriver.launch();
        Uri url = Uri.parse(app.lastUrl());
        assertEquals(AppDriver.GAME_URL, url.buildUpon().clearQuery().build().toString());
        assertTrue(url.getQueryParameter("v").matches("\\d+"));
        assertEquals(WXHelper.APP_ID, url.getQueryParameter("appid"));
        assertEquals(CConstant.Channel, url.getQueryParameter("channel"));
        assertTrue(url.getQueryParameterNames().containsAll(Arrays.asList("openid", "photo", "nickname", "watch")));
        AnimationDrawable loading = (AnimationDrawable) app.activity.findViewById(R.id.loadingImg).getBackground();
        assertTrue(loading.isRunning());
        AppDriver.statHit("event", "4001");
    }

    @Test
    public void withTheServerDownTheGameStartsAtTheDefaultUrl() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        AppDriver app = AppDriver.launch("http://127.0.0.1:" + closedPort);
        assertTrue(app.lastUrl(), app.lastUrl().startsWith(CConstant.url + "?v="));
    }

    @Test
    public void checkResIsAnsweredThroughNativeCallJS() throws Exception {
        AppDriver app = AppDriver.launch();
        app.callNative(EventDefine.CHECK_RES, 7, "{\"file\":\"res/version.json\"}");
        assertEquals("javascript:nativeCallJS('{\\u0022eventId\\u0022:11,\\u0022cbId\\u0022:7,\\u0022success\\u0022:true,"
                + "\\u0022data\\u0022:\\u0022res\\u005c\\u002fversion.json\\u0022}')", app.lastUrl());

        app.callNative(EventDefine.CHECK_RES, 8, "{\"file\":\"res/missing.png\"}");
        assertFalse(app.lastJsCall().getBoolean("success"));

        app.callNative(EventDefine.CHECK_RES, 9, "");
        JSONObject answer = app.lastJsCall();
        assertEquals(9, answer.getInt("cbId"));
        assertFalse(answer.getBoolean("success"));
        assertEquals("", answer.getString("data"));
    }

    @Test
    public void genJsonStrPutsAnObjectAsSuch() throws Exception {
        JSONObject json = new JSONObject(AppExt.genJsonStr(5, 2, true, new JSONObject("{\"list\":[3]}")));
        assertEquals(3, json.getJSONObject("data").getJSONArray("list").getInt(0));
        assertEquals("{\"eventId\":5,\"cbId\":2,\"success\":false,\"data\":\"x\"}", AppExt.genJsonStr(5, 2, false, "x"));
    }

    @Test
    public void statsReachTheServerWithAndroidIdAsTheDeviceId() throws Exception {
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
        AppDriver app = AppDriver.launch();
        assertEquals("device-7", AppDriver.statHit("active", "").getQueryParameter("imei"));
        app.callNative(EventDefine.STAT_EVENT, 1, "{\"id\":\"2001\"}");
        Uri event = AppDriver.statHit("event", "2001");
        assertEquals("device-7", event.getQueryParameter("imei"));
        assertEquals(CConstant.Channel, event.getQueryParameter("channel"));
    }

    @Test
    public void aGamePage404Or500IsLoadedAgain() throws Exception {
        AppDriver app = AppDriver.launch();
        WebViewClient client = shadowOf(app.webView()).getWebViewClient();
        String page = app.lastUrl();

        app.callNative(EventDefine.CHECK_RES, 1, "");
        client.onReceivedHttpError(app.webView(), request("http://localhost/game/res/a.png"), response(404));
        assertTrue(app.lastUrl().startsWith("javascript:"));

        client.onReceivedHttpError(app.webView(), request(page), response(404));
        assertTrue(app.lastUrl().startsWith(AppDriver.GAME_URL + "?v="));

        app.callNative(EventDefine.CHECK_RES, 2, "");
        client.onReceivedError(app.webView(), 500, "server error", page);
        assertTrue(app.lastUrl().startsWith(AppDriver.GAME_URL + "?v="));
    }

    @Test
    public void listedResourcesAreServedFromAssets() throws Exception {
        AppDriver app = AppDriver.launch();
        WebViewClient client = shadowOf(app.webView()).getWebViewClient();
        WebResourceResponse listed = client.shouldInterceptRequest(app.webView(), request("http://localhost/game/res/version.json"));
        assertEquals("{\"version\":1}", new String(listed.getData().readAllBytes()).trim());
        assertNull(client.shouldInterceptRequest(app.webView(), request("http://localhost/game/res/other.json")));
    }

    @Test
    public void focusChangesReachTheGame() throws Exception {
        AppDriver app = AppDriver.launch();
        app.controller.pause();
        AppDriver.idle();
        JSONObject focus = app.lastJsCall();
        assertEquals(EventDefine.FOCUS_CHANGE, focus.getInt("eventId"));
        assertFalse(focus.getBoolean("success"));
        app.controller.resume();
        AppDriver.idle();
        assertTrue(app.lastJsCall().getBoolean("success"));
    }

    @Test
    public void gameReadyShowsTheGameAfter300ms() throws Exception {
        AppDriver app = AppDriver.launch();
        View game = app.activity.findViewById(R.id.game_container);
        app.callNative(EventDefine.GAME_READY, 1, "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(299));
        assertEquals(View.INVISIBLE, game.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(View.VISIBLE, game.getVisibility());
    }

    @Test
    public void theFirstBackPressAsksForASecond() throws Exception {
        AppDriver app = AppDriver.launch();
        app.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出游戏", ShadowToast.getTextOfLatestToast());
    }

    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return new HashMap<>();
            }
        };
    }

    private static WebResourceResponse response(int status) {
        return new WebResourceResponse("text/html", "utf-8", status, "error", new HashMap<>(), null);
    }
}
