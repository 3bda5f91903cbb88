/*
 * Builds a fixed in-memory catalogue once, in a static initializer: categories hold pages, and
 * each page holds products keyed by product key. Callers read it through getCategories, flatten it
 * into header rows or a set of keys, or filter it against the keys that SharePrefHelper returns.
 * getUrl picks a base address for a page from its hasConfig flag. The category list is a single
 * static, mutable list shared by every caller, and its insertion order sets both the category
 * order and the header ids.
 */
package fr.galmevan.nexusavailability.config;

import fr.galmevan.nexusavailability.helper.SharePrefHelper;
import fr.galmevan.nexusavailability.model.Category;
import fr.galmevan.nexusavailability.model.HeaderProduct;
import fr.galmevan.nexusavailability.model.Page;
import fr.galmevan.nexusavailability.model.Product;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Configuration of the app.
 */
public class Config {
    public static final int DEVICES_VERSION = 1;

    /**
     * Root address of the store; the store.url system property points it elsewhere.
     */
    public static final String STORE_URL = System.getProperty("store.url", "https://store.google.com/");
    /**
     * Both base addresses append a segment directly to STORE_URL, so an overriding store.url value
     * must end with a slash or the segment runs into the last path part.
     */
    private static final String BASE_URL = STORE_URL + "product/";
    private static final String BASE_URL_WITH_CONFIG = STORE_URL + "config/";

    /**
     * Filled only by the create methods the static block calls; getCategories hands out this same
     * instance.
     */
    private static final ArrayList<Category> sCategories = new ArrayList<>();

    static {
        // The call order fixes category order, which getHeaderProducts() turns into consecutive
        // ids: Phones gets 0, Home 1 to 5, Virtual Reality 6 and 7, Streaming Devices 8 to 10,
        // Tablets 11.
        createPhones();
        createHome();
        createVR();
        createStreaming();
        createTablets();
    }

    /**
     * Returns only the base address; nothing here adds the page key. For example, a page with
     * hasConfig true gets STORE_URL plus "config/".
     */
    public static String getUrl(Page page) {
        return page.hasConfig ? BASE_URL_WITH_CONFIG : BASE_URL;
    }

    /**
     * Each page gets a fresh HashMap instead of reusing the previous one, so no two pages are
     * handed the same map instance.
     */
    private static void createVR() {
        ArrayList<Page> pages = new ArrayList<>();
        HashMap<String, Product> products = new HashMap<>();
        // The map key repeats the first constructor argument; getSelectedCategories re-keys copies
        // by product.key, so the two should stay equal.
        products.put("_google_cardboard_single", new Product("_google_cardboard_single", "1 pack", "", ""));
        products.put("_google_cardboard_double", new Product("_google_cardboard_double", "2 pack", "", ""));
        pages.add(new Page("Cardboard", "google_cardboard", products, true));

        products = new HashMap<>();
        products.put("_daydream_view_slate", new Product("_daydream_view_slate", "Slate", "", ""));
        pages.add(new Page("Daydream View", "daydream_view", products, true));

        sCategories.add(new Category("Virtual Reality", pages));
    }

    /**
     * Appends a Tablets category with one page of two storage variants.
     */
    private static void createTablets() {
        ArrayList<Page> pages = new ArrayList<>();
        HashMap<String, Product> products = new HashMap<>();
        // The displayed text comes from the constructor arguments, not from the key.
        products.put("_pixel_c_32gb", new Product("_pixel_c_32gb", "Black", "32gb", "Wifi"));
        products.put("_pixel_c_64gb", new Product("_pixel_c_64gb", "White", "64gb", "Wifi"));
        pages.add(new Page("Pixel C", "pixel_c", products, true));

        sCategories.add(new Category("Tablets", pages));
    }

    /**
     * Appends, when called, a Chromebooks category of two pages with one product each.
     */
    private static void createChromebooks() {
        ArrayList<Page> pages = new ArrayList<>();
        HashMap<String, Product> products = new HashMap<>();
        products.put("chromebook_acer_13", new Product("chromebook_acer_13", "Chromebook Acer 13", "", ""));
        pages.add(new Page("Chromebook Acer 13", "acer_chromebook_13", products, true));

        products = new HashMap<>();
        products.put("_acer_chromebook_14_16gb", new Product("_acer_chromebook_14_16gb", "Chromebook Acer 14", "White", ""));
        pages.add(new Page("Chromebook Acer 14", "acer_chromebook_14", products, true));

        sCategories.add(new Category("Chromebooks", pages));
    }

