/*
 * Tests of the search screen. An online search loads 20 results and pages on when scrolled to the
 * end. A new search replaces the running one and pages from its own start. An offline search looks
 * through the categories already cached, and a keyword without matches gives a toast.
 */
package ee.caltarel.luuletused;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import ee.caltarel.luuletused.screens.PoemFragment;

public class SearchTest extends AppTest {

    /**
     * Opens the search screen through menu id 101, runs the search, and then looks up the results
     * list.
     */
    private ListView search(String keyword) {
        activity.onMenuItemSelected(101);
        shown();
        find(keyword);
        return (ListView) activity.findViewById(R.id.searchListView);
    }

    /** Types the keyword on the shown search screen and taps the search button. */
    private void find(String keyword) {
        ((EditText) activity.findViewById(R.id.searchEditText)).setText(keyword);
        activity.findViewById(R.id.searchButton).performClick();
    }

    @Test
    public void onlineSearchPagesOnAndOpensTappedResult() throws Exception {
        final ListView list = search("süda");
        waitFor(() -> rows(list).size() == 20);
        waitFor(() -> {
            list.setSelection(list.getCount() - 1);
            // The 26 matches come in two requests, 20 results at offset 0 and 6 at offset 20, and
            // the keyword is sent percent-encoded as UTF-8.
            return rows(list).size() == 26;
        });
        assertEquals(Arrays.asList("http://search-api.example/api/search?keyword=s%C3%BCda&offset=0", "http://search-api.example/api/search?keyword=s%C3%BCda&offset=20"),
                api.requests);
        assertEquals("Vaikne küünal", ((Map<?, ?>) rows(list).get(0)).get("title"));

        list.performItemClick(null, 0, 0);
        assertTrue(shown() instanceof PoemFragment);
        String text = ((TextView) activity.findViewById(R.id.contentText)).getText().toString();
        // The opened poem shows its full text, not the two-line cut of the list row.
        assertTrue(text, text.startsWith("Kuusk on toas ja lõhnab metsa järele,\nvalge lumi katab maad,\n"));
    }

    @Test
    public void newSearchDropsTheRunningOneAndPagesFromItsOwnStart() throws Exception {
        final ListView list = search("süda");
        waitFor(() -> {
            list.setSelection(list.getCount() - 1);
            return rows(list).size() == 26;
        });

        // Searching another word and then the first word again must start over. There is one
        // request for the other word, then the first word again from offset 0, and only 20 rows
        // before the next scroll.
        find("sõber");
        find("süda");
        waitFor(() -> api.requests.size() == 4 && rows(list).size() >= 20);
        assertEquals(20, rows(list).size());
        assertEquals("Vaikne küünal", ((Map<?, ?>) rows(list).get(0)).get("title"));
        waitFor(() -> {
            list.setSelection(list.getCount() - 1);
            return rows(list).size() == 26;
        });
        String page0 = "http://search-api.example/api/search?keyword=s%C3%BCda&offset=0";
        String page1 = "http://search-api.example/api/search?keyword=s%C3%BCda&offset=20";
        assertEquals(Arrays.asList(page0, page1, "http://search-api.example/api/search?keyword=s%C3%B5ber&offset=0", page0, page1),
                api.requests);
    }

    @Test
    public void offlineSearchRunsOverCachedCategories() throws Exception {
        activity.onMenuItemSelected(2);
        // Opening category 2 online takes two requests, and the offline search below reads what
        // they loaded.
        waitFor(() -> api.requests.size() == 2);
        offline();

        ListView list = search("süda");
        // Offline, the result comes at once with no new request, and a keyword found nowhere
        // empties the list.
        assertEquals(1, rows(list).size());
        assertEquals("Süda", ((Map<?, ?>) rows(list).get(0)).get("title"));
        assertEquals(2, api.requests.size());

        find("õunapuu");
        assertEquals(0, rows(list).size());
    }

    @Test
    public void keywordWithoutMatchShowsToast() throws Exception {
        search("õunapuu");
        // The toast comes only after the request returns, so the looper is run until a toast
        // appears.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Märksõnale vastvaid tulemusi ei leitud. Palun proovi uuesti uue märksõnaga.",
                ShadowToast.getTextOfLatestToast());
    }
}
