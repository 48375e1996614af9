// Plain stand-in for Google Play services' advertising-id client: the served client only talks to
// Google-signed Play services, which no machine here has. Like the service, it keeps one id for
// the device: a random UUID made on the first call.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

public class AdvertisingIdClient {
    private static String deviceAdvertisingId;

    /**
     * Play services' version throws when called on the main thread and declares checked
     * exceptions, but this stub never throws.
     */
    public static synchronized Info getAdvertisingIdInfo(Context context) {
        if (deviceAdvertisingId == null) {
            deviceAdvertisingId = UUID.randomUUID().toString();
        }
        return new Info(deviceAdvertisingId);
    }

    public static final class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
