/*
 * Checks the boot receiver. With auto_refresh not yet written, a boot starts CheckerIntentService
 * with must_schedule set and sets isAutoRefreshing; once auto_refresh is false, a boot starts
 * nothing.
 */
package fr.galmevan.nexusavailability.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import fr.galmevan.nexusavailability.application.NexusAvailabilityApplication;
import fr.galmevan.nexusavailability.service.CheckerIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceStarterTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * sendBroadcast only queues the intent; idling the main looper runs the receiver. The result
     * is the next started service, or null when there is none.
     */
    private Intent boot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void bootStartsScheduledChecksOnlyWithAutoRefresh() {
        // Starts from false so that the assertion after the boot shows the receiver setting it.
        NexusAvailabilityApplication.isAutoRefreshing = false;
        Intent started = boot();
        assertEquals(CheckerIntentService.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("must_schedule", false));
        assertTrue(NexusAvailabilityApplication.isAutoRefreshing);

        // commit writes synchronously, so the second boot reads false.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("auto_refresh", false).commit();
        assertNull(boot());
    }
}
