package fr.galmevan.nexusavailability.bus;

/**
 * Event telling whether the app is refreshing.
 */
public class RefreshEvent {

    /**
     * True while a refresh runs, false once it ends.
     */
    public boolean isRefreshing;

    public RefreshEvent(boolean refreshing) {
        isRefreshing = refreshing;
    }
}
