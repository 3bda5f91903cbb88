/*
 * The last known availability of one product, saved under its key.
 */
package fr.galmevan.nexusavailability.model;

public class ProductStatus {
    public boolean available;

    public ProductStatus(boolean available) {
        this.available = available;
    }
}
