package com.syteZo.mz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;

import com.syteZo.mz.minigame.sdk.DislikeDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The ad jobs, driven as the game drives them after INIT_SDK. */
@RunWith(RobolectricTestRunner.class)
public class AdTest {
    private AppDriver app;

    @Before
    public void initSdk() throws Exception {
        app = AppDriver.launch();
        // Empty params reach the handler as an empty JSON object.
        app.callNative(EventDefine.INIT_SDK, 1, "");
    }

    @Test
    public void initSdkSendsTheKuaishouAndToutiaoActivations() throws Exception {
        // statHit fails the test on timeout, so the call alone asserts that the hit arrived.
        AppDriver.statHit("ks", "");
        assertFalse(MainActivity.OAID.isEmpty());
        // Both activations must carry the same non-empty OAID the activity holds.
        assertEquals(MainActivity.OAID, AppDriver.statHit("toutiao", "").getQueryParameter("oaid"));
    }

    @Test
    public void rewardVideoReportsItsCloseThenPlaysThePreloadedAd() throws Exception {
        app.callNative(EventDefine.REWARD_VIDEO, 2, "{\"code\":\"945050505\",\"statId\":3}");
        assertAnswer(EventDefine.REWARD_VIDEO, 2, true);
        // Both a hit with the statId itself and one with id 103 must arrive.
        AppDriver.statHit("video", "3");
        AppDriver.statHit("video", "103");

        // An empty code fails to load, so only the ad preloaded on the last close can play for 3.
        // 4 comes before the next preload: the played ad is not shown again, and the load fails.
        new AppExt(app.activity).callNative(EventDefine.REWARD_VIDEO, 3, "{\"code\":\"\",\"statId\":4}");
        app.callNative(EventDefine.REWARD_VIDEO, 4, "{\"code\":\"\",\"statId\":5}");
        AppDriver.statHit("video", "104");
        JSONObject answer = assertAnswer(EventDefine.REWARD_VIDEO, 4, false);
        // A failed load answers with the error message text as data.
        assertEquals("code id is empty:40006", answer.getString("data"));
    }

    @Test
    public void interstitialIsShownAndReported() throws Exception {
        // A height of 0 is passed through as it stands; the test checks only that a dialog is
        // showing and that the answer is a success.
        app.callNative(EventDefine.INSERT_AD, 5, "{\"code\":\"945000002\",\"width\":600,\"height\":0}");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertAnswer(EventDefine.INSERT_AD, 5, true);
    }

    @Test
    public void bannerLandsInTheContainerForItsHeightAndCloseBannerEmptiesIt() throws Exception {
        app.callNative(EventDefine.BANNER_AD, 6, "{\"code\":\"945000003\",\"width\":600,\"height\":90}");
        // The banner's height picks the container: 90 leads to express_container_90.
        ViewGroup banner = app.activity.findViewById(R.id.express_container_90);
        assertEquals(1, banner.getChildCount());
        assertAnswer(EventDefine.BANNER_AD, 6, true);

        app.callNative(EventDefine.CLOSE_BANNER, 7, "");
        // CLOSE_BANNER has no answer to check, so the emptied container is the only evidence.
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void feedAdLandsInTheContainerForItsHeight() throws Exception {
        app.callNative(EventDefine.STREAM_AD, 8, "{\"code\":\"945000004\",\"width\":600,\"height\":150}");
        assertEquals(1, ((ViewGroup) app.activity.findViewById(R.id.express_container_150)).getChildCount());
        assertAnswer(EventDefine.STREAM_AD, 8, true);
    }

    @Test
    public void theFeedAdOfThePreloadedCodeComesFromThePreload() throws Exception {
        // Asked at another height than the preload's: the preloaded ad keeps the size it was loaded at.
        app.callNative(EventDefine.STREAM_AD, 9, "{\"code\":\"" + CConstant.StreamAdCode + "\",\"width\":300,\"height\":150}");
        // The preload's 600 by 400 size from CConstant puts the ad in the 400 container even
        // though 150 was asked for.
        assertEquals(1, ((ViewGroup) app.activity.findViewById(R.id.express_container_400)).getChildCount());
        assertEquals(0, ((ViewGroup) app.activity.findViewById(R.id.express_container_150)).getChildCount());
    }

    @Test
    public void pickingADislikeReasonRemovesTheBanner() throws Exception {
        app.callNative(EventDefine.BANNER_AD, 10, "{\"code\":\"945000005\",\"width\":600,\"height\":90}");
        ViewGroup banner = app.activity.findViewById(R.id.express_container_90);
        // Clicking the banner's corner mark opens the dislike dialog, which becomes the latest
        // dialog.
        cornerMark(banner).performClick();
        DislikeDialog dislike = (DislikeDialog) ShadowDialog.getLatestDialog();
        ListView words = dislike.findViewById(R.id.filter_words);
        // Picks the first filter word, by position 0.
        words.performItemClick(null, 0, 0);
        // Lets the work posted by the pick run before the banner and dialog are checked.
        AppDriver.idle();
        assertEquals(0, banner.getChildCount());
        assertFalse(dislike.isShowing());
    }

    @Test
    public void splashIsShownUntilSkipped() throws Exception {
        // The splash comes from the launch itself, with no event sent.
        ViewGroup splash = app.activity.findViewById(R.id.expressLayoutSplashAd);
        assertEquals(1, splash.getChildCount());
        cornerMark(splash).performClick();
        assertEquals(0, splash.getChildCount());
    }

    /** The close or skip mark of the placeholder ad in that layout. */
    private static android.view.View cornerMark(ViewGroup layout) {
        // Depends on the ad view being a ViewGroup whose second child is the mark.
        return ((ViewGroup) layout.getChildAt(0)).getChildAt(1);
    }

    private JSONObject assertAnswer(int eventId, int cbId, boolean success) throws Exception {
        // The answer is read from the WebView's last loaded URL, so any load after it hides the
        // answer.
        JSONObject answer = app.lastJsCall();
        assertEquals(eventId, answer.getInt("eventId"));
        assertEquals(cbId, answer.getInt("cbId"));
        assertEquals(success, answer.getBoolean("success"));
        return answer;
    }
}
