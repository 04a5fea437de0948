/*
 * Holds three orderings of the same 24 category names and one shared name-to-id map. Each name in
 * every array is a key in categoryIds.
 */
package ee.caltarel.luuletused.a;

import java.util.Hashtable;

public final class CategoryNames {

    /**
     * The standard order, which starts with Jõulud and Armastus.
     */
    public static final String categoryNamesDefault[] = new String[] {
        "Jõulud", "Armastus",
        "Sünnipäev", "Pulmad", "Sõprus",
        "Naistepäev",
        "Igatsus", "Huumor",
        "Aastavahetus", "Elu",
        "Õnn",
        "Emadepäev", "Isadepäev", "Lastele",
        "Isamaaline", "Ühiskond",
        "Lein",
        "Rahvusvaheline",
        "Pilkeluule", "Hooaeg",
        "Katsikud", "Religioon",
        "Verstapost",
        "Varia",
    };

    /**
     * Puts Sõprus first and moves Igatsus, Jõulud and Huumor up. From Naistepäev onward it matches
     * the default.
     */
    public static final String categoryNamesFriendFirst[] = new String[] {
        "Sõprus", "Armastus",
        "Sünnipäev", "Pulmad", "Igatsus", "Jõulud", "Huumor",
        "Naistepäev",
        "Aastavahetus", "Elu",
        "Õnn",
        "Emadepäev", "Isadepäev", "Lastele",
        "Isamaaline", "Ühiskond",
        "Lein",
        "Rahvusvaheline",
        "Pilkeluule", "Hooaeg",
        "Katsikud", "Religioon",
        "Verstapost",
        "Varia",
    };

    /**
     * Puts Armastus first, followed by Sünnipäev, Pulmad and Sõprus.
     */
    public static final String categoryNamesLoveFirst[] = new String[] {
        "Armastus",
        "Sünnipäev", "Pulmad", "Sõprus", "Igatsus", "Huumor", "Jõulud",
        "Naistepäev",
        "Aastavahetus", "Elu",
        "Õnn",
        "Emadepäev", "Isadepäev", "Lastele",
        "Isamaaline", "Ühiskond",
        "Lein",
        "Rahvusvaheline",
        "Pilkeluule", "Hooaeg",
        "Katsikud", "Religioon",
        "Verstapost",
        "Varia",
    };

    /**
     * Built once when the class loads and shared as a mutable table by every caller.
     */
    public static final Hashtable categoryIds = new CategoryIdMap();
}
