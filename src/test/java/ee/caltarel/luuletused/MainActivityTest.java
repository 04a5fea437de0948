/*
 * Tests of the main activity. The start menu's shortcut rows depend on the day of the year, and
 * starting offline gives a toast. The first options item closes the app on the main menu and goes
 * back from other screens. A recreated activity keeps its screen, and the application keeps one
 * tracker per type.
 */
package ee.caltarel.luuletused;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.view.Window;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import ee.caltarel.luuletused.screens.CategoryFragment;

public class MainActivityTest extends AppTest {

    /**
     * The main menu is the list that has the platform's list id.
     */
    private static List<String> menuRows(MainActivity activity) {
        return rowTexts((ListView) activity.findViewById(android.R.id.list));
    }

    /**
     * Builds the options menu as the activity would for its options panel, so that its items can
     * be read.
     */
    private Menu optionsMenu() {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        return menu;
    }

    @Test
    public void startShowsMainMenuOfTodaysSeason() {
        assertTrue(activity.getApplication() instanceof MyAnalytics);
        // Example: day 45 is at least 20 and below 60, so the shortcuts after the three fixed rows
        // are Sõprus, Sünnipäev and Armastus.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        List<String> shortcuts = day < 20 || day > 300 ? Arrays.asList("Jõulud", "Sünnipäev", "Armastus")
                : day < 60 ? Arrays.asList("Sõprus", "Sünnipäev", "Armastus")
                : Arrays.asList("Sünnipäev", "Armastus", "Pulmad");
        List<String> expected = new ArrayList<String>(Arrays.asList("Kategooriad", "Otsi", "Lemmikud"));
        expected.addAll(shortcuts);
        assertEquals(expected, menuRows(activity));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startOfflineShowsNoConnectionToast() {
        offline();
        // The activity from launch() started online, so a second one is built to start offline. It
        // still shows all six menu rows.
        MainActivity offlineActivity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(6, menuRows(offlineActivity).size());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Teil puudub andmeside ühendus."));
    }

    @Test
    public void optionsItemClosesOnMainMenuAndGoesBackElsewhere() {
        // On the main menu the first options item reads SULGE and finishes the activity. On other
        // screens it reads TAGASI and returns to the main menu.
        assertEquals("SULGE", optionsMenu().getItem(0).getTitle().toString());

        activity.onMenuItemSelected(100);
        shown();
        Menu menu = optionsMenu();
        assertEquals("TAGASI", menu.getItem(0).getTitle().toString());
        activity.onOptionsItemSelected(menu.getItem(0));
        assertTrue(shown() instanceof MenuFragment);
        assertFalse(activity.isFinishing());

        activity.onOptionsItemSelected(optionsMenu().getItem(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recreatedActivityKeepsTheScreenItShowed() {
        activity.onMenuItemSelected(100);
        shown();
        // Recreating destroys the activity and creates it again, and the category screen shown
        // before must come back.
        activity = controller.recreate().get();
        assertTrue(shown() instanceof CategoryFragment);
    }

    @Test
    public void analyticsKeepsOneTrackerPerType() {
        MyAnalytics analytics = (MyAnalytics) activity.getApplication();

        // Asking twice for one type gives the same tracker, while different types give different
        // trackers.
        assertSame(analytics.getTracker(TrackerType.APP_TRACKER), analytics.getTracker(TrackerType.APP_TRACKER));
        assertNotSame(analytics.getTracker(TrackerType.APP_TRACKER), analytics.getTracker(TrackerType.GLOBAL_TRACKER));
    }
}
