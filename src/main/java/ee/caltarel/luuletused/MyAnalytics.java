/*
 * Application subclass that creates analytics trackers on demand and caches one per TrackerType
 * for the life of the process.
 */
package ee.caltarel.luuletused;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class MyAnalytics extends Application {
    HashMap<TrackerType, Tracker> myTrackers = new HashMap<TrackerType, Tracker>();

    /**
     * Synchronized so that two callers can't both create a tracker for the same key. The first
     * request for a type creates the tracker and later requests return the cached one.
     */
    public synchronized Tracker getTracker(TrackerType trackerId) {
        if (!myTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t;
            if (trackerId == TrackerType.APP_TRACKER) {
                t = analytics.newTracker("UA-XXXXXXXX-X");
            }
            else if (trackerId == TrackerType.GLOBAL_TRACKER) {
                t = analytics.newTracker("UA-XXXXXXXX-X");
            }
            else {
                t = analytics.newTracker("UA-XXXXXXXX-X");
            }
            myTrackers.put(trackerId, t);

        }
        return myTrackers.get(trackerId);
    }
}
