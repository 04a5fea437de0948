/*
 * Single activity that hosts every screen in one fragment container. On start it loads a banner ad
 * and rewrites the stored favourite ids. On a first start it also adds the menu. Selection
 * callbacks from the menu, the category, favourite and search lists all end in showFragment.
 * showFragment swaps the container's content and records each swap on the back stack. The
 * options-menu exit item either closes the activity or pops that stack.
 */
package ee.caltarel.luuletused;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import ee.caltarel.luuletused.screens.CategoryFragment;
import ee.caltarel.luuletused.screens.FavouritesFragment;
import ee.caltarel.luuletused.screens.OnCategorySelectedListener;
import ee.caltarel.luuletused.screens.OnFavouritePoemSelectedListener;
import ee.caltarel.luuletused.screens.OnPoemSelectedListener;
import ee.caltarel.luuletused.screens.PoemFragment;
import ee.caltarel.luuletused.screens.PoemListFragment;
import ee.caltarel.luuletused.search.OnSearchResultSelectedListener;
import ee.caltarel.luuletused.search.SearchFragment;
import ee.caltarel.luuletused.a.Poem;
import ee.caltarel.luuletused.utility.FavouritePoems;

public class MainActivity extends ActionBarActivity implements OnCategorySelectedListener, OnFavouritePoemSelectedListener, OnPoemSelectedListener, CategoryListener, OnSearchResultSelectedListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setIcon(null);

        // The ad view must exist in activity_main, or loadAd is called on null.
        AdView adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        syncFavouriteIds();

        // A recreated activity gets its screens back from the saved state, so the menu is added
        // only on a first start.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fragment_container, new MenuFragment());
            fragmentTransaction.commit();
        }
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
       	MenuInflater menuInflater = getMenuInflater();
       	menuInflater.inflate(R.menu.main, menu);
        return true;
    }

    // Loads the stored favourite poems and writes their ids back
    private void syncFavouriteIds() {
        ArrayList<Poem> favourites = FavouritePoems.loadFavourites(this);
        FavouritePoems.saveFavouriteIds(this, favourites);
    }

	// When user selects Exit
    private void handleMenuItem(MenuItem menuItem){
    	String menuItemName  = String.valueOf(menuItem.getTitle());
		// The exact title "SULGE" ends the activity. Any other title under this item only steps
		// back one screen through the back stack.
		if (menuItemName.equals("SULGE")) {
			finish();
		} else {
        	getSupportFragmentManager().popBackStack();
		}
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
    	boolean status;
    	switch (menuItem.getItemId()){
    	case R.id.menu_exit:
    		handleMenuItem(menuItem);
    		status = true;
    		break;
    	default:
    		// Items other than exit are left to the default handling, which returns false when
    		// nothing consumes them.
    		status = super.onOptionsItemSelected(menuItem);
    		break;
        }
    	return status;
    }

    // When user selects PoemList item in ListFragment, the poem is shown
    @Override
    public void onPoemSelected(int poemId,String poemTitle,String poemContent,String poemAuthor, String poemDate) {
        // The poem list, the favourites and the search results all open the same poem screen.
        showPoem(poemId, poemTitle, poemContent, poemAuthor, poemDate);
    }

    @Override
    public void onFavouritePoemSelected(int poemId,String poemTitle,String poemContent,String poemAuthor, String poemDate) {
        showPoem(poemId, poemTitle, poemContent, poemAuthor, poemDate);
    }

    @Override
    public void onSearchResultSelected(int poemId,String poemTitle,String poemContent,String poemAuthor, String poemDate) {
        showPoem(poemId, poemTitle, poemContent, poemAuthor, poemDate);
    }

    private void showPoem(int poemId,String poemTitle,String poemContent,String poemAuthor, String poemDate) {
        PoemFragment poemFragment = new PoemFragment();
        Bundle args = new Bundle();
        // The poem travels in the fragment's arguments, which the framework keeps and restores
        // when the fragment is recreated.
        args.putInt("ARG_POEM_ID", poemId);
        args.putString("ARG_POEM_TITLE", poemTitle);
        args.putString("ARG_POEM_CONTENT", poemContent);
        args.putString("ARG_POEM_AUTHOR", poemAuthor);
        args.putString("ARG_POEM_DATE", poemDate);
        poemFragment.setArguments(args);

        showFragment(poemFragment);
    }

    // When user selects item from category menu, PoemList for selected section is shown
	@Override
	public void onCategorySelected(int categoryId) {
        showCategory(categoryId);
	}

    public void showCategory(int categoryId) {
        PoemListFragment newFragment = new PoemListFragment();
        Bundle args = new Bundle();
        args.putInt("ARG_CATEGORY_ID", categoryId);
        newFragment.setArguments(args);

        // A category id opens a poem list for that category, for example 10 gives ARG_CATEGORY_ID
        // 10.
        showFragment(newFragment);
    }

    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // Each replacement is pushed on the back stack, so Back or the popBackStack call in
        // handleMenuItem returns to the previous screen. The commit runs asynchronously.
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    // When user selects item from main menu
    @Override
    public void onMenuItemSelected(int menuItemId) {
        // Ids 100, 101 and 111 are reserved for whole screens. Any other id counts as a category
        // id, so the menu entry (10, "Jõulud") leads to showCategory(10).
        if (menuItemId == 100) {
            showFragment(new CategoryFragment());
        } else if (menuItemId == 101) {
            showFragment(new SearchFragment());
        } else if (menuItemId == 111) {
            showFragment(new FavouritesFragment());
        } else {
            showCategory(menuItemId);
        }
    }
}
