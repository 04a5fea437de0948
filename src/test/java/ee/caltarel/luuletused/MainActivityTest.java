package ee.caltarel.luuletused;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.Window;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
    }

    private static List<String> rows(MainActivity activity) {
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return rows;
    }

    private static Menu optionsMenu(MainActivity activity) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        return menu;
    }

    @Test
    public void startShowsMainMenuOfTodaysSeason() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(activity.getApplication() instanceof MyAnalytics);
        int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        List<String> shortcuts = day < 20 || day > 300 ? Arrays.asList("Jõulud", "Sünnipäev", "Armastus")
                : day < 60 ? Arrays.asList("Sõprus", "Sünnipäev", "Armastus")
                : Arrays.asList("Sünnipäev", "Armastus", "Pulmad");
        List<String> expected = new ArrayList<String>(Arrays.asList("Kategooriad", "Otsi", "Lemmikud"));
        expected.addAll(shortcuts);
        assertEquals(expected, rows(activity));
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startOfflineShowsNoConnectionToast() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(6, rows(activity).size());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Teil puudub andmeside ühendus."));
    }

    @Test
    public void optionsItemClosesOnMainMenuAndGoesBackElsewhere() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("SULGE", optionsMenu(activity).getItem(0).getTitle().toString());

        activity.onMenuItemSelected(100);
        ShadowLooper.idleMainLooper();
        Menu menu = optionsMenu(activity);
        assertEquals("TAGASI", menu.getItem(0).getTitle().toString());
        activity.onOptionsItemSelected(menu.getItem(0));
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        assertEquals("Kategooriad", rows(activity).get(0));

        activity.onOptionsItemSelected(optionsMenu(activity).getItem(0));
        assertTrue(activity.isFinishing());
    }
}
