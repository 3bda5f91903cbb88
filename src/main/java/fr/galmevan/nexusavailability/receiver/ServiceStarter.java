/*
 * On any broadcast, and only when the "auto_refresh" preference is on (default true), marks the
 * application as auto-refreshing and starts CheckerIntentService with must_schedule set, so the
 * service arms its next alarm. With the preference off, nothing happens.
 */
package fr.galmevan.nexusavailability.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import fr.galmevan.nexusavailability.application.NexusAvailabilityApplication;
import fr.galmevan.nexusavailability.service.CheckerIntentService;

public class ServiceStarter extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean autoRefresh = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("auto_refresh", true);

        if(autoRefresh) {
            NexusAvailabilityApplication.isAutoRefreshing = true;
            Intent newIntent = new Intent(context, CheckerIntentService.class);
            newIntent.putExtra("must_schedule", true);
            context.startService(newIntent);
        }
    }
}
