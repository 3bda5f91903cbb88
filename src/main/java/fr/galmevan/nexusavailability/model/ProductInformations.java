package fr.galmevan.nexusavailability.model;

/**
 * What the store's search page tells of a product, saved between checks.
 */
public class ProductInformations {
    public String image;
    public String price;
    public String title;

    public ProductInformations(String image, String price, String title) {
        this.image = image;
        this.price = price;
        this.title = title;
    }
}
