package ee.caltarel.luuletused.screens;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.aa;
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
 * Lists the seasonal category names and reports the chosen category id to the host activity.
 */
public class CategoryFragment extends aa {
	OnCategorySelectedListener listener;

	@Override
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.category_view, container, false);
	};

	@Override
	public void a(Activity activity) {
		super.a(activity);

		try {
			// The host activity must implement OnCategorySelectedListener; otherwise attaching
			// fails with a ClassCastException.
			listener = (OnCategorySelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement onCategoryItemSelected");
		}
	}

	@Override
	public void a(Menu menu, MenuInflater inflater) {
		if (menu.size() != 0)
			menu.getItem(0).setTitle("TAGASI");

		super.a(menu, inflater);
	}

	@Override
	public void a(ListView l, View v, int position, long id) {
		// The row id indexes the same seasonal word array the adapter was built from, and that
		// word is mapped to a category id.
		listener.onCategorySelected((Integer) CategoryNames.categoryIds.get(PoemUtils.getSeasonalWords()[(int) id]));
	};

	@Override
	public void e(Bundle savedInstanceState) {

		super.e(savedInstanceState);
		b(true);

		MyAnalytics application = (MyAnalytics) c().getApplication();
		com.google.android.gms.a.f t = application.getTracker(TrackerType.APP_TRACKER);
		t.a("Categories");
		t.a(new com.google.android.gms.a.d().a());

		a(new CategoryAdapter(this, c(), android.R.layout.simple_list_item_1, PoemUtils.getSeasonalWords()));
	}
}
