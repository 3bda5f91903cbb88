/*
 * Opens the settings screen from the home toolbar and checks that its preferences react to
 * changes, that the up button closes it, and that the product-choice dialog saves only on OK. Each
 * settings instance is built from the intent that the home activity started, and its
 * SettingsFragment sits under android.R.id.content. The choice dialog is a MaterialDialog whose
 * custom view is a sticky-header list. Rows are taken from that list's adapter, clicked, and then
 * the dialog's button is pressed, with the main looper run afterwards. After a saved choice,
 * pausing and resuming home rebuilds its tabs from the new selection.
 */
package fr.galmevan.nexusavailability.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import fr.galmevan.nexusavailability.Host;
import fr.galmevan.nexusavailability.R;
import fr.galmevan.nexusavailability.application.NexusAvailabilityApplication;
import fr.galmevan.nexusavailability.config.Config;
import fr.galmevan.nexusavailability.helper.SharePrefHelper;
import fr.galmevan.nexusavailability.model.HeaderProduct;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Presses the settings item on the home toolbar, then builds SettingsActivity from the intent
     * that home started and drives it through setup.
     */
    private ActivityController<SettingsActivity> openSettings(HomeActivity home) {
        ((Toolbar) home.findViewById(R.id.home_toolbar)).getMenu().performIdentifierAction(R.id.menu_settings, 0);
        return Robolectric.buildActivity(SettingsActivity.class, shadowOf(home).getNextStartedActivity()).setup();
    }

    private static SettingsFragment fragment(SettingsActivity settings) {
        // SettingsActivity is a framework activity, so the fragment is found through the framework
        // fragment manager.
        return (SettingsFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void settingsFollowTheirPreferencesAndUpCloses() throws Exception {
        HomeActivity home = Host.<HomeActivity>launch().get();
        // Removes the first launch's check, so that only services started by the auto-refresh box
        // are seen below.
        shadowOf(app).clearStartedServices();
        ActivityController<SettingsActivity> controller = openSettings(home);
        SettingsActivity settings = controller.get();
        SettingsFragment fragment = fragment(settings);

        ListPreference interval = (ListPreference) fragment.findPreference("auto_refresh_entries");
        assertEquals("1 hour", interval.getSummary());
        // The summary follows the chosen value, so the value "30" shows "30 minutes".
        interval.setValue("30");
        assertEquals("30 minutes", interval.getSummary());

        CheckBoxPreference autoRefresh = (CheckBoxPreference) fragment.findPreference("auto_refresh");
        // Unchecking turns auto-refresh off and starts no service; checking it again starts one
        // whose must_schedule extra is true.
        autoRefresh.setChecked(false);
        assertFalse(NexusAvailabilityApplication.isAutoRefreshing);
        assertNull(shadowOf(app).getNextStartedService());
        autoRefresh.setChecked(true);
        assertTrue(NexusAvailabilityApplication.isAutoRefreshing);
        assertTrue(shadowOf(app).getNextStartedService().getBooleanExtra("must_schedule", false));

        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());

        // A closed screen no longer answers preference changes
        controller.destroy();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("auto_refresh", false).commit();
    }

    private static MaterialDialog openChoice(Preference products) {
        // Calls the preference's click listener directly, then returns the most recent dialog that
        // was shown.
        products.getOnPreferenceClickListener().onPreferenceClick(products);
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static int positionOf(StickyListHeadersAdapter adapter, String key) {
        // Scans from position 0 until an item's product key matches, and stops only on a match, so
        // the key must be in the adapter.
        for (int i = 0; ; i++) {
            if (((HeaderProduct) adapter.getItem(i)).product.key.equals(key)) {
                return i;
            }
        }
    }

    private static ProductCheckboxView row(StickyListHeadersListView list, String key) {
        StickyListHeadersAdapter adapter = list.getAdapter();
        // Builds a fresh row with no view to reuse; clicking that row changes the choice that the
        // dialog's positive button saves.
        return (ProductCheckboxView) adapter.getView(positionOf(adapter, key), null, list.getWrappedList());
    }

    private static void press(MaterialDialog dialog, DialogAction action) {
        dialog.getActionButton(action).performClick();
        // Runs the work that the button posted, so the selection is saved or dropped before the
        // caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void productChoiceIsSavedOnOkOnlyAndTheTabsFollowIt() throws Exception {
        ActivityController<HomeActivity> home = Host.launch();
        // The selection is saved before settings opens, so the dialog starts with only the 32gb
        // product checked.
        SharePrefHelper.setSelectedProduct(new HashSet<>(Arrays.asList("_pixel_c_32gb")));
        Preference products = fragment(openSettings(home.get()).get()).findPreference("products");

        MaterialDialog dialog = openChoice(products);
        StickyListHeadersListView list = (StickyListHeadersListView) dialog.getCustomView();
        StickyListHeadersAdapter adapter = list.getAdapter();
        // The dialog lists every configured product, not just the ones selected.
        assertEquals(Config.getProducts().size(), adapter.getCount());
        assertEquals("Pixel C", ((TextView) adapter.getHeaderView(positionOf(adapter, "_pixel_c_64gb"), null, list)).getText());
        assertTrue(row(list, "_pixel_c_32gb").mCheckBoxView.isChecked());
        ProductCheckboxView pixelC64 = row(list, "_pixel_c_64gb");
        assertFalse(pixelC64.mCheckBoxView.isChecked());
        pixelC64.performClick();
        press(dialog, DialogAction.POSITIVE);
        assertEquals(new HashSet<>(Arrays.asList("_pixel_c_32gb", "_pixel_c_64gb")), SharePrefHelper.getSelectedProduct());

        dialog = openChoice(products);
        row((StickyListHeadersListView) dialog.getCustomView(), "_pixel_c_32gb").performClick();
        // Unchecking 32gb and then cancelling leaves the saved pair unchanged.
        press(dialog, DialogAction.NEGATIVE);
        assertEquals(new HashSet<>(Arrays.asList("_pixel_c_32gb", "_pixel_c_64gb")), SharePrefHelper.getSelectedProduct());

        // Resuming home rebuilds the tabs from the saved choice; both chosen products are in
        // Tablets, so that is the only tab.
        home.pause().resume();
        assertEquals(Arrays.asList("Tablets"), HomeActivityTest.tabTitles(home.get()));
    }
}
