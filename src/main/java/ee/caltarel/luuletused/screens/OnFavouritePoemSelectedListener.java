/*
 * Callback a host activity implements to open a chosen favourite poem.
 */
package ee.caltarel.luuletused.screens;

public interface OnFavouritePoemSelectedListener {
	public void onFavouritePoemSelected(int poemId, String title, String content, String author, String createdDate);
}
