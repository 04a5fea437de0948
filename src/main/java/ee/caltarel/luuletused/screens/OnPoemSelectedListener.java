/*
 * Callback a host activity implements to open a poem picked from a list.
 */
package ee.caltarel.luuletused.screens;

public interface OnPoemSelectedListener {
	public void onPoemSelected(int poemId, String title, String content, String author, String createdDate);
}
