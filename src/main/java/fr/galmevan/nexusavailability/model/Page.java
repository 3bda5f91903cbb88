/*
 * A serializable store page whose key is appended to Config.getUrl(page) to build its URL, with
 * its products mapped by string key.
 */
package fr.galmevan.nexusavailability.model;

import java.io.Serializable;
import java.util.HashMap;

public class Page implements Serializable {
    public String name;
    public String key;
    public HashMap<String, Product> products;
    public boolean hasConfig;

    public Page(String name, String key, HashMap<String, Product> products, boolean hasConfig) {
        this.name = name;
        this.key = key;
        this.products = products;
        this.hasConfig = hasConfig;
    }
}
