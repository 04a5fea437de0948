/*
 * The menu hands the id of the chosen item to its host activity.
 */
package ee.caltarel.luuletused;

public interface CategoryListener {
    public void onMenuItemSelected(int menuItemId);
}
