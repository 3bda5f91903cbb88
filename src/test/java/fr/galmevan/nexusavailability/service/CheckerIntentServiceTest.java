/*
 * Calls CheckerIntentService's handleIntent directly against a StoreStub server whose stock file
 * is rewritten before each check. Each test starts with two selected products, no running chain
 * and a listener that records RefreshEvents on the default EventBus. The tests cover saved
 * statuses and the notification when a product turns available, silence with notifications off,
 * and the RTC alarm that arms the next check while auto refresh is on.
 */
package fr.galmevan.nexusavailability.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import fr.galmevan.nexusavailability.Host;
import fr.galmevan.nexusavailability.application.NexusAvailabilityApplication;
import fr.galmevan.nexusavailability.bus.RefreshEvent;
import fr.galmevan.nexusavailability.helper.SharePrefHelper;
import fr.galmevan.nexusavailability.model.ProductStatus;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class CheckerIntentServiceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * isRefreshing of each RefreshEvent in order of posting; one check adds true and then false.
     */
    private final List<Boolean> refreshes = new ArrayList<>();
    private Path stock;
    private HttpServer store;

    @Before
    public void startStore() throws IOException {
        // A new empty file for each test, which the server serves as the stock list.
        stock = folder.newFile().toPath();
        store = Host.startStore(stock);
        // A new process: no chain of scheduled checks runs yet
        NexusAvailabilityApplication.isAutoRefreshing = false;
        // The products whose statuses the assertions read after each check.
        SharePrefHelper.setSelectedProduct(new HashSet<>(Arrays.asList("_pixel_c_32gb", "_pixel_c_64gb")));
        // Paired with the unregister in @After, since the default bus outlives a test and EventBus
        // throws when one subscriber is registered twice.
        EventBus.getDefault().register(this);
    }

    @After
    public void stopStore() {
        EventBus.getDefault().unregister(this);
        store.stop(0);
    }

    /**
     * With the default POSTING mode, the event is delivered on the posting thread before post
     * returns, so the list is complete when handleIntent returns.
     */
    @Subscribe
    public void onRefresh(RefreshEvent event) {
        refreshes.add(event.isRefreshing);
    }

    /**
     * Writes one product id per line; check() with no argument leaves the stock empty. The
     * receiver PendingIntent broadcasts "checked", and handleIntent runs the work on this thread.
     */
    private void check(String... inStock) throws IOException {
        Files.write(stock, Arrays.asList(inStock));
        Intent intent = new Intent(app, CheckerIntentService.class)
                .putExtra("receiver", PendingIntent.getBroadcast(app, 0, new Intent("checked"), 0));
        Robolectric.buildIntentService(CheckerIntentService.class, intent).create().handleIntent();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void checkSavesEachStatusAndNotifiesWhatComesBackInStock() throws IOException {
        // First check: 32gb is in stock and 64gb is not. Both statuses are saved, but no
        // notification is posted even though 32gb is available.
        check("_pixel_c_32gb");
        assertTrue(SharePrefHelper.getProductStatus("_pixel_c_32gb").available);
        assertFalse(SharePrefHelper.getProductStatus("_pixel_c_64gb").available);
        assertTrue(notifications().isEmpty());
        assertTrue(prefs.getLong("last_check", 0) > 0);
        assertEquals("checked", shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertEquals(Arrays.asList(true, false), refreshes);

        // 64gb goes from its saved unavailable status to available and gets the one notification;
        // 32gb was already available and gets none.
        check("_pixel_c_32gb", "_pixel_c_64gb");
        assertTrue(SharePrefHelper.getProductStatus("_pixel_c_64gb").available);
        assertEquals(1, notifications().size());
        assertEquals("Pixel C | White is now available", shadowOf(notifications().get(0)).getContentText());
        assertEquals(10000, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void noNotificationWhenTheyAreOff() throws IOException {
        // With notifications off, the saved unavailable status makes this check a change to
        // available. The status is saved all the same, but nothing is posted.
        prefs.edit().putBoolean("notifications", false).commit();
        SharePrefHelper.setProductStatus("_pixel_c_64gb", new ProductStatus(false));

        check("_pixel_c_64gb");
        assertTrue(SharePrefHelper.getProductStatus("_pixel_c_64gb").available);
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void autoRefreshArmsTheNextCheckAfterTheChosenInterval() throws IOException {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Stored as a string count of minutes: 30 minutes is 30 × 60000 = 1,800,000 ms.
        prefs.edit().putString("auto_refresh_entries", "30").commit();
        long before = System.currentTimeMillis();
        check();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        // The trigger lies between the time before the check and the time after it, each plus
        // 1,800,000 ms, so the delay is counted from the check.
        assertTrue(alarm.getTriggerAtMs() >= before + 30 * 60000L);
        assertTrue(alarm.getTriggerAtMs() <= System.currentTimeMillis() + 30 * 60000L);
        // The alarm starts CheckerIntentService again with must_schedule set, which continues the
        // chain.
        Intent next = shadowOf(alarm.operation).getSavedIntent();
        assertTrue(shadowOf(alarm.operation).isServiceIntent());
        assertEquals(CheckerIntentService.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("must_schedule", false));

        prefs.edit().putBoolean("auto_refresh", false).commit();
        // Emptied so that any alarm found afterwards can only come from the second check.
        alarms.getScheduledAlarms().clear();
        check();
        assertNull(alarms.getNextScheduledAlarm());
    }
}
