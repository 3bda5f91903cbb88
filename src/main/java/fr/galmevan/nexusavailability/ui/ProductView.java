/*
 * Shows one product of a page: up to three text lines and an available or unavailable badge.
 * setProduct keeps the page and product for getPage and getProduct, hides empty text lines and
 * reads the saved status through SharePrefHelper by the product key.
 */
package fr.galmevan.nexusavailability.ui;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import fr.galmevan.nexusavailability.R;
import fr.galmevan.nexusavailability.helper.SharePrefHelper;
import fr.galmevan.nexusavailability.model.Page;
import fr.galmevan.nexusavailability.model.Product;
import fr.galmevan.nexusavailability.model.ProductStatus;

/**
 * Afficher un device
 */
public class ProductView extends RelativeLayout {
    /**
     * Both null until setProduct is first called.
     */
    private Product mProduct;
    private Page mPage;

    @BindView(R.id.product_extra1) TextView mExtra1View;
    @BindView(R.id.product_extra2) TextView mExtra2View;
    @BindView(R.id.product_extra3) TextView mExtra3View;
    @BindView(R.id.product_available) TextView mAvailableView;
    @BindView(R.id.product_not_available) TextView mNotAvailableView;

    public ProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        // Raises the available badge by 10 pixels so it casts a shadow where elevation is
        // supported.
        ViewCompat.setElevation(mAvailableView, 10);
    }

    /**
     * Configurer le device à afficher
     */
    public void setProduct(Page page, Product subProduct) {
        mPage = page;
        mProduct = subProduct;
        showExtraOrHide(mExtra1View, subProduct.extra1);
        showExtraOrHide(mExtra2View, subProduct.extra2);
        showExtraOrHide(mExtra3View, subProduct.extra3);

        // A missing saved status counts as unavailable, so after this call exactly one of the two
        // badges is always visible.
        ProductStatus status = SharePrefHelper.getProductStatus(subProduct.key);
        if (status != null) {
            if (status.available) {
                showAvailable();
            }
            else {
                showNotAvailable();
            }
        }
        else {
            // Si status null, montrer Indisponible
            showNotAvailable();
        }
    }

    private void showExtraOrHide(TextView view, String extra) {
        // GONE rather than INVISIBLE so an empty line takes no space; null and "" are both hidden.
        // Setting VISIBLE in the other branch undoes an earlier GONE when the view is reused.
        // Example: extra1 and extra3 set with extra2 empty leaves two visible lines.
        if (TextUtils.isEmpty(extra)) {
            view.setVisibility(GONE);
        }
        else {
            view.setVisibility(VISIBLE);
            view.setText(extra);
        }
    }

    private void showAvailable() {
        mAvailableView.setVisibility(VISIBLE);
        mNotAvailableView.setVisibility(GONE);
    }

    private void showNotAvailable() {
        mAvailableView.setVisibility(GONE);
        mNotAvailableView.setVisibility(VISIBLE);
    }

    private void showNothing() {
        mAvailableView.setVisibility(GONE);
        mNotAvailableView.setVisibility(GONE);
    }

    public Page getPage() {
        return mPage;
    }

    public Product getProduct() {
        return mProduct;
    }
}
