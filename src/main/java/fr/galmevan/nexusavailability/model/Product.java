/*
 * A serializable product whose key goes into the add-to-cart request path and whose extra1 appears
 * in the availability notification.
 */
package fr.galmevan.nexusavailability.model;

import java.io.Serializable;

public class Product implements Serializable {
    public String key;
    public String extra1;
    public String extra2;
    public String extra3;

    public Product(String key, String extra1, String extra2, String extra3) {
        this.key = key;
        this.extra1 = extra1;
        this.extra2 = extra2;
        this.extra3 = extra3;
    }
}
