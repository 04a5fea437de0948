/*
 * Implements endless scrolling for the poem list: as the user nears the bottom, it starts a
 * PoemLoadTask for the next page of the category. It shares one PoemPage with PoemListFragment and
 * PoemLoadTask and reads its isLoading, skipNextLoad and hasReachedEnd flags, so only one load
 * runs at a time and the task clears isLoading when it finishes. A footer view with a progress bar
 * is attached once more than 15 poems are held, and it is detached when the end is reached.
 */
package ee.caltarel.luuletused.screens;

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

    /**
     * Number of rows before the end of the list at which the next page is requested.
     */
    private int threshold = 5;
    /**
     * Starts at -1 so the first increment asks for page 0.
     */
    private int pageIndex = -1;
    /**
     * True when the next scroll event may claim a new page number. It is cleared when a page index
     * is taken and set again once that page is requested or skipped.
     */
    private boolean ready = true;
    /**
     * Tracks whether footer is currently attached, so it is never added or removed twice.
     */
    private boolean footerAdded = false;

    private SimpleAdapter adapter;
    ArrayList poems;
    private int categoryId;
    private PoemPage state;
    private Context context;
    private ProgressBar progressBar;
    private TextView footerText;
	private HackedListView listView;
	private View footer;
    
    public EndlessScrollListener(SimpleAdapter adapter,
    ArrayList poems, int categoryId, PoemPage state, Context context, ProgressBar progressBar, TextView footerText, View footer, HackedListView listView) {
        this.adapter = adapter;
		this.poems = poems;
		this.categoryId = categoryId;
		this.state = state;
		this.context = context;
		this.progressBar = progressBar;
		this.footerText = footerText;
		this.footer = footer;
		this.listView = listView;	

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {

        if (!state.hasReachedEnd) {
            if (ConnectivityChecker.isConnected(context)) {
                // The page index only advances when no load is running. If the threshold is not
                // met yet, ready stays false and later scroll events reuse the same index.
                if (ready && !state.isLoading) {
                    ready = false;
                    pageIndex++;
                }
                // Scrolled past the threshold, time to fetch again
                if (!ready && (totalItemCount - visibleItemCount<=(firstVisibleItem + threshold))) {
                	// PoemListFragment sets skipNextLoad when it shows cached poems. The first
                	// trigger then uses up page index 0 without a request, and the next one
                	// fetches page 1.
                	if (state.skipNextLoad) {
                		state.skipNextLoad = false;
                	} else {
                		state.isLoading = true;
                		new PoemLoadTask(adapter, poems, pageIndex, categoryId, state, context, progressBar, footerText).execute();
            			// Based on the poems already in state when the task starts, not on the
            			// page being fetched.
            			if(state.poems.size() > 15 && !footerAdded) {
            				listView.addFooterView(footer);
                			footerAdded = true;
            			}
                	}
                    
                    ready = true;
                }
            }
        }

        // Checked on every scroll, outside the connectivity check, so the footer is also removed
        // while offline.
        if (state.hasReachedEnd && footerAdded) {
			listView.removeFooterView(footer);
			footerAdded = false;
		}
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {


    }
}
