/*
 * Checks, over three launches in one test, how often the report helper sends each report.
 * onRegister must go out only on the first launch, and onNextDayStay only once, when the saved
 * first day is yesterday. Reports are counted by their messages in the TurboAgent log, and the
 * first day is backdated in the activity's local data between launches.
 */
package com.syteZo.mz.minigame.sdk;

import static org.junit.Assert.assertEquals;

import com.syteZo.mz.AppDriver;
import com.syteZo.mz.EventDefine;
import com.syteZo.mz.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class KSReportHelperTest {

    @Test
    public void registerIsReportedOnceAndNextDayStayOnTheDayAfterTheFirstLaunch() throws Exception {
        MainActivity first = launchWithSdk();
        // The first day is kept last, when the timer's reports are done.
        AppDriver.waitFor(() -> !first.readLocalData(KSReportHelper.KEY_FIRST_DAY).isEmpty());
        assertEquals(1, reports("onRegister"));
        assertEquals(0, reports("onNextDayStay"));

        // The next day: the first launch was yesterday.
        first.saveLocalData(KSReportHelper.KEY_FIRST_DAY, KSReportHelper.day(-1));
        launchWithSdk();
        waitForReports("onNextDayStay", 1);
        assertEquals(1, reports("onRegister"));

        launchWithSdk();
        // Waiting for the third onAppActive (one per launch) lets the last launch's reports finish
        // before checking that onNextDayStay was not sent again.
        waitForReports("onAppActive", 3);
        assertEquals(1, reports("onNextDayStay"));
    }

    /** A launch whose INIT_SDK starts the reports' timer (5 s). */
    private static MainActivity launchWithSdk() throws Exception {
        AppDriver app = AppDriver.launch();
        app.callNative(EventDefine.INIT_SDK, 1, "");
        return app.activity;
    }

    private static void waitForReports(String report, int count) throws InterruptedException {
        AppDriver.waitFor(() -> reports(report) >= count);
    }

    /**
     * Matches the message exactly; the log keeps every launch's entries within the test, so each
     * count is a running total.
     */
    private static long reports(String report) {
        return ShadowLog.getLogsForTag("TurboAgent").stream().filter(log -> log.msg.equals(report)).count();
    }
}
