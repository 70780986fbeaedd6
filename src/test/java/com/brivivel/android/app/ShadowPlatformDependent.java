package com.brivivel.android.app;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "rx.internal.util.PlatformDependent", isInAndroidSdk = false)
public class ShadowPlatformDependent {
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    public static int getAndroidApiVersion() {
        return 35;
    }

    @Implementation
    public static boolean isAndroid() {
        return true;
    }
}
