package fr.galmevan.nexusavailability.util;

/**
 * The platform's preference fragment, taking part in its activity's options menu so that the Up
 * item reaches onOptionsItemSelected.
 */
public class PreferenceFragment extends android.preference.PreferenceFragment {
    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }
}
