/*
 * The main menu is a list screen. When its activity is ready it reports a screen view to
 * analytics, fills the list with seasonal menu items and warns by toast when there is no
 * connection. onAttach runs before onActivityCreated and saves the host as a CategoryListener. A
 * tapped row's id is then forwarded to that listener.
 */
package ee.caltarel.luuletused;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import ee.caltarel.luuletused.a.MenuItem2;
import ee.caltarel.luuletused.utility.ConnectivityChecker;
import ee.caltarel.luuletused.utility.PoemUtils;

public class MenuFragment extends ListFragment {

    CategoryListener categoryListener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast needs the app's Application class to be MyAnalytics. If it isn't, this throws
        // ClassCastException.
        MyAnalytics application = (MyAnalytics) getActivity().getApplication();
        Tracker t = application.getTracker(TrackerType.APP_TRACKER);
        t.setScreenName("Main menu");
        t.send(new HitBuilders.ScreenViewBuilder().build());

        // The items come from PoemUtils.getSeasonalThemes and are shown through CategoryAdapter
        // with the stock one-line row layout.
        setListAdapter(new CategoryAdapter(this, getActivity(),
                android.R.layout.simple_list_item_1, PoemUtils.getSeasonalThemes()));

        // The toast only warns; the menu still loads when offline.
        if (!ConnectivityChecker.isConnected(getActivity())) {
            Toast.makeText(getActivity(), "Teil puudub andmeside ühendus. Saadaval on ainult varem vahemällu salvestunud luuletused.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            categoryListener = (CategoryListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement onMenuItemSelected");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.menu_view, container, false);
        return v;
    }

    /**
     * Triggered when an item in the list is selected
     */
    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        // Each row is a MenuItem2 from the adapter's array, so its id goes straight to the host,
        // which treats 100, 101 and 111 as screens and any other value as a category.
        MenuItem2 menuItem = (MenuItem2) getListView().getItemAtPosition(position);
        categoryListener.onMenuItemSelected(menuItem.getId());
    }
}