    /**
     * Mixes hasConfig values, so getUrl gives the product base for the Ultra and Audio pages and
     * the config base for the 2015 page.
     */
    private static void createStreaming() {
        ArrayList<Page> pages = new ArrayList<>();
        HashMap<String, Product> products = new HashMap<>();
        products.put("_chromecast_ultra_black", new Product("_chromecast_ultra_black", "Chromecast", "", ""));
        pages.add(new Page("Chromecast Ultra", "chromecast_ultra", products, false));

        products = new HashMap<>();
        products.put("_chromecast_2015_black", new Product("_chromecast_2015_black", "Chromecast", "Black", ""));
        products.put("_chromecast_2015_lemonade", new Product("_chromecast_2015_lemonade", "Chromecast", "Lemonade", ""));
        products.put("_chromecast_2015_coral", new Product("_chromecast_2015_coral", "Chromecast", "Coral", ""));
        pages.add(new Page("Chromecast 2015", "chromecast_2015", products, true));

        products = new HashMap<>();
        products.put("_chromecast_audio", new Product("_chromecast_audio", "Chromecast", "", ""));
        pages.add(new Page("Chromecast Audio", "chromecast_audio", products, false));

        sCategories.add(new Category("Streaming Devices", pages));
    }

    /**
     * All ten variants of both models sit on one page, so they share a single header id in
     * getHeaderProducts.
     */
    private static void createPhones() {
        ArrayList<Page> pages = new ArrayList<>();
        HashMap<String, Product> products = new HashMap<>();

        products.put("_pixel_phone_black_32gb", new Product("_pixel_phone_black_32gb", "Black", "32gb", ""));
        products.put("_pixel_phone_silver_32gb", new Product("_pixel_phone_silver_32gb", "Silver", "32gb", ""));
        products.put("_pixel_phone_blue_32gb", new Product("_pixel_phone_blue_32gb", "Blue", "32gb", ""));

        products.put("_pixel_phone_black_128gb", new Product("_pixel_phone_black_128gb", "Black", "128gb", ""));
        products.put("_pixel_phone_silver_128gb", new Product("_pixel_phone_silver_128gb", "Silver", "128gb", ""));

        products.put("_pixel_xl_phone_black_32gb", new Product("_pixel_xl_phone_black_32gb", "Black", "32gb", ""));
        products.put("_pixel_xl_phone_silver_32gb", new Product("_pixel_xl_phone_silver_32gb", "Silver", "32gb", ""));
        products.put("_pixel_xl_phone_blue_32gb", new Product("_pixel_xl_phone_blue_32gb", "Blue", "32gb", ""));

        products.put("_pixel_xl_phone_black_128gb", new Product("_pixel_xl_phone_black_128gb", "Black", "128gb", ""));
        products.put("_pixel_xl_phone_silver_128gb", new Product("_pixel_xl_phone_silver_128gb", "Silver", "128gb", ""));

        pages.add(new Page("Pixel", "pixel_phone", products, true));
        sCategories.add(new Category("Phones", pages));
    }

    /**
     * Appends, when called, a Wear category of seven pages, several with colour or size variants.
     */
    private static void createWear() {
        ArrayList<Page> pages = new ArrayList<>();
        HashMap<String, Product> products = new HashMap<>();

        products.put("_asus_zenwatch_2_49mm_blue", new Product("_asus_zenwatch_2_49mm_blue", "ZenWatch 2", "Blue", "49mm"));
        products.put("_asus_zenwatch_2_45mm_light_aqua", new Product("_asus_zenwatch_2_45mm_light_aqua", "ZenWatch 2", "Aqua", "45mm"));
        pages.add(new Page("ZenWatch 2", "asus_zenwatch_2", products, true));

        products = new HashMap<>();
        products.put("_huawei_watch", new Product("_huawei_watch", "Watch", "", ""));
        pages.add(new Page("Huawei Watch", "huawei_watch", products, true));

        products = new HashMap<>();
        products.put("moto_360_black", new Product("moto_360_black", "Moto 360", "Black", ""));
        products.put("moto_360_silver", new Product("moto_360_silver", "Moto 360", "Silver", ""));
        pages.add(new Page("Moto 360 - 2ng gen", "moto_360_2nd_gen", products, true));

        products = new HashMap<>();
        products.put("_moto_360_for_women", new Product("_moto_360_for_women", "Moto 360 Women", "", ""));
        pages.add(new Page("Moto 360 For Women", "moto_360_for_women", products, true));

        products = new HashMap<>();
        products.put("motorola_moto_360_leather_black", new Product("motorola_moto_360_leather_black", "Black", "", ""));
        products.put("motorola_moto_360_leather_stone", new Product("motorola_moto_360_leather_stone", "Stone", "", ""));
        pages.add(new Page("Moto 360", "moto_360", products, true));

        products = new HashMap<>();
        products.put("_lg_watch_urbane_silver", new Product("_lg_watch_urbane_silver", "Watch Urbane", "Silver", ""));
        products.put("_lg_watch_urbane_gold", new Product("_lg_watch_urbane_gold", "Watch Urbane", "Gold", ""));
        pages.add(new Page("LG Watch Urbane", "lg_watch_urbane", products, true));

        products = new HashMap<>();
        products.put("sony_smartwatch_3_black", new Product("sony_smartwatch_3_black", "SmartWatch 3", "Black", ""));
        pages.add(new Page("Sony SmartWatch 3", "sony_smartwatch_3", products, true));

        sCategories.add(new Category("Wear", pages));
    }

