/*
 * Checks NativeAPI, the static calls the game's Unity side makes. The first test sets up a
 * Japanese 400×800 dp device with the Tokyo time zone, a font scale, a network operator and a
 * consent string, then launches the activity and checks each getter. The second test caches common
 * data and eleven events, starts the ANR watchdog while the main looper is not being run, and
 * decrypts the report that a local HTTP server receives.
 */
package com.zaldetec.puzzle.free.wood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.TimeZone;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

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
        // commit() writes synchronously, so the stored string is in place before getMaxProposeStr
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("IABTCF_PurposeConsents", "1101").commit();
        PuzzleActivityTest.launch();

        assertEquals(400, NativeAPI.GetScreenWidthDp());
        assertEquals(800, NativeAPI.GetScreenHeightDp());
        // The offset is in milliseconds: Tokyo is UTC+9, so 9 × 3600 × 1000 = 32,400,000.
        assertEquals(9 * 3600 * 1000, NativeAPI.GetTimeZone());
        assertEquals("Asia/Tokyo", NativeAPI.getCurTimeZoneID());
        assertTrue(NativeAPI.getAndroidCPU().endsWith("&" + Build.HARDWARE));
        assertEquals("35", NativeAPI.getCurSDK());
        assertEquals("JP", NativeAPI.getCountryCode());
        assertEquals(1.25f, NativeAPI.getFontScale(), 0f);
        assertEquals("ja", NativeAPI.getLanguageCode());
        // The consent string comes back exactly as it was stored.
        assertEquals("1101", NativeAPI.getMaxProposeStr());
        JSONObject insets = new JSONObject(NativeAPI.getSafeAreaInsets());
        assertEquals(0, insets.getInt("top") + insets.getInt("bottom") + insets.getInt("left") + insets.getInt("right"));
        assertEquals("44010", NativeAPI.getSimCode());
        // Epoch milliseconds as a decimal string, within a second of the test's own clock.
        assertTrue(Math.abs(Long.parseLong(NativeAPI.getUTCTimeStr()) - System.currentTimeMillis()) < 1000);
        assertFalse(NativeAPI.shouldAddExtraTopSafeDistance());
    }

    @Test
    public void stalledMainThreadSendsTheCachedEventsAsAPotentialAnr() throws Exception {
        CompletableFuture<String> secretAndBody = new CompletableFuture<>();
        // Port 0 lets the system pick a free loopback port, which is read back below to build the
        // URL.
        HttpServer collector = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        collector.createContext("/report", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // A length of -1 sends the 200 response with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            // Completes with the header value, a space, then the body, so the test thread waits on
            // a single future.
            secretAndBody.complete(exchange.getRequestHeaders().getFirst("X-Alphabet-Secret") + " " + body);
        });
        collector.start();
        // The report goes wherever this property points; the test relies on the watchdog's sender
        // reading it.
        System.setProperty("collector.url", "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                + collector.getAddress().getPort() + "/report");
        try {
            NativeAPI.cacheGameEventCommonData("{\"user_id\":\"player-1\"}");
            for (int i = 1; i <= 11; i++) {
                NativeAPI.cacheGameEvent("{\"action_name\":\"level_" + i + "\"}");
            }
            // Robolectric's main looper runs nothing posted to it until the test idles it: a stall.
            NativeAPI.startANRWatchDog();
            // Splits at the first space only, so the header value must contain no space while the
            // body stays whole.
            String[] received = secretAndBody.get(20, TimeUnit.SECONDS).split(" ", 2);

            assertEquals("YOUR_EVENT_SECRET", received[0]);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("YOUR_AES_KEY_16B".getBytes(StandardCharsets.UTF_8), "AES"));
            // The MIME decoder skips the line breaks that may wrap the Base64 body before AES
            // decryption.
            JSONObject report = new JSONObject(new String(cipher.doFinal(Base64.getMimeDecoder().decode(received[1])),
                    StandardCharsets.UTF_8));
            assertEquals("player-1", report.getString("user_id"));
            JSONObject anr = report.getJSONArray("events").getJSONObject(0);
            assertEquals("potential_anr", anr.getString("action_name"));
            // Only the ten latest events are sent: s1 holds level_2 and s10 holds level_11. So
            // level_1, the oldest of the eleven, is dropped, and no s11 exists.
            for (int i = 1; i <= 10; i++) {
                assertEquals("{\"action_name\":\"level_" + (i + 1) + "\"}", anr.getString("s" + i));
            }
            assertFalse(anr.has("s11"));
        } finally {
            collector.stop(0);
        }
    }
}
