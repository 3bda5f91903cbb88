/*
 * Shows a product with its picture, price, three text lines and an availability badge. setProduct
 * fills the texts from the Product, then looks up saved informations and status through
 * SharePrefHelper by the product key. The shared ImageLoader fetches the picture.
 */
package fr.galmevan.nexusavailability.ui;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;

import fr.galmevan.nexusavailability.R;
import fr.galmevan.nexusavailability.helper.SharePrefHelper;
import fr.galmevan.nexusavailability.model.Product;
import fr.galmevan.nexusavailability.model.ProductInformations;
import fr.galmevan.nexusavailability.model.ProductStatus;

/**
 * Afficher un device
 */
public class ProductViewWithImage extends RelativeLayout {

    @BindView(R.id.product_extra1) TextView mExtra1View;
    @BindView(R.id.product_extra2) TextView mExtra2View;
    @BindView(R.id.product_extra3) TextView mExtra3View;
    @BindView(R.id.product_available) TextView mAvailableView;
    @BindView(R.id.product_not_available) TextView mNotAvailableView;
    @BindView(R.id.product_price) TextView mPriceView;
    @BindView(R.id.product_shipping) TextView mShippingView;
    @BindView(R.id.product_image) ImageView mImageView;

    public ProductViewWithImage(Context context, AttributeSet attrs) {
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

    public void setProduct(Product subProduct) {
        // Clears the previous picture and price first, so a reused view does not show another
        // product's while the new image loads or when no informations are saved.
        mImageView.setImageBitmap(null);
        mPriceView.setText(null);

        // Extras are set as given and keep their visibility, unlike ProductView, which hides empty
        // ones.
        mExtra1View.setText(subProduct.extra1);
        mExtra2View.setText(subProduct.extra2);
        mExtra3View.setText(subProduct.extra3);

        ProductInformations informations = SharePrefHelper.getProductInformations(subProduct.key);
        // Price and image come only from saved informations. ImageLoader loads the image address
        // asynchronously into mImageView.
        if (informations != null) {
            mPriceView.setText(informations.price);

            ImageLoader.getInstance().displayImage(informations.image, mImageView);
        }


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
            // Si status null, montrer visibility = invisible
            showNothing();
        }
    }

    private void showAvailable() {
        mAvailableView.setVisibility(VISIBLE);
        // INVISIBLE rather than GONE keeps both badges' space reserved, so the layout does not
        // shift when the status changes.
        mNotAvailableView.setVisibility(INVISIBLE);
    }

    private void showNotAvailable() {
        mAvailableView.setVisibility(INVISIBLE);
        mNotAvailableView.setVisibility(VISIBLE);
    }

    private void showNothing() {
        mAvailableView.setVisibility(INVISIBLE);
        mNotAvailableView.setVisibility(INVISIBLE);
    }
}
