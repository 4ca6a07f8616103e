/*
 * Drives the WeChat login from the game's SHOW_LOGIN call to the game's reload. The login button,
 * the content view's last child, is pressed first without WeChat installed and then with it.
 * WeChat's answer then goes through the SDK's message channel into a WXEntryActivity. A successful
 * code reloads the game with an openid, nickname and photo built from that code, and a denied
 * answer puts a new login button on screen.
 */
package com.syteZo.mz.minigame.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.syteZo.mz.AppDriver;
import com.syteZo.mz.EventDefine;
import com.syteZo.mz.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class WXHelperTest {

    @Test
    public void weChatLoginReloadsTheGameAsTheUser() throws Exception {
        AppDriver app = AppDriver.launch();
        app.callNative(EventDefine.SHOW_LOGIN, 1, "");
        ImageButton button = loginButton(app);

        // Without WeChat installed the press only shows a toast, and the button stays attached.
        press(button);
        assertEquals("登录失败: 未检测到微信", ShadowToast.getTextOfLatestToast());
        assertTrue(button.isAttachedToWindow());

        installWeChat();
        press(button);
        // Once WeChat is installed, the press removes the button and starts an activity in
        // WeChat's package.
        assertNull(button.getParent());
        assertEquals("com.tencent.mm", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getPackageName());

        answerFromWeChat(BaseResp.ErrCode.ERR_OK, "c0de");
        AppDriver.waitFor(() -> app.lastUrl().contains("openid=openid-c0de"));
        Uri game = Uri.parse(app.lastUrl());
        assertEquals("player-c0de", game.getQueryParameter("nickname"));
        assertTrue(game.getQueryParameter("photo").endsWith("/head/c0de.png"));

        answerFromWeChat(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        // After the denied answer, the content view's last child is a new button, not the one
        // pressed before.
        assertNotSame(button, loginButton(app));
    }

    private static ImageButton loginButton(AppDriver app) {
        ViewGroup content = app.activity.findViewById(android.R.id.content);
        // Assumes the login button is the content view's last child; any view added after it would
        // make this cast fail.
        return (ImageButton) content.getChildAt(content.getChildCount() - 1);
    }

    /**
     * A DOWN then an UP at the same time and point makes a click; idle() then runs whatever the
     * click posted to the main looper.
     */
    private static void press(View button) {
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        AppDriver.idle();
    }

    /** WeChat, signed as the SDK checks. */
    private static void installWeChat() throws Exception {
        // Reads the SDK's private expected signature, so the installed package passes the SDK's
        // signature check.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /** WeChat's answer to the login request, sent the way the SDK's message channel sends it. */
    private static void answerFromWeChat(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        Application application = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = application.getPackageName();
        args.content = "weixin://sendresp?appid=" + WXHelper.APP_ID;
        args.bundle = bundle;
        MMessageActV2.send(application, args);
        // send() starts an activity rather than delivering the answer itself, so the intent it
        // started is taken and used to build a WXEntryActivity.
        Intent answer = shadowOf(application).getNextStartedActivity();
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        AppDriver.idle();
    }
}
