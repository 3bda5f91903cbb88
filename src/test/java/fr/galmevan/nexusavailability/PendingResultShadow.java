package fr.galmevan.nexusavailability;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * The part of the host that Robolectric lacks: its Activity.createPendingResult gives null. Here
 * the pending result is a broadcast that the activity receives itself and hands to
 * onActivityResult, as the system does with the result of a real one (send() carries code 0).
 */
@Implements(Activity.class)
public class PendingResultShadow extends ShadowActivity {
    private final Set<Integer> mRequestCodes = new HashSet<>();

    @Implementation
    protected PendingIntent createPendingResult(final int requestCode, Intent data, int flags) {
        String action = realActivity.getPackageName() + ".RESULT_" + requestCode;
        if (mRequestCodes.add(requestCode)) {
            realActivity.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    callOnActivityResult(requestCode, Activity.RESULT_CANCELED, intent);
                }
            }, new IntentFilter(action));
        }
        return PendingIntent.getBroadcast(realActivity, requestCode, new Intent(action), flags);
    }
}
