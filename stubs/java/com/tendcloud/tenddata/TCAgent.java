package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the TalkingData analytics SDK, which can't be had here: it takes the calls the app
 * makes and sends nothing anywhere.
 */
public class TCAgent {
    public static boolean LOG_ON = false;

    public static void init(Context context) {
    }

    /**
     * Ignored here; the SDK reports crashes when true.
     */
    public static void setReportUncaughtExceptions(boolean report) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onPageStart(Context context, String page) {
    }

    public static void onPageEnd(Context context, String page) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, ?> values) {
    }
}
