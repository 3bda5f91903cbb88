/*
 * Stores and reads per-product information, per-product status and the set of selected products
 * through one static Prefser instance. init must run before any other method, because all of them
 * use sPrefser and only the constructor that init calls sets it. A product key gets the suffix
 * "_informations" or "_status", so both records for one product sit under separate keys.
 */
package fr.galmevan.nexusavailability.helper;

import android.content.Context;

import com.github.pwittchen.prefser.library.rx2.Prefser;

import fr.galmevan.nexusavailability.model.ProductInformations;
import fr.galmevan.nexusavailability.model.ProductStatus;

import java.util.HashSet;

public class SharePrefHelper {
    /**
     * Shared by all the static methods and replaced on each init call.
     */
    private static Prefser sPrefser;
    public static final String KEY_SELECTED_PRODUCTS = "selected_products";

    private SharePrefHelper(Context context) {
        sPrefser = new Prefser(context);
    }

    public static void init(Context context) {
        // Uses the application context so the Prefser it holds is not tied to the caller's
        // lifetime.
        new SharePrefHelper(context.getApplicationContext());
    }

    public static void setProductInformations(String key, ProductInformations informations) {
        sPrefser.put(key+"_informations", informations);
    }

    public static ProductInformations getProductInformations(String key) {
        // The third argument is the default, so this returns null when nothing has been saved; for
        // key "abc" it reads "abc_informations".
        return sPrefser.get(key + "_informations", ProductInformations.class, null);
    }

    public static void setProductStatus(String key, ProductStatus status) {
        sPrefser.put(key+"_status", status);
    }

    public static ProductStatus getProductStatus(String key) {
        return sPrefser.get(key + "_status", ProductStatus.class, null);
    }

    public static void setSelectedProduct(HashSet<String> selectedProducts) {
        sPrefser.put(KEY_SELECTED_PRODUCTS, selectedProducts);
    }

    public static HashSet<String> getSelectedProduct() {
        // Falls back to a new empty set when the key is absent; the raw HashSet.class type means
        // element types are not checked on read.
        return sPrefser.get(KEY_SELECTED_PRODUCTS, HashSet.class, new HashSet<String>());
    }
}
