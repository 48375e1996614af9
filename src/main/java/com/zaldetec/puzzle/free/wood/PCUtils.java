/*
 * Static helpers that read app and device facts: package version, country, language, OS version,
 * brand, screen class, UTC offset and a random ID, plus one that opens an email chooser. Country
 * lookup chains three sources: getCountryCode asks getSimCountryCode, which tries the SIM and then
 * the network, and falls back to the locale that getSystemLocale reads. Most getters turn a null
 * context or a missing value into an empty string or zero rather than throwing. The helpers keep
 * no state between calls.
 */
package com.zaldetec.puzzle.free.wood;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class PCUtils {
    /**
     * Reads versionCode from this app's own package info and turns it into an int by appending it
     * to an empty string and parsing that back; a null context or package manager gives 0.
     */
    public static int getBuildVersion(Context context){
        if(context==null){
            return 0;
        }
        PackageManager packageMgr = context.getPackageManager();
        if(packageMgr== null){
            return 0;
        }
        String verCode = "";
        try {
            verCode += packageMgr.getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return Integer.parseInt(verCode);
    }
    public static String getBuildVersionName(Context context){
        if(context==null){
            return "";
        }
        PackageManager packageMgr = context.getPackageManager();
        if(packageMgr== null){
            return "";
        }
        String versionName = "";
        try {
            versionName = packageMgr.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
    /***
     * 获取国家代码
     * @param context 获取国家代码
     * @return
     */
    public static String getCountryCode(Context context) {
        // The telephony country wins and the locale is used only when that is empty; the result is
        // upper-cased, so SIM "us" gives "US".
        if (context == null) {
            return "";
        }
        String countryCode = getSimCountryCode(context);
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = getLocalCountry(context);
        }

        return countryCode.toUpperCase();
    }
    public static String getDeviceModel(Context context) {
        // Any screen in the large size bucket or above counts as a tablet, so large and xlarge
        // both give "pad".
        if (isTabletDevice(context)) {
            return "pad";
        } else {
            return "phone";
        }
    }
    public static String getLocalCountry(Context context) {
        Locale locale = getSystemLocale(context);
        if (locale != null && !TextUtils.isEmpty(locale.getCountry())) {
            return locale.getCountry();
        }

        return "";
    }
    public static String getLocalLanguage(Context context) {
        Locale locale = getSystemLocale(context);
        if (locale != null && !TextUtils.isEmpty(locale.getLanguage())) {
            return locale.getLanguage();
        }

        return "";
    }
    /**
     * Builds a new random UUID on every call and stores nothing, so repeated calls return
     * different IDs.
     */
    public static String getMuid(){
        return UUID.randomUUID().toString();
    }
    public static String getOSVersion() {
        String osVersion = Build.VERSION.RELEASE;
        if (TextUtils.isEmpty(osVersion)) {
            osVersion = "";
        }

        return osVersion;
    }
    public static String getPhoneBrand() {
        String brand = Build.BRAND;
        if (TextUtils.isEmpty(brand)) {
            brand = "";
        }
        return brand;
    }
    public static String getSimCountryCode(final Context context) {
        // The context must be non-null; getCountryCode checks that before calling here.
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return "";
        }

        // The SIM country is checked before the network country, and each getter is read twice:
        // once to test it and once to return the trimmed value.
        if (!TextUtils.isEmpty(telephonyManager.getSimCountryIso())) {
            return telephonyManager.getSimCountryIso().trim();
        }

        if (!TextUtils.isEmpty(telephonyManager.getNetworkCountryIso())) {
            return telephonyManager.getNetworkCountryIso().trim();
        }

        return "";
    }
    private static Locale getSystemLocale(Context context) {
        if (null == context) {
            return null;
        }

        Locale retLocal = null;
        Configuration conf = context.getResources().getConfiguration();
        // From Android N the configuration holds a locale list, and its first entry is the user's
        // top choice; older versions have a single locale field.
        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.N) {
            retLocal = conf.getLocales().get(0);
        } else {
            retLocal = conf.locale;
        }

        return retLocal;
    }
    public static int getTimeZone() {
        Calendar cal = Calendar.getInstance();
        TimeZone tz = cal.getTimeZone();

        // The raw offset ignores daylight saving, and integer division truncates toward zero, so
        // +5:30 (19800000 ms) gives 5 and -3:30 gives -3.
        return tz.getRawOffset()/(3600*1000);
    }
    private static boolean isTabletDevice(Context context) {
        // screenLayout packs several fields, and the mask keeps only the size bits; the size
        // constants rise from small to xlarge.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 打开邮箱
     *
     * @param emailAddress,收信地址
     * @param title， 标题
     * @param content， 内容
     */
    public static void sendEmail(final Activity context, final String emailAddress, final String title, final String content) {
        if(context == null){
            return;
        }

        // All intent work runs in this Runnable on the UI thread, so the method returns at once
        // from any thread.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String targetEmail;
                if (null != emailAddress) {
                    String[] ary = emailAddress.split("@");
                    if (2 == ary.length) {
                        targetEmail = emailAddress;
                    } else {
                        targetEmail = "support@mail.example";
                    }
                } else {
                    targetEmail = "support@mail.example";
                }

                Uri toEmailUri = Uri.parse("mailto:" + targetEmail);
                Intent intent = new Intent(Intent.ACTION_SENDTO, toEmailUri);

                // Turns literal backslash-n pairs in the text into real line breaks.
                String emailContent = content.replace("\\n", "\n");

                intent.putExtra(Intent.EXTRA_SUBJECT, title);
                intent.putExtra(Intent.EXTRA_TEXT, emailContent);
                // A chooser titled "Email" lets the user pick the mail app; request code 1 comes
                // back to this activity's onActivityResult.
                context.startActivityForResult(Intent.createChooser(intent, "Email"), 1);
            }
        });
    }
}
