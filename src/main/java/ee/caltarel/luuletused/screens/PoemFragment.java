/*
 * Shows one poem, passed in as fragment arguments, and lets the user star or unstar it as a
 * favourite. The star button's background drawable is the on-screen record of the favourite state.
 * On start it is set from the semicolon-separated ids in shared preferences, and a click compares
 * the current drawable with the "off" star to pick add or remove. Adding rebuilds a Poem with an
 * Author from the argument strings and passes it to FavouritePoems; removing passes only the id.
 */
package ee.caltarel.luuletused.screens;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import ee.caltarel.luuletused.MyAnalytics;
import ee.caltarel.luuletused.R;
import ee.caltarel.luuletused.TrackerType;
import ee.caltarel.luuletused.a.Author;
import ee.caltarel.luuletused.a.Poem;
import ee.caltarel.luuletused.utility.FavouritePoems;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class PoemFragment extends Fragment implements View.OnClickListener {
	
	/**
	 * These fields are filled in onActivityCreated, and toggleFavourite reads them to rebuild the
	 * Poem.
	 */
	int poemId;
	String poemTitle;
	String poemContent;
	String poemAuthor;
	String poemDate;
	
	ImageButton favouriteButton;
	
	@SuppressLint("SimpleDateFormat")
	private void toggleFavourite() {
		
		// Drawables are compared by constant state, because a new drawable instance is never the
		// same object as the button's background.
		if(favouriteButton.getBackground().getConstantState().equals(getResources().getDrawable(android.R.drawable.btn_star_big_off).getConstantState())) {
			favouriteButton.setBackgroundResource(android.R.drawable.btn_star_big_on);

			SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
			Poem poem = new Poem();
			
			poem.id = poemId;
			poem.title = poemTitle;
			poem.content = poemContent;
			Author a = new Author();
			a.name = poemAuthor;
			poem.author = a;
			// If the date text does not match the pattern, the poem is still added with
			// createdDate left unset.
			try {
				poem.createdDate = dateFormatter.parse(poemDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			FavouritePoems.addFavourite(getActivity(), poem);
		} else {
			favouriteButton.setBackgroundResource(android.R.drawable.btn_star_big_off);
			FavouritePoems.removeFavourite(getActivity(), poemId);
		}
	}

	private boolean isFavourite(int id) {
		boolean isFavourite = false;
		
		// The preference value holds ids joined by ";". For example, "3;17;42" makes id 17 a
		// favourite, while id 1 does not match, because whole parts are compared.
		SharedPreferences pref = getActivity().getSharedPreferences("POEMS_PREFERENCES", Context.MODE_PRIVATE);
		String favourites = pref.getString("favPoems", "");
		
		String[] array = favourites.split(";");
		for(int i = 0; i < array.length; i++) {
			if(array[i].equals(String.valueOf(id))) {
				isFavourite = true;
				break;
			}
		}
		
		return isFavourite;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.poem_view, container, false);
		// Looked up here, because onActivityCreated and onClick use the button after the view
		// exists.
		favouriteButton = (ImageButton) rootView.findViewById(R.id.favouriteButton);
		favouriteButton.setOnClickListener(this);
		
		return rootView;
		
	};

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if (menu.size() != 0)
			menu.getItem(0).setTitle("TAGASI");

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);

		MyAnalytics application = (MyAnalytics) getActivity().getApplication();
		com.google.android.gms.analytics.Tracker t = application.getTracker(TrackerType.APP_TRACKER);
		t.setScreenName("Poem");
		t.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
		
		// Only the on state is set here, so the off state comes from the layout's initial
		// background.
		poemId = getArguments().getInt("ARG_POEM_ID");
		
		if(isFavourite(poemId)) {
			favouriteButton.setBackgroundResource(android.R.drawable.btn_star_big_on);
		}
		
		poemTitle = getArguments().getString("ARG_POEM_TITLE");
		poemContent = getArguments().getString("ARG_POEM_CONTENT");		
		poemAuthor = getArguments().getString("ARG_POEM_AUTHOR");
		poemDate = getArguments().getString("ARG_POEM_DATE");

		String createdDate = "";
		
		// The "added" line is shown only when the date text starts with "20"; otherwise that line
		// stays blank.
		if(poemDate.startsWith("20")) 
			createdDate = "Lisatud: " + poemDate;
		
		TextView titleText = (TextView) getView().findViewById(R.id.titleText);
		titleText.setText(poemTitle);
		titleText.setTextColor(Color.rgb(255, 69, 0));

		TextView contentText = (TextView) getView().findViewById(R.id.contentText);
		// The text is the poem, a blank line, the author line and the optional date line, joined
		// with the platform line separator.
		contentText.setText(poemContent + System.getProperty("line.separator") + System.getProperty("line.separator") + "Autor: " + poemAuthor + System.getProperty("line.separator") + createdDate);
		// Lets the text view scroll its own content when it is taller than its area.
		contentText.setMovementMethod(new ScrollingMovementMethod());
		contentText.setTextColor(Color.rgb(30, 144, 255));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Only the favourite button is handled; any other view id is ignored.
			case R.id.favouriteButton: toggleFavourite(); break; 
			default: break;
		}
		
	}
}
