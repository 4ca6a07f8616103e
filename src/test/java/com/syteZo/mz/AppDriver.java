package com.syteZo.mz;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import gameserver.GameServer;

/**
 * Plays the phone's and the game page's parts: launches MainActivity against the game server's
 * stand-in, answers the permission dialog, and calls AppExt as the game's JS does.
 */
public class AppDriver {
    public static final String GAME_URL = "http://localhost/game/index.html";
    public static GameServer server;

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;

    private AppDriver(ActivityController<MainActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    /** Launches the app against the game server's stand-in and lets its config start the game. */
    public static AppDriver launch() throws Exception {
        if (server == null) {
            server = GameServer.start(0, GAME_URL);
        }
        return launch(server.baseUrl());
    }

    public static AppDriver launch(String serverUrl) throws Exception {
        AppDriver app = start(serverUrl);
        app.answerPermission(PackageManager.PERMISSION_GRANTED);
        waitFor(() -> app.activity.isStartGame);
        return app;
    }

    /** Starts MainActivity as the launcher does; it then waits for the permission's answer. */
    public static AppDriver start(String serverUrl) {
        CConstant.ServerUrl = serverUrl;
        return new AppDriver(Robolectric.buildActivity(MainActivity.class).setup());
    }

    /** The permission dialog's answer, as the system hands it back. */
    public void answerPermission(int result) {
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        }
        activity.onRequestPermissionsResult(1997, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{result});
    }

    /** The game's JS calling AppExt.callNative. */
    public void callNative(int eventId, int cbId, String params) {
        new AppExt(activity).callNative(eventId, cbId, params);
        idle();
    }

    public android.webkit.WebView webView() {
        ViewGroup game = activity.findViewById(R.id.game_container);
        return (android.webkit.WebView) ((WebView) game.getChildAt(0)).getView();
    }

    public String lastUrl() {
        return shadowOf(webView()).getLastLoadedUrl();
    }

    /** The JSON of the last nativeCallJS call, its \\uXXXX escapes read back. */
    public JSONObject lastJsCall() throws Exception {
        Matcher call = Pattern.compile("javascript:nativeCallJS\\('(.*)'\\)").matcher(lastUrl());
        if (!call.matches()) {
            fail("no nativeCallJS: " + lastUrl());
        }
        StringBuilder json = new StringBuilder();
        Matcher escape = Pattern.compile("\\\\u([0-9a-f]{4})").matcher(call.group(1));
        while (escape.find()) {
            escape.appendReplacement(json, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(escape.group(1), 16))));
        }
        escape.appendTail(json);
        return new JSONObject(json.toString());
    }

    /** Waits for the game server's stat hit of that type and id; its query as a Uri. */
    public static Uri statHit(String type, String id) throws InterruptedException {
        Uri[] hit = new Uri[1];
        waitFor(() -> {
            for (String query : server.statHits()) {
                Uri uri = Uri.parse("http://stat/?" + query);
                if (type.equals(uri.getQueryParameter("type")) && id.equals(uri.getQueryParameter("id"))) {
                    hit[0] = uri;
                    return true;
                }
            }
            return false;
        });
        return hit[0];
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; background HTTP answers arrive there. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
