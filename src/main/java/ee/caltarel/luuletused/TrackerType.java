package ee.caltarel.luuletused;

/**
 * Keys under which MyAnalytics caches one tracker each.
 */
public enum TrackerType {
    APP_TRACKER,
    GLOBAL_TRACKER,
    ECOMMERCE_TRACKER
}
