/*
 * Each run posts RefreshEvent(true), may arm an alarm for the next run, then sends an add-to-cart
 * POST for every product of every page in the selected categories and infers stock from each
 * reply. Each result is compared with the status saved through SharePrefHelper: a change to
 * available raises a notification, and the new status is saved and announced with a
 * ProductStockEvent. Afterwards the check time is saved as "last_check", an optional caller
 * PendingIntent is sent, and RefreshEvent(false) ends the run. The alarm delivers a new intent to
 * this same service, so periodic checks chain one alarm per run.
 */
package fr.galmevan.nexusavailability.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import fr.galmevan.nexusavailability.R;
import fr.galmevan.nexusavailability.application.NexusAvailabilityApplication;
import fr.galmevan.nexusavailability.bus.ProductStockEvent;
import fr.galmevan.nexusavailability.bus.ProductsInformationsEvent;
import fr.galmevan.nexusavailability.bus.RefreshEvent;
import fr.galmevan.nexusavailability.config.Config;
import fr.galmevan.nexusavailability.helper.SharePrefHelper;
import fr.galmevan.nexusavailability.model.Category;
import fr.galmevan.nexusavailability.model.Page;
import fr.galmevan.nexusavailability.model.Product;
import fr.galmevan.nexusavailability.model.ProductInformations;
import fr.galmevan.nexusavailability.model.ProductStatus;
import fr.galmevan.nexusavailability.ui.HomeActivity;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.greenrobot.eventbus.EventBus;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class CheckerIntentService extends IntentService {
    /**
     * Default preferences, read for "products", "auto_refresh", "notifications" and
     * "auto_refresh_entries", and written with "last_check".
     */
    private SharedPreferences mPrefsDefault;
    private SharedPreferences.Editor mPrefsEditor;
    private boolean mMustSchedule;
    private Set<String> mSelectedProducts;

    public CheckerIntentService() {
        super("CheckerIntentService");
    }


    @Override
    public void onCreate() {
        super.onCreate();

        mPrefsDefault = PreferenceManager.getDefaultSharedPreferences(this);
        // A single editor serves the service's lifetime and is committed at the end of each
        // onHandleIntent.
        mPrefsEditor = mPrefsDefault.edit();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService handles intents one at a time on a worker thread, so this start event and
        // the end event bracket exactly one check.
        EventBus.getDefault().post(new RefreshEvent(true));
        mSelectedProducts = mPrefsDefault.getStringSet("products", new HashSet<String>());

        Bundle bundle = intent.getExtras();
        // Optional; when present it is sent only after every product has been tried, telling the
        // caller the run is over.
        PendingIntent pendingIntent = bundle.getParcelable("receiver");
        boolean mustSchedule = bundle.getBoolean("must_schedule");
        boolean autorefresh = mPrefsDefault.getBoolean("auto_refresh", true);

        // With auto refresh off, the run never schedules, whatever the extra says. With it on but
        // the application flag still false, it always schedules, even without must_schedule.
        // Otherwise the must_schedule extra decides.
        if(!autorefresh) {
            mustSchedule = false;
        } else if(!NexusAvailabilityApplication.isAutoRefreshing) {
            mustSchedule = true;
        }

        if(mustSchedule) {
            // Armed before the network checks begin, so the next alarm is set however long the
            // checks take.
            scheduleNextUpdate();
        }

        // A single client is built per run and reused for every request below.
        OkHttpClient okHttpClient = getHttpClient();

        // The requests are blocking and sequential: 3 pages of 4 products give 12 POSTs, one after
        // another.
        for (Category category : Config.getSelectedCategories()) {
            for (Page page : category.mPages) {
                for (Product product : page.products.values()) {
                    getInfos(okHttpClient, page, product);
                }
            }
        }

        Date date = new Date();

        // Saved after all products have been tried, even if some requests failed, because getInfos
        // catches its own IOExceptions.
        mPrefsEditor.putLong("last_check", date.getTime());
        // commit writes synchronously, which runs here on the worker thread.
        mPrefsEditor.commit();

        if (pendingIntent != null) {
            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                // A cancelled PendingIntent is only logged; the run still posts its end event.
                e.printStackTrace();
            }
        }

        EventBus.getDefault().post(new RefreshEvent(false));
    }

    private OkHttpClient getHttpClient() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BASIC logs request lines and response status and size, not headers or bodies.
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        return new OkHttpClient.Builder()
            .addInterceptor(logging)
            .build();
    }

    /**
     * Scrapes the store search page and, for each card that has a block link, a price and an
     * image, derives a product key from the link and saves the title, price and image URL.
     * ProductsInformationsEvent is posted once after all cards; an IOException skips both the
     * saving and the event.
     */
    private void loadProductsInfos (OkHttpClient okHttpClient) {
        try {
            String source = getSource(okHttpClient, Config.STORE_URL + "search?q=*");

            Document document = Jsoup.parse(source);
            Elements cards = document.getElementsByClass("card");

            for(Element card : cards) {
                Elements blockLinks = card.getElementsByClass("block-link");
                Elements priceBlocks = card.getElementsByClass("is-price");
                Elements imagesElements = card.getElementsByAttribute("data-default-src");

                // A card missing any of the three parts is skipped rather than saved partly.
                if(!blockLinks.isEmpty() && !priceBlocks.isEmpty() && !imagesElements.isEmpty()) {
                    Element blockLink = blockLinks.get(0);
                    Element priceBlock = priceBlocks.get(0);
                    Element imagesElement = imagesElements.get(0);

                    String link = blockLink.attr("href");
                    String title = blockLink.attr("data-title");
                    String price = priceBlock.text();
                    String imageUrl = imagesElement.attr("data-default-src");
                    String key;


                    // For "/product/x?sku=ABC", the greedy pattern captures everything after the
                    // last "sku=", here "ABC". A link without "sku", such as "/product/pixel",
                    // drops the 9-character "/product/" prefix and gives "pixel", which assumes
                    // the link starts with that prefix.
                    if(link.contains("sku")) {
                        Pattern pattern = Pattern.compile(".*sku=(.*)");
                        Matcher matcher = pattern.matcher(link);
                        matcher.find();
                        key = matcher.group(1);
                    } else {
                        key = link.substring("/product/".length(), link.length());
                    }

                    System.out.println(title);
                    System.out.println(link);
                    System.out.println(price);
                    System.out.println(imageUrl);
                    System.out.println(key);
                    System.out.println("––––––––––––––––");

                    ProductInformations informations =
                            new ProductInformations(imageUrl, price, title);

                    // Saved under "<key>_informations", replacing any earlier entry for the same
                    // key.
                    SharePrefHelper.setProductInformations(key, informations);
                }
            }

            EventBus.getDefault().post(new ProductsInformationsEvent());
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the page URL and reads availability from every element that has a data-available
     * attribute, matching each to a product in page.products by its data-backend-docid. Elements
     * whose id is not in the map are ignored.
     */
    private void getInfosByConfig(OkHttpClient okHttpClient, Page page) {
        HashMap<String, Product> subProducts = page.products;
        String url = Config.getUrl(page) + page.key;

        try {
            String source = getSource(okHttpClient, url);

            Document document = Jsoup.parse(source);
            Elements elements = document.getElementsByAttribute("data-available");

            for(Element element : elements) {
                String key = element.attr("data-backend-docid");
                Product subProduct = subProducts.get(key);

                if(subProduct != null) {
                    String availableString = element.attr("data-available");
                    // Only the exact string "true" counts as available; an empty value or any
                    // other value counts as unavailable.
                    boolean available = availableString.equals("true");
                    ProductStatus previousStatus = SharePrefHelper.getProductStatus(key);
                    boolean previousAvailability = previousStatus != null ? previousStatus.available : true;

                    // Notifies only on the change to available: saved false and now true notifies,
                    // while true to true, or any change to false, stays silent.
                    if(available && available != previousAvailability) {
                        showNotification(page, subProduct);
                    }

                    ProductStatus status = new ProductStatus(available);

                    SharePrefHelper.setProductStatus(key, status);
                    // Posted once per matched element, so a page can trigger several updates for
                    // subscribers.
                    EventBus.getDefault().post(new ProductStockEvent());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Probes one product by POSTing the form body "xhr=1" to its add-to-cart URL and treats any
     * reply body containing "modTime" as in stock. The status is saved under "<key>_status" and a
     * ProductStockEvent is posted for each product that gets past the status check.
     */
    private void getInfos(OkHttpClient okHttpClient, Page page, Product product) {
        try {
            MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");
            RequestBody body = RequestBody.create(mediaType, "xhr=1");
            Request request = new Request.Builder()
                .url(Config.STORE_URL + "addtocart/"+product.key+"?authuser=0")
                .post(body)
                .build();

            Response response = okHttpClient.newCall(request).execute();
            // A server error or rate limit says nothing of the stock: the saved status stays.
            if (response.code() >= 500 || response.code() == 429) {
                response.close();
                return;
            }

            // Any other status code, 4xx included, goes on to the body check; a body without
            // "modTime" is saved as unavailable.
            boolean available = response.body().string().contains("modTime");
            ProductStatus previousStatus = SharePrefHelper.getProductStatus(product.key);
            // A product with no saved status counts as previously available, so the first check of
            // a product found in stock does not notify; only a later false-to-true change does.
            boolean previousAvailability = previousStatus != null ? previousStatus.available : true;

            if(available && available != previousAvailability) {
                showNotification(page, product);
            }

            ProductStatus status = new ProductStatus(available);

            SharePrefHelper.setProductStatus(product.key, status);
            EventBus.getDefault().post(new ProductStockEvent());
        } catch (IOException e) {
            // On a network failure the saved status stays and no event is posted.
            e.printStackTrace();
        }
    }

    /**
     * A plain GET that returns the whole body as a string, whatever the status code, and leaves
     * the IOException to the caller.
     */
    String getSource(OkHttpClient client, String url) throws IOException {
        Request request = new Request.Builder()
            .url(url)
            .build();
        Response response = client.newCall(request).execute();

        return response.body().string();
    }

    private void showNotification(Page page, Product product) {
        // Gated by the "notifications" preference, which defaults to true.
        boolean showNotification = mPrefsDefault.getBoolean("notifications", true);

        if(showNotification) {
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrates for 10000 ms, that is 10 seconds.
            v.vibrate(10000);

            try {
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
                // Any failure to get or play the ringtone is swallowed, so the notification is
                // still posted.
                r.play();
            } catch (Exception e) {
            }

            Intent notificationIntent = new Intent(getApplicationContext(),
                    HomeActivity.class);
            // Together these flags reuse a HomeActivity already on top instead of stacking a new
            // one.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // With request code 0, FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent
            // and creates a new one.
            PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
            builder.setContentIntent(contentIntent)
                .setContentText(page.name+" | "+product.extra1+" "+getString(R.string.now_available))
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(getString(R.string.app_name))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher));

            Notification notification = builder.build();

            NotificationManager nm = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // The id is the current time in milliseconds cast to int, so notifications posted at
            // different milliseconds get different ids and stack rather than replace one another.
            nm.notify((int)System.currentTimeMillis(), notification);
        }
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT always yields the same PendingIntent, so each call
     * replaces the alarm already pending instead of adding a second one.
     */
    private void scheduleNextUpdate() {
        Intent intent = new Intent(this, this.getClass());
        intent.putExtra("must_schedule", true);
        intent.putExtra("on_background", true);
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        long currentTimeMillis = System.currentTimeMillis();
        // The preference stores minutes as a string and defaults to "60".
        int autoRefreshTime = Integer.parseInt(mPrefsDefault.getString("auto_refresh_entries", "60"));
        // For "15", 15 × 60000L gives 900000 ms from now; the long literal makes the
        // multiplication run in long.
        long nextUpdateTimeMillis = currentTimeMillis + autoRefreshTime * 60000L;

        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        // An RTC alarm does not wake the device; if it comes due while the device sleeps, it fires
        // at the next wake.
        alarmManager.set(AlarmManager.RTC, nextUpdateTimeMillis, pendingIntent);
    }

}
