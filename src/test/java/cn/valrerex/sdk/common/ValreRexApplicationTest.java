/*
 * Checks under Robolectric what ValreRexApplication starts. With no upload recorded, it should
 * start SendService after one full log-upload interval and again each interval after. With a
 * recorded upload more than an interval old, it should start it after about one second. Once its
 * default uncaught-exception handler runs, a crash file should hold the exception's message. The
 * tests move the paused main looper's clock with idleFor and read the started services from the
 * application's shadow.
 */
package cn.valrerex.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.valrerex.sdk.common.config.ExpireClock;
import cn.valrerex.sdk.common.service.SendService;

@RunWith(RobolectricTestRunner.class)
@Config(application = ValreRexApplication.class)
public class ValreRexApplicationTest {

    private final ValreRexApplication app = (ValreRexApplication) RuntimeEnvironment.getApplication();

    /**
     * Takes the oldest started service off the shadow's list, so each call sees the next start;
     * null when none is left.
     */
    private Intent nextService() {
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void withNoUploadYetTheLogsAreSentAfterAFullInterval() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds in, nothing has been sent yet.
        assertNull(nextService());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ExpireClock.getLogUploadTime()));
        assertEquals(SendService.class.getName(), nextService().getComponent().getClassName());
        // and again one interval later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ExpireClock.getLogUploadTime()));
        assertEquals(SendService.class.getName(), nextService().getComponent().getClassName());
    }

    @Test
    public void aStaleUploadSendsTheLogsAfterOneSecond() {
        // Two intervals back, so the recorded upload is older than one interval.
        long stale = System.currentTimeMillis() - 2 * ExpireClock.getLogUploadTime();
        cn.valrerex.sdk.common.util.SharedPreferUtil.write(app, "logUploadTime", String.valueOf(stale));
        app.onCreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(SendService.class.getName(), nextService().getComponent().getClassName());
    }

    @Test
    public void anUncaughtExceptionIsWrittenToACrashFile() throws Exception {
        // The JVM keeps the default handler that earlier tests' apps installed; start as a new process does.
        Thread.setDefaultUncaughtExceptionHandler(null);
        app.onCreate();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        try {
            handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        } catch (RuntimeException handedOn) {
            // the handler before it may rethrow
        }
        File[] crashes = new File(app.getFilesDir(), "valrerex/crash").listFiles();
        assertEquals(1, crashes.length);
        assertTrue(new String(java.nio.file.Files.readAllBytes(crashes[0].toPath())).contains("boom"));
    }
}
