package ee.caltarel.luuletused.a;

import java.util.ArrayList;
import java.util.Date;

/**
 * The poems of one category or search as loaded so far, with the paging and loading state that
 * the lists, the loaders and the category cache share.
 */
public class PoemPage {

    public ArrayList<Poem> poems;
    public ArrayList<Integer> poemIds;
    /** The API has no more poems: the end of the category, or of the search. */
    public boolean hasReachedEnd;
    public boolean isLoading;
    public boolean skipNextLoad;
    public boolean categoryEmpty;
    public boolean noResults;
    public String keyword;
    /**
     * When the poems were fetched; a cached category two days old is loaded again when online.
     */
    public Date fetchDate;
    public String next;
    public String previous;
    public int categoryId;
    public int limit;
    public int offset;
    public String orderBy;
    public String orderDirection;
}
