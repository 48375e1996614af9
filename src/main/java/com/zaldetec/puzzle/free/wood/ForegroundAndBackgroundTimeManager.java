/*
 * Process-wide singleton that records background and foreground times for the ad type last passed
 * to setClickAdType. onBackground and onForeground append a UTC millisecond string to per-ad-type
 * lists in bgTimeInfo and fgTimeInfo. getAdReturnTimeStr pairs the oldest entry of each list, and
 * removeFirstAdReturnTimeInfo drops that pair so the next one becomes current. The maps have no
 * locking of their own.
 */
package com.zaldetec.puzzle.free.wood;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ForegroundAndBackgroundTimeManager {

    private static final String TAG = "ForegroundAndBackgroundTimeManager";
    public static final String INTENT_KEY = "wordcross";

    /**
     * Each list works as a FIFO queue: entries are appended at the end and read or removed at
     * index 0.
     */
    private HashMap<String,List<String>> fgTimeInfo = new HashMap<>();
    private HashMap<String,List<String>> bgTimeInfo = new HashMap<>();
    private String mClickAdType = "";

    private ForegroundAndBackgroundTimeManager() {
    }

    /**
     * An empty or null adType clears every list in both maps; the keys stay, with empty lists.
     */
    private void clearTime(String adType) {
        if (TextUtils.isEmpty(adType)) {
            for (String tmpAdType : fgTimeInfo.keySet()) {
                List<String> dataArr = fgTimeInfo.get(tmpAdType);
                dataArr.clear();
            }
            for (String tmpAdType : bgTimeInfo.keySet()) {
                List<String> dataArr = bgTimeInfo.get(tmpAdType);
                dataArr.clear();
            }
        } else {
            if (fgTimeInfo.containsKey(adType)) {
                fgTimeInfo.get(adType).clear();
            }
            if (bgTimeInfo.containsKey(adType)) {
                bgTimeInfo.get(adType).clear();
            }
        }
    }

    /**
     * Returns the oldest recorded time, or "" when adType is empty, unknown, or has an empty list.
     */
    private String getTime(boolean isForeground, String adType) {
        if (TextUtils.isEmpty(adType)) {
            return "";
        }

        HashMap<String,List<String>> targetList = isForeground ? this.fgTimeInfo : this.bgTimeInfo;

        if (!targetList.containsKey(adType)) {
            return "";
        }

        List<String> dataArr = targetList.get(adType);
        return dataArr.size() > 0 ? dataArr.get(0) : "";
    }

    private void recordTime(boolean isForeground, String adType) {
        if (TextUtils.isEmpty(adType)) {
            return;
        }

        HashMap<String,List<String>> targetList = isForeground ? this.fgTimeInfo : this.bgTimeInfo;

        if (!targetList.containsKey(adType)) {
            // The list is created on first use for each ad type.
            targetList.put(adType,new ArrayList<>());
        }

        List<String> dataList = targetList.get(adType);
        dataList.add(NativeAPI.getUTCTimeStr());
    }

    /**
     * Removes the head of each list independently, so if only one side has entries, only that side
     * shrinks.
     */
    private void removeFirstTimeInfo(String adType) {
        if (TextUtils.isEmpty(adType)) {
            return;
        }

        if (fgTimeInfo.containsKey(adType)) {
            List<String> fgList = fgTimeInfo.get(adType);
            if (fgList.size() > 0) {
                fgList.remove(0);
            }
        }

        if (bgTimeInfo.containsKey(adType)) {
            List<String> bgList = bgTimeInfo.get(adType);
            if (bgList.size() > 0) {
                bgList.remove(0);
            }
        }
    }

    public void clearAdReturnInfo(String adType){
        this.clearTime(adType);
    }

    public String getAdReturnTimeStr(String adType) {
        String foretime = this.getTime(true, adType);
        String backtime = this.getTime(false, adType);

        // Example: background list ["1000"] and foreground list ["4000"] give "4000_1000". If
        // either side is empty, the result is "".
        return !TextUtils.isEmpty(foretime) && !TextUtils.isEmpty(backtime) ? String.format("%s_%s", foretime, backtime) : "";
    }

    public String getClickAdType() {
      return mClickAdType;
    }

    /**
     * Creates the instance lazily under the class lock, so concurrent first calls share one
     * instance.
     */
    public static ForegroundAndBackgroundTimeManager getInstance() {
        synchronized (ForegroundAndBackgroundTimeManager.class) {
            if (_instance == null) {
                _instance = new ForegroundAndBackgroundTimeManager();
            }
            return _instance;
        }
    }

    public void onBackground() {
        // Nothing is recorded until setClickAdType has supplied a non-empty type.
        if (TextUtils.isEmpty(mClickAdType)) {
            return;
        }
        recordTime(false, mClickAdType);
    }

    public void onForeground() {

        if (TextUtils.isEmpty(mClickAdType)) {
            return;
        }

        recordTime(true, mClickAdType);

    }

    public void removeFirstAdReturnTimeInfo(String adType){
        this.removeFirstTimeInfo(adType);
    }

    public void setClickAdType(String adType) {
        mClickAdType = adType;
    }

    private static ForegroundAndBackgroundTimeManager _instance;
}
