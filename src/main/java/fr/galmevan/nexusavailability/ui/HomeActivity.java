/*
 * Main screen: shows one tab per selected category, lets the user start a check by pulling down or
 * from the menu, and shows the last check time as the toolbar subtitle. A check starts
 * CheckerIntentService with a pending result back to this activity. The spinner follows
 * RefreshEvent messages from EventBus, and the subtitle is re-read when one reports the end of
 * refreshing. Default preferences hold one-time flags and the last check time. onCreate also loads
 * an interstitial and a banner ad.
 */
package fr.galmevan.nexusavailability.ui;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import fr.galmevan.nexusavailability.R;
import fr.galmevan.nexusavailability.bus.RefreshEvent;
import fr.galmevan.nexusavailability.config.Config;
import fr.galmevan.nexusavailability.helper.SharePrefHelper;
import fr.galmevan.nexusavailability.model.Category;
import fr.galmevan.nexusavailability.service.CheckerIntentService;
import fr.galmevan.nexusavailability.util.ResUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Afficher la liste des Nexus
 */
public class HomeActivity extends AppCompatActivity implements NotTouchableSwipeRefreshLayout.OnRefreshListener {
    /**
     * Request code for the pending result made in refresh(), so a reply from the check service can
     * be told apart from other activity results.
     */
    private static final int REFRESH_CODE = 1;

    @BindView(R.id.home_toolbar) Toolbar mToolbar;
    @BindView(R.id.home_pager) ViewPager mViewPager;
    @BindView(R.id.home_sliding_tabs) SlidingTabLayout mSlidingTabLayout;
    @BindView(R.id.home_pager_container) NotTouchableSwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.home_ad) AdView mBannerView;

    /**
     * Set in onCreateOptionsMenu, which runs after onCreate, so it is still null during the
     * first-launch refresh.
     */
    private MenuItem mMenuRefresh;
    private SharedPreferences mPrefsDefault;
    private SharedPreferences.Editor mPrefsEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);

        // Registered here and unregistered in onDestroy, so RefreshEvent updates reach the
        // activity for its whole lifetime, even while paused.
        EventBus.getDefault().register(this);

        setSupportActionBar(mToolbar);

        mPrefsDefault = PreferenceManager.getDefaultSharedPreferences(this);
        mPrefsEditor = mPrefsDefault.edit();

        // Activer tous les produits par défaut
        int devicesVersion = mPrefsDefault.getInt("devices_version", 0);
        // Runs once per catalogue version: a fresh install reads the default 0, so every product
        // from Config is selected, and storing DEVICES_VERSION skips this on later launches.
        if (devicesVersion < Config.DEVICES_VERSION) {
            HashSet<String> products = Config.getProducts();
            SharePrefHelper.setSelectedProduct(products);

            mPrefsEditor.putInt("devices_version", Config.DEVICES_VERSION);
            mPrefsEditor.commit();
        }


        // Démarrer le refresh si on détecte que c'est le premier lancement de l'app
        boolean firstLaunch = mPrefsDefault.getBoolean("first_launch", true);
        // first_launch defaults to true, so the very first onCreate starts a check at once and
        // then stores false; later launches wait for the user.
        if (firstLaunch) {
            refresh();

            mPrefsEditor.putBoolean("first_launch", false);
            mPrefsEditor.commit();
        }

        mSlidingTabLayout.setDividerColors(ContextCompat.getColor(this, android.R.color.transparent));
        mSlidingTabLayout.setSelectedIndicatorColors(ContextCompat.getColor(this, android.R.color.white));

        // Couleur par défaut du pull to refresh
        int[] colorsRes = ResUtils.getIntArray(this, R.array.refresh_colors);
        mSwipeRefreshLayout.setColorSchemeResources(colorsRes);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // AdMob
        showInterstitial();
        loadBanner();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Affiche ou masque le chargement du pull to refresh
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshEvent event) {
        // ThreadMode.MAIN delivers this on the main thread, so views can be changed directly. When
        // refreshing stops, the subtitle re-reads the stored time.
        mSwipeRefreshLayout.setRefreshing(event.isRefreshing);
        if (!event.isRefreshing) {
            updateLastCheck();
        }
    }

    /**
     * Lance le refresh
     */
    @Override
    public void onRefresh() {
        refresh();
    }

    public NotTouchableSwipeRefreshLayout getSwipeRefreshLayout() {
        return mSwipeRefreshLayout;
    }

    /**
     * Publicité
     */
    private void showInterstitial() {
        // The listener shows the interstitial as soon as it has loaded, and the final local lets
        // the anonymous class reach it. If loading fails, nothing is shown.
        final InterstitialAd interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                interstitial.show();
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }

    /**
     * Bannière
     */
    private void loadBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mBannerView.loadAd(adRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new adapter on every resume reads the selected categories again, so a selection
        // changed while away is picked up. The tabs are then rebound to it.
        PagerAdapter pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        mSlidingTabLayout.setViewPager(mViewPager);

        updateLastCheck();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main, menu);
        mMenuRefresh = menu.findItem(R.id.menu_refresh);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_settings:
                settings();
                break;
            case R.id.menu_refresh:
                refresh();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Ouvre l'activity des settings
     */
    private void settings() {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    /**
     * Lance le refresh
     */
    private void refresh() {
        // Hides the menu item while a check is started; the null check covers the first-launch
        // call from onCreate.
        if (mMenuRefresh != null) {
            mMenuRefresh.setVisible(false);
        }

        // Lancer le service de vérification
        Intent intent = new Intent(this, CheckerIntentService.class);
        // The PendingIntent reports back to this activity under REFRESH_CODE; the service receives
        // it through the "receiver" extra.
        PendingIntent pendingResult = createPendingResult(REFRESH_CODE, intent, 0);
        Bundle bundle = new Bundle();
        bundle.putParcelable("receiver", pendingResult);
        intent.putExtras(bundle);
        startService(intent);
    }

    /**
     * Le service a fini le refresh : réafficher le bouton
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REFRESH_CODE && mMenuRefresh != null) {
            mMenuRefresh.setVisible(true);
        }
    }

    /**
     * Mettre à jour le dernier check dans le subtitle
     */
    private void updateLastCheck() {
        // 0 is the default when no check time was ever stored, and means "never".
        long lastCheckTime = mPrefsDefault.getLong("last_check", 0);

        String subtitle;
        if (lastCheckTime == 0) {
            // Jamais vérifié
            subtitle = getString(R.string.never);
        }
        else {

            // Date
            Date date = new Date(lastCheckTime);
            // Only the date part uses the locale's short format; the time is built by hand in
            // 24-hour form with two digits each. Example: a check at 9:05 pm gives the date
            // followed by "21h05".
            DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
            String dateStr = dateFormat.format(date);

            // Heure
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(lastCheckTime);
            String hour = String.format("%02d", cal.get(Calendar.HOUR_OF_DAY));
            String minutes = String.format("%02d", cal.get(Calendar.MINUTE));

            subtitle = dateStr + " " + hour + "h" + minutes;
        }

        // Not null here because onCreate installed the toolbar as the action bar.
        getSupportActionBar().setSubtitle(subtitle);
    }

    /**
     * Builds one CategoryFragment per selected category. The list is read once when the adapter is
     * made, so positions, count and titles agree for this adapter's lifetime.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<Category> mCategories = Config.getSelectedCategories();

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Category category = mCategories.get(position);
            return CategoryFragment.newInstance(category);
        }

        @Override
        public int getCount() {
            return mCategories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Category category = mCategories.get(position);
            return category.name;
        }
    }
}
