/*
 * Fetches one page of up to 20 search results off the main thread. Then, on the main thread, it
 * adds them to the shared row list, updates the PoemPage flags and hides the progress views. It
 * gets the page number and the PoemPage current at creation. Its callers set isLoading before
 * execute, and onPostExecute clears it when finished.
 */
package ee.caltarel.luuletused.search;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import ee.caltarel.luuletused.a.PoemPage;
import ee.caltarel.luuletused.utility.PoemUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchPageTask extends AsyncTask<Void, Void, Void> {
	SimpleAdapter adapter;
	ArrayList poems;
	private List results;
	private PoemPage searchResult;
	private Context context;
    private ProgressBar progressBar;
    private TextView progressText;
    private int pageToLoad;
    
    public SearchPageTask(SimpleAdapter adapter, ArrayList poems, int pageToLoad, PoemPage searchResult, Context context,
    		ProgressBar pb, TextView pbt) {
	    this.adapter = adapter;
	    this.poems = poems;
	    this.searchResult = searchResult;
	    this.context = context;
	    this.progressBar = pb;
	    this.progressText = pbt;
	    this.pageToLoad = pageToLoad;
    }
    
    @Override    
    protected Void doInBackground(Void... params)
    {
    	try {
	    	// The offset is the page times 20, so page 0 asks for offset 0 and page 2 for offset
	    	// 40.
	    	String url = "http://search-api.example/api/search?keyword={0}&offset={1}".replace("{0}", String.valueOf(searchResult.keyword)).replace("{1}", String.valueOf(pageToLoad * 20));
	    	results = PoemUtils.loadPoems(searchResult, url, true);
	    	// No ids at all after loading means the search found nothing, which onPostExecute
	    	// reports with a toast.
	    	if (searchResult.poemIds.size() == 0) {
	    		searchResult.noResults = true;
	    	}
    	} catch (Exception ex) {}
	    return null;
    }
    
    protected void onPostExecute(Void data)
    {
    	// A new search has called this load off: its poems belong to the last search.
    	if (!searchResult.isLoading) {
    		return;
    	}
    	try {
    		PoemUtils.toPoemMaps(poems, results);
    		if (searchResult.noResults) {
	        	Toast.makeText(context, "Märksõnale vastvaid tulemusi ei leitud. Palun proovi uuesti uue märksõnaga.", Toast.LENGTH_SHORT).show();
	        }
	        // A page shorter than 20 is the last one: for example, 13 results set hasReachedEnd,
	        // which stops EndlessScrollListener from loading more.
	        if (results.size() < 20) {
	        	searchResult.hasReachedEnd = true;
	        }
	        searchResult.isLoading = false;
	        progressText.setVisibility(View.GONE);
	        progressBar.setVisibility(View.GONE);
	        adapter.notifyDataSetChanged();
    	} catch (Exception ex) {}
    }
}
