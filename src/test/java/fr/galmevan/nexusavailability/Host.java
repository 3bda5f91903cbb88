package fr.galmevan.nexusavailability;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import fr.galmevan.nexusavailability.config.Config;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Path;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import store.StoreStub;

/**
 * What the system does for the app and Robolectric leaves to its caller: launching the manifest's
 * launcher activity, and running the services that the app starts (Robolectric only records them),
 * then delivering what they send back.
 */
public final class Host {
    private Host() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<T> activity = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(activity, intent).setup();
    }

    /**
     * Runs each started service's work for its intent, until none is left.
     */
    public static void runStartedServices() throws ClassNotFoundException {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends IntentService> service =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(IntentService.class);
            Robolectric.buildIntentService(service, intent).create().handleIntent().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Starts the store stand-in where the store setting points, serving the given stock list.
     */
    public static HttpServer startStore(Path stock) throws IOException {
        return StoreStub.start(URI.create(Config.STORE_URL).getPort(), stock);
    }
}
