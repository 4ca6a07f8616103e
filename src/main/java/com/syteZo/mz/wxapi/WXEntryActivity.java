/*
 * Receives WeChat's result intents and hands them to WXHelper, which calls back onReq or onResp,
 * and then closes at once so no screen of its own remains. Only a successful SendAuth answer moves
 * the login on, by passing its code to WXHelper.onLoginCode.
 */
package com.syteZo.mz.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.syteZo.mz.MainActivity;
import com.syteZo.mz.minigame.sdk.WXHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Started by WeChat with its answer to the login request.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXHelper.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest intent from WeChat.
        setIntent(intent);
        WXHelper.handleIntent(intent, this);
        finish();
    }

    /**
     * Requests started from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d("WXEntryActivity", "onResp type=" + resp.getType() + " errCode=" + resp.errCode);
        // An error code, or an answer that is not SendAuth, falls to the else branch even when it
        // is not a refusal.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            WXHelper.onLoginCode(((SendAuth.Resp) resp).code);
        } else {
            // 拒绝或取消登录, 重新显示登录按钮
            MainActivity.getInstance().showLoginBtn();
        }
    }
}
