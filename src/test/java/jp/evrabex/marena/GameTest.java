/*
 * Base for the game's Robolectric tests. Each test gets a freshly created, started and resumed
 * MainActivity, and everything printed to System.out in the meantime is captured so tests can read
 * the UnitySendMessage lines.
 */
package jp.evrabex.marena;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Starts MainActivity as the launcher does and reads what reaches UnitySendMessage. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream original;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startGame() {
        original = System.out;
        // Auto-flush keeps the buffer current after every println, so sent() sees each line at
        // once.
        System.setOut(new PrintStream(printed, true));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopGame() {
        controller.pause().stop().destroy();
        // Restored only after destroy, so output from teardown stays out of the real console.
        System.setOut(original);
    }

    /** Runs what waits on the main thread. */
    protected static void idle() {
        // Needed where work reaches the main looper as messages, such as a dialog's dismiss
        // callback.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The lines that UnitySendMessage printed, and forgets them. */
    protected String sent() {
        String lines = printed.toString();
        printed.reset();
        return lines;
    }
}
