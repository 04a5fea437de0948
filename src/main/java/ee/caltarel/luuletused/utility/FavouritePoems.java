/*
 * Keeps the user's favourite poems in an XML file in the app's external files directory and
 * mirrors their ids into SharedPreferences. Every change reads the whole file with loadFavourites,
 * edits the list in memory and writes it back through writeFavourites; the ids string is stored
 * only if that write succeeds. Reading and writing share one layout: a poems root holding poem
 * elements with id, title, poemAuthor/name, content and addedDate in yyyy-MM-dd.
 */
package ee.caltarel.luuletused.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Xml;

import ee.caltarel.luuletused.a.Author;
import ee.caltarel.luuletused.a.Poem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class FavouritePoems {
	public static String favouritesFileName = "favourite_poems.xml";
	
	@SuppressLint("SimpleDateFormat")
	public static ArrayList<Poem> loadFavourites(Context context) {
		ArrayList<Poem> favourites = new ArrayList<Poem>();
		File file = null;
		try {
		    file = new File(context.getExternalFilesDir(null), favouritesFileName);
		} catch (Exception ex) { }
    	boolean fileExists = file.exists();
    	FileInputStream in = null;
		try {             
		    if (fileExists) {
		    	XmlPullParserFactory pullParserFactory;
		        pullParserFactory = XmlPullParserFactory.newInstance();
		        pullParserFactory.setNamespaceAware(true);
		        XmlPullParser parser = pullParserFactory.newPullParser();
		        in = new FileInputStream(file);
		        parser.setInput(in, null);
		        int eventType = parser.getEventType();
		        Poem poem = null;
		        String tag = null;
		        String text = null;
		        // loop from start to end
		        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		        // text holds the latest text seen, and each leaf's END_TAG stores it into the
		        // current poem, which joins the list when its poem END_TAG closes.
		        while (eventType != XmlPullParser.END_DOCUMENT) {
		        	tag = parser.getName();
		            switch(eventType) {

		            case XmlPullParser.START_TAG:
		            	// A tag saved with an empty text has no text event of its own.
		            	text = "";
		            	if(tag.equalsIgnoreCase("poem")) {
		                    poem = new Poem();
		                }
		                break;

		            case XmlPullParser.TEXT:
		            	text = parser.getText();
		                break;

		            case XmlPullParser.END_TAG:
		            	if(tag.equalsIgnoreCase("poem")){
		                    favourites.add(poem);
		                } else if (tag.equalsIgnoreCase("id")){
		                    poem.id = Integer.parseInt(text);
		                } else if (tag.equalsIgnoreCase("title")){
		                    poem.title = text;
		                } else if (tag.equalsIgnoreCase("name")){
		                	Author author = new Author();
		                	author.name = text;
		                    poem.author = author;
		                } else if (tag.equalsIgnoreCase("content")){
		                    poem.content = text;
		                } else if (tag.equalsIgnoreCase("addedDate")) {
		                	// "null" marks a poem saved without a date
		                	if (!"null".equals(text)) {
		                		// Dates carry only year, month and day, so any time of day is lost
		                		// by a save and reload.
		                		poem.createdDate = formatter.parse(text);
		                	}
		                }
		                break;

		            default:
		            	break;
		            }
		        eventType = parser.next();
		        }
		      }
		      
		    } catch (Exception ex) {
		    } finally {
		    	try {
		    		if (in != null) in.close();
		    	} catch (IOException ex) { }
		    }
		return favourites;
	}
	
	public static void removeFavourite(Context context, int id) {
		// Rewrites the file without every poem whose id matches, so all copies of that id go. An
		// id that is not stored leaves the list as it was, but the file is still rewritten.
		ArrayList<Poem> allPoems = FavouritePoems.loadFavourites(context);
		ArrayList<Poem> result = new ArrayList<Poem>();
		for (int i = 0; i < allPoems.size(); i++) {
			if (allPoems.get(i).id != id) {
				result.add(allPoems.get(i));
			}
		}
		if (FavouritePoems.writeFavourites(context, result)) {
			FavouritePoems.saveFavouriteIds(context, result);
		}
	}
	
	public static void addFavourite(Context context, Poem poem) {
		// Appends without checking the id against the stored favourites.
		ArrayList<Poem> allPoems = FavouritePoems.loadFavourites(context);
		allPoems.add(poem);
		if (FavouritePoems.writeFavourites(context, allPoems)) {
			FavouritePoems.saveFavouriteIds(context, allPoems);
		}
	}
	
	public static void saveFavouriteIds(Context context, ArrayList<Poem> allPoems) {
		// Each id ends with a semicolon: ids 3 and 7 give 3;7;, and an empty list gives an empty
		// string.
		String storedIds = "";
		for (int i = 0; i < allPoems.size(); i++) {
			storedIds = storedIds + allPoems.get(i).id + ";";
		}
		SharedPreferences preferences = context.getSharedPreferences("POEMS_PREFERENCES", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("favPoems", storedIds);
		// commit writes synchronously, and its result is not checked.
		editor.commit();
	}
	
	/**
	 * Writes a temporary file and moves it over the favourites file only once it is whole, so a
	 * failed write leaves the saved favourites as they were. Returns whether the file was replaced.
	 */
	@SuppressLint("SimpleDateFormat")
	private static boolean writeFavourites(Context context, ArrayList<Poem> poems) {
		FileOutputStream fileos = null;
		try {
			File file = new File(context.getExternalFilesDir(null), favouritesFileName);
			// The temporary file sits in the same directory as the target, so renameTo moves it
			// within one directory.
			File tempFile = new File(context.getExternalFilesDir(null), favouritesFileName + ".tmp");
	    	XmlSerializer serializer = null;
	    	try {
	    		fileos = new FileOutputStream(tempFile);
	    	} catch (FileNotFoundException e) { }
	    	serializer = Xml.newSerializer();
	    	serializer.setOutput(fileos, "UTF-8");
	        // The encoding comes from setOutput, and the document is marked standalone.
	        serializer.startDocument(null, true);
	        serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
	        serializer.startTag(null, "poems");
	        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		    for (int i = 0; i < poems.size(); i++) {		    	
		    	serializer.startTag(null, "poem");
		        
		    	serializer.startTag(null, "id");
	            serializer.text(String.valueOf(poems.get(i).id));
	            serializer.endTag(null, "id");
	            
	            serializer.startTag(null, "title");
	            serializer.text(poems.get(i).title);
	            serializer.endTag(null, "title");
	            
	            serializer.startTag(null, "poemAuthor");
	            
	            serializer.startTag(null, "name");
	            serializer.text(poems.get(i).author.name);
	            serializer.endTag(null, "name");
	            
	            serializer.endTag(null, "poemAuthor");
	            
	            serializer.startTag(null, "content");
	            serializer.text(poems.get(i).content);
	            serializer.endTag(null, "content");

	            serializer.startTag(null, "addedDate");
	            // A missing date is written as the text null, which loadFavourites recognises and
	            // skips.
	            if (poems.get(i).createdDate != null) {
	            	serializer.text(formatter.format(poems.get(i).createdDate));
	            } else {
	            	serializer.text("null");
	            }
		        serializer.endTag(null, "addedDate");
		        
		        serializer.endTag(null, "poem");
		        }

            serializer.endTag(null, "poems");

            serializer.endDocument();
            serializer.flush();
            fileos.close();
            // The stream is closed before the rename so every byte reaches the temporary file. A
            // false result from renameTo keeps the old file and tells callers not to update the
            // ids.
            return tempFile.renameTo(file);
		} catch (Exception ex) {
		} finally {
			try {
				if (fileos != null) fileos.close();
			} catch (IOException ex) { }
		}
		return false;
	}
}
