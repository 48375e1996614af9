/*
 * Static bridge that answers device, display, locale and timing queries for the game engine and
 * runs an ANR watchdog. Most getters read gameActivity, which must be assigned first; several
 * return 0 or "" when it is null, but getFontScale and getMaxProposeStr use it without a check.
 * The game feeds recent events through cacheGameEvent and shared fields through
 * cacheGameEventCommonData. When the watchdog thread sees the main thread stall, reportANREvent
 * merges both into a potential_anr payload that GameEventReporter sends.
 */
package com.zaldetec.puzzle.free.wood;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;

import java.io.BufferedReader;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeAPI {

    public static PuzzleActivity gameActivity;

    public static int GetScreenHeightDp() {
        if (gameActivity != null) {
            Context context = gameActivity.getApplicationContext();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            if (dm != null) {
                // Converts pixels to dp and rounds to nearest: 2340 px at density 2.75 is 850.9,
                // and adding 0.5 then truncating gives 851.
                return (int) (dm.heightPixels / dm.density + 0.5f);
            }
        }
        return 0;
    }

    public static int GetScreenWidthDp() {
        if (gameActivity != null) {
            Context context = gameActivity.getApplicationContext();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            if (dm != null) {
                return (int) (dm.widthPixels / dm.density + 0.5f);
            }
        }
        return 0;
    }

    public static int GetTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        // Raw offset in milliseconds, without daylight-saving adjustment.
        return tz.getRawOffset();
    }

    /**
     * Written by callers and drained by the watchdog thread in reportANREvent.
     */
    private static Queue<String> gameEventQueue = new LinkedList<>();

    public static void cacheGameEvent(String gameEventJson) {
        // Drops the oldest entries until there is room, so the queue never exceeds 10: with 10
        // queued, one poll and then the add leaves 10.
        while (gameEventQueue.size() >= 10) {
            gameEventQueue.poll();
        }
        gameEventQueue.add(gameEventJson);
    }

    private static String commonDataJsonStr = null;

    public static void cacheGameEventCommonData(String commonDataJsonStr) {
        NativeAPI.commonDataJsonStr = commonDataJsonStr;
    }

    public static void clearAdReturnTimeInfo(String adType) {
        ForegroundAndBackgroundTimeManager.getInstance().clearAdReturnInfo(adType);
    }

    public static String getAdReturnTimeStr(String adType) {
        return ForegroundAndBackgroundTimeManager.getInstance().getAdReturnTimeStr(adType);
    }

    public static String getAndroidCPU() {
        String cpu = "cpu";
        try {
            // Any exception, such as an unreadable file, skips to returning "cpu".
            String[] cpuInfo = {"", ""}; // [0] "hardware" line of /proc/cpuinfo, [1] Build.HARDWARE
            BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"), 8192);
            String line;
            while ((line = reader.readLine()) != null) {
                // Case-insensitive substring match, and the first matching line wins; if none
                // matches, the result begins with "&".
                if (line.toLowerCase().indexOf("hardware") != -1) {
                    cpuInfo[0] = line;
                    break;
                }
            }
            cpuInfo[1] = Build.HARDWARE;
            reader.close();
            cpu = cpuInfo[0] + "&" + cpuInfo[1];
        } catch (Exception ignored) {

        }
        return cpu;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getCountryCode() {
        return PCUtils.getCountryCode(gameActivity);
    }

    public static String getCurSDK() {
        return "" + Build.VERSION.SDK_INT;
    }

    public static String getCurTimeZoneID() {
        TimeZone tz = TimeZone.getDefault();
        if (tz == null) {
            return "0";
        }
        return tz.getID();
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static float getFontScale() {
        return gameActivity.getResources().getConfiguration().fontScale;
    }

    public static String getGAID() {
        return PuzzleApplication.advertId;
    }

    public static String getLanguageCode() {
        return Locale.getDefault().getLanguage().toLowerCase();
    }

    public static String getMaxProposeStr() {
        // Reads the IAB TCF purpose-consent string from the default shared preferences, or "" if
        // it is absent.
        Context context = gameActivity.getApplicationContext();
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        if (prefs != null) {
            return prefs.getString("IABTCF_PurposeConsents", "");
        } else {
            return "";
        }
    }

    /**
     * Always returns all four keys, left at 0 below API 28, without an activity, or when the
     * display has no cutout.
     */
    public static String getSafeAreaInsets() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bottom", 0);
            jsonObject.put("top", 0);
            jsonObject.put("left", 0);
            jsonObject.put("right", 0);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (gameActivity != null) {
                    DisplayCutout cutout = gameActivity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
                    if (cutout != null) {
                        jsonObject.put("bottom", cutout.getSafeInsetBottom());
                        jsonObject.put("top", cutout.getSafeInsetTop());
                        jsonObject.put("left", cutout.getSafeInsetLeft());
                        jsonObject.put("right", cutout.getSafeInsetRight());
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static String getSimCode() {
        String operator = "";
        if (gameActivity != null) {
            Context context = gameActivity.getApplicationContext();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The network operator's numeric code, or "" when gameActivity is null.
            operator = tm.getNetworkOperator();
        }
        return operator;
    }

    public static long getStartTime() {
        return PuzzleApplication.startTime;
    }

    public static String getUTCTimeStr() {
        Calendar cal = Calendar.getInstance();
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        if (timeZone == null) {
            return "0";
        }
        cal.setTimeZone(timeZone);
        // Returns epoch milliseconds as a decimal string; the count is the same in every zone, so
        // setting UTC does not change it.
        return "" + cal.getTimeInMillis();
    }

    public static void hideLoading() {
    }

    public static void hideSplash() {
        if (gameActivity != null) {
            gameActivity.hideSplash();
        }
    }

    public static void removeFirstAdReturnTimeInfo(String adType) {
        ForegroundAndBackgroundTimeManager.getInstance().removeFirstAdReturnTimeInfo(adType);
    }

    private static void reportANREvent() {
        // Does nothing until common data has been cached.
        if (commonDataJsonStr != null && !commonDataJsonStr.isEmpty()) {
            // Output is the common object with an "events" array holding one object: action_name,
            // event_id, timestamp and s1…sN. The s keys hold up to 10 queued events, oldest first,
            // and are removed from the queue. Any existing "events" key is replaced, and the send
            // runs on the watchdog thread.
            try {
                JSONObject commonDataObj = new JSONObject(commonDataJsonStr);
                JSONArray events = new JSONArray();
                JSONObject anrEventObj = new JSONObject();
                anrEventObj.put("action_name", "potential_anr");
                anrEventObj.put("event_id", UUID.randomUUID().toString());
                // ISO-8601 with milliseconds; the XXX pattern prints "Z" for UTC.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                anrEventObj.put("timestamp", simpleDateFormat.format(new Date()));
                for (int i = 0; i < 10; i++) {
                    if (gameEventQueue.size() > 0) {
                        anrEventObj.put("s" + (i + 1), gameEventQueue.poll());
                    } else {
                        break;
                    }
                }
                events.put(anrEventObj);
                commonDataObj.put("events", events);
                GameEventReporter.sendEvent(commonDataObj.toString());
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }
    }

    public static void resetNotification(boolean enable, int[] ids) {

    }

    public static void setNotifyPromptWord(String beginString) {

    }

    public static boolean shouldAddExtraTopSafeDistance() {
        // True below API 28, the same range in which getSafeAreaInsets reports only zeros.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.P;
    }

    private static Thread anrWatchDog;

    /**
     * The synchronized null check means at most one watchdog thread is ever created.
     */
    public static synchronized void startANRWatchDog() {
        if (anrWatchDog != null) {
            return;
        }
        Handler mainHandler = new Handler(Looper.getMainLooper());
        anrWatchDog = new Thread(() -> {
            // Starts true so the first pass posts a tick instead of reporting.
            AtomicBoolean ticked = new AtomicBoolean(true);
            boolean reported = false;
            while (true) {
                // A tick the main thread has not run within 5 s (Android's ANR time) is a stall.
                if (ticked.getAndSet(false)) {
                    // The main thread ran the last tick, so reporting is re-armed and a new tick
                    // is posted.
                    reported = false;
                    mainHandler.post(() -> ticked.set(true));
                } else if (!reported) {
                    reported = true;
                    reportANREvent();
                }
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    // An interrupt ends the thread, but anrWatchDog stays non-null, so
                    // startANRWatchDog will not start another.
                    return;
                }
            }
        }, "ANRWatchDog");
        // As a daemon, the thread does not keep the process alive on its own.
        anrWatchDog.setDaemon(true);
        anrWatchDog.start();
    }

    public static void updateLoadProgress(int progress) {

    }
}
