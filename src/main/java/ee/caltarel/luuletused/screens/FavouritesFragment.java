package ee.caltarel.luuletused.screens;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.aa;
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

/**
 * Shows the locally saved favourite poems and passes a selected one to the host activity.
 */
public class FavouritesFragment extends aa {
	OnFavouritePoemSelectedListener listener;
	ArrayList favourites;

	@Override
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.poems_view, container, false);
	};

	@Override
	public void a(Activity activity) {
		super.a(activity);

		try {
			listener = (OnFavouritePoemSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement onFavouritePoemSelected");
		}
	}

	@Override
	public void a(Menu menu, MenuInflater inflater) {
		if (menu.size() != 0)
			menu.getItem(0).setTitle("TAGASI");

		super.a(menu, inflater);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void a(ListView l, View v, int position, long id) {
		super.a(l, v, position, id);

		// Guards against taps on a position past the favourites list, such as a footer.
		if (favourites.size() > position) {
			Poem p = (Poem) favourites.get(position);

			SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
			// The poem text is kept in the date field, so it is passed as the content argument.
			listener.onFavouritePoemSelected(p.id, p.title, p.date, p.author.name, dateFormatter.format(p.createdDate));
		}
	};

	protected void buildRows(ArrayList rows) {
		favourites = FavouritePoems.loadFavourites(c());

		if (favourites.size() == 0) {
			// An empty list still builds an empty adapter; the toast only tells the user there are
			// no favourites.
			Toast.makeText(c(), "Sa ei ole veel \u00fchtegi luuletust oma lemmikuks lisanud", Toast.LENGTH_SHORT).show();
		}
		
		for (int i = 0; i < favourites.size(); i++) {
			HashMap map = new HashMap();
			map.put("title", ((Poem) favourites.get(i)).title);

			String[] lines = ((Poem) favourites.get(i)).date.split("\\r?\\n");

			// Texts with more than two lines are shortened to the first two plus "..."; shorter
			// ones are shown whole.
			if (lines.length > 2)
				map.put("content", lines[0] + System.getProperty("line.separator") + lines[1] + System.getProperty("line.separator") + "...");
			else
				map.put("content", ((Poem) favourites.get(i)).date);

			rows.add(map);
		}
		
	}

	@Override
	public void e(Bundle savedInstanceState) {

		super.e(savedInstanceState);
		b(true);

		MyAnalytics application = (MyAnalytics) c().getApplication();
		com.google.android.gms.a.f t = application.getTracker(TrackerType.APP_TRACKER);
		t.a("Favourites");
		t.a(new com.google.android.gms.a.d().a());

		ArrayList rows = new ArrayList();
		buildRows(rows);

		SimpleAdapter adapter = new SimpleAdapter(this.c(), rows, R.layout.poem_row_view, new String[] { "title", "content" }, new int[] { R.id.headerText, R.id.subText });

		a(adapter);
	}
}
