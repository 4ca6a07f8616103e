/*
 * Sends Kuaishou TurboAgent reports and keeps the once-only flags and the first day in
 * MainActivity's local data, where an empty read means "not done yet". nextDayStay must run on the
 * first launch to store that day, and it reports only on a launch that falls on exactly the next
 * calendar day.
 */
package com.syteZo.mz.minigame.sdk;

import com.kwai.monitor.log.TurboAgent;
import com.syteZo.mz.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Kuaishou's register, active and next-day-stay reports. The flags and the day of the first
 * launch are kept with MainActivity.saveLocalData.
 */
public class KSReportHelper {

    private static final String KEY_REGISTER = "ks_register";
    static final String KEY_FIRST_DAY = "ks_first_day";
    private static final String KEY_NEXT_DAY_STAY = "ks_next_day_stay";

    // 注册, 每次安装只报一次
    public static void registerReport() {
        MainActivity m = MainActivity.getInstance();
        if (m.readLocalData(KEY_REGISTER).isEmpty()) {
            TurboAgent.onRegister();
            m.saveLocalData(KEY_REGISTER, "1");
        }
    }

    // 活跃, 每次启动都报
    public static void appActive() {
        TurboAgent.onAppActive();
    }

    // 次日留存, 首次启动的第二天报一次
    public static void nextDayStay() {
        MainActivity m = MainActivity.getInstance();
        String firstDay = m.readLocalData(KEY_FIRST_DAY);
        if (firstDay.isEmpty()) {
            m.saveLocalData(KEY_FIRST_DAY, day(0));
        } else if (firstDay.equals(day(-1)) && m.readLocalData(KEY_NEXT_DAY_STAY).isEmpty()) {
            TurboAgent.onNextDayStay();
            m.saveLocalData(KEY_NEXT_DAY_STAY, "1");
        }
    }

    // 今天加offset天的日期
    static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        // Adding to DAY_OF_YEAR rolls over month and year ends, so day(-1) on the first of January
        // gives the last day of the previous year.
        calendar.add(Calendar.DAY_OF_YEAR, offset);
        // A fixed pattern with Locale.US keeps stored and compared strings in one format whatever
        // the device locale is.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }
}
