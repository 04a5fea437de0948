/*
 * Looks up the poem by row position in the fragment's current searchResult. It passes the id,
 * title, content, author name and createdDate, formatted as yyyy-MM-dd, to the fragment's
 * listener.
 */
package ee.caltarel.luuletused.search;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;

import ee.caltarel.luuletused.a.Poem;

import java.text.SimpleDateFormat;

/**
 * Opens the tapped poem through the activity's OnSearchResultSelectedListener.
 */
class PoemClickListener implements AdapterView.OnItemClickListener {
	final SearchFragment fragment;
	PoemClickListener(SearchFragment fragment) {
       this.fragment = fragment; 
	   }
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Rows past the poem list are ignored, such as the loading footer at index poems.size().
		if (fragment.searchResult.poems.size() > position) {
			Poem selectedPoem = (Poem) fragment.searchResult.poems.get(position);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			fragment.listener.onSearchResultSelected(selectedPoem.id, selectedPoem.title, selectedPoem.content,
					selectedPoem.author.name, formatter.format(selectedPoem.createdDate));
		}
		}
	}
