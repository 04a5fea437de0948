/*
 * Tests of the category screens against the local poem server. The category menu lists the
 * seasonal names and opens a tapped category. A category pages in until the server has no more
 * poems, and what was loaded is saved to a cache file that serves the list offline. A saved copy
 * two days old is replaced when online, and an empty category ends in a toast.
 */
package ee.caltarel.luuletused;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.ListFragment;
import android.text.format.DateUtils;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import ee.caltarel.luuletused.a.Author;
import ee.caltarel.luuletused.a.Poem;
import ee.caltarel.luuletused.a.PoemPage;
import ee.caltarel.luuletused.screens.CategoryFragment;
import ee.caltarel.luuletused.screens.PoemListFragment;
import ee.caltarel.luuletused.utility.PoemCategoryCache;
import ee.caltarel.luuletused.utility.PoemUtils;

public class CategoriesTest extends AppTest {

    /**
     * shown() idles the main looper first, so the pending fragment change is done before the list
     * is read.
     */
    private ListView shownList() {
        return ((ListFragment) shown()).getListView();
    }

    /**
     * Rows of the poem lists are maps keyed by field name, such as title and content.
     */
    private static Object field(Object row, String key) {
        return ((Map<?, ?>) row).get(key);
    }

    @Test
    public void categoriesListSeasonalNamesAndOpenTappedCategory() {
        activity.onMenuItemSelected(100);
        assertTrue(shown() instanceof CategoryFragment);
        ListView list = shownList();
        List<String> names = rowTexts(list);
        assertEquals(Arrays.asList(PoemUtils.getSeasonalWords()), names);
        assertEquals(24, names.size());

        // Tapping Armastus must open its poem list with category id 2 as the argument.
        int position = names.indexOf("Armastus");
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        assertTrue(shown() instanceof PoemListFragment);
        assertEquals(2, shown().getArguments().getInt("ARG_CATEGORY_ID"));
    }

    @Test
    public void categoryPagesInUntilApiEndsThenOfflineShowsCache() throws Exception {
        // Menu id 10 opens category 10 directly, which starts the first load.
        activity.onMenuItemSelected(10);
        final ListView list = shownList();
        waitFor(() -> rows(list).size() == 20);
        assertEquals("Vaikne jõuluöö", field(rows(list).get(0), "title"));
        // A list row shows at most two lines of a poem, followed by an ellipsis line when more
        // lines follow.
        assertEquals("Küünlad põlevad aknal,\nlapsed ootavad jõuluvana,\n...", field(rows(list).get(0), "content"));

        // Scrolls to the last row, which asks for the next page, until 45 rows have come in over
        // four requests at offsets 0, 20, 40 and 60.
        waitFor(() -> {
            list.setSelection(list.getCount() - 1);
            return rows(list).size() == 45 && api.requests.size() == 4;
        });
        // Further scrolls after the end must send no more requests, as the assertion below checks.
        for (int i = 0; i < 5; i++) {
            list.setSelection(list.getCount() - 1);
            waitFor(() -> true);
            Thread.sleep(50);
        }
        assertEquals(Arrays.asList("http://api.example/api/poems?categoryId=10&offset=0", "http://api.example/api/poems?categoryId=10&offset=20",
                "http://api.example/api/poems?categoryId=10&offset=40", "http://api.example/api/poems?categoryId=10&offset=60"), api.requests);
        // The loaded pages are saved in the app's external cache directory, in a file named after
        // the category id.
        assertTrue(new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "poems_cat_10.xml").exists());

        // Offline, reopening the category fills the list from that file at once, with all 45 rows
        // and no new request.
        offline();
        activity.onMenuItemSelected(10);
        ListView cached = shownList();
        assertEquals(45, rows(cached).size());
        assertEquals("Vaikne jõuluöö", field(rows(cached).get(0), "title"));
        assertEquals(4, api.requests.size());
    }

    @Test
    public void staleCacheIsDroppedWhenOnline() throws Exception {
        PoemPage old = new PoemPage();
        Poem poem = new Poem();
        poem.id = 999;
        poem.title = "Vana luuletus";
        poem.content = "vana tekst";
        poem.author = new Author();
        poem.author.name = "Keegi";
        old.poems = new ArrayList<Poem>(Arrays.asList(poem));
        old.poemIds = new ArrayList<Integer>(Arrays.asList(999));
        // The saved copy is given a fetch date two days in the past.
        old.fetchDate = new Date(System.currentTimeMillis() - 2 * DateUtils.DAY_IN_MILLIS);
        PoemCategoryCache.saveCategory(RuntimeEnvironment.getApplication(), old, 2);

        activity.onMenuItemSelected(2);
        final ListView list = shownList();
        // Online, the server's five poems must replace the saved poem instead of being added to
        // it.
        waitFor(() -> rows(list).size() == 5);
        assertEquals("Esimene kohtumine", field(rows(list).get(0), "title"));
        assertEquals("Ainult kaks rida sulle:\naitäh, et oled.", field(rows(list).get(4), "content"));
    }

    @Test
    public void emptyCategoryShowsToast() throws Exception {
        activity.onMenuItemSelected(24);
        // For category 24 the list stays empty after at least one request, and a toast is shown.
        waitFor(() -> "Selles kategoorias veel luuletusi ei ole".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(api.requests.isEmpty());
        assertEquals(0, rows(shownList()).size());
    }
}
