/*
 * Encrypts a JSON event string with AES and posts the Base64 text as the body of an HTTP POST to
 * the collector URL. sendEvent does its network I/O on the calling thread and swallows every
 * failure, logging only the response code or a stack trace.
 */
package com.zaldetec.puzzle.free.wood;

import android.util.Base64;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class GameEventReporter {
    private static final String ALGORITHM = "AES";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    static String encrypt(String data) throws Exception {
        // The key is the UTF-8 bytes of getAESKey; AES accepts only 16, 24 or 32 bytes, and any
        // other length makes init throw.
        byte[] keyBytes = getAESKey().getBytes(StandardCharsets.UTF_8);
        SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, ALGORITHM);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
        byte[] encryptedBytes = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        // Base64.DEFAULT inserts line breaks in the output, and those are sent as part of the
        // body.
        return Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
    }

    private static String getAESKey() {
        return "YOUR_AES_KEY_16B";
    }

    private static String getUrl() {
        // A collector.url system property overrides the built-in default.
        return System.getProperty("collector.url", "https://collector.example/report");
    }

    public static void sendEvent(String gameEventJson) {
        try {
            String encryptStr = encrypt(gameEventJson);
            byte[] sendBody = encryptStr.getBytes(StandardCharsets.UTF_8);
            URL url = new URL(getUrl());
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            try {
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestProperty("X-Alphabet-Secret", "YOUR_EVENT_SECRET");
                try (OutputStream outputStream = httpURLConnection.getOutputStream()) {
                    outputStream.write(sendBody);
                    outputStream.flush();
                }
                // getResponseCode waits for the server's reply; the code is only logged.
                Log.e("NativeAPI", "sendEvent: response " + httpURLConnection.getResponseCode());
            } finally {
                // Disconnecting in finally releases the connection even when writing the body
                // throws.
                httpURLConnection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
