/*
 * Base class for Robolectric tests: one StubServer is shared by all tests of a class, and its
 * address is published through the brivivel.server_url system property. settle lets background
 * work and the main looper run until the UI is quiet.
 */
package com.brivivel.android.app;

import android.os.Looper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Runs a test class against the backend stand-in, started on a free port and re-seeded per test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(0);
        // The property is set in @BeforeClass, so it exists before any test builds an activity
        // that could read it.
        System.setProperty("brivivel.server_url", "http://127.0.0.1:" + server.getPort() + "/rpc");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void reseed() {
        server.reset();
    }

    public static void settle() {
        // The loop runs at least 20 rounds (about 1s) and then continues until 10 idle checks in a
        // row, with a cap of 200 rounds (about 10s). For example, if the looper first stays idle
        // at round 15, quiet reaches 10 after round 24, and the loop ends after 25 rounds.
        for (int i = 0, quiet = 0; (i < 20 || quiet < 10) && i < 200; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // Idleness is checked before idle() runs, so it sees tasks posted by other threads
            // during the sleep.
            quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
