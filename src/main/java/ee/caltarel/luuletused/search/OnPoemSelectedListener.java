package ee.caltarel.luuletused.search;

/**
 * Must be implemented by the activity holding SearchFragment; onAttach casts to it.
 */
public interface OnPoemSelectedListener {
	public void onPoemSelected(int poemID, String poemTitle, String poemAbstract, String poemAuthor, String poemAddedDate);
}
