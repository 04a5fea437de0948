package ee.caltarel.luuletused;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import poemapi.PoemApiServer;

/**
 * Launches MainActivity as the host does, with the poem API stand-in running.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected PoemApiServer api;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void launch() throws Exception {
        // Started before the activity, so its proxy settings are in place for any request made
        // during setup.
        api = PoemApiServer.start();
        // Granted before setup, so the activity starts with network access and a readable network
        // state.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Ends the screens, so that they start no more loads, and waits for the loads they started, so
     * that none of them reaches the next test's stand-in.
     */
    @After
    public void stopApi() throws InterruptedException {
        // Destroying first stops the screens from queueing more loads.
        controller.pause().stop().destroy();
        CountDownLatch loadsDone = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in order, so this runs only after the loads
        // queued before it.
        AsyncTask.SERIAL_EXECUTOR.execute(loadsDone::countDown);
        loadsDone.await(60, TimeUnit.SECONDS);
        api.stop();
    }

    protected static void offline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, ConnectivityChecker.isConnected returns false.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    protected Fragment shown() {
        // Runs pending main-thread work, so that fragment changes from a menu tap have taken
        // effect.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The list's rows, footers left out. */
    protected static List<Object> rows(ListView list) {
        List<Object> rows = new ArrayList<Object>();
        // getCount includes the footer views, which follow the rows.
        for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
            rows.add(list.getItemAtPosition(i));
        }
        return rows;
    }

    /** The rows as the list shows their text. */
    protected static List<String> rowTexts(ListView list) {
        List<String> texts = new ArrayList<String>();
        for (Object row : rows(list)) {
            texts.add(String.valueOf(row));
        }
        return texts;
    }

    /** Runs the main looper until the condition holds, as background loads come back. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up with "timed out" 15 s after the call; each round idles the main looper, then
        // sleeps 20 ms so that background loads can post their results.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
