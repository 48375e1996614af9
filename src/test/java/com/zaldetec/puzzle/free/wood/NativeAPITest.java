package com.zaldetec.puzzle.free.wood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class NativeAPITest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    @Config(qualifiers = "ja-rJP-w400dp-h800dp-xhdpi")
    public void gettersDescribeTheDeviceToUnity() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        RuntimeEnvironment.setFontScale(1.25f);
        ShadowTelephonyManager telephony = shadowOf(app.getSystemService(TelephonyManager.class));
        telephony.setNetworkOperator("44010");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("IABTCF_PurposeConsents", "1101").commit();
        PuzzleActivityTest.launch();

        assertEquals(400, NativeAPI.GetScreenWidthDp());
        assertEquals(800, NativeAPI.GetScreenHeightDp());
        assertEquals(9 * 3600 * 1000, NativeAPI.GetTimeZone());
        assertEquals("Asia/Tokyo", NativeAPI.getCurTimeZoneID());
        assertTrue(NativeAPI.getAndroidCPU().endsWith("&" + Build.HARDWARE));
        assertEquals("35", NativeAPI.getCurSDK());
        assertEquals("JP", NativeAPI.getCountryCode());
        assertEquals(1.25f, NativeAPI.getFontScale(), 0f);
        assertEquals("ja", NativeAPI.getLanguageCode());
        assertEquals("1101", NativeAPI.getMaxProposeStr());
        JSONObject insets = new JSONObject(NativeAPI.getSafeAreaInsets());
        assertEquals(0, insets.getInt("top") + insets.getInt("bottom") + insets.getInt("left") + insets.getInt("right"));
        assertEquals("44010", NativeAPI.getSimCode());
        assertTrue(Math.abs(Long.parseLong(NativeAPI.getUTCTimeStr()) - System.currentTimeMillis()) < 1000);
        assertFalse(NativeAPI.shouldAddExtraTopSafeDistance());
    }
}
