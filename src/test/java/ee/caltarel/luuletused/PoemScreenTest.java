/*
 * Tests of the poem screen and the favourites. A poem shows its text followed by author and date
 * lines. The star button adds a poem to or removes it from the stored favourites and an id string
 * kept in preferences. A failed save leaves earlier favourites as they were. The favourites screen
 * lists the saved poems and opens a tapped one.
 */
package ee.caltarel.luuletused;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.app.ListFragment;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import ee.caltarel.luuletused.a.Poem;
import ee.caltarel.luuletused.screens.FavouritesFragment;
import ee.caltarel.luuletused.utility.FavouritePoems;

public class PoemScreenTest extends AppTest {

    /**
     * Idles the main looper before the lookup, so a poem screen just asked for is already shown.
     */
    private String text(int id) {
        shown();
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private ImageButton star() {
        shown();
        return (ImageButton) activity.findViewById(R.id.favouriteButton);
    }

    /**
     * The star counts as on when its background has the same drawable constant state as the
     * platform's big "on" star.
     */
    private boolean starOn() {
        return star().getBackground().getConstantState().equals(
                activity.getResources().getDrawable(android.R.drawable.btn_star_big_on).getConstantState());
    }

    /**
     * Favourite ids live in a private preferences file as one string, with a semicolon after each
     * id, for example "7;".
     */
    private String storedIds() {
        return activity.getSharedPreferences("POEMS_PREFERENCES", Context.MODE_PRIVATE).getString("favPoems", "");
    }

    @Test
    public void poemShowsTitleTextAuthorAndDate() {
        activity.onPoemSelected(7, "Talv", "Lumi sajab\nmaha", "Mari Kask", "2014-03-05");
        assertEquals("Talv", text(R.id.titleText));
        // After the text come a blank line, the author line and the added-date line.
        assertEquals("Lumi sajab\nmaha\n\nAutor: Mari Kask\nLisatud: 2014-03-05", text(R.id.contentText));

        // A search result gets no date line even though a date is passed: the text ends with the
        // newline after the author line.
        activity.onSearchResultSelected(8, "Vana", "tekst", "Jaan Tamm", "1999-01-01");
        assertEquals("tekst\n\nAutor: Jaan Tamm\n", text(R.id.contentText));
    }

    @Test
    public void starSavesAndRemovesFavourite() {
        activity.onPoemSelected(7, "Talv", "Lumi sajab\nmaha", "Mari Kask", "2014-03-05");
        assertFalse(starOn());
        star().performClick();
        assertTrue(starOn());
        List<Poem> favourites = FavouritePoems.loadFavourites(activity);
        assertEquals(1, favourites.size());
        assertEquals(7, favourites.get(0).id);
        assertEquals("Lumi sajab\nmaha", favourites.get(0).content);
        // Saving stores the whole poem, its text included, and appends its id with a semicolon.
        assertEquals("7;", storedIds());

        // Opened from favourites, the same poem shows the star on, and a second click removes it
        // from both stores.
        activity.onFavouritePoemSelected(7, "Talv", "Lumi sajab\nmaha", "Mari Kask", "2014-03-05");
        assertTrue(starOn());
        star().performClick();
        assertFalse(starOn());
        assertTrue(FavouritePoems.loadFavourites(activity).isEmpty());
        assertEquals("", storedIds());
    }

    @Test
    public void failedFavouriteWriteKeepsSavedFavourites() {
        activity.onPoemSelected(7, "Talv", "Lumi sajab\nmaha", "Mari Kask", "2014-03-05");
        star().performClick();
        // This poem has a null title, and the test expects its save to fail while the first
        // favourite and the id string stay as they were.
        activity.onPoemSelected(9, null, "päike\npaistab", "Jaan Tamm", "2015-06-01");
        star().performClick();

        List<Poem> favourites = FavouritePoems.loadFavourites(activity);
        assertEquals(1, favourites.size());
        assertEquals(7, favourites.get(0).id);
        assertEquals("7;", storedIds());
    }

    @Test
    public void favouritesListSavedPoemsAndOpenTapped() {
        activity.onPoemSelected(7, "Talv", "üks\nkaks\nkolm", "Mari Kask", "2014-03-05");
        star().performClick();
        activity.onPoemSelected(9, "Suvi", "päike\npaistab", "Jaan Tamm", "2015-06-01");
        star().performClick();

        activity.onMenuItemSelected(111);
        assertTrue(shown() instanceof FavouritesFragment);
        ListView list = ((ListFragment) shown()).getListView();
        List<Object> rows = rows(list);
        assertEquals(2, rows.size());
        assertEquals("Talv", ((Map<?, ?>) rows.get(0)).get("title"));
        // Three lines are cut to two plus an ellipsis line, while a two-line text stays whole.
        assertEquals("üks\nkaks\n...", ((Map<?, ?>) rows.get(0)).get("content"));
        assertEquals("päike\npaistab", ((Map<?, ?>) rows.get(1)).get("content"));

        // Tapping the second row opens that poem with its date line, and the star is already on.
        list.performItemClick(null, 1, 1);
        assertEquals("Suvi", text(R.id.titleText));
        assertEquals("päike\npaistab\n\nAutor: Jaan Tamm\nLisatud: 2015-06-01", text(R.id.contentText));
        assertTrue(starOn());
    }

    @Test
    public void noFavouritesShowsToast() {
        // Menu id 111 opens the favourites screen, which shows a toast when nothing has been
        // saved.
        activity.onMenuItemSelected(111);
        shown();
        assertEquals("Sa ei ole veel ühtegi luuletust oma lemmikuks lisanud", ShadowToast.getTextOfLatestToast());
    }
}
