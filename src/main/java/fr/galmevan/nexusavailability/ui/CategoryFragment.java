/*
 * Shows one category's products in a list grouped under sticky headers that name each product's
 * page, and redraws its rows when a ProductStockEvent arrives. newInstance stores the Category in
 * the arguments, and onCreateView reads it back, builds the adapter from Config.getHeaderProducts
 * and hands this page's pull-to-refresh to the HomeActivity's layout. The EventBus registration
 * lasts from onCreateView to onDestroyView, so events reach only a fragment that has a view.
 */
package fr.galmevan.nexusavailability.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import fr.galmevan.nexusavailability.R;
import fr.galmevan.nexusavailability.bus.ProductStockEvent;
import fr.galmevan.nexusavailability.config.Config;
import fr.galmevan.nexusavailability.model.Category;
import fr.galmevan.nexusavailability.model.HeaderProduct;
import fr.galmevan.nexusavailability.util.BindableAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Un onglet : les devices d'une catégorie, sous l'en-tête de leur page
 */
public class CategoryFragment extends Fragment {
    /**
     * Key of the Category in the arguments bundle; the Category travels through putSerializable.
     */
    private static final String ARG_CATEGORY = "category";

    @BindView(R.id.category_list) StickyListHeadersListView mListView;
    @BindView(R.id.category_list_refresh_layout) SwipeRefreshLayoutTouchListener mSwipeRefreshLayout;

    private ProductAdapter mAdapter;

    /**
     * The Category goes in the arguments and not in a field because the platform rebuilds a
     * fragment with its no-argument constructor and restores only its arguments.
     */
    public static CategoryFragment newInstance(Category category) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_CATEGORY, category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        ButterKnife.bind(this, view);

        // getArguments is null unless the fragment came from newInstance, and this line would then
        // throw a NullPointerException.
        Category category = (Category) getArguments().getSerializable(ARG_CATEGORY);
        mAdapter = new ProductAdapter(getActivity(), Config.getHeaderProducts(category));
        mListView.setAdapter(mAdapter);
        // The cast ties this fragment to HomeActivity. A pull on this list is handed to the
        // activity's layout, which shows the spinner.
        mSwipeRefreshLayout.setTarget(((HomeActivity) getActivity()).getSwipeRefreshLayout());

        // Registered after mAdapter is set because the handler uses it. The unregister in
        // onDestroyView pairs with this, since EventBus throws when one subscriber is registered
        // twice, as happens when a view is rebuilt.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Redessiner les badges quand le stock change
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ProductStockEvent event) {
        // The list of products stays the same; the visible rows are bound again so that
        // ProductView.setProduct runs again for each one.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Rows come from BindableAdapter and headers from StickyListHeadersAdapter; both index the
     * same mProducts.
     */
    private class ProductAdapter extends BindableAdapter<HeaderProduct> implements StickyListHeadersAdapter {
        private ArrayList<HeaderProduct> mProducts;

        public ProductAdapter(Context context, ArrayList<HeaderProduct> products) {
            super(context);
            mProducts = products;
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
            return position;
        }

        @Override
        public View newView(LayoutInflater inflater, int position, ViewGroup container) {
            // bindView casts the row to ProductView, so this layout's root must be a ProductView.
            return inflater.inflate(R.layout.list_item_product, container, false);
        }

        @Override
        public void bindView(HeaderProduct item, int position, View view) {
            ((ProductView) view).setProduct(item.page, item.product);
        }

        @Override
        public View getHeaderView(int position, View view, ViewGroup viewGroup) {
            // Reuses the recycled header when the list gives one; the header layout's root must be
            // a TextView.
            TextView textView = (TextView) (view == null ? getInflater().inflate(R.layout.list_item_category, viewGroup, false) : view);
            textView.setText(getItem(position).page.name);
            return textView;
        }

        @Override
        public long getHeaderId(int position) {
            // The list opens a new header wherever this id differs from the previous row's id.
            // Rows with ids 1, 1, 2 therefore get two headers, so the rows of one page must be
            // adjacent.
            return getItem(position).id;
        }
    }
}
