/*
 * Builds the settings screen from an XML preference resource, keeps the refresh-interval summary
 * in step with its stored value, and starts or clears automatic refreshing when its checkbox
 * changes. Clicking the products preference opens a dialog listing products under sticky section
 * headers. An inner adapter loads the saved set of product keys, updates it as checkboxes toggle,
 * and the dialog's positive button writes that set back. The fragment registers itself as the
 * preference-change listener in onCreate, so the fields the callback reads are assigned there, and
 * unregisters in onDestroy.
 */
package fr.galmevan.nexusavailability.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import fr.galmevan.nexusavailability.R;
import fr.galmevan.nexusavailability.application.NexusAvailabilityApplication;
import fr.galmevan.nexusavailability.config.Config;
import fr.galmevan.nexusavailability.helper.SharePrefHelper;
import fr.galmevan.nexusavailability.model.HeaderProduct;
import fr.galmevan.nexusavailability.model.Product;
import fr.galmevan.nexusavailability.service.CheckerIntentService;
import fr.galmevan.nexusavailability.util.BindableAdapter;
import fr.galmevan.nexusavailability.util.PreferenceFragment;

import java.util.ArrayList;
import java.util.HashSet;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    private ListPreference mListPreference;
    private CheckBoxPreference mAutoRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);

        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        mListPreference = (ListPreference) getPreferenceScreen().findPreference("auto_refresh_entries");
        // The summary is set once here to show the stored entry; later changes are picked up by
        // onSharedPreferenceChanged.
        mListPreference.setSummary(mListPreference.getEntry());

        Preference productsPreference = getPreferenceScreen().findPreference("products");
        productsPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showSelectProduct();
                // Returning false leaves the click unconsumed, so the preference's default click
                // handling still runs after the dialog opens.
                return false;
            }
        });

        mAutoRefresh = (CheckBoxPreference) getPreferenceScreen().findPreference("auto_refresh");
    }


    @Override
    public void onDestroy() {
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    private void showSelectProduct() {

        // A fresh adapter is built on every open, so the selection is reloaded from preferences
        // each time and toggles made before Cancel are dropped.
        final ProductAdapter adapter = new ProductAdapter(getActivity(), Config.getHeaderProducts());
        StickyListHeadersListView listView = new StickyListHeadersListView(getActivity());
        listView.setAdapter(adapter);

        new MaterialDialog.Builder(getActivity())
                .customView(listView, false)
                .title(R.string.choose_products)
                .positiveText("Ok")
                .negativeText("Cancel")
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        // This is the adapter's own set, already changed by onProductSelected as
                        // boxes were toggled, so it holds the final choice.
                        HashSet<String> selectedProducts = adapter.getSelectedProducts();
                        SharePrefHelper.setSelectedProduct(selectedProducts);
                    }
                }).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home closes the host activity; the break still falls through to the superclass
                // call.
                getActivity().finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // The key identifies which preference changed; the two checks are independent, so each key
        // triggers only its own branch.
        if (key.equals("auto_refresh_entries")) {
            mListPreference.setSummary(mListPreference.getEntry());
        }

        if (key.equals("auto_refresh")) {
            if (mAutoRefresh.isChecked()) {

                // Checking the box sets the flag, then starts the service with must_schedule set
                // to true; unchecking only clears the flag and starts nothing.
                NexusAvailabilityApplication.isAutoRefreshing = true;
                Intent newIntent = new Intent(getActivity(), CheckerIntentService.class);
                newIntent.putExtra("must_schedule", true);
                getActivity().startService(newIntent);

            } else {
                NexusAvailabilityApplication.isAutoRefreshing = false;
            }
        }
    }

    private class ProductAdapter extends BindableAdapter<HeaderProduct> implements StickyListHeadersAdapter, ProductCheckboxView.OnProductSelectedListener {

        private ArrayList<HeaderProduct> mProducts;
        private HashSet<String> mSelectedProducts;

        public ProductAdapter(Context context, ArrayList<HeaderProduct> products) {
            super(context);
            this.mProducts = products;
            mSelectedProducts = SharePrefHelper.getSelectedProduct();
        }

        @Override
        public int getCount() {
            return mProducts.size();
        }

        @Override
        public HeaderProduct getItem(int position) {
            return mProducts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, which holds only while the product list stays
            // unchanged.
            return position;
        }

        @Override
        public View newView(LayoutInflater inflater, int position, ViewGroup container) {
            return inflater.inflate(R.layout.list_item_product_checkbox, container, false);
        }

        @Override
        public void bindView(HeaderProduct item, int position, View view) {
            ProductCheckboxView productView = (ProductCheckboxView) view;
            Product product = item.product;
            // A row shows as checked when its product key is in the selection set.
            boolean isSelected = mSelectedProducts.contains(product.key);
            productView.setProduct(product, isSelected);
            // The listener is set on every bind because row views are reused for other products.
            productView.setOnProductSelectedListener(this);
        }

        // sticky header

        @Override
        public View getHeaderView(int position, View view, ViewGroup viewGroup) {
            // A supplied header view is reused; only a null view causes a new inflation.
            TextView textView = (TextView) (view == null ? getInflater().inflate(R.layout.list_item_category, viewGroup, false) : view);
            HeaderProduct header = getItem(position);
            textView.setText(header.page.name);
            return textView;
        }

        @Override
        public long getHeaderId(int i) {
            // Consecutive rows with equal ids share one header, whose text comes from the page of
            // the row the header view was built for.
            return getItem(i).id;
        }

        @Override
        public void onProductSelected(Product product, boolean isSelected) {
            if (isSelected) {
                // Being a set, adding a key already present or removing one that is absent leaves
                // it unchanged.
                mSelectedProducts.add(product.key);
            } else {
                mSelectedProducts.remove(product.key);
            }
        }

        public HashSet<String> getSelectedProducts() {
            // The live set is returned, so later toggles would still show in it.
            return mSelectedProducts;
        }
    }
}
