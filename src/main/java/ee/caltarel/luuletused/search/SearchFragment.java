/*
 * Runs the poem search screen: the button starts a search, results fill a list whose SimpleAdapter
 * reads a shared list of row maps, and a tap opens a poem through the activity. When connected, a
 * search runs through SearchPageTask, with EndlessScrollListener fetching later pages. Offline, it
 * filters cached category files through PoemCategoryCache. The PoemPage searchResult is shared by
 * the fragment, the scroll listener, the click listener and running tasks; each new search
 * replaces both it and the scroll listener. onActivityCreated must run before any search, since it
 * binds the views and builds the adapter and listeners.
 */
package ee.caltarel.luuletused.search;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import ee.caltarel.luuletused.MyAnalytics;
import ee.caltarel.luuletused.R;
import ee.caltarel.luuletused.TrackerType;
import ee.caltarel.luuletused.a.PoemPage;
import ee.caltarel.luuletused.utility.ConnectivityChecker;
import ee.caltarel.luuletused.utility.HackedListView;
import ee.caltarel.luuletused.utility.PoemCategoryCache;
import ee.caltarel.luuletused.utility.PoemUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class SearchFragment extends Fragment implements View.OnClickListener {
    /**
     * Replaced on every new search, so objects still holding the old page keep seeing the old
     * search.
     */
    PoemPage searchResult;
    OnSearchResultSelectedListener listener;
    
    // UI stuff
    HackedListView listView;
    EditText searchEditText;
    ProgressBar progressBar;
    TextView progressText;
    
    /**
     * Row maps the adapter reads; they are cleared and refilled in place rather than replaced, so
     * the adapter keeps showing this same list.
     */
    ArrayList poems;
    SimpleAdapter adapter;
    View footerView;
    
    private void startSearch() {
    	// The reset comes first so the keyword is stored on the fresh PoemPage, not on the last
    	// search's one.
    	resetResults();
    	searchResult.keyword = searchEditText.getText().toString();
    	// Emptying the rows and notifying clears the old results from the screen before any new
    	// ones arrive.
    	poems.clear();
    	adapter.notifyDataSetChanged();
    	hideKeyboard();
    	// show progress bar
        progressText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        if (ConnectivityChecker.isConnected(getActivity())) {
    		searchOnline();
    	} else {
    		searchOffline();
    	}
    }
    
    private void searchOnline() {
    	try {
			// Encoded for use in the request query. Java always supports UTF-8, so on failure the
			// keyword would simply stay as typed.
			searchResult.keyword = URLEncoder.encode(searchResult.keyword, "UTF-8");
		} catch (UnsupportedEncodingException e) { }
    	// Starts at page 0; the scroll listener fetches page 1 and onward, once this load is done.
    	searchResult.isLoading = true;
    	SearchPageTask sp = new SearchPageTask(adapter, poems, 0, searchResult, getActivity(), progressBar, progressText);
    	sp.execute();
    }
    
    private void resetResults() {
    	// The new search gets a page and a scroll listener of its own, so it pages from its start;
    	// a load still running keeps the last search's page and is called off, so SearchPageTask
    	// drops its poems.
    	searchResult.isLoading = false;
    	initResults();
    	listView.removeFooterView(footerView);
    	listView.setOnScrollListener(new EndlessScrollListener(adapter, poems, searchResult, getActivity(), progressBar, progressText, footerView, listView));
    }
    
    private void searchOffline() {
    	// Reads every cached category file into searchResult, keeping poems whose title or content
    	// contains the keyword as typed, since this path does not URL-encode it.
    	PoemCategoryCache.loadAllCategories(getActivity(), searchResult, searchResult.keyword);
        PoemUtils.toPoemMaps(poems, searchResult.poems);
        progressText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        if (poems.size() > 0) {
        	adapter.notifyDataSetChanged();
    	} else {
    		Toast.makeText(getActivity(), "Märksõnale vastvaid tulemusi ei leitud. Palun proovi uuesti uue märksõnaga.", Toast.LENGTH_SHORT).show();
        }
    }
    
    private void initResults() {
    	// A fresh page with empty lists, so the scroll listener's poemIds size check and
    	// SearchPageTask's noResults check start from zero.
    	searchResult = new PoemPage();
    	searchResult.poems = new ArrayList();
    	searchResult.poemIds = new ArrayList();
    }
    
    private void setItemClickListener() {
    	listView.setOnItemClickListener(new PoemClickListener(this));
    }
    
	private void hideKeyboard() {
	    // Hide only if some view has focus
	    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE); 
	    if (getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null) {
	    	inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	    }
	}
	
	private SimpleAdapter createAdapter(ArrayList poems, boolean notify) {
		// Each row map's title and content values fill the row layout's headerText and subText
		// views.
		SimpleAdapter adapter = new SimpleAdapter(getActivity(), poems, R.layout.poem_row_view, new String[] { "title", "content" },
		           new int[] { R.id.headerText, R.id.subText });
		listView.setAdapter(adapter);
		if (notify) {
			adapter.notifyDataSetChanged();
        }
		return adapter;
	}
	
    ////////////////////////////////////////////////////////////////////////
    // Support fragment life cycle methods
    ////////////////////////////////////////////////////////////////////////
    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_view, container, false);
        ImageButton searchButton = (ImageButton)view.findViewById(R.id.searchButton);
        searchButton.setOnClickListener(this);
        return view;
    }
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
        try {
            // Fails on attach if the activity cannot take selections, because PoemClickListener
            // calls listener without checking it.
            listener = (OnSearchResultSelectedListener)activity;
        } catch (ClassCastException e) {
           throw new ClassCastException(activity.toString() + " must implement onSearchPoemSelected");
	    }
    }
	
	@Override 
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	   // Relabels the first item already in the menu, if there is one.
	   if(menu.size()!=0){ MenuItem item = menu.getItem(0); item.setTitle("TAGASI"); }
	    super.onCreateOptionsMenu(menu, inflater);
	}
		
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    MyAnalytics analytics = ((MyAnalytics)getActivity().getApplication());
        Tracker tracker = analytics.getTracker(TrackerType.APP_TRACKER);
        tracker.setScreenName("Search");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        this.setHasOptionsMenu(true);
	    // bind UI elements
        listView = (HackedListView)getActivity().findViewById(R.id.searchListView);
        searchEditText = (EditText)getActivity().findViewById(R.id.searchEditText);
        progressText = (TextView)getActivity().findViewById(R.id.progressBarText);
        progressBar = (ProgressBar)getActivity().findViewById(R.id.progressBar);
        poems = new ArrayList();
        // A searchResult still held by this fragment object is turned back into rows; otherwise an
        // empty page is made.
        if (searchResult != null && searchResult.poems != null) {
            PoemUtils.toPoemMaps(poems, searchResult.poems);
	    } else
	    {
	    	initResults();
	    }
	    LayoutInflater inflater = getActivity().getLayoutInflater();
	    footerView = inflater.inflate(R.layout.pb_layout, null);
        final ProgressBar footerProgressBar = (ProgressBar)footerView.findViewById(R.id.progressBarFooter);
        footerProgressBar.setIndeterminate(true);
        // The footer is added before setAdapter and removed after it. This lets ListView wrap the
        // adapter for footers, which older Android versions need before EndlessScrollListener can
        // add the footer later.
        listView.addFooterView(footerView);
        adapter = createAdapter(poems, true);
        listView.removeFooterView(footerView);
        listView.setOnScrollListener(new EndlessScrollListener(adapter, poems, searchResult, getActivity(), progressBar, progressText, footerView, listView));
        setItemClickListener();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.searchButton: startSearch(); break;
		}
	}
}
