/*
 * Lists the poems stored as favourites and passes a tapped poem's fields to the host activity,
 * which must implement OnFavouritePoemSelectedListener. When the activity is created, it sends a
 * screen view and has buildRows load the favourites into the favourites field. It also turns each
 * poem into a title plus a short preview map, which a SimpleAdapter binds to the row views. Clicks
 * index back into the same favourites list, so row positions and list indices match.
 */
package ee.caltarel.luuletused.screens;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import ee.caltarel.luuletused.MyAnalytics;
import ee.caltarel.luuletused.R;
import ee.caltarel.luuletused.TrackerType;
import ee.caltarel.luuletused.a.Poem;
import ee.caltarel.luuletused.utility.FavouritePoems;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class FavouritesFragment extends ListFragment {
	OnFavouritePoemSelectedListener listener;
	/**
	 * Filled by buildRows and read by onListItemClick, so a click must come after the list was
	 * built.
	 */
	ArrayList favourites;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.poems_view, container, false);
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			listener = (OnFavouritePoemSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement onFavouritePoemSelected");
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if (menu.size() != 0)
			menu.getItem(0).setTitle("TAGASI");

		super.onCreateOptionsMenu(menu, inflater);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// Positions past the end of favourites, such as a footer row, are ignored.
		if (favourites.size() > position) {
			Poem p = (Poem) favourites.get(position);

			// Dates are passed on as text in the same pattern PoemFragment parses back when a poem
			// is starred.
			SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
			listener.onFavouritePoemSelected(p.id, p.title, p.content, p.author.name, dateFormatter.format(p.createdDate));
		}
	};

	protected void buildRows(ArrayList rows) {
		// Reloaded each time the rows are built, so the list reflects favourites changed on other
		// screens.
		favourites = FavouritePoems.loadFavourites(getActivity());

		// An empty store still gets an adapter with no rows; the toast is the only feedback.
		if (favourites.size() == 0) {
			Toast.makeText(getActivity(), "Sa ei ole veel \u00fchtegi luuletust oma lemmikuks lisanud", Toast.LENGTH_SHORT).show();
		}
		
		for (int i = 0; i < favourites.size(); i++) {
			HashMap map = new HashMap();
			map.put("title", ((Poem) favourites.get(i)).title);

			// Splits on both LF and CRLF endings so stored text from either source counts lines
			// the same.
			String[] lines = ((Poem) favourites.get(i)).content.split("\\r?\\n");

			// Example: content "a\nb\nc" gives the preview "a", "b", "..." on three lines; content
			// with two lines or fewer is shown whole.
			if (lines.length > 2)
				map.put("content", lines[0] + System.getProperty("line.separator") + lines[1] + System.getProperty("line.separator") + "...");
			else
				map.put("content", ((Poem) favourites.get(i)).content);

			rows.add(map);
		}
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);

		MyAnalytics application = (MyAnalytics) getActivity().getApplication();
		com.google.android.gms.analytics.Tracker t = application.getTracker(TrackerType.APP_TRACKER);
		t.setScreenName("Favourites");
		t.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

		ArrayList rows = new ArrayList();
		buildRows(rows);

		// Keys "title" and "content" are bound in that order to headerText and subText in each
		// row.
		SimpleAdapter adapter = new SimpleAdapter(this.getActivity(), rows, R.layout.poem_row_view, new String[] { "title", "content" }, new int[] { R.id.headerText, R.id.subText });

		setListAdapter(adapter);
	}
}
