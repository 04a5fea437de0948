/*
 * Callback a host activity implements to receive a chosen category id.
 */
package ee.caltarel.luuletused.screens;

public interface OnCategorySelectedListener {
	public void onCategorySelected(int categoryId);
}
