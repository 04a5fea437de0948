/*
 * Shows the seasonal category words as a list and turns a tapped row into a numeric category id
 * for the host activity. The host activity must implement OnCategorySelectedListener, which is
 * checked on attach. When the activity is created, the fragment turns on its options menu, sends a
 * screen view to the app tracker, and fills the list from PoemUtils.getSeasonalWords(). A click
 * looks the word up again by row id, so both calls must return the words in the same order.
 */
package ee.caltarel.luuletused.screens;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import ee.caltarel.luuletused.MyAnalytics;
import ee.caltarel.luuletused.R;
import ee.caltarel.luuletused.TrackerType;
import ee.caltarel.luuletused.a.CategoryNames;
import ee.caltarel.luuletused.utility.PoemUtils;

/**
 * List screen of categories; the attached activity receives the chosen id through listener.
 */
public class CategoryFragment extends ListFragment {
	OnCategorySelectedListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.category_view, container, false);
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// The cast fails fast at attach time, so a host that cannot receive selections is
			// reported before any row is clicked.
			listener = (OnCategorySelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement onCategoryItemSelected");
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The menu may be empty, so the title of the first item is only changed when an item
		// exists.
		if (menu.size() != 0)
			menu.getItem(0).setTitle("TAGASI");

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// ArrayAdapter reports the row position as its id, so id indexes the same word array the
		// adapter shows. The word is then looked up in CategoryNames.categoryIds and unboxed, so
		// every seasonal word must be a key there.
		listener.onCategorySelected((Integer) CategoryNames.categoryIds.get(PoemUtils.getSeasonalWords()[(int) id]));
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		// Without this call the framework does not call onCreateOptionsMenu for this fragment.
		setHasOptionsMenu(true);

		MyAnalytics application = (MyAnalytics) getActivity().getApplication();
		com.google.android.gms.analytics.Tracker t = application.getTracker(TrackerType.APP_TRACKER);
		t.setScreenName("Categories");
		t.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

		setListAdapter(new CategoryAdapter(this, getActivity(), android.R.layout.simple_list_item_1, PoemUtils.getSeasonalWords()));
	}
}
