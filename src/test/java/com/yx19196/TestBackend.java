package com.yx19196;

import android.os.Looper;

import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.Store;

/** Starts the backend stand-in once, points the SDK at it (yx.server) and waits for the app's background work. */
public final class TestBackend {

    private static BackendServer server;

    /** The running stand-in with a fresh, empty state. */
    public static synchronized BackendServer fresh() {
        try {
            if (server == null)
                server = new BackendServer(0).start();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        System.setProperty("yx.server", server.url());
        server.store = new Store();
        return server;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("condition not met in time");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
