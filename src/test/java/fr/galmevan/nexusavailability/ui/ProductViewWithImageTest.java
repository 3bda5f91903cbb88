/*
 * Inflates one product card and binds a product to it three times, checking that the card shows
 * the product's three extra texts, plus the price and picture saved for the product, and the badge
 * for its saved status. A status that was never saved shows neither badge; a status of false shows
 * only the not-available badge. Binding another product with no saved information clears the
 * price.
 */
package fr.galmevan.nexusavailability.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;

import fr.galmevan.nexusavailability.R;
import fr.galmevan.nexusavailability.helper.SharePrefHelper;
import fr.galmevan.nexusavailability.model.Product;
import fr.galmevan.nexusavailability.model.ProductInformations;
import fr.galmevan.nexusavailability.model.ProductStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProductViewWithImageTest {
    @Test
    public void cardShowsTextsSavedPriceAndPictureAndBadgeOnceKnown() {
        // Inflates the card with no parent, so the view is read directly and never attached.
        ProductViewWithImage card = (ProductViewWithImage) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.list_item_product_image, null);
        Product product = new Product("_pixel_c_64gb", "White", "64gb", "Wifi");
        String picture = "file:///nowhere/pixel_c.png";
        // Saves a picture URI, a price and a name under the product's key; setProduct looks these
        // up by key.
        SharePrefHelper.setProductInformations(product.key, new ProductInformations(picture, "$599", "Pixel C"));

        card.setProduct(product);
        // The three extra fields are shown in order, so "White", "64gb" and "Wifi" are joined with
        // spaces.
        assertEquals("White 64gb Wifi", card.mExtra1View.getText() + " " + card.mExtra2View.getText() + " " + card.mExtra3View.getText());
        assertEquals("$599", card.mPriceView.getText().toString());
        // Compares only the start of the key the image loader holds for the view, so the test
        // holds even if the key carries more than the URI.
        assertTrue(ImageLoader.getInstance().getLoadingUriForView(card.mImageView).startsWith(picture));
        // No status is saved for the key yet, so both badges stay invisible.
        assertEquals(View.INVISIBLE, card.mAvailableView.getVisibility());
        assertEquals(View.INVISIBLE, card.mNotAvailableView.getVisibility());

        SharePrefHelper.setProductStatus(product.key, new ProductStatus(false));
        card.setProduct(product);
        assertEquals(View.INVISIBLE, card.mAvailableView.getVisibility());
        assertEquals(View.VISIBLE, card.mNotAvailableView.getVisibility());

        // A reused card keeps no price of the product it showed before
        card.setProduct(new Product("_pixel_c_32gb", "White", "32gb", "Wifi"));
        assertEquals("", card.mPriceView.getText().toString());
    }
}
