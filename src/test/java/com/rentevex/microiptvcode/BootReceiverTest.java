/*
 * Checks that the boot receiver opens the login only when the saved Autostart value is "yes".
 */
package com.rentevex.microiptvcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {
    private Intent boot(String autostart) {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the receiver reads the new value.
        app.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit().putString("Autostart", autostart).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Broadcasts are delivered on the main looper, so it must be idled before looking for a
        // started activity.
        shadowOf(Looper.getMainLooper()).idle();
        // Gives null when nothing was started; each call consumes the intent it returns, so the
        // second boot sees only its own start.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void bootStartsLoginOnlyWithAutostart() {
        assertNull(boot("no"));
        assertEquals(MyActivity.class.getName(), boot("yes").getComponent().getClassName());
    }
}
