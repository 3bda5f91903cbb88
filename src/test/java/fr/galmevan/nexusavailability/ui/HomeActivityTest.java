/*
 * Launches the home screen in a Robolectric runtime and checks it against saved preferences, the
 * started check service and events on the default EventBus. The tests write product selection and
 * status through SharePrefHelper, then launch HomeActivity or post an event, then read the
 * toolbar, the tabs and the rows that the pager's current page lays out. The last refresh test
 * runs the queued check service against a local store server that reads its stock from an empty
 * temporary file. The helpers at the bottom are shared: tabTitles is also used by SettingsTest,
 * and rowOf fills the headers field that one assertion reads.
 */
package fr.galmevan.nexusavailability.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import fr.galmevan.nexusavailability.Host;
import fr.galmevan.nexusavailability.R;
import fr.galmevan.nexusavailability.bus.ProductStockEvent;
import fr.galmevan.nexusavailability.bus.RefreshEvent;
import fr.galmevan.nexusavailability.config.Config;
import fr.galmevan.nexusavailability.helper.SharePrefHelper;
import fr.galmevan.nexusavailability.model.ProductStatus;
import fr.galmevan.nexusavailability.service.CheckerIntentService;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Gives each test a fresh file, which the refresh test hands to the store server as its stock
     * list.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstLaunchSelectsEveryProductAndStartsACheck() throws Exception {
        HomeActivity activity = Host.<HomeActivity>launch().get();

        assertEquals("Nexus Availability", activity.getSupportActionBar().getTitle());
        assertEquals(Config.getProducts(), SharePrefHelper.getSelectedProduct());
        // getNextStartedService takes the oldest queued intent off the list, so this call consumes
        // the first launch's check and the later null check sees only the second launch.
        Intent check = shadowOf(app).getNextStartedService();
        assertEquals(CheckerIntentService.class.getName(), check.getComponent().getClassName());
        assertNotNull(check.getParcelableExtra("receiver"));
        assertTrue(activity.findViewById(R.id.home_ad) instanceof AdView);

        // Later launches keep the choice and wait for the user
        SharePrefHelper.setSelectedProduct(new HashSet<>(Arrays.asList("_pixel_c_32gb")));
        // The selection saved just above is not empty, so this launch must start no check and must
        // keep the one chosen product.
        Host.launch();
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(1, SharePrefHelper.getSelectedProduct().size());
    }

    @Test
    public void tabsListSelectedProductsWithTheirSavedStatus() throws Exception {
        SharePrefHelper.setProductStatus("_pixel_c_32gb", new ProductStatus(true));
        HomeActivity activity = Host.<HomeActivity>launch().get();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.home_toolbar);
        // No last_check time is stored yet, so the subtitle is the never-checked text.
        assertEquals("Never checked", toolbar.getSubtitle());

        assertEquals(Arrays.asList("Phones", "Home", "Virtual Reality", "Streaming Devices", "Tablets"), tabTitles(activity));

        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.home_sliding_tabs)).getChildAt(0)).getChildAt(4).performClick();
        // Runs the work the click posted on the main looper so that the pager moves to the tapped
        // page before the page is read.
        shadowOf(Looper.getMainLooper()).idle();
        View page = currentPage(activity);
        ProductView available = rowOf(page, "_pixel_c_32gb");
        // rowOf has just cleared headers and collected them again, so this is the set of header
        // texts on the laid-out Tablets page.
        assertEquals(Arrays.asList("Pixel C"), headers);
        ProductView unknown = rowOf(page, "_pixel_c_64gb");
        assertEquals("32gb", available.mExtra2View.getText().toString());
        assertEquals("64gb", unknown.mExtra2View.getText().toString());
        // The saved status of true shows the available badge, while the 64gb row has no saved
        // status and shows the not-available badge.
        assertEquals(View.VISIBLE, available.mAvailableView.getVisibility());
        assertEquals(View.GONE, available.mNotAvailableView.getVisibility());
        assertEquals(View.VISIBLE, unknown.mNotAvailableView.getVisibility());

        SharePrefHelper.setProductStatus("_pixel_c_64gb", new ProductStatus(true));
        EventBus.getDefault().post(new ProductStockEvent());
        // The stock event rebinds the rows; rowOf then lays the list out again so that the 64gb
        // row shows the status saved just above.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, rowOf(page, "_pixel_c_64gb").mAvailableView.getVisibility());

        Calendar checked = Calendar.getInstance();
        checked.set(2026, Calendar.DECEMBER, 18, 21, 5);
        // Writes the last check time directly into the default preferences, where the refresh
        // event makes the toolbar read it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("last_check", checked.getTimeInMillis()).commit();
        EventBus.getDefault().post(new RefreshEvent(false));
        // The subtitle is the short date, a space, the hour, "h" and the two-digit minute, so hour
        // 21 and minute 5 give " 21h05".
        assertEquals(DateFormat.getDateInstance(DateFormat.SHORT).format(checked.getTime()) + " 21h05", toolbar.getSubtitle());
    }

    @Test
    public void refreshFromMenuOrPullRunsACheckAndShowsItsEnd() throws Exception {
        HomeActivity activity = Host.<HomeActivity>launch().get();
        // Drops the check queued by the first launch, so that the only intent left is the one the
        // refresh starts.
        shadowOf(app).clearStartedServices();
        SharePrefHelper.setSelectedProduct(new HashSet<>(Arrays.asList("_pixel_c_32gb")));
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.home_toolbar);
        MenuItem refresh = toolbar.getMenu().findItem(R.id.menu_refresh);
        NotTouchableSwipeRefreshLayout spinner = activity.getSwipeRefreshLayout();

        toolbar.getMenu().performIdentifierAction(R.id.menu_refresh, 0);
        assertFalse(refresh.isVisible());
        // The event with true is what turns the activity's spinner on, after the menu press has
        // hidden the refresh item.
        EventBus.getDefault().post(new RefreshEvent(true));
        assertTrue(spinner.isRefreshing());

        // The stock file is empty, so the server reports every requested product as out of stock.
        HttpServer store = Host.startStore(folder.newFile().toPath());
        try {
            // Runs the check the menu press queued; the finally stops the server even when the run
            // throws.
            Host.runStartedServices();
        } finally {
            store.stop(0);
        }
        assertFalse(spinner.isRefreshing());
        assertTrue(refresh.isVisible());
        // Once the check has ended, the toolbar shows a check time in place of the never-checked
        // text.
        assertNotEquals("Never checked", toolbar.getSubtitle());

        // The pull down on a page is handed on to the activity
        ((SwipeRefreshLayoutTouchListener) currentPage(activity).findViewById(R.id.category_list_refresh_layout)).onRefresh();
        assertTrue(spinner.isRefreshing());
        assertNotNull(shadowOf(app).getNextStartedService().getParcelableExtra("receiver"));
    }

    /**
     * Reads each child of the tab strip as a TextView, in order; it is package-private because
     * SettingsTest uses it too.
     */
    static List<String> tabTitles(HomeActivity activity) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.home_sliding_tabs)).getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    private static View currentPage(HomeActivity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.home_pager);
        // Asks the pager's adapter for the fragment at the current position and returns that
        // fragment's view.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    /**
     * Filled by collect and cleared by each rowOf call, so it holds only the headers from the most
     * recent layout.
     */
    private final List<String> headers = new ArrayList<>();

    /**
     * Lays the page's list out and returns the row showing the product, keeping the texts of the
     * page headers it shows.
     */
    private ProductView rowOf(View page, String key) {
        StickyListHeadersListView list = (StickyListHeadersListView) page.findViewById(R.id.category_list);
        // The list creates child rows only once it has been measured and laid out; at a fixed 480
        // by 800 size, only rows that fit on screen exist, so a row further down is not found and
        // null is returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<ProductView> rows = new ArrayList<>();
        headers.clear();
        collect(list, rows);
        for (ProductView row : rows) {
            if (row.getProduct().key.equals(key)) {
                return row;
            }
        }
        return null;
    }

    private void collect(View view, List<ProductView> rows) {
        // ProductView is tested first so that the texts inside a product row are never taken for
        // headers; other TextViews are kept once each, and groups are searched depth first.
        if (view instanceof ProductView) {
            rows.add((ProductView) view);
        } else if (view instanceof TextView && !headers.contains(((TextView) view).getText().toString())) {
            headers.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), rows);
            }
        }
    }
}
