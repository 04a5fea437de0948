/*
 * Downloads poem listings as JSON over HTTP, turns them into Poem objects stored on a shared
 * PoemPage, builds title-and-preview maps from poems, and picks menu items and category names by
 * the current day of the year. loadPoems fetches through downloadText and records each accepted id
 * in poemPage.poemIds, so repeated calls on the same page skip poems already loaded. toPoemMaps
 * consumes Poem lists like the one loadPoems returns.
 */
package ee.caltarel.luuletused.utility;

import android.annotation.SuppressLint;

import ee.caltarel.luuletused.a.Author;
import ee.caltarel.luuletused.a.CategoryNames;
import ee.caltarel.luuletused.a.MenuItem2;
import ee.caltarel.luuletused.a.MenuItems;
import ee.caltarel.luuletused.a.Poem;
import ee.caltarel.luuletused.a.PoemPage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoemUtils {

	/* Returns the response body, or null on a non-success response or an error */
	public static String downloadText(String URL, int readTimeout) {

		String ret = null;

		try {
			HttpURLConnection httpConn = (HttpURLConnection) new URL(URL).openConnection();
			httpConn.setRequestMethod("GET");
			httpConn.setRequestProperty("Content-length", "0");
			httpConn.setUseCaches(false);
			httpConn.setAllowUserInteraction(false);
			// The same value, in milliseconds, limits both connecting and reading; loadPoems
			// passes 50000, so each phase may take up to 50 seconds.
			httpConn.setConnectTimeout(readTimeout);
			httpConn.setReadTimeout(readTimeout);
			httpConn.connect();

			int responseCode = httpConn.getResponseCode();
			// Only 200 and 201 read the body; any other code leaves the switch and returns null.
			switch (responseCode) {
				case HttpURLConnection.HTTP_OK:
				case HttpURLConnection.HTTP_CREATED:

					BufferedReader rd = new BufferedReader(new
							InputStreamReader(httpConn.getInputStream()));

					StringBuilder sb = new StringBuilder();
					String line;

					while ((line = rd.readLine()) != null) {
						// readLine drops line terminators, so every line, the last included, ends
						// with a single "\n" whatever the server sent.
						sb.append(line + "\n");
					}
					rd.close();
					ret = sb.toString();
					return ret;
			}
		} catch (MalformedURLException e) {
		} catch (IOException e) {

			e.printStackTrace();
		}

		return ret;
	}

	@SuppressLint("SimpleDateFormat")
	public static List loadPoems(PoemPage poemPage, String url, boolean isSearch) {

	    List poems = new ArrayList();
		try {
			// Any failure from here on, whether downloading, parsing or reading a field, lands in
			// the catch blocks and the method returns the poems collected so far.
			JSONObject jsonObject = new JSONObject(PoemUtils.downloadText(url, 50000));
			// A response without "data" marks the page as finished, yet pagination is still read
			// below for non-search calls.
			if (!jsonObject.has("data")) {
				poemPage.hasReachedEnd = true;
			}
			else {
				JSONArray poemsJSON = jsonObject.getJSONArray("data");
				for (int i = 0; i < poemsJSON.length(); i++) {
					// Ids arrive as strings; a non-numeric id throws NumberFormatException, caught
					// by the general handler.
					int poemID = Integer.parseInt(poemsJSON.getJSONObject(i).getString("id"));
					// Ids already on the page are skipped, so the returned list holds only poems
					// new to this page.
					if (!poemPage.poemIds.contains(poemID)) {
						Poem poem = new Poem();
						poem.title = poemsJSON.getJSONObject(i).getString("title");
						poem.id = poemID;
						poem.url = poemsJSON.getJSONObject(i).getString("url");
						poem.theme = poemsJSON.getJSONObject(i).getString("theme");
						Author author = new Author();
						author.name = poemsJSON.getJSONObject(i).getJSONObject("author").getString("name");
						poem.author = author;
						poem.content = poemsJSON.getJSONObject(i).getString("content");
						poem.rating = Double.parseDouble(poemsJSON.getJSONObject(i).getString("score"));
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						Date date = null;
						try {
							date = sdf.parse(poemsJSON.getJSONObject(i).getString("added"));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						// On a parse failure the poem keeps whatever createdDate value Poem starts with.
						if (date != null) {
							poem.createdDate = date;
						}

						// The id counts as seen only once the whole entry has parsed.
						poemPage.poemIds.add(poemID);
						poems.add(poem);
					}
				}
				// Runs only after the loop finishes, so an exception in any entry leaves
				// poemPage.poems without this call's poems.
				poemPage.poems.addAll(poems);
			}

			// Pagination and params are read only for category pages, so a search leaves these
			// fields untouched.
			if (!isSearch) {
    			// Missing "pagination" or "params" objects throw JSONException, leaving the fields
    			// from that point on unchanged.
    			JSONObject pagination = jsonObject.getJSONObject("pagination");
    			poemPage.fetchDate = new Date();
                poemPage.next = pagination.getString("next");	    			
                poemPage.previous = pagination.getString("previous");	    			
                JSONObject params = jsonObject.getJSONObject("params");
                poemPage.categoryId = Integer.parseInt(params.getString("categoryId"));	    			
                poemPage.limit = Integer.parseInt(params.getString("limit"));	    			
                poemPage.offset = Integer.parseInt(params.getString("offset"));
    			poemPage.orderBy = params.getString("orderBy");
    			poemPage.orderDirection = params.getString("orderDirection");
	    	}
        } catch (JSONException e) {
        	e.printStackTrace();
        } catch (Exception e) {
        	e.printStackTrace();
        }				
		
		return poems;
	}

	/**
	 * Appends one map per poem to poemMaps without clearing it; content longer than two lines is
	 * cut to the first two plus "...", so "a\nb\nc" becomes "a", "b" and "..." joined by the
	 * platform separator, while "a\r\nb" is kept whole.
	 */
	public static void toPoemMaps(ArrayList poemMaps, List poems) {
		for (int i = 0; i < poems.size(); i++) {
			HashMap map = new HashMap();
			map.put("title", ((Poem)poems.get(i)).title);
			String[] lines = ((Poem)poems.get(i)).content.split("\\r?\\n");
			if (lines.length > 2) {
				map.put("content", lines[0] + System.getProperty("line.separator") + lines[1] + System.getProperty("line.separator") + "...");
			}
			else map.put("content", ((Poem)poems.get(i)).content);
			poemMaps.add(map);
		}
	}

	/**
	 * Days 20 to 59 give friendship items, 60 to 300 wedding items, and days 1 to 19 or after 300
	 * the default; day 45 gives friendship, day 310 the default.
	 */
	public static MenuItem2[] getSeasonalThemes() {


        MenuItem2[] menuItems;

        Calendar calendar = Calendar.getInstance();

        int day = calendar.get(Calendar.DAY_OF_YEAR);

        if (day >= 20 && day <= 300) {
            if (day < 60) menuItems = MenuItems.menuItemsFriendship;
            else menuItems = MenuItems.menuItemsWedding;
        }
        else menuItems = MenuItems.menuItemsDefault;

        return menuItems;

    }

    /**
     * Uses the same day ranges as getSeasonalThemes, so menu items and category order change on
     * the same days.
     */
    public static String[] getSeasonalWords() {

        String[] categories;

        Calendar calendar = Calendar.getInstance();

        int day = calendar.get(Calendar.DAY_OF_YEAR);

        if (day >= 20 && day <= 300) {
            if (day < 60) categories = CategoryNames.categoryNamesFriendFirst;
            else categories = CategoryNames.categoryNamesLoveFirst;
        }
        else categories = CategoryNames.categoryNamesDefault;

        return categories;

    }

}
