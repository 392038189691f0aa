/*
 * Checks attribution tracking, crash reporting and exception forwarding on the running game by
 * reading the lines printed for UnitySendMessage and for the analytics calls.
 */
package jp.evrabex.marena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import jp.evrabex.nativegame.core.adr.utils.ExceptionTracking;

public class AttributionAndCrashTest extends GameTest {
    @Test
    public void attribution() {
        // The deep link carries pid=ad_net and c=spring, which the two getters are expected to
        // return once setupAFL has read the intent.
        activity.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("marena://open?pid=ad_net&c=spring")));
        activity.setupAFL();
        assertEquals("ad_net", activity.getMSAFL());
        assertEquals("spring", activity.getCAFL());
        // Discards earlier output so that the next sent() holds only the two tracking calls.
        sent();
        activity.trackRegisEvent("player-9");
        activity.tbcaf("{\"orderId\":\"GPA.1\",\"productId\":\"jp.evrabex.marena.coin1\"}");
        String logged = sent();
        assertTrue(logged.contains("AppsFlyer trackEvent af_complete_registration {af_content_id=player-9}\n"));
        assertTrue(logged.contains("AppsFlyer trackEvent af_purchase {"));
        assertTrue(logged.contains("af_content_id=jp.evrabex.marena.coin1"));
        assertTrue(logged.contains("af_order_id=GPA.1"));
    }

    @Test
    public void crashReachesThePreviousHandler() throws Exception {
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        BlockingQueue<Throwable> seen = new ArrayBlockingQueue<>(1);
        // Installed before setExceptionReporter so that the reporter captures this handler as the
        // previous one; the queue holds the single expected throwable.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> seen.add(e));
        try {
            activity.setExceptionReporter();
            activity.mCA("crash test 1");
            // poll waits up to five seconds because the crash happens on another thread, named
            // makeCrash in the expected log line. A timeout would give null and fail the test.
            assertEquals("crash test 1", seen.poll(5, TimeUnit.SECONDS).getMessage());
            assertTrue(sent().contains("Analytics tracker 0 exception fatal=true thread=makeCrash "));
        } finally {
            // Restored even when an assertion fails, so later tests keep the handler they started
            // with.
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }

    @Test
    public void exceptionTrackingReachesTheGameAfterSetCallback() {
        sent();
        ExceptionTracking.trackException("before", null);
        // Before setCallback, nothing is expected to be printed.
        assertEquals("", sent());
        ExceptionTracking.setCallback("Errors", "OnNativeError");
        ExceptionTracking.trackException("Appsflyer id:", new StackTraceElement[]{
                new StackTraceElement("Cls", "m", "Cls.java", 3)});
        String report = sent();
        assertTrue(report.startsWith("UnitySendMessage Errors OnNativeError "));
        // The doubled backslash means the report must hold a literal backslash-n between the
        // message and the frame; only the final \n is a real line end.
        assertTrue(report.endsWith("{Appsflyer id:} \\n Cls.m(Cls.java:3)\n"));
        assertFalse(report.contains("before"));
    }
}
