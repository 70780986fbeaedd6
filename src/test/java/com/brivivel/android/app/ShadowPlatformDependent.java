/*
 * Robolectric shadow for rx.internal.util.PlatformDependent: the empty static initializer runs in
 * place of the class's own, and the two methods return fixed answers, so RxJava treats the runtime
 * as Android.
 */
package com.brivivel.android.app;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * RxJava asks the JVM's system class loader for android.os.Build, whose static init needs native
 * code that exists only inside Robolectric's sandbox; this answers for it inside the sandbox.
 */
@Implements(className = "rx.internal.util.PlatformDependent", isInAndroidSdk = false)
public class ShadowPlatformDependent {
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    public static int getAndroidApiVersion() {
        // A fixed value, reported whatever SDK the sandbox runs.
        return 35;
    }

    @Implementation
    public static boolean isAndroid() {
        return true;
    }
}
