/*
 * Pages online search results. On each scroll callback it decides whether the list is near enough
 * to its end to start a SearchPageTask for the next page, and it adds or removes the loading
 * footer. It shares one PoemPage with SearchFragment and SearchPageTask, setting isLoading before
 * each load and reading isLoading and hasReachedEnd, so one page load runs at a time.
 */
package ee.caltarel.luuletused.search;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import ee.caltarel.luuletused.a.PoemPage;
import ee.caltarel.luuletused.utility.ConnectivityChecker;
import ee.caltarel.luuletused.utility.HackedListView;

import java.util.ArrayList;

public class EndlessScrollListener implements AbsListView.OnScrollListener {
	private int preloadOffset = 5;
	private int page = 0;
	private boolean canAdvance = true;
	private boolean footerShown = false;
	private SimpleAdapter adapter;
	ArrayList poems;
	private PoemPage searchResult;
	private Context context;
    private ProgressBar progressBar;
    private TextView progressText;
    private HackedListView listView;
    private View footerView;
	
    public EndlessScrollListener(SimpleAdapter adapter, ArrayList poems, PoemPage searchResult, Context context,
        ProgressBar pb, TextView pbt, View footerView, HackedListView listView) {
        this.adapter = adapter;
        this.poems = poems;
        this.searchResult = searchResult;
        this.context = context;
        this.progressBar = pb;
        this.progressText = pbt;
        this.footerView = footerView;
        this.listView = listView;
    }
    
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Paging needs more pages to exist, a connection and at least 20 known poem ids, which is
		// one full first page.
		if (!searchResult.hasReachedEnd && ConnectivityChecker.isConnected(context) && searchResult.poemIds.size() > 19) {

	        // page rises once per load: isLoading blocks this while a load runs, and canAdvance
	        // stays false until that page is requested.
	        if (this.canAdvance && !searchResult.isLoading) {
	            this.canAdvance = false;
	            this.page++;
	        }

	        // Example: with 30 rows, 8 visible and the first visible row at 17, 30 - 8 = 22 and 17
	        // + 5 = 22, so 22 <= 22 and the next page is requested.
	        if (!this.canAdvance && totalItemCount - visibleItemCount <= firstVisibleItem + this.preloadOffset) {
				searchResult.isLoading = true;
				SearchPageTask sp = new SearchPageTask(adapter, poems, page, searchResult, context, progressBar, progressText);
		    	sp.execute();
		    	if (searchResult.poems.size() > 15 && !footerShown) {
		            listView.addFooterView(footerView);
		            footerShown = true;
			    }
		    	this.canAdvance = true;
			}
		}
		
		// Once a load reports the end, the footer is taken off and is not added again while
		// hasReachedEnd stays set.
		if (searchResult.hasReachedEnd && footerShown) {
			listView.removeFooterView(footerView);
            footerShown = false;
        }
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

}
