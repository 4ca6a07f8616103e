package com.syteZo.mz;

/**
 * The app's settings. Ids are placeholders, not real keys.
 */
public class CConstant {
    // 游戏服务器地址 (本机); tests point it at the stand-in server's port
    public static String ServerUrl = "http://127.0.0.1:8080";
    // 默认游戏页, 由服务器配置的url替换
    public static String url = "http://127.0.0.1:8080/game/index.html";
    public static String Channel = "default";

    public static boolean isKuaishou = true;
    public static boolean isTouTiao = true;

    public static String UMId = "000000000000000000000000";
    public static String TouTiaoAppId = "000000";
    public static String KS_APPID = "00000";
    public static String KuaiShowAppName = "H5 Game";
    public static String ToutiaoAdAppid = "5000000";

    // 开屏广告位
    public static String SplashAdCode = "887000000";
    // 预加载的信息流广告位和尺寸
    public static String StreamAdCode = "945000001";
    public static int StreamAdWidth = 600;
    public static int StreamAdHeight = 400;
}
