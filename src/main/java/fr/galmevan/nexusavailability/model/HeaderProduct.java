/*
 * Holds an integer id together with a page and one of its products.
 */
package fr.galmevan.nexusavailability.model;

public class HeaderProduct {
    public int id;
    public Page page;
    public Product product;

    public HeaderProduct(int id, Page page, Product product) {
        this.id = id;
        this.page = page;
        this.product = product;
    }
}
