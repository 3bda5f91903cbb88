/*
 * Hosts the settings screen under an action bar that shows an Up arrow.
 */
package fr.galmevan.nexusavailability.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows the SettingsFragment under an action bar with an Up arrow.
 */
public class SettingsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Only on a first creation; after a re-creation the fragment manager restores the fragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }
}