    /**
     * Only the Google Home page uses hasConfig false; the other four Home pages use the config
     * base.
     */
    private static void createHome() {
        ArrayList<Page> pages = new ArrayList<>();
        HashMap<String, Product> products = new HashMap<>();

        products.put("_google_home_white_gray", new Product("_google_home_white_gray", "Google Home", "White", "Gray"));
        pages.add(new Page("Google Home", "google_home", products, false));

        products = new HashMap<>();
        products.put("_google_wifi", new Product("_google_wifi", "Google Wifi", "1 pack", ""));
        products.put("_google_wifi_3_pack", new Product("_google_wifi_3_pack", "Google Wifi", "3 pack", ""));
        pages.add(new Page("Google Wifi", "google_wifi", products, true));

        products = new HashMap<>();
        products.put("_nest_cam", new Product("_nest_cam", "Nest Cam", "1 pack", ""));
        products.put("_nest_cam_3_pack", new Product("_nest_cam_3_pack", "Nest Cam", "3 pack", ""));
        pages.add(new Page("Nest Cam", "nest_cam", products, true));

        products = new HashMap<>();
        products.put("nest_learning_thermostat_3rd_gen", new Product("nest_learning_thermostat_3rd_gen", "Nest thermostat", "", ""));
        pages.add(new Page("Nest thermostat", "nest_learning_thermostat_3rd_gen", products, true));

        products = new HashMap<>();
        products.put("_nest_protect_2nd_gen_battery", new Product("_nest_protect_2nd_gen_battery", "Nest protect", "Battery", ""));
        products.put("_nest_protect_2nd_gen_wired", new Product("_nest_protect_2nd_gen_wired", "Nest protect", "Wired", ""));
        pages.add(new Page("Nest protect 2nd Gen", "nest_protect_2nd_gen", products, true));

        sCategories.add(new Category("Home", pages));
    }

    /**
     * Flattens one category into rows, with ids restarting at 0 for each call. For Virtual
     * Reality, both Cardboard products get id 0 and Daydream gets id 1. Within a page, row order
     * follows HashMap iteration, not insertion order.
     */
    public static ArrayList<HeaderProduct> getHeaderProducts(Category category) {
        ArrayList<HeaderProduct> products = new ArrayList<>();
        // One header id per page, shared by all its products
        int id = 0;
        for (Page page : category.mPages) {
            for (Product product : page.products.values()) {
                products.add(new HeaderProduct(id, page, product));
            }
            // The id advances after every page, even one with no products, so each page keeps a
            // distinct id.
            id += 1;
        }
        return products;
    }

    /**
     * Unlike the per-category version, ids run on across categories, so a page's id here generally
     * differs from its id in the other overload.
     */
    public static ArrayList<HeaderProduct> getHeaderProducts() {
        int id = 0;
        ArrayList<HeaderProduct> products = new ArrayList<>();
        for (Category category : getCategories()) {
            for (Page page : category.mPages) {
                for (Product product : page.products.values()) {
                    products.add(new HeaderProduct(id, page, product));
                }
                id += 1;
            }

        }
        return products;
    }

    /**
     * Collects every product key across all categories; a key present on several pages appears
     * once.
     */
    public static HashSet<String> getProducts() {
        HashSet<String> products = new HashSet<>();
        for (Category category : getCategories()) {
            for (Page page : category.mPages) {
                for (Product product : page.products.values()) {
                    products.add(product.key);
                }
            }
        }
        return products;
    }

    /**
     * Returns filtered copies holding only products whose keys are in the stored selection,
     * dropping pages and categories left empty. An empty selection gives an empty list. The
     * Product objects themselves are the catalogue's own instances, not copies.
     */
    public static ArrayList<Category> getSelectedCategories() {
        HashSet<String> favoritesProducts = SharePrefHelper.getSelectedProduct();
        ArrayList<Category> categoryCopy = new ArrayList<>();

        for (Category category : getCategories()) {
            // Created with null pages and kept only once a non-empty page list is set, so every
            // returned category has at least one page.
            Category categoryFiltered = new Category(category.name, null);
            ArrayList<Page> pageFiltered = new ArrayList<>();
            for (Page page : category.mPages) {
                // Same as the category: products stays null unless at least one product matches,
                // and such a page is never added.
                Page pageCopy = new Page(page.name, page.key, null, page.hasConfig);

                HashMap<String, Product> productsCopy = new HashMap<>();
                for (Product product : page.products.values()) {
                    // Matching uses product.key, not the map key it was stored under.
                    if (favoritesProducts.contains(product.key)) {
                        productsCopy.put(product.key, product);
                    }
                }

                if (productsCopy.size() > 0) {
                    pageCopy.products = productsCopy;
                    pageFiltered.add(pageCopy);
                }
            }

            if (pageFiltered.size() > 0) {
                categoryFiltered.mPages = pageFiltered;
                categoryCopy.add(categoryFiltered);
            }
        }

        return categoryCopy;
    }

    /**
     * Returns the shared static list itself, so a caller that modifies it changes what every later
     * call and getter sees.
     */
    public static ArrayList<Category> getCategories() {
        return sCategories;
    }
}
