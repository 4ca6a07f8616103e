/*
 * Hosts a web game in a QbSdk WebView and connects it to native services. Once the start
 * permission request succeeds, initGame prepares the WebView core, the click sound and some
 * reporting calls. initSDK, guarded by isInitSDK so it runs once, sets up the analytics and ad
 * SDKs. On the UI thread, startGame builds the layout and WebView, loads the game URL with user
 * query parameters, serves assets listed in localFilelist.txt instead of fetching them, and
 * exposes AppExt to page scripts. callJsFunc sends events back through nativeCallJS only after
 * isStartGame is set. Other classes reach ad containers, toasts, the login button, device ids and
 * a SharedPreferences store through the static instance from getInstance.
 */
package com.syteZo.mz;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.azhon.appupdate.utils.PermissionUtil;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.syteZo.mz.minigame.sdk.DislikeDialog;
import com.syteZo.mz.minigame.sdk.KSReportHelper;
import com.syteZo.mz.minigame.sdk.TTAdHelpStream;
import com.syteZo.mz.minigame.sdk.TTAdHelper;
import com.syteZo.mz.minigame.sdk.WXHelper;
import com.kwai.monitor.log.OAIDListener;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {

    /**
     * Static so callers can read it without the activity; it is filled asynchronously by the
     * TurboAgent OAID listener or the AppLog OAID observer, and stays empty until one of them
     * fires.
     */
    public static String OAID = "";
    /**
     * Set in onCreate and not cleared in onDestroy, so getInstance returns the latest created
     * activity, or null before the first onCreate.
     */
    private static MainActivity s_instance = null;
    public String url = CConstant.url;
    public TTAdNative ttAdNative;

    private WebView webView = null;

    /**
     * Time of the last back press that showed the exit toast; starting at 0 means the first back
     * press always shows the toast instead of exiting.
     */
    private long prevTime = 0;
    /**
     * Created on the thread that constructs the activity (the main thread), so every Runnable
     * posted through it runs on the UI thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Set to true only at the end of the startGame UI runnable; callJsFunc drops events until
     * then, because the WebView is not attached yet.
     */
    public boolean isStartGame = false;
    /**
     * Becomes true on the first initSDK call; onResume and onPause skip UMGameAgent until then.
     */
    public boolean isInitSDK = false;

    private FrameLayout m_loadingLayout;
    private FrameLayout m_gameLayout;
    private Toast m_toast;

    private FrameLayout m_expressLayout90, m_expressLayout150, m_expressLayout400, m_expressLayout500;
    private FrameLayout m_expressLayoutSplashAd;
    /**
     * Relative asset paths read from localFilelist.txt; a request is served from assets only if
     * its path matches an entry exactly.
     */
    private Set<String> localFileList = new HashSet<>(1000);

    private String CACHE_HEAD = "cache";     //缓存头文件
    private AppExt.APPHandler appHandler;
    /**
     * Allows at most 2 streams at once on the music stream; it is released in onDestroy, so it
     * cannot play after that.
     */
    public SoundPool soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0); // 创建SoundPool对象

    /**
     * 0 means no sound is loaded; SoundPool.load returns a nonzero id on success, which
     * playClickMusic and onDestroy check.
     */
    private int clickSoundId = 0; // 点击音效id

    public static MainActivity getInstance() {
        return s_instance;
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        s_instance = this;
        // The request code 1997 must match the check in onRequestPermissionsResult, or the result
        // is ignored and initGame never runs.
        PermissionUtil.requestStartGamePermission(this, 1997);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is examined, so the first permission in the request decides
        // whether the game starts.
        if (requestCode != 1997 || grantResults.length == 0) {
            return;
        }

        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initGame();
        } else {
            // Below API 23 a denial does nothing further: no content view is set and initGame does
            // not run.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                // Both branches send the user to this app's settings page and then kill the
                // process, so the rationale check does not change the outcome.
                if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
                    goToAppDetailPage(this);
                    System.exit(0);
                } else {
                    goToAppDetailPage(this);
                    System.exit(0);
                }
            }
        }

    }


    private void goToAppDetailPage(Context context) {
        Intent intent = new Intent();
        // NEW_TASK lets the settings screen start from any Context passed in; the process exits
        // right after in the caller.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }


    /**
     * Runs after the permission is granted; it does not set any content view, which startGame does
     * later.
     */
    private void initGame() {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5Core) {
                Log.d("app", " onViewInitFinished is " + isX5Core);
            }

            @Override
            public void onCoreInitFinished() {
                Log.d("app", " onCoreInitFinished");
            }
        };
        //x5内核初始化接口
        HashMap<String, Object> map = new HashMap<>();
        // Settings must be passed to initTbsSettings before initX5Environment so the core starts
        // with them; the callback only logs.
        map.put("use_speedy_classloader", true);
        QbSdk.initTbsSettings(map);
        QbSdk.initX5Environment(getApplicationContext(), cb);
        // The load is asynchronous, so a play right after this may be silent until loading
        // finishes; clickSoundId is nonzero as soon as load returns.
        clickSoundId = soundPool.load(this, R.raw.click, 1);
        WXHelper.regist();
        AppExt.getConfig();
        AppExt.fyhdStatImei();              //激活事件
        // getOAID only registers a listener, so OAID is filled later and may still be empty when
        // other code reads it.
        if (CConstant.isKuaishou) {
            getOAID();
        }
    }



    //初始化SDK, 友盟，穿山甲等
    public void initSDK() {
        // Setting the flag before the work means a second call, even one made while the first is
        // still running on the same thread, does nothing.
        if (!isInitSDK) {
            isInitSDK = true;
            if (CConstant.isKuaishou) {
                //快手API初始化
                initKSSDK();
                //发送激活事件(在下次拉起的时候上传，崩溃不丢失)
                AppExt.sendKSImei();

                //注册，活跃和留存事件
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        KSReportHelper.registerReport();
                        KSReportHelper.appActive();
                        KSReportHelper.nextDayStay();
                    }
                };
                Timer timer = new Timer();
                timer.schedule(task, 5000);
            }

            if (CConstant.isTouTiao) {
                initToutiaoSdk();
            }
            // Runs whether or not either platform flag is set, after the optional platform SDK
            // setup above.
            UMConfigure.init(getApplicationContext(), CConstant.UMId, "APP", UMConfigure.DEVICE_TYPE_PHONE, "");
            TTAdHelper.init(getApplicationContext());
            //抖音
            TTAdManager ttadMgr = TTAdHelper.getMgr();
            // getInstance() is this activity here, because s_instance was set in onCreate.
            ttadMgr.requestPermissionIfNecessary(getInstance());
            ttAdNative = ttadMgr.createAdNative(getApplicationContext());
            TTAdHelpStream.getInstance().preload();
            // The ad manager and ttAdNative are created before openScreen is called, in this
            // order.
            AppExt.openScreen();
        }
    }

    //初始化头条api
    public void initToutiaoSdk() {
        final InitConfig config = new InitConfig(CConstant.TouTiaoAppId, CConstant.Channel);
        // 若需要针对海外市场接入，可使用 海外类型配置，模式请参考InitConfig.UriConfig
        config.setUriConfig(0);
        //该接口默认false，SDK内部使用Log.d输出日志，token获取成功后可关闭日志；
        AppLog.setEnableLog(false);

        // The config is passed to AppLog.init here; setEnablePlay below changes the same object
        // after init.
        AppLog.init(MainActivity.this, config);

        config.setEnablePlay(true);

        GameReportHelper.onEventRegister("wechat", true);

        GameReportHelper.onEventLogin("", true);

        // When the OAID arrives it is stored in the static field first, so sendToutiaoImei can
        // read it, and then a purchase event with amount 1 is reported.
        AppLog.setOaidObserver(new IOaidObserver() {
            @Override
            public void onOaidLoaded(final IOaidObserver.Oaid oaid) {
                OAID = oaid.id;
                AppExt.sendToutiaoImei();
                // 广告变现数据上报
                GameReportHelper.onEventPurchase("", "", "", 1, "", "", true, 1);
            }
        });
    }

    // 初始化快手SDK接口
    private void initKSSDK() {
        // Repeats the caller's flag check, so calling this directly when the flag is off does
        // nothing.
        if (CConstant.isKuaishou) {
            TurboAgent.init(TurboConfig.TurboConfigBuilder.create(this)
                    .setAppId(CConstant.KS_APPID)
                    .setAppName(CConstant.KuaiShowAppName)
                    .setAppChannel(CConstant.Channel)
                    .setEnableDebug(true) //测试集成阶段可以打开Debug开关，查看集成状态。release必须关闭
                    .build());
            Log.i("[KS_LOG_1.0.4]", "初始化sdk");
        }
    }


    public void getOAID() {
        registerOAIDListener();
    }

    private void registerOAIDListener() {
        // The callback overwrites the shared static OAID; nothing here waits for it.
        TurboAgent.registerOAIDListener(this, new OAIDListener() {
            @Override
            public void OnOAIDValid(String oaid) {
                OAID = oaid;
            }
        });
    }

    public void playClickMusic() {
        if (clickSoundId != 0) {
            // Arguments are left and right volume 1, priority 0, no loop (0), normal rate 1;
            // nothing plays while the id is 0.
            soundPool.play(clickSoundId, 1, 1, 0, 0, 1);
        }
    }

    // 游戏启动函数，进行sdk加载和设置
    public void startGame() {
        // All view work is posted to the UI thread so startGame can be called from any thread, for
        // example from the JavaScript bridge.
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                // The asset list must be loaded before the WebView exists, because the request
                // interceptors below read localFileList.
                getlocalFileLists("");
                // setContentView replaces the activity's content, so the findViewById calls below
                // only work after it.
                setContentView(R.layout.activity_main);    //启用启动界面
                MainActivity.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                m_loadingLayout = findViewById(R.id.loadingView);
                ImageView img = findViewById(R.id.loadingImg);
                if (null != img) {
                    @SuppressWarnings("deprecation")
                    AnimationDrawable ad = (AnimationDrawable) img.getBackground();
                    ad.start();
                }

                webView = new WebView(MainActivity.getInstance());
                final WebSettings webSettings = webView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setDefaultTextEncodingName("utf-8");//设置默认为utf-8
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                webSettings.setAllowFileAccess(true);
                webSettings.setSupportZoom(false);         //不支持缩放
                webSettings.setBuiltInZoomControls(true);//启用内置缩放装置
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//js可以打开窗口
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//缓存
                webSettings.setDomStorageEnabled(true);
                webSettings.setDatabaseEnabled(true);
                webSettings.setUseWideViewPort(true);
                webSettings.setLoadWithOverviewMode(true);
                webSettings.setAppCacheEnabled(true);                        // 开启缓存机制
                webSettings.setUserAgentString("User-Agent:Android");
                // Clears the WebView cache before the first load, so earlier cached responses are
                // not reused at startup.
                webView.clearCache(true);
                webView.setWebViewClient(new WebViewClient() {
                    // One map for the life of this client, so a Referer set by one navigation
                    // stays for later ones, even when the view has no URL.
                    Map<String, String> extraHeaders = new HashMap<String, String>();

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (view.getUrl() != null) {
                            extraHeaders.put("Referer", view.getUrl());
                        }
                        // Loading the URL here with the header and returning true keeps navigation
                        // inside this WebView and adds the Referer.
                        view.loadUrl(url, extraHeaders);
                        return true;
                    }

                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                        Uri uri = request.getUrl();
                        // A non-null result means the file came from APK assets; null lets the
                        // WebView fetch the request normally.
                        WebResourceResponse response = checkLocalWebResourceResponse(uri);
                        if (response != null) {
                            return response;
                        }


                        return super.shouldInterceptRequest(view, request);
                    }

                    // String-URL form of the interceptor with the same lookup, called by WebView
                    // versions that use this older callback.
                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                        Uri uri = Uri.parse(url);
                        WebResourceResponse response = checkLocalWebResourceResponse(uri);
                        if (response != null) {
                            return response;
                        }
                        return super.shouldInterceptRequest(view, url);
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description,
                                                String failingUrl) {
                        // Only failures of the game URL itself trigger a reload; a 404 on some
                        // other resource is ignored. Each reload gets a new v= timestamp.
                        if ((404 == errorCode || 500 == errorCode) && (failingUrl.contains(MainActivity.getInstance().url))) {
                            MainActivity.getInstance().loadGameURL();
                        }
                    }

                    @Override
                    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                        super.onReceivedHttpError(view, request, errorResponse);
                        int statusCode = errorResponse.getStatusCode();
                        if (404 == statusCode || 500 == statusCode) {
                            Uri uri = request.getUrl();
                            if (uri.toString().contains(MainActivity.getInstance().url)) {
                                MainActivity.getInstance().loadGameURL();
                            }
                        }
                    }


                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        // Cancelling makes any page or resource with a certificate error fail to
                        // load.
                        handler.cancel();
                    }
                });

                WebView.enablePlatformNotifications();
                CookieSyncManager.createInstance(MainActivity.getInstance());
                //加载游戏
                loadGameURL();

                // The object is reachable from page JavaScript as window.AppExt.
                webView.addJavascriptInterface(new AppExt(MainActivity.getInstance()), "AppExt");
                m_gameLayout = findViewById(R.id.game_container);
                m_gameLayout.addView(webView);
                // The WebView stays invisible behind the loading view until onGameReady shows it
                // 300 ms later.
                m_gameLayout.setVisibility(View.INVISIBLE);
                initLayout();
                // Set last, so callJsFunc only sends events once the WebView exists and is
                // attached to the layout.
                isStartGame = true;
            }
        });

        // Runs on the calling thread right away, possibly before the UI runnable above has built
        // the WebView.
        UMGameAgent.init(this);
        UMGameAgent.setCatchUncaughtExceptions(false);      //设置是否需要集成友盟错误收集统计分析，如果设置true，需要保：友盟的错误收集和游戏自定义错误收集代码之间要前后初始化，否则异常收集有错乱

    }

    public void loadGameURL() {
        // Does nothing before startGame creates the WebView; the error handlers call this again to
        // reload.
        if (webView != null) {
            //打开游戏主界面统计
            AppExt.fyhdStatEvent("4001");
            WebView.setWebContentsDebuggingEnabled(true);
            // The millisecond timestamp makes each URL unique, e.g. url?v=1700000000000&openid=…;
            // only photo and nickname are URI-encoded, the other values are appended as they are.
            webView.loadUrl(url +
                    "?v=" + System.currentTimeMillis() +
                    "&openid=" + WXHelper.s_openId +
                    "&photo=" + Uri.encode(WXHelper.s_photo) +
                    "&nickname=" + Uri.encode(WXHelper.s_nickName) +
                    "&watch=" + WXHelper.s_watch +
                    "&appid=" + WXHelper.APP_ID +
                    "&channel=" + CConstant.Channel);
        }
    }

    // 进入主界面函数
    public void onGameReady() {
        // The 300 ms delay comes before the game layout is made visible; it runs on the UI thread
        // through mHandler.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (m_gameLayout != null) {
                    m_gameLayout.setVisibility(View.VISIBLE);
                }
            }
        }, 300);
    }

    public int getStageWidth() {
        // Needs startGame to have created the WebView; calling it earlier throws a
        // NullPointerException. The value is 0 before the first layout pass.
        return webView.getView().getWidth();
    }

    public int getStageHeight() {
        return webView.getView().getHeight();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                long cur = System.currentTimeMillis();
                // Two back presses within 1000 ms exit: presses at t=0 and t=800 exit; at t=0 and
                // t=1200 the second press shows the toast again and becomes the new reference
                // time.
                if (cur - prevTime <= 1000) {
                    System.exit(0);
                } else {
                    Toast.makeText(getApplicationContext(), "再按一次退出游戏", Toast.LENGTH_SHORT).show();
                    prevTime = cur;
                }
            }
            // Back press returns false while other keys return the superclass result, so the
            // default back handling is not used either way.
            break;
            default:
                bret = super.onKeyDown(keyCode, event);
                break;
        }
        return bret;
    }

    @Override
    protected void onDestroy() {
        UMGameAgent.onProfileSignOff();
        TTAdHelper.destroyExpressAd();
        WXHelper.unregist();
        try {
            // Teardown order: stop loading, detach child views and the client, stop cookie sync,
            // destroy, then null the field so later callJsFunc or loadGameURL calls skip it.
            if (webView != null) {
                webView.stopLoading();
                webView.removeAllViewsInLayout();
                webView.removeAllViews();
                webView.setWebViewClient(null);
                CookieSyncManager.getInstance().stopSync();
                webView.destroy();
                webView = null;
            }
            if(clickSoundId != 0) {
                soundPool.unload(clickSoundId);
            }
            // Released even if no sound was loaded; any Throwable is printed, and finally still
            // calls super.onDestroy.
            soundPool.release();
        } catch (Throwable ex) {
            ex.printStackTrace();
        } finally {
            super.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isInitSDK) {
            UMGameAgent.onResume(this);
        }
        // Before startGame this event is dropped by callJsFunc, because isStartGame is still
        // false.
        callJsFunc(EventDefine.FOCUS_CHANGE, -1, true, "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isInitSDK) {
            UMGameAgent.onPause(this);
        }
        callJsFunc(EventDefine.FOCUS_CHANGE, -1, false, "");
    }

    public String getIMEINumber() {
        String IMEINumber = "";
        // Without READ_PHONE_STATE, or when the id comes back empty, this falls back to the
        // ANDROID_ID setting value.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager telephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                IMEINumber = telephonyMgr.getImei();
            } else {
                IMEINumber = telephonyMgr.getDeviceId();
            }
        }
        if (TextUtils.isEmpty(IMEINumber))
            IMEINumber = Settings.System.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        return IMEINumber;
    }

    //获取设备唯一imei
    public String getIMEI() {
        String imei = null;
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            // Below API 21 this uses the single-SIM getDeviceId; API 21 and 22 read system
            // properties by reflection; API 23 and up query slots 0 and 1.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    imei = telephonyManager.getDeviceId(); // imei码
                }
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                final TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    try {
                        Class<?> clazz = Class.forName("android.os.SystemProperties");
                        String IMEI1;
                        String IMEI2;
                        Method method = clazz.getMethod("get", String.class, String.class);
                        // SystemProperties.get(key, default) is called by reflection with default
                        // "", so a missing property comes back as an empty string.
                        String gsm = (String) method.invoke(null, "ril.gsm.imei", "");
                        String meid = (String) method.invoke(null, "ril.cdma.meid", "");
                        if (!TextUtils.isEmpty(gsm)) {
                            //the value of gsm like:xxxxxx,xxxxxx
                            String[] imeiArray = gsm.split(",");
                            if (imeiArray.length > 0) {
                                IMEI1 = imeiArray[0];
                                if (imeiArray.length > 1) {
                                    IMEI2 = imeiArray[1];
                                } else {
                                    IMEI2 = telephonyManager.getDeviceId(1);
                                }
                            } else {
                                IMEI1 = telephonyManager.getDeviceId(0);
                                IMEI2 = telephonyManager.getDeviceId(1);
                            }

                        } else {
                            IMEI1 = telephonyManager.getDeviceId(0);
                            IMEI2 = telephonyManager.getDeviceId(1);
                            if (TextUtils.isEmpty(IMEI1) && TextUtils.isEmpty(IMEI2)) {
                                // The MEID property is used only when both slot queries come back
                                // empty.
                                IMEI1 = meid;
                            }
                        }

                        // The first slot wins unless it is empty; e.g. IMEI1="" and IMEI2="222"
                        // gives "222".
                        imei = TextUtils.isEmpty(IMEI1) ? IMEI2 : IMEI1;

                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    String IMEI1;
                    String IMEI2;
                    try {
                        IMEI1 = telephonyManager.getDeviceId(0);
                        IMEI2 = telephonyManager.getDeviceId(1);
                        // Any exception from the slot queries is swallowed, so imei stays null and
                        // the ANDROID_ID fallback below applies.
                        imei = TextUtils.isEmpty(IMEI1) ? IMEI2 : IMEI1;
                    } catch (Exception e) {

                    }
                }

            }
        }

        if (TextUtils.isEmpty(imei))
            imei = Settings.System.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

        return imei;
    }

    //在主线程中调用js的nativeCallJS
    public void callJsFunc(final int eventId, final int cbId, final boolean isSuccess, final String ext) {
        // Posted to the main thread because loadUrl must run there; the event is dropped when the
        // game has not started or the WebView was destroyed.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (MainActivity.this.isStartGame && webView != null) {
                    String str = AppExt.genJsonStr(eventId, cbId, isSuccess, ext);
                    // The JSON is escaped so it cannot end the single-quoted JavaScript string
                    // literal passed to nativeCallJS.
                    webView.loadUrl("javascript:nativeCallJS('" + escapeJsString(str) + "')");
                }
            }
        });
    }

    //js回调
    public void callJsFunc(final int eventId, final int cbId, final boolean isSuccess, final Object ext) {
        // Same as the String overload, but the ext value is handed to AppExt.genJsonStr as an
        // Object.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (MainActivity.this.isStartGame && webView != null) {
                    String str = AppExt.genJsonStr(eventId, cbId, isSuccess, ext);
                    webView.loadUrl("javascript:nativeCallJS('" + escapeJsString(str) + "')");
                }
            }
        });
    }

    //转义为js单引号字符串内容
    private static String escapeJsString(String s) {
        // String.valueOf turns a null argument into the text "null" rather than throwing.
        String value = String.valueOf(s);
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == ' ' || c == ',' || c == '.' || c == ':' || c == '_' || c == '-'
                    || c == '{' || c == '}' || c == '[' || c == ']') {
                sb.append(c);
            } else {
                // Works per UTF-16 unit, so a character outside the BMP becomes two escapes that
                // JavaScript joins back into one character.
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }




    public void playVideoAD(final TTRewardVideoAd ttRewardVideoAd) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Posted so the ad is shown on the UI thread, with this activity as the host.
                ttRewardVideoAd.showRewardVideoAd(MainActivity.getInstance());
            }
        });
    }

    //检查本地是否有资源
    public boolean checkLocalResourceExist(String strFileName) {
        // Exact match against the loaded list; it is empty until startGame has read
        // localFilelist.txt.
        return localFileList.contains(strFileName);
    }

    //检查本地是否有资源
    private WebResourceResponse checkLocalWebResourceResponse(Uri uri) {
        WebResourceResponse response = null;
        String path = uri.getPath();
        try {

            // Uses the first "res" anywhere in the path: "/game/res/img/a.png" gives
            // "res/img/a.png", which is then looked up in the list and opened from assets.
            int pos = path.indexOf("res");
            if (pos == -1) {
                return null;
            } else {
                String filePath = path.substring(pos);
                if (localFileList.contains(filePath)) {
                    // A null URI path throws a NullPointerException at indexOf, and a listed file
                    // missing from assets throws on open; both are caught below and return null,
                    // so the network is used.
                    InputStream inputStream = getAssets().open(filePath);
                    if (inputStream != null) {

                        Map<String, String> headers = new HashMap<>();
                        headers.put("Access-Control-Allow-Origin", "*");
                        headers.put("Access-Control-Allow-Headers", "Content-Type");
                        Log.i("localurl", path);
                        // The CORS headers let scripts from the page origin read these locally
                        // served responses.
                        response = new WebResourceResponse("*", "", 200, "ok", headers, inputStream);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }


    //读取本地资源文件列表
    private void getlocalFileLists(String dirPath) {
        // Cleared first so a second startGame does not keep stale entries; if the asset is
        // missing, the list stays empty and every request goes to the network.
        localFileList.clear();
        try {
            InputStream instream = getAssets().open("localFilelist.txt");
            if (instream != null) {
                InputStreamReader inputreader = new InputStreamReader(instream);
                BufferedReader buffreader = new BufferedReader(inputreader);
                String line = "";
                while ((line = buffreader.readLine()) != null) {
                    // Each line is one entry, taken exactly as written, so entries need the
                    // "res/..." form the interceptor builds.
                    localFileList.add(line);
                }
                instream.close();
            }
        } catch (FileNotFoundException e) {
            Log.d("TestFile", "The File doesn't not exist.");
        } catch (IOException e) {
            Log.d("TestFile", e.getMessage());
        }
    }


    public void showToast(final String text) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Cancelling the previous toast makes a rapid series of messages show only the
                // latest one.
                if (m_toast != null) {
                    m_toast.cancel();
                }
                m_toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
                m_toast.show();
            }
        });
    }

    public AppExt.APPHandler getAppHandler() {
        // Created lazily on first use, then the same handler is returned on every later call.
        if (appHandler == null) {
            appHandler = new AppExt.APPHandler();
        }
        return appHandler;
    }


    /**
     * Must run after setContentView in startGame; before that, these fields are null and the ad
     * methods that use them do nothing.
     */
    private void initLayout() {
        m_expressLayout90 = findViewById(R.id.express_container_90);
        m_expressLayout150 = findViewById(R.id.express_container_150);
        m_expressLayout400 = findViewById(R.id.express_container_400);
        m_expressLayout500 = findViewById(R.id.express_container_500);
        m_expressLayoutSplashAd = findViewById(R.id.expressLayoutSplashAd);
    }

    public FrameLayout getExpressLayout(int adHeight) {
        // Examples: 90 or less (including 0 or negative) gives the 90 container, 120 gives 150,
        // 300 gives 400, and 450 matches no branch and gets the 500 container from the final
        // return.
        if (adHeight <= 90) {
            return m_expressLayout90;
        } else if (adHeight > 90 && adHeight <= 150) {
            return m_expressLayout150;
        } else if (adHeight >= 150 && adHeight <= 400) {
            return m_expressLayout400;
        } else if (adHeight >= 500) {
            return m_expressLayout500;
        }
        return m_expressLayout500;

    }

    public void addExpressView(final View adView, final float height) {
        runOnUiThread(new Runnable() {
            public void run() {
                // The float height is truncated, so 150.7 becomes 150 and picks the 150 container.
                FrameLayout layout = getExpressLayout((int) height);
                if (layout != null) {
                    // Clearing first means each container holds at most one ad, the newest one.
                    layout.removeAllViews();
                    layout.addView(adView);
                }
            }
        });
    }

    public void showExpressAd(final TTNativeExpressAd adView) {
        runOnUiThread(new Runnable() {
            public void run() {
                // render is called on the UI thread; the rendered view is expected to come back
                // through addExpressView.
                adView.render();
            }
        });
    }

    public void setDislikeDialog(final TTNativeExpressAd ad) {
        runOnUiThread(new Runnable() {
            public void run() {
                List<FilterWord> filterWords = ad.getFilterWords();
                if (filterWords == null || filterWords.isEmpty()) {
                    return;
                }
                // Deletes from the end down to index 1, leaving only the first word; e.g. four
                // words remove indices 3, 2, 1. The ad's own list object is changed.
                for (int i = filterWords.size() - 1; i >= 1; i--) {
                    filterWords.remove(i);
                }
                final DislikeDialog dislikeDialog = new DislikeDialog(getInstance(), filterWords);
                dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                    @Override
                    public void onItemClick(FilterWord filterWord) {
                        //用户选择不喜欢原因后，移除广告展示
                        closeBannerView();
                        dislikeDialog.dismiss();
                    }
                });
                ad.setDislikeDialog(dislikeDialog);
            }
        });
    }

    public void closeBannerView() {
        runOnUiThread(new Runnable() {
            public void run() {
                // Looks containers up by id rather than through the cached fields, so it works
                // even if initLayout has not run; the splash container is left alone.
                FrameLayout expressLayout = findViewById(R.id.express_container_90);
                if (expressLayout != null) {
                    expressLayout.removeAllViews();
                }
                expressLayout = findViewById(R.id.express_container_150);
                if (expressLayout != null) {
                    expressLayout.removeAllViews();
                }

                expressLayout = findViewById(R.id.express_container_400);
                if (expressLayout != null) {
                    expressLayout.removeAllViews();
                }

                expressLayout = findViewById(R.id.express_container_500);
                if (expressLayout != null) {
                    expressLayout.removeAllViews();
                }
            }
        });
    }


    public void showLoginBtn() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final ImageButton btn = new ImageButton(MainActivity.getInstance());
                // 0xFF0000 has a zero alpha byte, so the button background is fully transparent
                // and only the image shows.
                btn.setBackgroundColor(0xFF0000);
                btn.setImageResource(R.drawable.loginbtn);
                btn.setScaleX(0.6f);
                btn.setScaleY(0.6f);
                FrameLayout.LayoutParams btnParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                btnParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                // The margin is in raw pixels, and the 0.6 scale is applied around the view's
                // center, so the visible gap from the bottom varies by screen.
                btnParams.bottomMargin = 200;
                if (m_loadingLayout != null) {
                    m_loadingLayout.setVisibility(View.INVISIBLE);
                }
                // Each call adds another button on top of the content; only a successful login tap
                // removes the one tapped.
                MainActivity.this.addContentView(btn, btnParams);
                btn.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            ImageButton imageBtn = (ImageButton) view;
                            imageBtn.setImageResource(R.drawable.loginbtn1);
                        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            ImageButton imageBtn = (ImageButton) view;
                            imageBtn.setImageResource(R.drawable.loginbtn);
                            // If the login request starts, the button is removed and the loading
                            // view shown again; otherwise the button stays and a toast reports
                            // that WeChat was not found.
                            if (WXHelper.requestLoginCode()) {
                                Log.d("APP", "requestLoginCode, isInstalled");
                                ViewGroup viewGroup = (ViewGroup) view.getParent();
                                viewGroup.removeView(view);
                                if(m_loadingLayout != null) {
                                    m_loadingLayout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                Log.d("APP", "requestLoginCode, isNotInstalled");
                                showToast("登录失败: 未检测到微信");
                            }
                            MainActivity.getInstance().playClickMusic();
                        }
                        // Returning false lets the ImageButton handle the touch itself as well, so
                        // later events of the gesture still arrive.
                        return false;
                    }
                }
                );
            }
        });
    }

    public void removeExpressView() {
        runOnUiThread(new Runnable() {
            public void run() {
                // Clears only the splash container; the banner containers are handled by
                // closeBannerView.
                FrameLayout expressLayout = m_expressLayoutSplashAd;
                if (expressLayout != null) {
                    expressLayout.removeAllViews();
                }
            }
        });
    }


    public void addSplashView(final View adView) {
        runOnUiThread(new Runnable() {
            public void run() {
                FrameLayout expressLayout = m_expressLayoutSplashAd;
                if (expressLayout != null) {
                    // Does not clear the container first, so repeated calls stack splash views on
                    // top of each other.
                    expressLayout.addView(adView);
                    adView.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * local
     */
    public String readLocalData(String cacheName){
        // All keys share the private preferences file named by CACHE_HEAD; a missing key reads as
        // an empty string.
        SharedPreferences sp = getSharedPreferences(CACHE_HEAD, Activity.MODE_PRIVATE);
        return sp.getString(cacheName, "");
    }

    public void saveLocalData(String cacheName, String saveData){
        SharedPreferences sp = getSharedPreferences(CACHE_HEAD, Activity.MODE_PRIVATE);
        // commit writes synchronously, so a large value blocks the calling thread until it is on
        // disk.
        sp.edit().putString(cacheName, saveData).commit();
    }
}
