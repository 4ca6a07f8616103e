package com.syteZo.mz;

/**
 * Event ids of the JS bridge (AppExt.callNative and nativeCallJS).
 */
public class EventDefine {
    public static final int FOCUS_CHANGE = 1;   // native -> JS only
    public static final int INIT_SDK = 2;
    public static final int GAME_READY = 3;
    public static final int SHOW_LOGIN = 4;
    public static final int REWARD_VIDEO = 5;   // {code, statId}
    public static final int INSERT_AD = 6;      // {code, width, height}
    public static final int BANNER_AD = 7;      // {code, width, height}
    public static final int STREAM_AD = 8;      // {code, width, height}
    public static final int CLOSE_BANNER = 9;
    public static final int STAT_EVENT = 10;    // {id}
    public static final int CHECK_RES = 11;     // {file}
}
