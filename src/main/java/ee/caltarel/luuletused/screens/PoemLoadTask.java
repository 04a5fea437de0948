/*
 * Fetches one page of poems for a category in the background, saves the category state to the
 * cache, and appends rows to the list on the UI thread. The page number becomes an offset in the
 * request URL, PoemUtils.loadPoems does the fetch with the shared PoemPage, and
 * PoemCategoryCache.saveCategory stores that state. onPostExecute turns the loaded poems into row
 * maps in the adapter's list, shows the empty-category toast if flagged, clears isLoading so the
 * scroll listener may ask for the next page, and hides the loading views.
 */
package ee.caltarel.luuletused.screens;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import ee.caltarel.luuletused.a.PoemPage;
import ee.caltarel.luuletused.utility.PoemCategoryCache;
import ee.caltarel.luuletused.utility.PoemUtils;

import java.util.ArrayList;
import java.util.List;

public class PoemLoadTask extends AsyncTask<Void, Void, Void> {

	SimpleAdapter adapter;
	ArrayList poems;
	int page;
	int categoryId;
	private PoemPage state;
	List loadedPoems;
	private Context context;
	private ProgressBar progressBar;
	private TextView footerText;

	public PoemLoadTask(SimpleAdapter adapter, ArrayList poems, int page, int categoryId, PoemPage state, Context context, ProgressBar progressBar, TextView footerText) {
		this.adapter = adapter;
		this.poems = poems;
		this.page = page;
		this.categoryId = categoryId;
		this.state = state;
		this.context = context;
		loadedPoems = new ArrayList();
		this.progressBar = progressBar;
		this.footerText = footerText;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			// the API returns 20 poems per page
			String url = "http://api.example/api/poems?categoryId={0}&offset={1}";
			// Example: page 2 in category 5 puts categoryId 5 and offset 40 into the URL.
			url = url.replace("{0}", String.valueOf(categoryId)).replace("{1}", String.valueOf(page * 20));
			
			loadedPoems = PoemUtils.loadPoems(state, url, false);

			// The cache is saved either way; only an empty state also sets categoryEmpty for the
			// toast.
			if (state.poems.size() > 0) {
				PoemCategoryCache.saveCategory(context, state, categoryId);
			} else {
				PoemCategoryCache.saveCategory(context, state, categoryId);
				state.categoryEmpty = true;
			}
		} catch (Exception e) {

		}
		return null;
	}

	@Override
	protected void onPostExecute(Void params) {

		
		try {
			
			// onPostExecute runs on the UI thread, so the adapter's rows list is changed there
			// before notifyDataSetChanged.
			PoemUtils.toPoemMaps(poems, loadedPoems);
			
			if (state.categoryEmpty) {
				Toast.makeText(context, "Selles kategoorias veel luuletusi ei ole", Toast.LENGTH_SHORT).show();
			}

			// Clearing this lets EndlessScrollListener take the next page index on a later scroll
			// event.
			state.isLoading = false;

			footerText.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();

		} catch (Exception e) {

		}
	}
}
