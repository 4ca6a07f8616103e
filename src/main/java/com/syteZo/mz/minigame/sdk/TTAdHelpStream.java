package com.syteZo.mz.minigame.sdk;

import com.syteZo.mz.CConstant;

/**
 * Preloads the feed ad of CConstant's feed code into TTAdHelper's cache, so the game's first
 * STREAM_AD for that code shows at once.
 */
public class TTAdHelpStream {

    private static TTAdHelpStream s_instance = null;

    public static TTAdHelpStream getInstance() {
        if (s_instance == null) {
            s_instance = new TTAdHelpStream();
        }
        return s_instance;
    }

    public void preload() {
        TTAdHelper.preloadStreamAd(CConstant.StreamAdCode, CConstant.StreamAdWidth, CConstant.StreamAdHeight);
    }
}
