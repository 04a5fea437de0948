/*
 * Reports a chosen search result with its poem's id and fields.
 */
package ee.caltarel.luuletused.search;

public interface OnSearchResultSelectedListener {
	public void onSearchResultSelected(int poemID, String poemTitle, String poemAbstract, String poemAuthor, String poemAddedDate);
}
