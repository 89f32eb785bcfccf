/*
 * Exercises Ac and Ab under Robolectric. The first test clears Ac's reflected static field and
 * flag, makes a static call with no callback set, then registers with a sender and a callback and
 * polls until the callback runs. It then checks that a later static call reaches the same
 * callback. The second test passes Ab.a a status, a body and a cause, and reads back what reached
 * the log.
 */
package com.onesignal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Push registration. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void registrationHandsTheIdToThePendingHandler() throws Exception {
        // The static field is cleared by reflection so a callback left in the same JVM by an
        // earlier test cannot receive the first call.
        Field pending = Ac.class.getDeclaredField("a");
        pending.setAccessible(true);
        pending.set(null, null);
        Ac.b = false;
        // With nothing set by reflection, the test expects this call to leave the flag false.
        Ac.a("nobody waits");
        assertFalse(Ac.b);

        // A CopyOnWriteArrayList is used because the callback may run on another thread while this
        // thread polls and reads the list.
        List<String> got = new CopyOnWriteArrayList<>();
        new Ac().a(RuntimeEnvironment.getApplication(), "sender", (id, status) -> got.add(id + " " + status));
        // Polls in 10 ms steps for up to five seconds. The assertion message prints the list, so a
        // timeout shows what arrived, if anything.
        long end = System.currentTimeMillis() + 5000;
        while (got.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // Exactly one call is expected, formatted as the id, a space and status 1. The id itself
        // is matched only by its prefix.
        assertTrue(got.toString(), got.size() == 1 && got.get(0).matches("stand-in-\\S+ 1"));
        assertTrue(Ac.b);

        // After registration a later call is expected to reach the callback at once, so index 1 is
        // read without waiting.
        Ac.a("later");
        assertEquals("later 1", got.get(1));
    }

    @Test
    public void failedSendIsLogged() {
        Throwable cause = new IOException("down");
        new Ab().a(500, "{}", cause);
        // Reads the first entry under the OneSignal tag. The test expects ERROR level, this
        // message prefix and the very same Throwable instance.
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("OneSignal").get(0);
        assertEquals(Log.ERROR, item.type);
        assertTrue(item.msg.startsWith("sending Notification Opened Failed"));
        assertSame(cause, item.throwable);
    }
}
