/*
 * Shared test plumbing: it starts NewsServer and redirects API to it, and it drives Robolectric's
 * paused main looper. idle runs only what is due now, while waitFor advances both the fake clock
 * and real time until a condition holds, so callbacks from network threads can arrive.
 */
package app.framework.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.framework.net.API;
import app.framework.server.NewsServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Helpers shared by the Robolectric tests. */
public final class Helpers {

    /** Starts NewsServer and points the app at it; returns its base. */
    public static String startServer() {
        String base = NewsServer.start();
        API.setBaseHost(base);
        return base;
    }

    /** Base of tests that share one NewsServer across the class. */
    public abstract static class WithServer {
        @BeforeClass
        public static void startServerForClass() {
            startServer();
        }

        @AfterClass
        public static void stopServer() {
            NewsServer.stop();
        }
    }

    /** Runs what is due on the main looper; the clock stays. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until the condition holds (about 5 s at most), then asserts it. */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            // Both steps are needed: idleFor runs main-thread callbacks and delayed posts, and the
            // real sleep gives network threads time to answer. 500 rounds of 10 ms give the
            // five-second limit.
            idleFor(10);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }
}
