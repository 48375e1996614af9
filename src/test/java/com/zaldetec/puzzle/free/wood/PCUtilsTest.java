/*
 * Checks the app and device facts that PCUtils gives. It covers the version code and name from the
 * manifest, phone or pad by screen size, the locale language, and the time zone in whole hours. It
 * also covers the country taken from the SIM, then the network, then the locale, and the email
 * chooser that sendEmail starts.
 */
package com.zaldetec.puzzle.free.wood;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PCUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    @Config(qualifiers = "fr-rCA")
    public void giveTheAppAndDeviceFactsFromTheManifestAndTheDevice() {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
        assertEquals(1610, PCUtils.getBuildVersion(app));
        assertEquals("1.6.1", PCUtils.getBuildVersionName(app));
        assertEquals("phone", PCUtils.getDeviceModel(app));
        assertEquals("fr", PCUtils.getLocalLanguage(app));
        // GMT+05:30 gives 5: the half hour is dropped.
        assertEquals(5, PCUtils.getTimeZone());
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void largeScreenIsAPad() {
        assertEquals("pad", PCUtils.getDeviceModel(app));
    }

    @Test
    @Config(qualifiers = "en-rGB")
    public void countryCodeComesFromSimThenNetworkThenLocale() {
        ShadowTelephonyManager telephony = shadowOf(app.getSystemService(TelephonyManager.class));
        telephony.setSimCountryIso("de");
        telephony.setNetworkCountryIso("at");
        // Country codes come back upper-cased, e.g. SIM "de" gives DE. An empty SIM value falls
        // through to the network, and an empty network value to the locale's region, GB here.
        assertEquals("DE", PCUtils.getCountryCode(app));
        telephony.setSimCountryIso("");
        assertEquals("AT", PCUtils.getCountryCode(app));
        telephony.setNetworkCountryIso("");
        assertEquals("GB", PCUtils.getCountryCode(app));
    }

    @Test
    public void sendEmailOpensAMailtoChooserAndSendsAMalformedAddressToSupport() {
        PuzzleActivity activity = Robolectric.buildActivity(PuzzleActivity.class).setup().get();
        // The body holds a backslash followed by n, which sendEmail turns into a real line break.
        PCUtils.sendEmail(activity, "player@mail.example", "Hi", "line1\\nline2");
        // Runs what sendEmail posted to the main looper, so the started activity is there to be
        // read.
        ShadowLooper.idleMainLooper();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:player@mail.example", email.getDataString());
        assertEquals("line1\nline2", email.getStringExtra(Intent.EXTRA_TEXT));

        // This address is not valid, so sendEmail puts the support address in the mailto URI
        // instead.
        PCUtils.sendEmail(activity, "not-an-address", "Hi", "text");
        ShadowLooper.idleMainLooper();
        Intent toSupport = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:support@mail.example", toSupport.getDataString());
    }
}
