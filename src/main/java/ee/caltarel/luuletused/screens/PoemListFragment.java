/*
 * Shows the poems of one category, taken from the cache first and then loaded page by page from
 * the network as the user scrolls. The host activity must implement OnPoemSelectedListener.
 * onActivityCreated builds a PoemPage state, either by reusing one still held by this instance or
 * through loadCategory, which reads PoemCategoryCache and drops stale data when online. It builds
 * preview rows from the state's poems and wires a SimpleAdapter and an EndlessScrollListener over
 * the same rows list. The listener, and the PoemLoadTask it starts, then share state and rows with
 * this fragment.
 */
package ee.caltarel.luuletused.screens;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import ee.caltarel.luuletused.MyAnalytics;
import ee.caltarel.luuletused.R;
import ee.caltarel.luuletused.TrackerType;
import ee.caltarel.luuletused.a.Poem;
import ee.caltarel.luuletused.a.PoemPage;
import ee.caltarel.luuletused.utility.ConnectivityChecker;
import ee.caltarel.luuletused.utility.HackedListView;
import ee.caltarel.luuletused.utility.PoemCategoryCache;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class PoemListFragment extends ListFragment {
	OnPoemSelectedListener listener;

	/**
	 * Shared by reference with EndlessScrollListener and each PoemLoadTask, so their flag changes
	 * are seen here.
	 */
	PoemPage state;
	ProgressBar progressBar;
	TextView footerText;
	
	private  void showLoadingIndicator() {
		// The indicator only appears when a fetch is expected: no cached rows waiting to be
		// skipped, more pages available and a network connection.
		if (!state.skipNextLoad && !state.hasReachedEnd && ConnectivityChecker.isConnected(getActivity())) {
			footerText.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Always replaces state with a new PoemPage, so a listener built earlier keeps the old one.
	 */
	private void loadCategory(int categoryId) {

		state = new PoemPage();
		state.poems = new ArrayList();
		state.poemIds = new ArrayList();
		
		PoemCategoryCache.loadCategory(getActivity(), state, categoryId);
		
		// cached data older than one day is dropped when online
		Date now = new Date();
		// Stale cache is cleared only when online, so offline users keep the old poems.
		if (state.fetchDate != null && state.fetchDate.getTime() + DateUtils.DAY_IN_MILLIS < now.getTime()) {
			// Example: if the cache was fetched 25 hours ago and the device is online, the poems
			// are cleared and hasReachedEnd is reset, so paging starts over.
			if(ConnectivityChecker.isConnected(getActivity())) {
				state.poems = new ArrayList();
				state.poemIds = new ArrayList();
				state.hasReachedEnd = false;
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.poems_view, container, false);
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			listener = (OnPoemSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement onPoemSelected");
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
		
		// Positions past the loaded poems, such as the footer row, are ignored.
		if (state.poems.size() > position) {
			Poem p = (Poem) state.poems.get(position);

			SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
			listener.onPoemSelected(p.id, p.title, p.content, p.author.name, dateFormatter.format(p.createdDate));
		}
	};

	protected void buildRows(ArrayList rows) {
		for (int i = 0; i < state.poems.size(); i++) {
			HashMap map = new HashMap();
			map.put("title", ((Poem) state.poems.get(i)).title);

			String[] lines = ((Poem) state.poems.get(i)).content.split("\\r?\\n");

			// Same preview rule as the favourites list: the first two lines plus "..." when there
			// are more than two.
			if (lines.length > 2)
				map.put("content", lines[0] + System.getProperty("line.separator") + lines[1] + System.getProperty("line.separator") + "...");
			else
				map.put("content", ((Poem) state.poems.get(i)).content);

			rows.add(map);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);

		MyAnalytics application = (MyAnalytics) getActivity().getApplication();
		com.google.android.gms.analytics.Tracker t = application.getTracker(TrackerType.APP_TRACKER);
		t.setScreenName("Poems");
		t.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

		// These views are looked up through the activity, so they must exist in the activity's
		// view tree and not only in this fragment's layout.
		footerText = (TextView) getActivity().findViewById(R.id.progressBarText2);
		progressBar = (ProgressBar) getActivity().findViewById(R.id.progressBar2);
			
		
		int categoryId = getArguments().getInt("ARG_CATEGORY_ID");
		ArrayList rows = new ArrayList();

	    // state survives on this instance when only the view is rebuilt. Its poems are shown
	    // again, and skipNextLoad stops the scroll listener from fetching page 0 again.
	    if(state != null && state.poems != null && state.poems.size() > 0) {
	    	buildRows(rows);
	    	state.skipNextLoad = true;
	    } else {
			loadCategory(categoryId);
					
			if(state.poems.size() > 0) {
				buildRows(rows);
				state.skipNextLoad = true;
			} else if (state.poems.size() == 0) {
				// The condition reduces to being offline or having reached the end. When online
				// with more pages, the empty message is left to PoemLoadTask.
				if(!ConnectivityChecker.isConnected(getActivity()) || (ConnectivityChecker.isConnected(getActivity()) && state.hasReachedEnd)) {
					Toast.makeText(getActivity(), "Selles kategoorias veel luuletusi ei ole", Toast.LENGTH_SHORT).show();
				}
			}
	    }

		showLoadingIndicator();
		
		SimpleAdapter adapter = new SimpleAdapter(this.getActivity(), rows, R.layout.poem_row_view, new String[] { "title", "content" }, new int[] { R.id.headerText, R.id.subText });
		
		View footerView = getActivity().getLayoutInflater().inflate(R.layout.pb_layout, null);
		ProgressBar pb = (ProgressBar) footerView.findViewById(R.id.progressBarFooter);
		pb.setIndeterminate(true);
		
		// The footer is added before setListAdapter and removed after it, so on older Android
		// versions the ListView wraps the adapter in a way that lets EndlessScrollListener add the
		// footer later.
		getListView().addFooterView(footerView);
		setListAdapter(adapter);
		getListView().removeFooterView(footerView);

		// The cast requires the list in poems_view to be a HackedListView.
		HackedListView listView = (HackedListView) getListView();
		// rows is the list the adapter shows, and PoemLoadTask appends new maps to it before
		// notifyDataSetChanged.
		listView.setOnScrollListener(new EndlessScrollListener(adapter, rows, categoryId, state, getActivity(), progressBar, footerText, footerView, listView));
	}
}
