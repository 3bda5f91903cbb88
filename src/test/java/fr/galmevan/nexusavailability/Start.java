/*
 * Runs the app's start under Robolectric and reports what results. start brings up the StoreStub
 * server, launches the activity, runs the services that the activity started and lets the main
 * looper run for a second. print then walks the action bar, the tab strip, the current page's list
 * and the posted notifications, and save draws the decor view to a PNG. Without the stock
 * property, Paths.get receives null and throws before anything starts.
 */
package fr.galmevan.nexusavailability;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import fr.galmevan.nexusavailability.ui.HomeActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The app's start under Robolectric, its host: the store stand-in serves the stock list given as
 * -Dstock=FILE where the store setting points, the application and the launcher activity are
 * created, the check that they start runs, then what the screen shows is printed and saved as
 * target/screen.png. A start, not a test: the test command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class Start {
    @Test
    public void start() throws Exception {
        // Started before the launch because the check that the launch starts reads from this
        // server.
        HttpServer store = Host.startStore(Paths.get(System.getProperty("stock")));
        try {
            HomeActivity activity = Host.<HomeActivity>launch().get();
            Host.runStartedServices();
            // Delivers the results the services posted back, and runs any timed callbacks that
            // fall within that second.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            print(activity);
            save(activity.getWindow().getDecorView());
        } finally {
            // The server is stopped even when the launch or the output fails; 0 means no wait for
            // exchanges in progress.
            store.stop(0);
        }
    }

    private static void print(HomeActivity activity) {
        ActionBar bar = activity.getSupportActionBar();
        System.out.println("== " + bar.getTitle() + " | " + bar.getSubtitle());
        // The tabs are child 0 of SlidingTabLayout; the current one is bracketed, as in "Tabs: A
        // [B] C".
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.home_sliding_tabs)).getChildAt(0);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.home_pager);
        StringBuilder titles = new StringBuilder("Tabs:");
        for (int i = 0; i < tabs.getChildCount(); i++) {
            String title = ((TextView) tabs.getChildAt(i)).getText().toString();
            titles.append(i == pager.getCurrentItem() ? " [" + title + "]" : " " + title);
        }
        System.out.println(titles);

        // The item is cast to a Fragment and its view is read, so the pager must already have
        // built the current page.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        StickyListHeadersListView list = (StickyListHeadersListView) page.getView().findViewById(R.id.category_list);
        StickyListHeadersAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Prints a header wherever the header id changes, the same grouping that the list
            // draws.
            if (i == 0 || adapter.getHeaderId(i) != adapter.getHeaderId(i - 1)) {
                System.out.println("-- " + ((TextView) adapter.getHeaderView(i, null, list)).getText());
            }
            // A null convertView makes a fresh row each time; the parent is the ListView inside
            // the sticky list.
            View row = adapter.getView(i, null, list.getWrappedList());
            // The visible extra texts, then after the colon whichever availability text is
            // visible.
            System.out.println("   " + text(row, R.id.product_extra1) + text(row, R.id.product_extra2)
                    + text(row, R.id.product_extra3) + " :" + text(row, R.id.product_available) + text(row, R.id.product_not_available));
        }

        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            System.out.println("Notification: " + shadowOf(notification).getContentTitle() + " | " + shadowOf(notification).getContentText());
        }
    }

    private static String text(View row, int id) {
        TextView view = (TextView) row.findViewById(id);
        // INVISIBLE and GONE both print nothing.
        return view.getVisibility() == View.VISIBLE ? " " + view.getText() : "";
    }

    private static void save(View screen) throws Exception {
        // Sized from the laid-out decor view, 360 by 640 px at mdpi; an unlaid view has a zero
        // size, which createBitmap rejects.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must exist or
        // opening the file fails.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as target/screen.png");
    }
}
