package fr.galmevan.nexusavailability.application;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import fr.galmevan.nexusavailability.helper.SharePrefHelper;

/**
 * Sets up the shared preferences helper and the shared ImageLoader once for the whole app.
 */
public class NexusAvailabilityApplication extends Application {
    /**
     * True once a chain of scheduled checks is running; read and written by the service, the boot
     * receiver and the settings screen.
     */
    public static boolean isAutoRefreshing;

    @Override
    public void onCreate() {
        super.onCreate();
        SharePrefHelper.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
