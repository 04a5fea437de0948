/*
 * Caches each category's poems as XML files in the app's external cache directory and reads them
 * back into a PoemPage. Saving writes the fetch time, the end-of-category flag and every poem.
 * Loading merges a file into an existing PoemPage, skipping ids it already holds and, with a
 * keyword, filtering by it. loadAllCategories runs the loader over categories 1 to 24 into one
 * PoemPage, which is how SearchFragment searches offline. The saveCategory and loadCategory
 * wrappers swallow exceptions, so callers see a missing or partial file only as fewer poems.
 */
package ee.caltarel.luuletused.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Xml;

import ee.caltarel.luuletused.a.Author;
import ee.caltarel.luuletused.a.Poem;
import ee.caltarel.luuletused.a.PoemPage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class PoemCategoryCache {
	/**
	 * {0} is replaced by the category number, so category 7 uses poems_cat_7.xml.
	 */
	private static String categoryFileNamePattern = "poems_cat_{0}.xml";

	public static void saveCategory(Context context, PoemPage poemsOfCategory, int category) {
		try {
		    saveCategoryToFile(context, poemsOfCategory, categoryFileNamePattern.replace("{0}", String.valueOf(category)));
		} catch (Exception ex) { }
	}
	
	@SuppressLint("SimpleDateFormat")
	public static void saveCategoryToFile(Context context, PoemPage poemsOfCategory, String fileName) {	
    	// Written straight into the target, which FileOutputStream truncates first; a stop part
    	// way leaves a partial file that the loader reads up to the break.
    	File file = new File(context.getExternalCacheDir(),  fileName);
    	FileOutputStream fileos = null;        
    	XmlSerializer serializer = null;
		try {
			fileos = new FileOutputStream(file);
		} catch (FileNotFoundException e) { }
		serializer = Xml.newSerializer();
		try { 
	    	serializer.setOutput(fileos, "UTF-8");
	        serializer.startDocument(null, true);
	        serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
	        serializer.startTag(null, "poemdata");
	        
	        serializer.startTag(null, "fetchDate");
	        // One formatter with time of day serves both fetchDate and each addedDate, matching
	        // the pattern loadCategoryFromFile parses with.
	        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	        serializer.text(formatter.format(poemsOfCategory.fetchDate));
	        serializer.endTag(null, "fetchDate");
	        
	        serializer.startTag(null, "hasReachedEndOfCategory");
	        // Stored as the text true or false; the loader treats anything but true as false.
	        if (poemsOfCategory.hasReachedEnd) {
	        	serializer.text("true");
	        } else {
	        	serializer.text("false");
	        }
	        serializer.endTag(null, "hasReachedEndOfCategory");
	        
	        serializer.startTag(null, "poems");
		    // Each field is written as a leaf tag whose name loadCategoryFromFile matches
		    // case-insensitively, so a new field also needs a matching case there.
		    for (int i = 0; i < poemsOfCategory.poems.size(); i++) {
		    	serializer.startTag(null, "poem");
		        
		    	serializer.startTag(null, "id");
	            serializer.text(String.valueOf(poemsOfCategory.poems.get(i).id));
	            serializer.endTag(null, "id");
	            
	            serializer.startTag(null, "title");
	            serializer.text(poemsOfCategory.poems.get(i).title);
	            serializer.endTag(null, "title");
	            
	            serializer.startTag(null, "url");
	            serializer.text(poemsOfCategory.poems.get(i).url);
	            serializer.endTag(null, "url");
	            
	            serializer.startTag(null, "theme");
	            serializer.text(poemsOfCategory.poems.get(i).theme);
	            serializer.endTag(null, "theme");
	            
	            serializer.startTag(null, "poemAuthor");
	            
	            serializer.startTag(null, "name");
	            serializer.text(poemsOfCategory.poems.get(i).author.name);
	            serializer.endTag(null, "name");
	            
	            serializer.endTag(null, "poemAuthor");
	            
	            serializer.startTag(null, "content");
	            serializer.text(poemsOfCategory.poems.get(i).content);
	            serializer.endTag(null, "content");
	            
	            serializer.startTag(null, "score");
	            // rating is a double written with String.valueOf, so 4.5 is saved as 4.5 and read
	            // back with Double.parseDouble.
	            serializer.text(String.valueOf(poemsOfCategory.poems.get(i).rating));
	            serializer.endTag(null, "score");
	            
	            serializer.startTag(null, "addedDate");
	            if (poemsOfCategory.poems.get(i).createdDate != null) {
	            	serializer.text(formatter.format(poemsOfCategory.poems.get(i).createdDate));
	            } else {
	            	serializer.text("null");
	            }
	            serializer.endTag(null, "addedDate");
	            
		        serializer.endTag(null, "poem");
		        }
            serializer.endTag(null, "poems");

            serializer.endTag(null, "poemdata");
            serializer.endDocument();
            serializer.flush();
            fileos.close();
		} catch (Exception ex) {
		} finally {
			try {
				if (fileos != null) fileos.close();
			} catch (IOException ex) { }
		}
    }
	
	@SuppressLint("SimpleDateFormat")
	public static void loadCategoryFromFile(Context context, PoemPage results, String categoryFileRelativeName, String keyword) {
		// A missing file adds nothing and leaves results as they were.
		File file = new File(context.getExternalCacheDir(), categoryFileRelativeName);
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
		        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		        // text keeps the last text node seen, and each END_TAG reads it; the indent
		        // whitespace between tags also counts as text, so only leaf tags give meaningful
		        // values. Each START_TAG empties it, so a leaf saved with an empty text reads "".
		        while (eventType != XmlPullParser.END_DOCUMENT) {
		        	tag = parser.getName();
		            switch(eventType) {

		            case XmlPullParser.START_TAG:
		            	text = "";
		            	if(tag.equalsIgnoreCase("poem")) {
		                    poem = new Poem();
		                }
		                break;

		            case XmlPullParser.TEXT:
		            	text = parser.getText();
		                break;

		            case XmlPullParser.END_TAG:
		            	if (tag.equalsIgnoreCase("fetchDate")){
		            		// Every file overwrites fetchDate, so after loadAllCategories it holds
		            		// the date of the last file read that had one.
		            		results.fetchDate = formatter.parse(text);
		            	} else if(tag.equalsIgnoreCase("poem")){
		                    // filter keywords
		            		if (!results.poemIds.contains(poem.id) && (keyword == null || poem.title.contains(keyword)
		            				|| poem.content.contains(keyword))) {
			            		// poems and poemIds grow together, so poemIds stays the index that
			            		// the duplicate check reads.
			            		results.poems.add(poem);
			                    results.poemIds.add(poem.id);
		            		}
		                } else if (tag.equalsIgnoreCase("id")){
		                    // A non-numeric id or score throws, ending this file's read but
		                    // keeping the poems already added.
		                    poem.id = Integer.parseInt(text);
		                } else if (tag.equalsIgnoreCase("title")){
		                    poem.title = text;
		                } else if (tag.equalsIgnoreCase("url")){
		                    poem.url = text;
		                } else if (tag.equalsIgnoreCase("theme")){
		                    poem.theme = text;
		                } else if (tag.equalsIgnoreCase("name")){
		                	Author author = new Author();
		                	author.name = text;
		                    poem.author = author;
		                } else if (tag.equalsIgnoreCase("content")){
		                    poem.content = text;
		                } else if (tag.equalsIgnoreCase("score")) {
		                	poem.rating = Double.parseDouble(text);
		                } else if (tag.equalsIgnoreCase("addedDate")) {
		                	// "null" marks a poem saved without a date
		                	if (!"null".equals(text)) {
		                		poem.createdDate = formatter.parse(text);
		                	}
		                } else if (tag.equalsIgnoreCase("hasReachedEndOfCategory")) {
		                	// Like fetchDate, the flag is overwritten by each file, so the last
		                	// file that holds it decides.
		                	if (text.equals("true")) {
		                		results.hasReachedEnd = true;
		                	} else {
		                		results.hasReachedEnd = false;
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
	}
	
	public static void loadCategory(Context context, PoemPage category, int categoryID) {
		try {
		    // A null keyword skips the filter, so every poem not already in category is added.
		    loadCategoryFromFile(context, category, categoryFileNamePattern.replace("{0}", String.valueOf(categoryID)), null);
		} catch (Exception ex) { }
	}
	
	public static void loadAllCategories(Context context, PoemPage results, String keyword){
        // Category files 1 to 24 are tried in order, and loadCategoryFromFile skips the missing
        // ones.
        for (int i = 1; i <= 24; i++) {
        	loadCategoryFromFile(context, results, categoryFileNamePattern.replace("{0}", String.valueOf(i)), keyword);
        }
	}
}
